package jp.co.talrilia.rmi.common;

import java.rmi.Remote;

/**
 * Remote  インターフェース
 *
 */
public interface RmiRemoteObject extends Remote {

	/**
	 * オブジェクトプールが有効かどうか取得
	 * @return オブジェクトプールが有効かどうか
	 * @throws Exception
	 */
	public boolean objectPoolEnabled() throws Exception;

}
