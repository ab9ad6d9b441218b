/*
 * Forwards servlet initialisation and every HTTP method call to the main servlet held by the
 * shared web container, so this class does no request handling of its own. init must run first: it
 * reads the container from the WbsResourceHolder singleton, caches it, and initialises the main
 * servlet with this servlet's own config. Each do method then passes the request and response
 * through unchanged. The holder must already have its container set before init runs; otherwise
 * reading mainServlet from it throws a NullPointerException.
 */
package jp.co.talrilia.web.servlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.web.server.WbsContainer;
import jp.co.talrilia.web.server.WbsResourceHolder;

/**
 * Webコンテナのフロントサーブレット。
 * mainServletのメソッドを呼び出すだけのクラスとする
 */
public class WbsFrontServlet extends WbsServlet {
	
	private static final long serialVersionUID = 537974606374796862L;

	/**
	 * Set once in init and read by every request method, all of which go through its mainServlet.
	 */
	private WbsContainer	webContainer;
	
	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		this.getLogger().info("WbfwFrontServlet:initializing...");
		
		// The base init must run before delegating, so this servlet has its own config and its
		// logger is usable.
		super.init(servletConfig);
		
		this.webContainer = WbsResourceHolder.getInstance().webContainer;
		
		getLogger().info("webContainer.mainServlet=" + this.webContainer.mainServlet);
		
		// The main servlet gets the same ServletConfig, so it sees the same init parameters and
		// servlet context as the front servlet.
		this.webContainer.mainServlet.init(servletConfig);
	}

	@Override
	public void doDelete(HttpServletRequest servReq,
			HttpServletResponse servRes) throws ServletException, IOException {
		this.webContainer.mainServlet.doDelete(servReq, servRes);
	}

	@Override
	public void doHead(HttpServletRequest servReq, HttpServletResponse servRes)
			throws ServletException, IOException {
		this.webContainer.mainServlet.doHead(servReq, servRes);
	}

	@Override
	public void doOptions(HttpServletRequest servReq,
			HttpServletResponse servRes) throws ServletException, IOException {
		this.webContainer.mainServlet.doOptions(servReq, servRes);
	}

	@Override
	public void doPut(HttpServletRequest servReq, HttpServletResponse servRes)
			throws ServletException, IOException {
		this.webContainer.mainServlet.doPut(servReq, servRes);
	}

	@Override
	public void doTrace(HttpServletRequest servReq,
			HttpServletResponse servRes) throws ServletException, IOException {
		this.webContainer.mainServlet.doTrace(servReq, servRes);
	}

	@Override
	public void doPost(HttpServletRequest servReq, HttpServletResponse servRes)
			throws ServletException, IOException {
		this.webContainer.mainServlet.doPost(servReq, servRes);
	}

	@Override
	public void doGet(HttpServletRequest servReq, HttpServletResponse servRes)
			throws ServletException, IOException {
		this.webContainer.mainServlet.doGet(servReq, servRes);
	}
}
