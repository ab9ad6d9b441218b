package jp.co.talrilia.module.xsod.dao;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xsod.common.XsodConstants;
import jp.co.talrilia.module.xsod.model.XsodMerchandise;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;

/**
 * Data access for xsod_merchandise. Only one instance exists.
 */
public class XsodMerchandiseDAO extends OrmAbstractDAO<XsodMerchandise> {

	/**
	 * 一覧の並び順。null を渡した場合は code。
	 */
	public enum Mode {
		/** 商品コード順 */
		code("code");

		public final String orderBy;

		private Mode(String orderBy) {
			this.orderBy = orderBy;
		}
	}

	// ////////////////////////////////////////////////
	// シングルトン
	// ////////////////////////////////////////////////
	private static final class SingletonHolder {
		/**
		 * The holder class is initialised on the first getInstance call, and the JVM runs that
		 * initialisation once.
		 */
		private static final XsodMerchandiseDAO instance = new XsodMerchandiseDAO();
	}

	private XsodMerchandiseDAO() {
		super(new XsodMerchandise[0]);
		setTableName(XsodConstants.TBNM_xsod_merchandise);
	}

	/** インスタンスの取得 */
	public static XsodMerchandiseDAO getInstance() {
		return XsodMerchandiseDAO.SingletonHolder.instance;
	}

	/**
	 * 全商品を取得する。
	 * @param dtsSession セッション
	 * @param mode 並び順。null の場合は {@link Mode#code}
	 * @return 商品リスト
	 * @throws Exception 例外
	 */
	public List<XsodMerchandise> getList(DtsSession dtsSession, Mode mode) throws Exception {
		// A null mode falls back to code order.
		if (mode == null) {
			mode = Mode.code;
		}
		// Unlike the category list, there is no set filter here, so every row in the table is
		// returned.
		String query = "SELECT " + String.join(", ", getColumnNameList())
				+ " FROM " + getTableName()
				+ " ORDER BY " + mode.orderBy;
		getLogger().debug("query=" + query);
		return getEntityList(dtsSession, query);
	}

	/**
	 * 商品コードで商品を取得する。
	 * @param dtsSession セッション
	 * @param code 商品コード
	 * @return 商品。無い場合は null
	 * @throws Exception 例外
	 */
	public XsodMerchandise getByCode(DtsSession dtsSession, String code) throws Exception {
		// There is no ORDER BY. If several rows share the code, the database decides which one
		// comes first.
		String query = "SELECT " + String.join(", ", getColumnNameList())
				+ " FROM " + getTableName()
				+ " WHERE code = ?";

		XsodMerchandise merchandise = null;
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query);
		try {
			ppst.setString(1, code);
			SqlResultSet rs = ppst.executeQuery();
			// Only the first row is read.
			if (rs.next()) {
				merchandise = new XsodMerchandise();
				getEntity(dtsSession, rs, merchandise);
			}
			rs.close();
		} finally {
			ppst.close();
		}
		return merchandise;
	}

	/**
	 * 商品コードで商品を削除する。
	 * @param dtsSession セッション
	 * @param code 商品コード
	 * @return 削除件数
	 * @throws Exception 例外
	 */
	public int deleteByCode(DtsSession dtsSession, String code) throws Exception {
		// Every row with this code is deleted. The count is 0 when none match and can exceed 1 if
		// the code repeats.
		String query = "DELETE FROM " + getTableName() + " WHERE code = ?";
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query);
		try {
			ppst.setString(1, code);
			// The statement is closed in finally even though the count is returned from inside
			// try.
			return ppst.executeUpdate();
		} finally {
			ppst.close();
		}
	}
}
