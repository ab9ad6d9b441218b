/*
 * Adapts the session from BsSessionImpl2 to the servlet HttpSession interface. The servlet context
 * is stored by its setter and returned as given. The legacy value methods forward to the attribute
 * methods, so both sets of names read and write one attribute store.
 */
package jp.co.talrilia.web.session;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

import jp.co.talrilia.session.BsSessionImpl2;

/**
 * HTTPセッション実装クラス
 *
 */
public class WbsHttpSession extends BsSessionImpl2 implements HttpSession {

	/** サーブレットコンテキスト */
	private ServletContext servletContext;
	/** HTTPセッションコンテキスト */
	private HttpSessionContext sessionContext;

	/**
	 * サーブレットコンテキスト設定
	 *
	 * @param servletContext
	 */
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	@Override
	public ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * {@inheritDoc}
	 * <p/>
	 * 常にtrueを返す(未サポート)
	 */
	@Override
	public boolean isNew() {
		return true;
	}

	@Override
	public Object getValue(String name) {
		return getAttribute(name);
	}

	@Override
	public void putValue(String name, Object value) {
		setAttribute(name, value);
	}

	@Override
	public void removeValue(String name) {
		removeAttribute(name);
	}

	@Override
	public String[] getValueNames() {
		// Names are the keys of the inherited attribute map. The zero-length array only fixes the
		// element type, so toArray sizes the result itself. An empty map gives an empty array.
		return getAttributeMap().keySet().toArray(new String[0]);
	}

	@Override
	public HttpSessionContext getSessionContext() {
		return sessionContext;
	}
}
