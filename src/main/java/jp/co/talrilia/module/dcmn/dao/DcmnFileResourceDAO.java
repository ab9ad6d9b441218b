/*
 * Provides one eagerly created shared instance of the inherited file-resource data access, pointed
 * at the dcmn_file_resource table.
 */
package jp.co.talrilia.module.dcmn.dao;

import jp.co.talrilia.scf5.dao.ScfAbstractFileResourceDAO;

public class DcmnFileResourceDAO extends ScfAbstractFileResourceDAO {

	private static DcmnFileResourceDAO instance = new DcmnFileResourceDAO();

	public DcmnFileResourceDAO() {
		setTableName("dcmn_file_resource");
	}

	public static DcmnFileResourceDAO getInstance() {
		return instance;
	}

}
