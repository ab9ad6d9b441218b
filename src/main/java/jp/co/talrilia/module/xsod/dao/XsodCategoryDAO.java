/*
 * Reads category rows from the category table through a single shared DAO. getList builds a SELECT
 * over every mapped column, optionally filtered by set ID and ordered by the chosen mode, and maps
 * each row into a new entity. getByCode sorts the rows for a code by set ID and returns only the
 * first.
 */
package jp.co.talrilia.module.xsod.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.model.XsodCategory;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;

/**
 * Data access for xsod_category. Only one instance exists.
 */
public class XsodCategoryDAO extends OrmAbstractDAO<XsodCategory> {

	/**
	 * 一覧の並び順。null を渡した場合は priority。
	 */
	public enum Mode {
		/** 優先順、コード順 */
		priority("priority, code"),
		/** コード順 */
		code("code");

		/**
		 * Appended as is after ORDER BY, so it must be valid SQL over the table's columns.
		 */
		public final String orderBy;

		private Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		private static final XsodCategoryDAO instance = new XsodCategoryDAO();
	}

	private XsodCategoryDAO() {
		super(new XsodCategory[0]);
		setTableName(XsodConstants.TBNM_xsod_category);
	}

	/** インスタンスの取得 */
	public static XsodCategoryDAO getInstance() {
		return XsodCategoryDAO.SingletonHolder.instance;
	}

	/**
	 * カテゴリの一覧を取得する。
	 * @param dtsSession セッション
	 * @param setId 設定ID。0以下の場合は全ての設定
	 * @param mode 並び順。null の場合は {@link Mode#priority}
	 * @return カテゴリリスト
	 * @throws Exception 例外
	 */
	public List<XsodCategory> getList(DtsSession dtsSession, int setId, Mode mode) throws Exception {
		if (mode == null) {
			mode = Mode.priority;
		}
		StringBuilder query = new StringBuilder();
		query.append("SELECT ").append(String.join(", ", getColumnNameList()));
		query.append(" FROM ").append(getTableName());
		// This check and the one before binding must agree, so the statement has exactly as many
		// placeholders as bound values. With setId 0 or below, neither the filter nor the
		// parameter is used.
		if (setId > 0) {
			query.append(" WHERE set_id = ?");
		}
		query.append(" ORDER BY ").append(mode.orderBy);
		getLogger().debug("query=" + query);

		List<XsodCategory> categoryList = new ArrayList<>();
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query.toString());
		try {
			if (setId > 0) {
				ppst.setInt(1, setId);
			}
			SqlResultSet rs = ppst.executeQuery();
			while (rs.next()) {
				XsodCategory category = new XsodCategory();
				// Fills the new entity from the current row; each row gets its own instance.
				getEntity(dtsSession, rs, category);
				categoryList.add(category);
			}
			rs.close();
		} finally {
			ppst.close();
		}
		return categoryList;
	}

	/**
	 * コードでカテゴリを取得する。複数の設定に同じコードがある場合は設定IDの小さいもの。
	 * @param dtsSession セッション
	 * @param code カテゴリコード
	 * @return カテゴリ。無い場合は null
	 * @throws Exception 例外
	 */
	public XsodCategory getByCode(DtsSession dtsSession, String code) throws Exception {
		// Sorting by set_id puts the row with the smallest set ID first, and only that row is
		// read.
		String query = "SELECT " + String.join(", ", getColumnNameList())
				+ " FROM " + getTableName()
				+ " WHERE code = ?"
				+ " ORDER BY set_id";

		XsodCategory category = null;
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query);
		try {
			ppst.setString(1, code);
			SqlResultSet rs = ppst.executeQuery();
			// When no row matches, category stays null.
			if (rs.next()) {
				category = new XsodCategory();
				getEntity(dtsSession, rs, category);
			}
			rs.close();
		} finally {
			ppst.close();
		}
		return category;
	}
}
