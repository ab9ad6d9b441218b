/*
 * Holds the user-facing labels and messages for the module as public mutable fields. They are in
 * English by default and in Japanese after setJapanese overwrites most of them. There are two
 * instances: the eager English one and a lazily built Japanese one, both reached through the
 * getInstance overloads, which pick one by ISO 639 language code. Many labels are built from
 * shared words taken from BsWords and SqlWords, either as joined strings or as BsWordPack objects.
 * Callers read fields directly, use the two format helpers for counted frequency labels, or map a
 * commit mode to its display name.
 */
package jp.co.talrilia.module.xdts.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.sql.SqlWords;

/**
 * Extends BsAbstractWords, whose ISO 639 setting is changed by setJapanese and read by the
 * words-based getInstance overload.
 */
public class XdtsWords extends BsAbstractWords implements Serializable {
	private static final long serialVersionUID = 4567758267171010445L;

	/**
	 * English instance, built at class load from the field initializers below and never passed to
	 * setJapanese.
	 */
	private static final XdtsWords en = new XdtsWords();

	/**
	 * Japanese instance, left null until the first Japanese request reaches getInstance(String).
	 */
	private static XdtsWords ja;

	/**
	 * Declared before every BsWordPack field that reads it, because instance initializers run in
	 * textual order. If it were declared later, those packs would see the default false instead of
	 * true.
	 */
	boolean lineBreak = true;

	boolean connectWord = false;

	/**
	 * Private, so the only instances are the two created inside getInstance and the static
	 * initializer.
	 */
	private XdtsWords() {
	}


	/** 名 */
	public String name = "Name";

	/** リスト */
	public String list = "List";

	/** プロファイル追加*/
	public String addDataSourceProfile = "Add Data Source Profile";

	/** タイマー追加*/
	public String addTimer = "Add " +BsWords.getInstance().timer;

	/** SQL作成 */
	public BsWordPack buildSql = new BsWordPack(lineBreak, connectWord, "build", SqlWords.getInstance().sql);

	/** SQLに変換 */
	public String changeToSql = "Change To SQL";


	/** 抽出条件作成 */
	public String createExtractionConditions = "Create extraction conditions";

	/** テーブル作成 */
	public String createTable = "Create Table";

	/** テーブル定義作成 */
	public String cretaeTableDefinition = "Create Table Definition";


	/** 行コピー */
	public String copyRows = "Copy Rows";
	/** 行コピー数単位 */
	public String copyRowsUnit = "Rows copy number unit";
	/** 他DBにコピー */
	public String copyToOtherDb = "Copy to other DB";

	/** コミットモード */
	public String commitMode = SqlWords.getInstance().commit+" "+BsWords.getInstance().mode;

	/** 'CREATE TABLE' SQL作成 */
	public String createCreateTableSql = "Create 'CREATE TABLE' "+SqlWords.getInstance().sql;

	/** 'INSERT' SQL作成 */
	public String createInsertSql = "Create 'INSERT' "+SqlWords.getInstance().sql;

	/** データソースID */
	public BsWordPack dataSourceId = new BsWordPack(lineBreak, connectWord, SqlWords.getInstance().dataSource, BsWords.getInstance().id);

	/** データソース名 */
	public BsWordPack dataSourceName = new BsWordPack(false, connectWord, SqlWords.getInstance().dataSource, BsWords.getInstance().name);

	/** データソースリスト */
	public BsWordPack dataSourceList = new BsWordPack(false, connectWord, SqlWords.getInstance().dataSource, BsWords.getInstance().list);

	/** データソース詳細リスト */
	public String dataSourceDetailList = "Data Source Detail "+list;

	/**  プロファイル削除*/
	public String deleteProfile = "Delete Profile";

	/** タイマー削除 */
	public String deleteTimer = "Delete " +BsWords.getInstance().timer;

	/**   既存データ消去*/
	public String Delete_existing_data = "Delete existing data.";

	/**  テーブル '%S' を削除中...*/
	public String dropping_table_$ = "Dropping table '%S' ...";

	/** テーブル毎 */
	public String eachTable = "Each Table";

	/** プロファイル編集*/
	public String editDataSourcePProfile = "Edit Data Source Profile";

