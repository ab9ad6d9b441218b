/*
 * Reads and writes impt_define_index records through a single shared instance and the persistence
 * proxy. Four members must list the same six columns in the same order: getUpdateColumnList,
 * toValueList, getSelectColumns01, and the protected getDefineIndex that reads result sets.
 * Inserts pair the column list with the value list by position, and reads take columns one after
 * another through a shared BsInteger counter. Changing the columns means editing all four members
 * together.
 */
package jp.co.talrilia.module.impt.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.impt.model.ImptDefineIndex;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * ImptDefineIndexEntityDAO
 */
public class ImptDefineIndexDAO extends OrmAbstractDAO {

	/**
	 * シングルトンホルダー<br>
	 */
	private static final class SingletonHolder {
		/** インスタンス */
		private static final ImptDefineIndexDAO instance = new ImptDefineIndexDAO();

		/**
		 * プライベートのデフォルトコンストラクタ<br>
		 */
		private SingletonHolder() {}
	}

	/**
	 * プライべートのデフォルトコンストラクタ<br>
	 */
	private ImptDefineIndexDAO() {
		// The holder class is loaded only on the first getInstance call, so this constructor runs
		// once, at that point.
		super();

		/** テーブル名を設定する **/
		setTableName("impt_define_index");

	}

	/**
	 * インスタンス取得<br>
	 *
	 * @return インスタンス
	 */
	public static ImptDefineIndexDAO getInstance() {
		return ImptDefineIndexDAO.SingletonHolder.instance;
	}

	/**
	 * 更新対象のカラムリストを取得する。<br>
	 * サブクラスで無ければオーバーライドすること。<br>
	 *
	 * @return 更新対象のカラムリスト
	 * @throws Exception 例外
	 */
	protected List<String> getUpdateColumnList() throws Exception {
		// The column list is built on the first call and then reused, so later calls return the
		// same list instance.
		if (updateColumnList != null) {
			return updateColumnList;
		}
		updateColumnList = new ArrayList<String>();
		// カラムを設定する。
		updateColumnList.add("code");
		updateColumnList.add("name");
		updateColumnList.add("file_resource_id");
		updateColumnList.add("class_id");
		updateColumnList.add("display_no");
		updateColumnList.add("note_");
		return updateColumnList;
	}

	/**
	 * エンティティの値をリストに変換する。<br>
	 *
	 * @param entity エンティティオブジェクト
	 * @return リストに変換された値
	 * @throws Exception 例外
	 */
	public List<Object> toValueList(Object entity) throws Exception {
		// Values are added by position, and each one must line up with the column at the same
		// index in getUpdateColumnList, which putDefineIndex passes alongside this list.
		List<Object> valueList = new ArrayList<Object>();

		ImptDefineIndex importDefine = (ImptDefineIndex) entity;
		// カラムの値を取得する
		valueList.add(importDefine.code); // impt_define_index.code(対象テーブルの名称)
		valueList.add(importDefine.name); // impt_define_index.name(インポート定義の名称)
		valueList.add(importDefine.fileResourceId); // impt_define_index.file_resource_id(テンプレートExcelファイルのID)
		valueList.add(importDefine.classId); // impt_define_index.class_id(ImportDefineEntityクラスのID)
		valueList.add(importDefine.displayNo); // impt_define_index.display_no(表示順)
		valueList.add(importDefine.note); // impt_define_index.note_(備考)
		return valueList;
	}

	/**
	 * select列を返す(No.1)
	 *
	 * @param tableAlias エイリアス
	 * @return SQL
	 * @throws Exception 例外
	 */
	public String getSelectColumns01(String tableAlias) throws Exception {
		// For a null or empty alias, each column gets the prefix " ,", giving " ,code". For the
		// alias "t" it gets " ,t.code".
		String columnPrefix = null;
		if (BsStringUtil.isEmpty(tableAlias)) {
			columnPrefix = " ,";
		} else {
			columnPrefix = " ," + tableAlias + ".";
		}
		// The common columns come first and the six table columns follow in a fixed order, and
		// getDefineIndex reads them in that same order.
		String selectColumns = getPersistenceProxy().createCommonSelectPhrase(ImptDefineIndex.class, tableAlias)
			+ columnPrefix + "code"
			+ columnPrefix + "name"
			+ columnPrefix + "file_resource_id"
			+ columnPrefix + "class_id"
			+ columnPrefix + "display_no"
			+ columnPrefix + "note_";
		return selectColumns;
	}

