package jp.co.talrilia.sql.context;

import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdModel;

/**
 * SQLを各ドライバ用に埋め込むinterface
 */
public interface XsqlConverter {

	/**
	 * 文字列とSQLのズレを補正する
	 * @param mm 対象モデル
	 * @param log ロガー
	 */
	default void conv(MmdModel mm, BsLogger log) {
		// うつわだけ
	}
}
