package jp.co.talrilia.maildistributor;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * <ul>
 * 	<li>SMTP-AUTHなどユーザー情報と暗号化情報をサーバに提供するためのクラス。</li>
 * </ul>
 * <p>例
 * <code><pre>
 *	MldbMailAuthenticator mailAuthenticator = new MldbMailAuthenticator("USER_NAME", "PASSWORD");<br>
 *  Session session = Session.getInstance(smptProps, mailAuthenticator);
 * </pre></code>
 * </p>
 * @see Authenticator
 */
public class MldbMailAuthenticator extends Authenticator {

	/**
	 * Fixed at construction; every authentication request gets the same credentials.
	 */
	PasswordAuthentication passwordAuthentication;

	public MldbMailAuthenticator(String userName, String password) throws Exception {
		passwordAuthentication = new PasswordAuthentication(userName, password);
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// JavaMail calls this when the server asks for authentication, with no check of which host
		// is asking.
		return passwordAuthentication;
	}

}