	/**
	 * impt_define_indexテーブルに新規のレコードを挿入する。<br>
	 *
	 * @param dtsSession セッション
	 * @param importDefine 登録するレコード
	 * @throws Exception 例外
	 */
	public void putDefineIndex(DtsSession dtsSession, ImptDefineIndex importDefine) throws Exception {
		List<String> columnList = this.getUpdateColumnList();
		List<Object> valueList = this.toValueList(importDefine);
		getPersistenceProxy().putEntity(dtsSession, this.tableName, columnList, valueList, importDefine);
	}

	/**
	 * idを元にテーブルからレコードを物理削除する。
	 *
	 * @param dtsSession コネクション
	 * @param importDefineId 削除するレコードのID
	 * @return 削除結果の値
	 * @throws Exception 例外
	 */
	public int deleteDefineIndex(DtsSession dtsSession, int importDefineId) throws Exception {
		return getPersistenceProxy().physicalDeleteByEntityId(dtsSession, this.tableName, importDefineId);
	}

	/**
	 * 指定されたIDを元にテーブルからレコードを取得する(No.1)
	 *
	 * @param dtsSession セッション
	 * @param importDefineId 取得するレコードのID
	 * @return ID列が一致したレコード
	 * @throws Exception 例外
	 */
	public ImptDefineIndex getDefineIndex(DtsSession dtsSession, int importDefineId) throws Exception {
		@SuppressWarnings("unused")
		SqlContext sqlContext = dtsSession.getSqlContext();
		// The query filters on the record id, so it matches at most one row. When no row matches,
		// the method returns null.
		String query = "SELECT " + getSelectColumns01(null)
			+ " FROM " + this.getTableName()
			+ getPersistenceProxy().createDataIdWhereClause(importDefineId);

		ImptDefineIndex defineIndex = null;
		SqlStatement stmt = dtsSession.getConnection().createStatement();
		try {
			SqlResultSet rs = stmt.executeQuery(query);
			if (rs.next()) {
				BsInteger columnIndex = new BsInteger();
				defineIndex = new ImptDefineIndex();
				getDefineIndex(dtsSession, rs, columnIndex, defineIndex);
			}
			rs.close();
		} catch (Exception ex) {
			throw ex;
		} finally {
			stmt.close();
		}
		return defineIndex;
	}

	/**
	 * 指定されたインスタンスにSQL取得結果をレコードを取得する(No.1)
	 *
	 * @param dtsSession セッション
	 * @param rs SQL取得結果
	 * @param columnIndex インデックス
	 * @param importDefine 取得結果を格納するインスタンス
	 * @throws Exception 例外
	 */
	protected void getDefineIndex(DtsSession dtsSession, SqlResultSet rs, BsInteger columnIndex,
			ImptDefineIndex importDefine) throws Exception {
		@SuppressWarnings("unused")
		SqlContext sqlContext = dtsSession.getSqlContext();
		// The proxy reads the common columns first, and the assignments below continue from the
		// same columnIndex in the order that getSelectColumns01 lists them.
		getPersistenceProxy().transResultset(dtsSession, rs, columnIndex, importDefine);
		importDefine.code = rs.getString(columnIndex);
		importDefine.name = rs.getString(columnIndex);
		importDefine.fileResourceId = rs.getInt(columnIndex);
		importDefine.classId = rs.getInt(columnIndex);
		importDefine.displayNo = rs.getInt(columnIndex);
		importDefine.note = rs.getString(columnIndex);
	}

	/**
	 * 表示順が正のレコードを表示順に取得する(No.1)
	 *
	 * @param dtsSession セッション
	 * @return 表示順が正のレコード
	 * @throws Exception 例外
	 */
	public List<ImptDefineIndex> getDefineIndexList(DtsSession dtsSession) throws Exception {
		@SuppressWarnings("unused")
		SqlContext sqlContext = dtsSession.getSqlContext();
		// Rows whose display_no is zero or negative are left out, and the rest come back in
		// ascending display_no order. When no row qualifies, the method returns an empty list.
		String query = "SELECT " + getSelectColumns01(null)
			+ " FROM " + this.getTableName()
			+ " WHERE display_no > 0"
			+ " ORDER BY display_no";

		SqlStatement stmt = dtsSession.getConnection().createStatement();
		List<ImptDefineIndex> dataList = new ArrayList<ImptDefineIndex>();
		try {
			SqlResultSet rs = stmt.executeQuery(query);
			BsInteger columnIndex = new BsInteger();
			while (rs.next()) {
				// A single counter is shared across rows, so it is reset to 0 for each row. This
				// way every row is read from its first column again.
				columnIndex.value = 0;
				ImptDefineIndex importDefine = new ImptDefineIndex();
				this.getDefineIndex(dtsSession, rs, columnIndex, importDefine);
				dataList.add(importDefine);
			}
			rs.close();
		} catch (Exception ex) {
			throw ex;
		} finally {
			stmt.close();
		}
		return dataList;
	}

}