	/** タイマー編集 */
	public String editTimer = "Edit " +BsWords.getInstance().timer;

	/** 論理名XML出力 */
	public String exportLogicalNameXml = "Export Logical Name XML";

	/** 例外出力ファイル */
	public String exceptionOutputFile = BsWords.getInstance().exception + " Output File";

	/**  除外フィールド */
	public String Excluded_field = "Excluded field";

	/** 抽出条件名 */
	public BsWordPack extractionConditionName = new BsWordPack(lineBreak, connectWord, SqlWords.getInstance().extractionCondition, BsWords.getInstance().name);

	/** 抽出条件ID */
	public BsWordPack extractionConditionId = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().extractionCondition, BsWords.getInstance().id);

	/** 出現頻度 */
	public BsWordPack frequencyOfAppearance = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().frequency, "of", BsWords.getInstance().appearance);

	/** GRANT, REVOKE, etc..*/
	public String GRANT_REVOKE_etc = "GRANT, REVOKE, etc..";

	/** H2ファイル */
	public String H2File = "H2 File";


	/** 論理名XML入力 */
	public String importLogicalNameXml = "Import Logical Name XML";

	/**  論理名テーブル*/
	public String logicalNameTable = "Logical Name Table";

	/** 論理名CSVエクスポート */
	public String Logical_name_CSV_export = "Logical name CSV export";
	/** 論理名CSVインポート */
	public String Logical_name_CSV_import = "Logical name CSV import";

	/** 行数 */
	public BsWordPack numberOfRows = new BsWordPack(true, lineBreak, BsWords.getInstance().numberOfRows);


	/** 列数がゼロのため複写しません。 */
	public String Not_copied_because_the_number_of_columns_is_zero = "Not copied because the number of columns is zero.";

	/**
	 * Shown for the NOT_COMMIT mode by getCommitModeName. It is "Not " followed by the commit word
	 * of the locale-default SqlWords instance.
	 */
	public String notCommit = "Not "+SqlWords.getInstance().commit;

	/** テーブル再作成*/
	public String recreateTable = "Recreate Table";

	/** Result has expired.　*/
	public String Result_has_expired = "Result has expired.";


	/**新規SQL保存*/
	public String saveAsNewSql = "Save As New SQL";

	/** SQL保存 */
	public String saveSql = "Save SQL";

	/** スキーマオブジェクト*/
	public String schemaObject = "Schema Object";

	/** スクリプト実行ペイン*/
	public String scriptExecutionPane = "Script Execution Pane";


	/** SQLID */
	public BsWordPack sqlId = new BsWordPack(lineBreak, connectWord, SqlWords.getInstance().sql, BsWords.getInstance().id);

	/** SQL出力ファイル*/
	public String sqlOutputFile = "SQL Output File";

	/** SQL出力ディレクトリ */
	public String sqlOutputDir = "SQL Output Dir";


	/** テーブルコピー*/
	public String tableCopy = "Table Copy";

	/** テーブル操作*/
	public String tableManipulation = "Table Manipulation";


	/** 対象オブジェクト */
	public String targetObject = "Target Object";



	/** 語句コード*/
	public String wordCode = "Word Code";


	/** データビュー*/
	public String dataView = "Data View";

	/** データビュー（簡易検索）*/
	public String dataView_Condition = dataView+"(Simple Search)";


	/**  SQLでの結果表示*/
	public String dataView_Sql = dataView+"(SQL)";

	/** インスタンス */
	public String instance_ = "Instance";

	/** 制御設定 */
	public BsWordPack controlSettings = new BsWordPack(lineBreak, connectWord, "Control", "Settings");
	/** 制御タイプ */
	public BsWordPack controlType = new BsWordPack(lineBreak, connectWord, "Control", "Type");

	/** 結果タイムアウト */
	public BsWordPack resultTimeout = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().result, BsWords.getInstance().timeout);

	/** 製品 */
	public String product = "Product";

	/** 製品名 */
	public String productName = product + " " + name;


	/** 出現頻度上位 %s 件 */
	public String frequencyTop_$ = "Frequency top %s";

	/** 出現頻度下位 %s 件 */
	public String frequencyBottom_$ = "Frequency bottom %s";

	/**
	 * Formats the current pattern field of the same name, so the Japanese instance uses its own
	 * pattern; on the English instance, count 10 gives "Frequency top 10". The method and the
	 * String field can share a name because Java keeps fields and methods in separate namespaces.
	 */
	public String frequencyTop_$(Object count) {
		return String.format(frequencyTop_$, count);
	}
	/**
	 * Same as frequencyTop_$ but with the bottom pattern; count 5 on the Japanese instance gives
	 * "出現頻度下位 5 件".
	 */
	public String frequencyBottom_$(Object count) {
		return String.format(frequencyBottom_$, count);
	}


	/** 条件 */
	public String condition =  "Condition";

	/** 宛先データソース */
	public String destinationDataSource =  "Destination "+SqlWords.getInstance().dataSource;

	/** SQL実行 */
	public String executeSql =  "Execute SQL";

	/** SQL例外無視 */
	public String ignoreSqlException =  "Ignore SQL Exception";



	/** SQLテンプレート */
	public String sqlTemplate =  "SQL Template";



	/** MDBファイル */
	public String mdbFile =  "MDB File";



	/**  WHERE句 */
	public String wherePhrase = "'WHERE' phrase";



	/** 列*/
	public String column =  "Column";

	/**  抽出数上限*/
	public String rowLimit =  "Row Limit";

	/**  ソート*/
	public String sort =  "Sort";

	/**  ソート列*/
	public String sortColumn =  sort+" "+column;


	/** コピー先テーブル名*/
	public String destinationTable =  "Destination Table";


	/** 対象DB製品 */
	public String targetProduct =  "Target Product";

	/** タスク */
	public String task =  "Task";

	/** タイマー */
	public String timer =  "Timer";

	/**  タイマー名*/
	public String timerName =  timer+" "+BsWords.getInstance().name;

	/** テーブル定義 */
	public String tableDefinition =  "Table Definition";

	/**
	 * These tooltips already hold Japanese text in the English instance. setJapanese replaces the
	 * queryButton, logicalNameTable and word-XML ones, while TOOL_TIP_dataImport keeps this text
	 * in both instances.
	 */
	public String TOOL_TIP_queryButton =  "クエリを実行";
	public String TOOL_TIP_logicalNameTable =  "論理名テーブルを表示";

	public String TOOL_TIP_dataImport =  "CSV、EXCEL等のファイルを取り込みます。";
	public String TOOL_TIP_exportWordXml =  "語句情報XMLを出力します。";
	public String TOOL_TIP_importWordXml =  "語句情報XMLを取り込みます。";


	/**
	 * Named in Japanese and holding the same text in both instances, since setJapanese does not
	 * assign it.
	 */
	public String ヘッダ行 =  "ヘッダ行";
	public String 行番号付加 =  "行番号付加";


	public String データソース名が設定されていません =  "データソース名が設定されていません";
	/**
	 * A pattern for String.format with one %s slot, which receives the data source name.
	 */
	public String データソース名_$_は登録済です =  "データソース名 '%s' は登録済です。";
	public String 対象のスキーマオブジェクトが選択されていません =  "対象のスキーマオブジェクトが選択されていません。";
	public String ステートメントが検出でません =  "ステートメントが検出でません。";
	public String ステートメントが複数です = "ステートメントが複数です。";

	public String tableName_columnName = "Table Name.Column Name";

	/**
	 * Puts the BsWords compare word before the SqlWords schema word. The Japanese version puts the
	 * schema word first and uses the comparison word instead.
	 */
	public BsWordPack compareSchemas = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().compare, SqlWords.getInstance().schema);

	public BsWordPack Number_of_connections = new BsWordPack(lineBreak, connectWord, "Number of", "connections");

	/**
	 * The English third part is the literal "results"; setJapanese replaces it with the BsWords
	 * result word.
	 */
	public BsWordPack Schema_comparison_results = new BsWordPack(lineBreak, connectWord, SqlWords.getInstance().schema, BsWords.getInstance().comparison, "results");



	/**
	 * シングルトンインスタンスを取得<br>
	 *
	 * @param langageCode 言語コード
	 * @return 言語コードに対応するインスタンス（日本語以外は英語）
	 */
	public static XdtsWords getInstance(final String langageCode) {
		// Starts from the English instance and switches only on a case-insensitive match with the
		// Japanese ISO 639 code, so every other code returns English.
		XdtsWords re = en;
		if(BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			// The Japanese instance is built once and reused on later calls.
			if(ja==null) {
				// The constructor runs the English initializers first, then setJapanese overwrites
				// the fields it assigns. Any field it skips, such as buildSql, H2File or timer,
				// keeps its English value.
				ja = new XdtsWords();
				ja.setJapanese();
			}
			re = ja;
		}
		return re;
	}

	/**
	 * Resolves the language from another words object, returning the instance that matches that
	 * object's ISO 639 setting.
	 */
	public static XdtsWords getInstance(final BsAbstractWords words) {
		return getInstance(words.getIso639().code);
	}

	/**
	 * Uses the language code that BsLocaleUtil reports for the current locale.
	 */
	public static XdtsWords getInstance() {
		return getInstance(BsLocaleUtil.getIso639().code);
	}


	protected void setJapanese() {
		// Sets the language first, because the next line reads the code back for the code-specific
		// SqlWords and BsWords lookups below. Lookups here that call getInstance() with no code
		// resolve through the current locale instead.
		setIso639(BsISO.ISO_639.Japanese);
		String langageCode = getIso639().code;

		name = "名";


		list = "リスト";

		addDataSourceProfile = "プロファイル追加";
		addTimer = BsWords.getInstance().timer+"追加";

		changeToSql = "SQLに変換";
		createExtractionConditions = "抽出条件作成";
		createTable = "テーブル作成";

		copyRows = "行コピー";
		copyRowsUnit = "行コピー数単位";
		copyToOtherDb = "他のDBにコピー";

		// Reads list after its Japanese value is set above, giving "データソース詳細リスト".
		dataSourceDetailList = "データソース詳細"+list;

		dataSourceId = new BsWordPack(lineBreak, connectWord, SqlWords.getInstance(langageCode).dataSource, BsWords.getInstance(langageCode).id);
		dataSourceName = new BsWordPack(lineBreak, connectWord, SqlWords.getInstance(langageCode).dataSource, BsWords.getInstance(langageCode).name);
		// Unlike the two packs above, this one is built from the locale-default SqlWords and
		// BsWords instances rather than the Japanese-code ones.
		dataSourceList = new BsWordPack(false, connectWord, SqlWords.getInstance().dataSource, BsWords.getInstance().list);

		deleteProfile = "プロファイル削除";
		deleteTimer = BsWords.getInstance().timer+"削除";

		Delete_existing_data = "既存データ消去";

		dropping_table_$ = "テーブル '%S' を削除中...";

		editDataSourcePProfile = "プロファイル編集";
		editTimer = BsWords.getInstance().timer+"編集";
		exportLogicalNameXml = "論理名XML出力";
		exceptionOutputFile = "例外出力ファイル";
		Excluded_field = "除外フィールド";

		extractionConditionName = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().extractionCondition, BsWords.getInstance().name);
		extractionConditionId = new BsWordPack(lineBreak, connectWord, BsWords.getInstance().extractionCondition, BsWords.getInstance().id);

		importLogicalNameXml = "論理名XML入力";
		logicalNameTable = "論理名テーブル";

		Logical_name_CSV_export = "論理名CSVエクスポート";
		Logical_name_CSV_import = "論理名CSVインポート";

		numberOfRows = new BsWordPack(true, lineBreak, BsWords.getInstance(langageCode).numberOfRows);

		Not_copied_because_the_number_of_columns_is_zero = "Not 列数がゼロのため複写しません。";
		notCommit = "コミットしない";
		product = "製品";

		// Must come after product and name are reassigned. The Japanese form joins them with no
		// space to give "製品名", where the English initializer gives "Product Name".
		productName = product+name;

		recreateTable = "テーブル再作成";

		saveAsNewSql = "新規SQL保存";
		saveSql = "SQL保存";

		schemaObject = "スキーマオブジェクト";
		scriptExecutionPane = "スクリプト実行ペイン";

		sqlId = new BsWordPack(lineBreak, connectWord, SqlWords.getInstance().sql, BsWords.getInstance().id);

		sqlOutputFile = "SQL出力ファイル";
		sqlOutputDir = "SQL出力ディレクトリ";
		tableCopy = "テーブルコピー";

		tableManipulation = "テーブル操作";

		targetObject = "対象オブジェクト";

		wordCode = "語句コード";

		dataView = "データビュー";

		// Reads the dataView value set just above, giving "データビュー（簡易検索）".
		dataView_Condition = dataView+"（簡易検索）";
		dataView_Sql = dataView+"（SQL）";
		instance_ = "インスタンス";

		createCreateTableSql = "'CREATE TABLE' SQL作成";
		createInsertSql = "'INSERT' SQL作成";

		condition = "処理条件";

		destinationDataSource = "宛先データソース";
		executeSql = "SQL実行";
		ignoreSqlException = "SQL例外無視";
		sqlTemplate = "SQLテンプレート";
		mdbFile = "MDBファイル";
		wherePhrase = "WHERE句";
		column = "列";

		rowLimit = "抽出数上限";
		sort = "ソート";

		// Depends on sort and column being reassigned first, and yields "ソート列".
		sortColumn = sort + column;
		destinationTable = "コピー先テーブル名";

		// Joins the Japanese commit and mode words with no separator, where the English
		// initializer puts a space between them.
		commitMode = SqlWords.getInstance(langageCode).commit + BsWords.getInstance(langageCode).mode;
		eachTable = "テーブル毎";



		targetProduct = "対象DB製品";
		task = "タスク";
		tableDefinition = "テーブル定義";

		// Uses the Japanese tableDefinition assigned just above, giving "テーブル定義作成".
		cretaeTableDefinition = tableDefinition + "作成";

		// Built from the locale-default BsWords timer word, not from this class's own timer field,
		// which stays "Timer".
		timerName =  BsWords.getInstance().timer+BsWords.getInstance().name;

		// ツールチップ
		TOOL_TIP_queryButton = "任意のクエリを実行";
		TOOL_TIP_logicalNameTable = "語句テーブルを表示";
		TOOL_TIP_exportWordXml = "語句情報XMLを出力します。";
		TOOL_TIP_importWordXml = "語句情報XMLを取り込みます。";

		compareSchemas = new BsWordPack(lineBreak, connectWord, SqlWords.getInstance(langageCode).schema, BsWords.getInstance(langageCode).comparison);

		Number_of_connections = new BsWordPack(lineBreak, connectWord, "接続", "回数");

		Schema_comparison_results = new BsWordPack(lineBreak, connectWord, SqlWords.getInstance(langageCode).schema, BsWords.getInstance(langageCode).comparison, BsWords.getInstance(langageCode).result);

		controlSettings = new BsWordPack(lineBreak, connectWord, "コントロール", "設定");
		controlType = new BsWordPack(lineBreak, connectWord, "コントロール", "タイプ");

		tableName_columnName = "テーブル名.カラム名";

		// The format helpers read these patterns at call time, so from here on they produce
		// Japanese text for this instance.
		frequencyTop_$ = "出現頻度上位 %s 件";
		frequencyBottom_$ = "出現頻度下位 %s 件";
	}

	/**
	 * コミットモードの名前を取得
	 *
	 * @param commitMode コミットモード
	 * @return コミットモードの表示名
	 */
	public String getCommitModeName(final XdtsConstants.CommitMode commitMode) {
		// Stays null for any constant not handled below. A null commitMode makes the switch throw
		// NullPointerException.
		String modeName = null;
		switch (commitMode) {
		case FINAL:
			// The FINAL, TABLE and AUTO names come from the locale-default BsWords instance, not
			// from this instance's language.
			modeName = BsWords.getInstance().final_;
			break;
		case TABLE:
			modeName = BsWords.getInstance().table;
			break;
		case AUTO:
			modeName = BsWords.getInstance().auto;
			break;
		case NOT_COMMIT:
			// Only NOT_COMMIT uses this instance's own field, so its language follows the instance
			// the method is called on.
			modeName = notCommit;
			break;
		default:
			break;
		}
		return modeName;
	}

}
