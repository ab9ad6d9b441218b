/*
 * Holds the state of one HTTP call: the servlet request and response, the request parameters
 * (parsed lazily), the response stream and writer, and references to the web container, site
 * settings and session manager. The caller fills these in through the setters and public fields
 * before handlers use them. getRequestParameter reads the stored request, so setRequest must come
 * first, and getOutputStream reads the stored response, so setResponse must come first. getWriter
 * wraps getOutputStream, so the stream and the writer share one underlying stream. desturuct drops
 * every reference once the superclass cleanup has run.
 */
package jp.co.talrilia.web.server;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Calendar;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSessionArgument;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.web.session.WbsSessionManager;

public class WbsArgument extends DtsSessionArgument implements Serializable {
	private static final long serialVersionUID = -8978329360183569163L;

	private HttpServletRequest httpReq;

	private HttpServletResponse httpRes;

	private WbsRequestParameter requestParameter;

	public Calendar startDateTime;

	private ServletOutputStream os;

	private PrintWriter pw;

	private WbsContainer container;

	private WbsSiteContext siteContext;

	public WbfwConstants.TerminalType terminalType;

	private WbsSessionManager httpSessionManager;

	public String servletPath;

	public String pathInfo;


	/** EJBやリモート実行用コンテキスト */
	public RmiMethodContext methodContext;

	/** リモート実行用オブジェクト。</br>主にEJB呼び出しに使用する。 */
	public Object userObject;

	public HttpServletRequest getRequest() {
		return httpReq;
	}

	public void setRequest(HttpServletRequest httpReq) {
		this.httpReq = httpReq;
	}

	public HttpServletResponse getResponse() {
		return httpRes;
	}

	public void setResponse(HttpServletResponse httpRes) throws Exception{
		this.httpRes = httpRes;
	}

	/**
	 * Parses only once. The unsynchronized check returns quickly after the first parse, and the
	 * second check inside the lock stops two threads that arrive together from both parsing. The
	 * application temp directory is passed to the parser.
	 */
	public WbsRequestParameter getRequestParameter() throws Exception{
		if (this.requestParameter != null){
			return requestParameter;
		}

		synchronized (this) {
			if (this.requestParameter != null){
				return requestParameter;
			}

			AfbApplication afbApplication = AfbApplication.getInstance();
			File tempDir = afbApplication.getTempDir();
			this.requestParameter = WbfwUtil.parseRequestParameter(httpReq,tempDir);

		}
		return this.requestParameter;
	}

	public WbsContainer getWebContainer() {
		return container;
	}

	public void setWebContainer(WbsContainer webContainer) {
		this.container = webContainer;
	}

	public WbsSessionManager getHttpSessionManager() {
		return httpSessionManager;
	}

	public void setHttpSessionManager(WbsSessionManager httpSessionManager) {
		this.httpSessionManager = httpSessionManager;
	}

	public WbsSiteContext getSiteContext() {
		return siteContext;
	}

	public void setSiteContext(WbsSiteContext siteContext) {
		this.siteContext = siteContext;
	}

	/**
	 * Cached after the first call, so every later caller gets the same stream from the response
	 * set earlier.
	 */
	public ServletOutputStream getOutputStream() throws Exception{
		if (os != null){
			return os;
		}

		os = httpRes.getOutputStream();
		return os;
	}

	/**
	 * The encoding matters only on the first call, because the writer is then cached:
	 * getWriter("UTF-8") followed by getWriter("Shift_JIS") returns the UTF-8 writer. A null or
	 * empty encoding gives an OutputStreamWriter in the platform default charset.
	 */
	public PrintWriter getWriter(String characterEncoding) throws Exception{
		if (pw != null){
			return pw;
		}

		if (BsStringUtil.isEmpty(characterEncoding)){
			pw = new PrintWriter(new OutputStreamWriter(getOutputStream()));
		}else{
			pw = new PrintWriter(new OutputStreamWriter(getOutputStream(),characterEncoding));
		}
		return pw;
	}

	public PrintWriter getWriter() throws Exception{
		return getWriter(null);
	}

	/**
	 * Always reports false, whatever the request holds.
	 */
	public boolean isUsableCookie() {
		return false;
	}

	@Override
	public void desturuct() throws Exception {
		// The superclass cleanup runs first, and only then are this class's references cleared.
		super.desturuct();
		httpReq = null;
		httpRes = null;
		requestParameter = null;
		container = null;
		httpSessionManager = null;
		siteContext = null;
		os = null;
		pw = null;
		terminalType = null;
		httpSessionManager = null;
	}
}
