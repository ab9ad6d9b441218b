/*
 * Servlet filter that wraps each HTTP request and response in WbsHttpServletRequest and
 * WbsHttpServletResponse before passing them down the chain, so later filters and servlets receive
 * the wrappers; non-HTTP traffic passes through unchanged. init and destroy only log.
 */
package jp.co.talrilia.web.servlet;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * Webコンテナのフィルタ。
 * HTTPのリクエスト/レスポンスをWbsHttpServletRequest/WbsHttpServletResponseで包み、
 * セッションをコンテナのものではなくWbsSessionManagerのもの(WbsHttpSession)にする。
 */
public class WbsFilter extends BsLoggableObject implements Filter {

	/**
	 * コンストラクター
	 */
	public WbsFilter() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		getLogger().info("WbsFilter:initializing...");
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		// HTTP以外はそのまま渡す
		if (!(request instanceof HttpServletRequest) || !(response instanceof HttpServletResponse)) {
			// The casts below need HTTP types, so any other request or response is forwarded
			// exactly as received.
			chain.doFilter(request, response);
			return;
		}

		WbsHttpServletRequest httpReq = new WbsHttpServletRequest((HttpServletRequest) request);
		WbsHttpServletResponse httpRes = new WbsHttpServletResponse((HttpServletResponse) response);

		// The wrappers replace the originals for the rest of the chain.
		chain.doFilter(httpReq, httpRes);
	}

	@Override
	public void destroy() {
		getLogger().info("WbsFilter:destroyed.");
	}
}
