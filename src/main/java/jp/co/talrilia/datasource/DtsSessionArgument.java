/*
 * Wraps a lazily created DtsSession under a lock. Only the first getDtsSession call creates the
 * session, so later owner arguments are ignored. createDtsSession always builds a fresh, uncached
 * session from the owner field. commit, rollback and desturuct act only on the cached session.
 */
package jp.co.talrilia.datasource;

public class DtsSessionArgument extends DtsAbstractSession {

	protected DtsSessionFactory dtsSessionFactory;

	public DtsSessionFactory getSessionFactory() {
		return dtsSessionFactory;
	}

	public void setSessionFactory(DtsSessionFactory dtsSessionFactory) {
		this.dtsSessionFactory = dtsSessionFactory;
	}

	protected DtsSession dtsSession;

	public DtsSession getDtsSession(Object owner) throws Exception {
		synchronized (this) {
			if (dtsSession == null) {
				dtsSession = this.getSessionFactory().createSession(owner);
			}
			return dtsSession;
		}
	}

	public DtsSession createDtsSession() throws Exception {
		DtsSession newSession = this.dtsSessionFactory.createSession(owner);
		return newSession;
	}

	public void commit() throws Exception {
		if (this.dtsSession != null) {
			this.dtsSession.commit();
		}
	}

	public void rollback() throws Exception {
		if (this.dtsSession != null) {
			this.dtsSession.rollback();
		}
	}

	public void desturuct() throws Exception {
		// Tearing down the cached session also removes it from the factory's session list before
		// the references here are cleared.
		if (this.dtsSession != null) {
			this.dtsSession.desturuct();
		}
		this.dtsSessionFactory = null;
		this.dtsSession = null;
		this.owner = null;
		this.userObject = null;
	}
}
