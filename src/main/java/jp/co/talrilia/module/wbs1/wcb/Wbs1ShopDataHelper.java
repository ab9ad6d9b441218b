/*
 * Reads the distinct area values stored on shop rows through the caller's data source session, in
 * ascending order with blank values removed. The nested holder class lazily creates the single
 * shared instance that getInstance returns.
 */
package jp.co.talrilia.module.wbs1.wcb;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.dao.Wbs1ShopDAO;
import jp.co.talrilia.sql.SqlPreparedStatement;
import jp.co.talrilia.sql.SqlResultSet;

/**
 * 店舗データの補助(検索条件の選択肢など)。
 */
public class Wbs1ShopDataHelper extends BsLoggableObject {

	/**
	 * The holder is initialized only when getInstance first reads it, and JVM class initialization
	 * runs that creation once.
	 */
	private static final class SingletonHolder {
		private static final Wbs1ShopDataHelper instance = new Wbs1ShopDataHelper();
	}

	private Wbs1ShopDataHelper() {
	}

	/** インスタンスの取得 */
	public static Wbs1ShopDataHelper getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 店舗に登録されている地域(重複なし、昇順)を返す。空の地域は含めない。
	 *
	 * @param dtsSession サイトのデータソースのセッション
	 * @return 地域のリスト
	 * @throws Exception
	 */
	public List<String> getAreaList(DtsSession dtsSession) throws Exception {
		String query = "SELECT DISTINCT area FROM " + Wbs1ShopDAO.getInstance().getTableName()
				+ " WHERE area IS NOT NULL ORDER BY area";
		getLogger().debug("query=" + query);

		List<String> areaList = new ArrayList<String>();
		SqlPreparedStatement ppst = dtsSession.getConnection().prepareStatement(query);
		try {
			SqlResultSet rs = ppst.executeQuery();
			while (rs.next()) {
				String area = rs.getString(1);
				// The SQL NOT NULL filter still lets empty or whitespace-only values through, so
				// they are dropped here; " " trims to empty and is skipped, while " East" is kept
				// untrimmed.
				if (!BsStringUtil.isEmpty(area) && !BsStringUtil.isEmpty(area.trim())) {
					areaList.add(area);
				}
			}
			rs.close();
		} finally {
			ppst.close();
		}
		return areaList;
	}
}
