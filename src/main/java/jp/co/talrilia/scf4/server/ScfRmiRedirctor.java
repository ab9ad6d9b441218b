/*
 * Answers the RMI server's redirect query by looking up a redirect row for the connecting host,
 * skipping the given excluded address and port, and turning a match into an address-port pair.
 */
package jp.co.talrilia.scf4.server;

import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.rmi.server.RmiRedirector;
import jp.co.talrilia.scf4.dao.ScfRedirectDAO;
import jp.co.talrilia.scf4.model.ScfRedirect;

/**
 * <p>
 * 接続元アドレスに対するリダイレクト先のアドレス情報を渡す。
 * </p>
 *
 */
public class ScfRmiRedirctor implements RmiRedirector {


	public ScfRmiRedirctor() {
	}


	/*
	 * 接続元IPに対し、リダイレクト情報から接続先IPを検索する。
	 * ない場合はnullを返す。
	 */
	@Override
	public BsAddressPort getRedirect(String remoteHostAddress, BsAddressPort exclusionAddressPort) throws Exception {


		BsAddressPort addressPort = null;

		ScfRedirect rmiRedirect = null;

		DtsSessionFactory sessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactoryMain();
		// Each call opens its own session and releases it in finally, so it is freed even when the
		// lookup throws.
		DtsSession dtsSession = sessionFactory.createSession(this);
		try {
			rmiRedirect = ScfRedirectDAO.getInstance().getRmiRedirectByRemoteAddress(dtsSession, remoteHostAddress, exclusionAddressPort);
		} catch (Exception e) {
			throw e;
		} finally {
			dtsSession.desturuct();
		}

		// When no row matches, null is returned and no redirect applies.
		if (rmiRedirect != null) {
			addressPort = new BsAddressPort(rmiRedirect.redirectHostAddress, rmiRedirect.redirectPort);
		}

		return addressPort;
	}





}
