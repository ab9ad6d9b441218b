/*
 * Base servlet for this package: it holds a replaceable BsLogger and overrides init and every HTTP
 * method as public. The overrides are empty, so subclasses can replace them, and the front servlet
 * can call the main servlet's methods directly.
 */
package jp.co.talrilia.web.servlet;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggable;
import jp.co.talrilia.base.log.BsLogger;

/**
 * HttpServletを拡張したクラス。
 * getLogger()を実装し、各メソッドをpublicで宣言する
 */
public class WbsServlet extends HttpServlet implements BsLoggable {

	private static final long serialVersionUID = -3903759167632058586L;

	/** 個別のログ*/
	private BsLogger logger;
	
	/**
	 * コンストラクター
	 */
	public WbsServlet() {
		
		// The logger is set in the constructor so that it is usable before init; WbsFrontServlet
		// logs before calling super.init.
		setLogger(BsLogUtil.getDefaultLogger());
	}
	
	@Override
	public BsLogger getLogger() {
		return this.logger;
	}

	@Override
	public void setLogger(BsLogger logger) {
		this.logger = logger;
	}

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {

		super.init(servletConfig);
	}

	/**
	 * These empty overrides replace HttpServlet's defaults, which answer unimplemented methods
	 * with an error status and map HEAD to GET; here an unhandled method writes nothing.
	 */
	@Override
	public void doDelete(HttpServletRequest servReq,
			HttpServletResponse servRes) throws ServletException, IOException {

	}

	@Override
	public void doHead(HttpServletRequest servReq, HttpServletResponse servRes)
			throws ServletException, IOException {
		
	}

	@Override
	public void doOptions(HttpServletRequest servReq,
			HttpServletResponse servRes) throws ServletException, IOException {
		
	}

	@Override
	public void doPut(HttpServletRequest servReq, HttpServletResponse servRes)
			throws ServletException, IOException {
		
	}

	@Override
	public void doTrace(HttpServletRequest servReq,
			HttpServletResponse servRes) throws ServletException, IOException {
		
	}

	@Override
	public void doPost(HttpServletRequest servReq, HttpServletResponse servRes)
			throws ServletException, IOException {
		
	}

	@Override
	public void doGet(HttpServletRequest servReq, HttpServletResponse servRes)
			throws ServletException, IOException {
		
	}
}
