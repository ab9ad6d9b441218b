package jp.co.talrilia.web.session;

import javax.servlet.ServletContext;

/**
 * WEBセッション管理インターフェース
 *
 */
public interface WbsSessionManager extends AutoCloseable {

	/**
	 * セッション生成
	 *
	 * @param servletContext
	 * @param timeout
	 * @return
	 * @throws Exception
	 */
	WbsHttpSession createSession(ServletContext servletContext, int timeout)
			throws Exception;

	/**
	 * セッション取得
	 *
	 * @param sessionId
	 * @return
	 */
	WbsHttpSession getSession(String sessionId);

	/**
	 * セッション削除
	 *
	 * @param sessionId
	 * @return
	 * @throws Exception
	 */
	WbsHttpSession removeSession2(String sessionId) throws Exception;

	/**
	 * セッション有効期限チェック開始
	 *
	 * @throws Exception
	 */
	void startSesionLifeCheck() throws Exception;
}
