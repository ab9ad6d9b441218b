/*
 * Interface that supplies an account ID and password; either getter may throw.
 */
package jp.co.talrilia.etc.model;

public interface EtcAccount {

	public String getAccountId() throws Exception;

	public String getAccountPassword() throws Exception;
}
