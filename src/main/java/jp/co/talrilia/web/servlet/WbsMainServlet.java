/*
 * Handles GET and POST through a layered pipeline; the other HTTP methods only log. commonTransL1
 * catches anything that escapes and sends a 500. commonTransL2 builds a WbsArgument with timings,
 * paths, the container, the site context chosen by host and port, and the session manager, then
 * runs commonTransL3. commonTransL3 attaches the main data session factory, calls httpTrans, and
 * rolls back on failure. Exceptions are then routed to sessionTimeoutOccurred or
 * exceptionOccurred, and the argument is destructed in a finally block. The default httpTrans
 * serves files and returns 404 for the root path and for anything missing.
 */
package jp.co.talrilia.web.servlet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWarningException;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.wbfw.common.WbSessionTimeoutException;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsContainer;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * Webコンテナのメインサーレット。
 * doGet()とdoPost()はcommonTransL1()を共通で呼び出す
 */
public abstract class WbsMainServlet extends WbsServlet {
	
	private static final long serialVersionUID = 7675503106298714210L;

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {

		super.init(servletConfig);
	}

	@Override
	public void doDelete(HttpServletRequest httpReq, HttpServletResponse httpRes)
			throws ServletException, IOException {
		// Only logs and writes nothing to the response; the same holds for HEAD, OPTIONS, PUT and
		// TRACE below.
		getLogger().debug("doDelete");
	}

	@Override
	public void doHead(HttpServletRequest httpReq, HttpServletResponse httpRes)
			throws ServletException, IOException {
		getLogger().debug("doHead");
	}

	@Override
	public void doOptions(HttpServletRequest httpReq,
			HttpServletResponse httpRes) throws ServletException, IOException {
		
		getLogger().debug("doOptions");
	}

	@Override
	public void doPut(HttpServletRequest httpReq, HttpServletResponse httpRes)
			throws ServletException, IOException {
		
		getLogger().debug("doPut");
	}

	@Override
	public void doTrace(HttpServletRequest httpReq, HttpServletResponse httpRes)
			throws ServletException, IOException {
		
		getLogger().debug("doTrace");
	}

	@Override
	public void doPost(HttpServletRequest httpReq, HttpServletResponse httpRes)
			throws ServletException, IOException {
		
		// POST and GET share one pipeline, so they behave the same.
		commonTransL1(httpReq, httpRes);
	}

	@Override
	public void doGet(HttpServletRequest httpReq, HttpServletResponse httpRes)
			throws ServletException, IOException {
		
		commonTransL1(httpReq, httpRes);
	}

	/**
	 * WbsArgumentを生成するメソッドの呼び出しなどを行う。
	 * @param httpReq HttpServletRequest
	 * @param httpRes HttpServletResponse
	 */
	protected void commonTransL1(HttpServletRequest httpReq,
			HttpServletResponse httpRes) throws ServletException, IOException {
		try {
			commonTransL2(httpReq, httpRes);
		} catch (Exception ex) {
			// Reached only by failures before commonTransL3 runs, such as an unmatched site
			// context, because commonTransL2 handles later exceptions itself.
			getLogger().error(ex);
			httpRes.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
			return;
		}
	}
	
