package jp.co.talrilia.module.impt.common;

import jp.co.talrilia.app.common.AfbConstants;

public final class ImptConstants {
	/** 処理ディレクトリ：パス */
	public static final String DIR_IMPORT_REGIST = AfbConstants.DIR_data + "import/";

	/** データソースの種類：ソースファイル内容がnull場合 */
	public static final int DATASOURCE_TYPE_null = -1;
	/** データソースの種類：ソースファイルCSV形式の場合 */
	public static final int DATASOURCE_TYPE_csv = 11;
	/** データソースの種類：ソースファイル固定長テキストの場合 */
	public static final int DATASOURCE_TYPE_fixedLength = 21;
	/** データソースの種類：ソースファイルExcelのブックの場合 */
	public static final int DATASOURCE_TYPE_excelBook = 31;
	/**
	 * Used by the parser for plain text where each line becomes a single value.
	 */
	public static final int DATASOURCE_TYPE_noFixedText = 41;

	/** Unique処理 DUM（Diff update method）：初期化する */
	public static final int DUM_init = -1;
	/** Unique処理 DUM（Diff update method）：差分があるかないかに関わらず、無処理 */
	public static final int DUM_non = 0;
	/** Unique処理 DUM（Diff update method）：差分があった場合に、ログ出力 */
	public static final int DUM_warningLogWhenDifferent = 1;
	/** Unique処理 DUM（Diff update method）：データベースの元レコードのとある項目値が空(null)の場合に、更新 */
	public static final int DUM_updateWhenOldValuIsNull = 2;
	/** Unique処理 DUM（Diff update method）：レコードに取り込み項目の新項目値が空でない場合更新 */
	public static final int DUM_updateWhenNewValuIsNotNull = 3;
	/** Unique処理 DUM（Diff update method）：差分があった場合に、レコードの項目値を更新 */
	public static final int DUM_updateWhenDifferent = 4;
	/** Unique処理 DUM（Diff update method）：名前が変更された場合に、更新 */
	public static final int DUM_updateWhenNameChanged = 9;

	// ===============================================================
	// Import definition / source file tags
	public static final String TAG_importDefineFile = "import/defineFile";
	public static final String TAG_importSourceFile = "import/sourceFile";

	/**
	 * Constructor
	 */
	private ImptConstants() {
	}
}
