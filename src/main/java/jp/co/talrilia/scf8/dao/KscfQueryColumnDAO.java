/*
 * Reads and deletes rows of frwk_query_column for a given query id. deleteQueryColumn removes the
 * rows that match a query id and a column name and returns how many were deleted.
 * getSelectQueryColumn returns a two-column table model holding each column name with its view
 * index. It keeps only rows with a positive view_index and sorts them by that index. One shared
 * instance is created lazily through a holder class.
 */
package jp.co.talrilia.scf8.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf8.model.KscfQueryColumn;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * クエリ列DAOクラス
 * <p>
 * テーブル：frwk_query_column
 *
 * @see jp.co.talrilia.orm.dao.OrmAbstractDAO
 * @see jp.co.talrilia.scf8.model.KscfQueryColumn
 */
public class KscfQueryColumnDAO extends OrmAbstractDAO<KscfQueryColumn> {

	/**
	 * コンストラクタ
	 */
	private KscfQueryColumnDAO(){
		super(new KscfQueryColumn[0]);
		// This sets the table named by tableName in both queries below.
		setTableName("frwk_query_column");
	}

	// シングルトンインスタンスを提供するクラス
	private static final class SingletonHolder {
		private static final KscfQueryColumnDAO instance = new KscfQueryColumnDAO();
	}

	/**
	 * シングルトンインスタンスの取得
	 *
	 * @return 本クラスのインスタンス
	 */
	public static KscfQueryColumnDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * クエリ列を削除します。
	 *
	 * @param dtsSession DTSセッションオブジェクト
	 * @param f_Query_Id クエリID
	 * @param f_Column_Name カラム名
	 * @return DELETE件数
	 * @throws Exception
	 */
	public int deleteQueryColumn(DtsSession dtsSession, int f_Query_Id, String f_Column_Name) throws Exception {
		SqlContext sqlContext = dtsSession.getSqlContext();
		// The query id is written into the SQL as a number, and the column name is formatted by
		// the session's SqlContext.toSet. The method returns 0 when no row matches.
		String query = "DELETE FROM " + tableName + " WHERE"
				+ " query_id=" + f_Query_Id + " AND"
				+ " column_name=" + sqlContext.toSet(f_Column_Name);

		int deletedCount = 0;
		SqlStatement stmt = dtsSession.getConnection().createStatement();
		try {
			deletedCount = stmt.executeUpdate(query);
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			stmt.close();
		}
		return deletedCount;
	}

	/**
	 * クエリ列を取得します。
	 *
	 * @param dtsSession DTSセッションオブジェクト
	 * @param f_Query_Id クエリID
	 * @return クエリ列情報
	 * @throws Exception
	 */
	public BsTableModel getSelectQueryColumn(DtsSession dtsSession, int f_Query_Id) throws Exception {
		dtsSession.getSqlContext();
		String column_name = null;
		int order = 0;
		// Two columns are defined in order, first a String name and then an Integer index; each
		// row list added below must follow the same order and types.
		BsTableModel tableModel = new BsTableModel();
		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("column name");
		tableModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("index");
		tableModel.addColumn(tableColumn);

		StringBuilder query  = new StringBuilder();
		// Rows with view_index 0 or below are left out. For example, stored indices 3, 0 and 1
		// yield two rows, index 1 and then index 3.
		query.append("SELECT column_name,view_index FROM " + tableName
				+ " WHERE "
				+ "query_id = " + f_Query_Id + " AND "
				+ "view_index > 0" + " ORDER BY "
				+ "view_index");


		SqlStatement stmt = dtsSession.getConnection().createStatement();
		try {
			SqlResultSet rs = stmt.executeQuery(query.toString());
			while (rs.next()) {
				List<Object> valueList = new ArrayList<>();
				column_name = rs.getString(1);
				// The int is autoboxed to Integer, which matches the second column's declared
				// class.
				order = rs.getInt(2);
				valueList.add(column_name);
				valueList.add(order);
				tableModel.addRow(valueList);
			}
			rs.close();
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			stmt.close();
		}
		// If nothing matches, the model still has both headers and zero rows.
		return tableModel;
	}
}
