/*
 * Wraps a request so that getSession returns a session from the container's WbsSessionManager
 * instead of the servlet container's own session. The session is looked up by the value of the
 * sessionId cookie. If none is found and creation is allowed, a new one is created with the
 * default site context's timeout. The result is cached in a field, so later calls on the same
 * wrapper reuse it.
 */
package jp.co.talrilia.web.servlet;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.module.wbfw.common.WbfwConstants;
import jp.co.talrilia.module.wbfw.common.WbfwUtil;
import jp.co.talrilia.web.server.WbsContainer;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.session.WbsHttpSession;
import jp.co.talrilia.web.session.WbsSessionManager;

/**
 * HttpServletRequestのラッパークラス。Sessionをカスタマイズする
 */
public class WbsHttpServletRequest extends HttpServletRequestWrapper {

	/** HttpSession */
	private WbsHttpSession httpSession;

	/**
	 * コンストラクター
	 * 
	 * @param httpServletRequest
	 *            HttpServletRequest
	 */
	public WbsHttpServletRequest(HttpServletRequest httpServletRequest) {
		super(httpServletRequest);
	}

	@Override
	public HttpSession getSession() {
		return getSession(true);
	}

	@Override
	public HttpSession getSession(boolean create) {

		// Once resolved, the session is cached for the life of this wrapper, so later calls skip
		// the cookie lookup whatever create is.
		if (this.httpSession != null) {
			return this.httpSession;
		}

		WbsContainer webContainer = WbsResourceHolder.getInstance().webContainer;
		WbsSessionManager sessionManager = webContainer.getHttpSessionManager();

		Cookie cookie = WbfwUtil.getCookie(this,
				WbfwConstants.CookieName.sessionId.name());
		if (cookie != null) {
			String sessionId = cookie.getValue();

			// A cookie with an empty value is treated like a missing cookie.
			if (!BsStringUtil.isEmpty(sessionId)) {
				this.httpSession = sessionManager.getSession(sessionId);
			}
		}

		// With create false, this returns the session found by cookie, or null if there is none.
		if (!create) {
			return this.httpSession;
		}

		// The check is repeated under the lock so that concurrent callers on one wrapper create at
		// most one session.
		synchronized (this) {

			if (this.httpSession != null) {
				return this.httpSession;
			}

			if (this.httpSession == null) {
				try {
					this.httpSession = sessionManager.createSession(
							getServletContext(), webContainer
									.getSiteContextDefault().sessionTimeout);
				} catch (Exception ex) {
					// Checked exceptions from createSession are wrapped, because getSession cannot
					// declare them.
					throw new RuntimeException(ex);
				}
			}
		}

		return this.httpSession;
	}
}
