/*
 * Wraps a response and leaves every call to the wrapper's default delegation, adding no behaviour
 * of its own.
 */
package jp.co.talrilia.web.servlet;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * HttpServletResponseのラッパークラス。
 */
public class WbsHttpServletResponse extends HttpServletResponseWrapper {
	
	/**
	 * コンストラクター
	 * @param httpServletResponse HttpServletResponse
	 */
	public WbsHttpServletResponse(HttpServletResponse httpServletResponse) {
		super(httpServletResponse);
	}
}
