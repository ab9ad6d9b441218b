/*
 * Hands out one XsysPropertyDAO per table name from a single shared instance, creating and caching
 * it on first request.
 */
package jp.co.talrilia.module.xsys.dao;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

/**
 * プロパティDAO管理クラス
 * テーブル名単位でXsysPropertyDAOを生成し、管理する。
 */
public class XsysPropertyDAOManager extends RmiAbstractRMO {

	/** シングルトンオブジェクト */
	private static XsysPropertyDAOManager instance = new XsysPropertyDAOManager();
	
	/**
	 * This cache is keyed by table name and is read and filled only inside synchronized getDao, so
	 * two callers asking for the same table get the same DAO.
	 */
	protected Map<String, XsysPropertyDAO> daoMap = new HashMap<String, XsysPropertyDAO>();
	
	/**
	 * シングルトンオブジェクトを取得します。
	 * 
	 * @return XsysPropertyDAOManager
	 */
	public static XsysPropertyDAOManager getInstance() {
		return instance;
	}

	/**
	 * 指定のテーブルを管理するDAOを取得します。
	 * 
	 * @param tableName
	 * @return XsysPropertyDAO
	 * @throws Exception 
	 */
	public synchronized XsysPropertyDAO getDao(String tableName) throws Exception {
		XsysPropertyDAO dao = daoMap.get(tableName);
		
		if (dao == null) {
			dao = new XsysPropertyDAO();
			dao.setTableName(tableName);
			daoMap.put(tableName, dao);
		}

		return dao;
	}
}
