/*
 * Implements the EJB session bean callbacks with no-op lifecycle methods, keeping only the context
 * the container hands over through setSessionContext.
 */
package jp.co.talrilia.j2ee;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class JeeSessionBeanImpl implements SessionBean {
	private static final long serialVersionUID = -6964172238733924903L;

	public SessionContext sessionContext;

	@Override
	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}

	@Override
	public void ejbActivate() {
	}

	@Override
	public void ejbPassivate() {
	}

	@Override
	public void ejbRemove() {
	}

}
