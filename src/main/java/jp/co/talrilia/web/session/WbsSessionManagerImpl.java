/*
 * Creates, finds and removes WbsHttpSession objects through the generic BsSessionManager. It also
 * starts the inherited validator's repeating check, with timing read from the default site
 * context.
 */
package jp.co.talrilia.web.session;

import javax.servlet.ServletContext;

import jp.co.talrilia.session.BsSessionManager;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * WEBアプリセッション管理実装クラス
 *
 */
public class WbsSessionManagerImpl extends BsSessionManager<WbsHttpSession>
		implements WbsSessionManager {

	/**
	 * コンストラクタ
	 */
	public WbsSessionManagerImpl() {
		super();
		// The validator is named once here, before startSesionLifeCheck can start its task.
		sessionValidator.setName("HTTP Session");
	}

	@Override
	public WbsHttpSession createSession(ServletContext servletContext,
			int timeout) throws Exception {

		WbsHttpSession session = new WbsHttpSession();

		// The session is registered with the manager first; the timeout is then set on that same
		// registered instance.
		super.addcSession(session);

		session.setMaxInactiveInterval(timeout);

		return session;
	}

	@Override
	public WbsHttpSession getSession(String sessionId) {
		// セッション取得
		WbsHttpSession session = super.getSession(sessionId,
				true);

		return session;
	}

	@Override
	public WbsHttpSession removeSession2(String sessionId) throws Exception {
		// セッション削除
		WbsHttpSession session = super
				.removeSession(sessionId);

		return session;
	}

	@Override
	public void startSesionLifeCheck() throws Exception {

		WbsSiteContext siteContext = WbsResourceHolder.getInstance().webContainer
				.getSiteContextDefault();

		// The site's interval is multiplied by 1000 and passed as both arguments, so a setting of
		// 30 gives 30000 for each.
		sessionValidator.startValidationTask(
				siteContext.sessionValidationInterval * 1000,
				siteContext.sessionValidationInterval * 1000);
	}
}
