package jp.co.talrilia.rmi.model;

/**
 * Identifies a user by numeric ID and name. Either getter may throw.
 */
public interface RmiUser {

	/**
	 * ユーザーIDを取得
	 *
	 * @return ユーザーID
	 * @throws Exception
	 */
	public int getUserId() throws Exception;

	/**
	 * ユーザー名を取得
	 *
	 * @return ユーザー名
	 * @throws Exception
	 */
	public String getUserName() throws Exception;
}
