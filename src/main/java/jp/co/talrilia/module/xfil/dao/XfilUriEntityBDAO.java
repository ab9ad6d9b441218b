/*
 * Builds and runs single-row lookups by numeric id against a URI information table, handing out
 * one cached DAO per table name so that different tables share this entity type.
 */
package jp.co.talrilia.module.xfil.dao;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.model.XfilUriEntityB;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;

/**
 * URI情報管理テーブルのDAOです
 *
 */
public class XfilUriEntityBDAO extends OrmAbstractDAO<XfilUriEntityB> {
	
	/**
	 * テーブル毎に作成されたDAOのインスタンスマップ
	 * key：テーブル名、value：対象テーブルに対応するDAOのインスタンス
	 */
	private static Map<String, XfilUriEntityBDAO> instanceMap = new HashMap<String, XfilUriEntityBDAO>();
	
	private XfilUriEntityBDAO() {
		super();
	}
	
	/**
	 * 指定したテーブル名を処理できるDAOを返す
	 * @param tableName テーブル名
	 * @return XfilUriEntityBDAO　DAOのインスタンス
	 */
	public static synchronized XfilUriEntityBDAO getInstance(String tableName) {
		// Lookup and insert happen under the class lock, so concurrent callers with the same table
		// name get the same instance.
		XfilUriEntityBDAO dao = instanceMap.get(tableName);
		if (dao == null) {
			dao = new XfilUriEntityBDAO();
			// The table name is set before the instance is placed in the map, so any cached DAO
			// already targets its table.
			dao.setTableName(tableName);
			instanceMap.put(tableName, dao);
		}
		return dao;
	}

	/**
	 * ユニークIDに一致するデータを取得します
	 * @param dtsSession セッション
	 * @param id ユニークID
	 * @return 一致したデータ
	 * @throws Exception
	 */
	public XfilUriEntityB getById(DtsSession dtsSession, long id) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The id is a long and is appended as a plain number; for id 42 the query ends in "WHERE
		// id = 42".
		sb.append("SELECT ")
				.append(getPersistenceProxy().createSelectColumnPhrase(this.getEntityClass()))
				.append(" FROM ").append(this.getTableName())
				.append(" WHERE ").append( "id = ").append(id);
		return this.getEntity(dtsSession, sb.toString());
	}
	
}