	/**
	 * WbsArgumentを生成し、本処理を呼び出す。
	 * @param httpReq HttpServletRequest
	 * @param httpRes HttpServletResponse
	 */
	protected void commonTransL2(HttpServletRequest httpReq,
			HttpServletResponse httpRes) throws Exception {
		
		WbsArgument wcbArg = new WbsArgument();
		
		wcbArg.startDateTime = BsTimeUtil.createCalendar();
		
		// This is set before anything reads parameters, because the servlet API ignores the
		// request encoding once the body has been read.
		httpReq.setCharacterEncoding(BsConstants.charset.name());
		
		wcbArg.setStartTime(System.currentTimeMillis());
		
		// httpReqとhttpResを設定する
		wcbArg.setRequest(httpReq);
		wcbArg.setResponse(httpRes);

		// ServletPathを取得する
		wcbArg.servletPath = WbfwUtil.getServletPath(httpReq);
		
		// PathInfoを生成する
		wcbArg.pathInfo = WbfwUtil.createPathInfo(httpReq, wcbArg.servletPath);

		// Containerを取得し、設定する
		WbsContainer webContainer = WbsResourceHolder.getInstance().webContainer;
		wcbArg.setWebContainer(webContainer);
		
		// SiteContextを設定する
		WbsSiteContext siteContext = null;
		
		// With no server-name map, every request uses the default site context. Otherwise the key
		// is host and port: a request to localhost on port 8080 looks up "localhost:8080". A
		// missing key throws, which commonTransL1 turns into a 500.
		if (BsCollectionUtil.isEmpty(webContainer.serverNameMap)) {

			siteContext = webContainer.siteContextDefault;

		} else if (webContainer.serverNameMap.size() > 0) {

			String serverKey = httpReq.getServerName() + ":"
					+ httpReq.getServerPort();
			
			siteContext = webContainer.serverNameMap.get(serverKey);
			
			if (siteContext == null) {
				
				String msg = "サイトコンテキストに該当がありません。serverKey="
						+ serverKey
						+ " URL="
						+ httpReq.getRequestURL();

				throw new Exception(msg);
			}
		}
		
		wcbArg.setSiteContext(siteContext);
		
		// SessionManager
		wcbArg.setHttpSessionManager(wcbArg.getWebContainer()
				.getHttpSessionManager());

		// Ownerを設定する
		wcbArg.setOwner(this);
		
		// Methodが設定されているかチェックする
		if (BsStringUtil.isEmpty(httpReq.getMethod())) {
			// An empty method gets a 400 before any handling starts.
			wcbArg.getResponse().sendError(
					HttpServletResponse.SC_BAD_REQUEST, "Method is null.");
			
			return;
		}

		// A session timeout is sent to sessionTimeoutOccurred and any other exception to
		// exceptionOccurred. Errors inside those handlers are only logged, so they never reach
		// commonTransL1, and desturuct runs in every case.
		try {
			try {
				// 本処理を呼び出す
				commonTransL3(wcbArg);

				// The end time is recorded only when processing succeeds.
				wcbArg.setEndTime(System.currentTimeMillis());

			} catch (WbSessionTimeoutException ex) {

				try {
					sessionTimeoutOccurred(wcbArg, ex);
				} catch (Exception ex2) {
					getLogger().error(ex2);
				}
				
			} catch (Exception ex) {

				try {
					exceptionOccurred(wcbArg, ex);
				} catch (Exception ex2) {
					getLogger().error(ex2);
				}
			}
		} finally {
			// WbsArgumentのdesturuct処理を行う
			wcbArg.desturuct();
		}
	}

	/**
	 * セッションファクトリを設定し、本処理を呼び出す。例外時はロールバックする
	 * @param wcbArg WbsArgument
	 * @throws Exception
	 */
	protected void commonTransL3(WbsArgument wcbArg) throws Exception {

		DtsSessionFactory dtsSessionFactory = DtsSessionFactoryManager
				.getInstance().getSessionFactoryMain();

		// The factory is attached before httpTrans so that subclass handlers can use it through
		// the argument.
		wcbArg.setSessionFactory(dtsSessionFactory);
		try {

			// 本処理を呼び出す
			httpTrans(wcbArg);

		} catch (Exception ex) {

			// A rollback failure is only logged, so the original exception is the one rethrown.
			try {
				// ロールバック処理を行う
				wcbArg.rollback();

			} catch (Exception ex2) {
				getLogger().error(ex2);
			}

			throw ex;

		}
	}

	/** 処理時間の統計情報*/
	public static List<WbsArgument> wcbArgList = new ArrayList<WbsArgument>();

	/**
	 * 処理時間の統計情報を記録する。
	 * @param wcbArg1 WbsArgument
	 */
	public void checkTransTime(WbsArgument wcbArg1) throws Exception {

		if (System.currentTimeMillis() <= 0) {
			return;
		}

		// The list is static and shared by concurrent requests, so all access is under its lock.
		synchronized (wcbArgList) {

			if (wcbArgList.size() > 10) {

				// The duration is end minus start, for example 1250 minus 1000 gives 250 ms.
				long term1 = wcbArg1.getEndTime() - wcbArg1.getStartTime();

				for (int i = 0; i < wcbArgList.size(); i++) {
					
					WbsArgument wcbArg2 = wcbArgList.get(i);

					long term2 = wcbArg2.getEndTime() - wcbArg2.getStartTime();

					if (term1 > term2) {
						wcbArgList.remove(wcbArg2);
						wcbArgList.add(wcbArg1);
					}
				}
			} else {
				wcbArgList.add(wcbArg1);
			}
		}
	}

