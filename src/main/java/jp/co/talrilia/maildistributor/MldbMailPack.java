/*
 * Carries one queued mail's SMTP settings, credentials and message from addMail to the sending
 * task.
 */
package jp.co.talrilia.maildistributor;

import java.io.Serializable;
import java.util.Properties;

import jp.co.talrilia.etc.model.EtcMail;

class MldbMailPack implements Serializable {
	public Properties smptProps;

	public String userName;

	public String password;

	public EtcMail mail;
}
