package jp.co.talrilia.scf5.dao;

import java.util.Arrays;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.orm.dao.OrmAbstractDAO;
import jp.co.talrilia.scf5.model.ZScfIntProperties;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;

/**
 * ドメインごとの整数キー プロパティDAO。<br>
 * テーブル(domain_id, item_id, index_, value_)のうち、インデックス1の値を項目IDごとに読み書きします。
 */
public class ZScfDomainPropertyDAO extends OrmAbstractDAO {

	/** インデックス(ドメインプロパティは常に1) */
	protected static final int INDEX = 1;

	/**
	 * Lazy holder: the instance is built on first getInstance call, thread-safely under class
	 * initialisation rules.
	 */
	private static final class SingletonHolder {
		private static final ZScfDomainPropertyDAO instance = new ZScfDomainPropertyDAO();
	}

	/**
	 * コンストラクタ
	 */
	private ZScfDomainPropertyDAO() {
		super();
		setTableName("scf_domain_property");
	}

	/**
	 * シングルトンオブジェクトを取得します。
	 *
	 * @return ZScfDomainPropertyDAO
	 */
	public static ZScfDomainPropertyDAO getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * プロパティを1件登録します。行があれば更新し、無ければ追加します。空の値は null として登録します。
	 *
	 * @param dtsSession セッション
	 * @param domainId ドメインID
	 * @param itemId 項目ID
	 * @param value 値
	 * @return 更新・追加した行数
	 * @throws Exception 例外
	 */
	public int putProperty(DtsSession dtsSession, int domainId, int itemId, String value) throws Exception {
		// Empty input is stored as null. getValue then returns null both for an empty value and
		// for a missing row, so the two cannot be told apart.
		String value2 = BsStringUtil.isEmpty(value) ? null : value;

		// The update is tried first. A count of 0 means no row matches this domain, this item and
		// index 1.
		String sql = "UPDATE " + getTableName() + " SET value_ = ? WHERE domain_id = ? AND item_id = ? AND index_ = ?";
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(sql);
		int count;
		try {
			ppst.setString(1, value2);
			ppst.setInt(2, domainId);
			ppst.setInt(3, itemId);
			ppst.setInt(4, INDEX);
			count = ppst.executeUpdate();
		} finally {
			ppst.close();
		}
		// The update count is returned as it is, so it can exceed 1 if several rows share the same
		// domain, item and index.
		if (count > 0) {
			return count;
		}

		// No row yet for this domain and item, so it is added.
		sql = "INSERT INTO " + getTableName() + " (domain_id, item_id, index_, value_) VALUES (?, ?, ?, ?)";
		ppst = dtsSession.getConnection().prepareStatement(sql);
		try {
			ppst.setInt(1, domainId);
			ppst.setInt(2, itemId);
			ppst.setInt(3, INDEX);
			ppst.setString(4, value2);
			return ppst.executeUpdate();
		} finally {
			ppst.close();
		}
	}

	/**
	 * プロパティをまとめて登録します(項目IDの昇順)。
	 *
	 * @param dtsSession セッション
	 * @param domainId ドメインID
	 * @param intProps プロパティ
	 * @throws Exception 例外
	 */
	public void putProperties(DtsSession dtsSession, int domainId, ZScfIntProperties intProps) throws Exception {
		// Sorting makes the rows get written in ascending item order, for example 3, 7, 12. A null
		// key makes the sort or the unboxing into putProperty throw.
		Integer[] itemIds = intProps.keySet().toArray(new Integer[0]);
		Arrays.sort(itemIds);
		for (Integer itemId : itemIds) {
			putProperty(dtsSession, domainId, itemId, intProps.get(itemId));
		}
	}

	/**
	 * プロパティの値を取得します。
	 *
	 * @param dtsSession セッション
	 * @param domainId ドメインID
	 * @param itemId 項目ID
	 * @return 値(行が無い場合も null)
	 * @throws Exception 例外
	 */
	public String getValue(DtsSession dtsSession, int domainId, int itemId) throws Exception {
		String sql = "SELECT value_ FROM " + getTableName() + " WHERE domain_id = ? AND item_id = ? AND index_ = ?";
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(sql);
		try {
			ppst.setInt(1, domainId);
			ppst.setInt(2, itemId);
			ppst.setInt(3, INDEX);
			SqlResultSet rs = ppst.executeQuery();
			try {
				// Only the first matching row is read. Any further rows are ignored.
				return rs.next() ? rs.getString(1) : null;
			} finally {
				rs.close();
			}
		} finally {
			ppst.close();
		}
	}

	/**
	 * ドメインのプロパティを全て取得します。
	 *
	 * @param dtsSession セッション
	 * @param domainId ドメインID
	 * @return プロパティ
	 * @throws Exception 例外
	 */
	public ZScfIntProperties getProperties(DtsSession dtsSession, int domainId) throws Exception {
		ZScfIntProperties intProps = new ZScfIntProperties();
		// Rows whose index_ is not 1 are never read, so they do not appear in the result.
		String sql = "SELECT item_id, value_ FROM " + getTableName() + " WHERE domain_id = ? AND index_ = ?";
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(sql);
		try {
			ppst.setInt(1, domainId);
			ppst.setInt(2, INDEX);
			SqlResultSet rs = ppst.executeQuery();
			try {
				while (rs.next()) {
					// A null value_ is put as null. An empty result yields an empty object, not
					// null.
					intProps.put(rs.getInt(1), rs.getString(2));
				}
			} finally {
				rs.close();
			}
		} finally {
			ppst.close();
		}
		return intProps;
	}
}