	/**
	 * 例外メッセージを生成する。警告以外はスタックトレースを含める
	 * @param throwable
	 * @return メッセージ
	 */
	protected String createExceptionMessage(Throwable throwable)
			throws Exception {

		StringBuilder sb = new StringBuilder();

		// Warnings contribute only their message; any other throwable contributes its full stack
		// trace.
		if (throwable instanceof BsWarningException) {

			BsWarningException warningException = (BsWarningException) throwable;
			sb.append(warningException.getMessage());

		} else {

			sb.append(BsLogUtil.toStackTrace(throwable));
		}

		return sb.toString();
	}

	/**
	 * ファイルが存在すればダウンロードを行う。存在しなければ"Not Found"を返す。
	 * @param wcbArg WbsArgument
	 */
	public void httpTrans(WbsArgument wcbArg) throws Exception {

		HttpServletRequest httpReq = wcbArg.getRequest();

		// URLが"/"だった場合は"Not Found"を返す
		if ("/".equals(httpReq.getServletPath())) {
			notFound(wcbArg);
			return;
		}
		
		// A null result from the path-to-file mapping means there is no file for this path, and
		// the request gets a 404.
		File file = WbfwUtil.getFile(wcbArg, httpReq.getServletPath());

		if (file != null) {
			fileOutput(wcbArg, file);
		} else {
			// "Not Found"を表示する
			notFound(wcbArg);
		}
	}

	protected abstract void defaultPage(WbsArgument wcbArg1) throws Exception;

	/**
	 * ファイルを表示/出力するメソッドの呼び出しなどを行う。
	 * @param wcbArg WbsArgument
	 * @param file ファイル
	 * @throws Exception
	 */
	public void fileOutput(WbsArgument wcbArg, File file) throws Exception {
	
		// An existing regular file is streamed, an existing directory goes to fileList, which
		// subclasses may override, and a missing file is logged and answered with 404.
		if (file.exists()) {
			
			if (file.isFile()) {
				
				WbfwUtil.outputFile(wcbArg, file);
				
			} else {
				
				fileList(wcbArg, file);
			}
			
		} else {
			
			getLogger().warning("Not Found. file=" + file.getPath());
			
			notFound(wcbArg);
		}
	}

	/**
	 * ディレクトリの場合の処理を行う。デフォルトでは"Not Found"を返す
	 * @param wcbArg WbsArgument
	 * @param file ファイル
	 */
	protected void fileList(WbsArgument wcbArg, File file) throws Exception {
		getLogger().debug("not found URL="
				+ wcbArg.getRequest().getRequestURL());

		// By default, directories get a 404 whose message includes the request URL.
		wcbArg.getResponse().sendError(
				HttpServletResponse.SC_NOT_FOUND,
				"not found URL="
						+ wcbArg.getRequest().getRequestURL());
	}

	/**
	 * "Not Found"を表示する
	 * @param wcbArg WbsArgument
	 */
	protected void notFound(WbsArgument wcbArg) throws Exception {
		wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
	}

	/**
	 * WbSessionTimeoutExceptionの場合の処理を行う
	 * @param wcbArg WbsArgument
	 * @param ex WbSessionTimeoutException
	 */
	public void sessionTimeoutOccurred(WbsArgument wcbArg,
			WbSessionTimeoutException ex) throws Exception {
		
		getLogger().error(ex);

		String html = BsLogUtil.convertMessage(ex);

		// Unlike exceptionOccurred, this sets no status, so the HTML is written with whatever
		// status the response already has.
		WbfwUtil.outputHtml(wcbArg, html.toString());
	}
	
	/**
	 * WbSessionTimeoutException以外に例外など場合はここに来るので、例外を出力する。
	 * @param wcbArg WbsArgument
	 * @param throwable 例外
	 */
	public void exceptionOccurred(WbsArgument wcbArg, Throwable throwable)
			throws Exception {
		
		getLogger().error(throwable);

		// The status is set before the body is written, since a status cannot change after the
		// response is committed.
		wcbArg.getResponse()
				.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

		String html = BsLogUtil.convertMessage(throwable);

		WbfwUtil.outputHtml(wcbArg, html.toString());
	}
}
