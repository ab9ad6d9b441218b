/*
 * Gives access to the impt_file_resource table through a static instance that is created when the
 * class loads.
 */
package jp.co.talrilia.module.impt.dao;

import jp.co.talrilia.scf5.dao.ScfAbstractFileResourceDAO;

/**
 * インポートのファイルリソース用のテーブルのDAOクラス
 */
public class ImptFileResourceDAO extends ScfAbstractFileResourceDAO {

	/** インスタンス */
	private static ImptFileResourceDAO instance = new ImptFileResourceDAO();

	/**
	 * This constructor is public, so callers can create more instances alongside the one that
	 * getInstance returns.
	 */
	public ImptFileResourceDAO() {
		super();

		/** テーブル名を設定する **/
		setTableName("impt_file_resource");
	}

	/**
	 * インスタンス取得<br>
	 *
	 * @return インスタンス
	 */
	public static ImptFileResourceDAO getInstance() {
		return instance;
	}

}
