/*
 * Holds the file name of the datasource configuration and the two locations where it may be found.
 */
package jp.co.talrilia.scf.datasource;

import jp.co.talrilia.app.common.AfbConstants;

/**
 * <code>ScfDatasourceConstants</code>クラスは、データソース関連の定数群です。
 */
public final class ScfDatasourceConstants {

	/** ファイル名：データベース設定ファイル */
	public static final String FN_datasource = "datasource.xml";


	/** ファイルパス：データベース設定ファイル */
	public static final String FP_datasource_01 = AfbConstants.DIR_common_config + FN_datasource;
	/**
	 * ScfDatasourceModule checks this config-directory path first and falls back to
	 * FP_datasource_01.
	 */
	public static final String FP_datasource_02 = AfbConstants.DIR_config + FN_datasource;


	/**
	 * コンストラクタ。
	 */
	private ScfDatasourceConstants() {
		//処理なし
		return;
	}
}
