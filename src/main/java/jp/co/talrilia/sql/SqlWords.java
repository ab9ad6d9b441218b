/*
 * Holds display labels for SQL and connection settings as public fields, with one shared English
 * instance created when the class loads and one Japanese instance built on first request. Field
 * initializers fill in the English text, and setJapanese switches the ISO 639 language and then
 * overwrites part of the fields with Japanese text. The getInstance overloads pick between the two
 * instances by a language code, by an existing words object's language or by the language from
 * BsLocaleUtil. Because the constructor is private, callers share these two objects.
 */
package jp.co.talrilia.sql;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsAbstractWords;
import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsWordPack;
import jp.co.talrilia.base.util.BsWords;

/** 英単語を日本語に変換するクラス. */
public class SqlWords extends BsAbstractWords implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 8853036407113894149L;

	/** 英語. */
	private final static SqlWords en = new SqlWords();
	/** 日本語. */
	private static SqlWords ja = null;

	/** コンストラクタ. */
	private SqlWords () {
		// Field initializers run after this super() call and before the next line, in declaration
		// order, so lineBreak and connectWord must stay above the word packs that read them;
		// otherwise those packs would read Java's default false.
		super();
		// Each instance starts as English, and only setJapanese changes the language, so the
		// static en instance stays English.
		this.setIso639(BsISO.ISO_639.English);
	}

	/** 日本語設定 */
	public void setJapanese() {
		// getInstance calls this once on the fresh ja instance. The language is set first so that
		// str below holds the Japanese code used for the BsWords lookups.
		this.setIso639(BsISO.ISO_639.Japanese);
		String str = this.getIso639().code;

		// The word packs here take their parts from BsWords.getInstance() with no language
		// argument, while productId, productName, columnDefine and sortColumn below look up words
		// with the Japanese code in str.
		this.columnAlias = new BsWordPack(	this.lineBreak,
													this.connectWord,
													BsWords.getInstance().column,
													BsWords.getInstance().alias );

		this.dataSource = "データソース";
		// String concatenation copies the current text, so dataSource must be assigned before
		// dataSourceName is built from it. The Japanese forms join their parts with no space,
		// unlike the English initializers.
		this.dataSourceName = dataSource + "名";
		this.driverClass = "ドライバクラス";
		this.executeQuery = "クエリ実行";
		this.extractColumn = new BsWordPack(	this.lineBreak,
													this.connectWord,
													BsWords.getInstance().extraction,
													BsWords.getInstance().column );
		this.extractionCondition = new BsWordPack(	this.lineBreak,
													this.connectWord,
													BsWords.getInstance().extraction,
													BsWords.getInstance().condition );

		this.fromClause = "FROM句";
		this.jdbcDriver = "JDBCドライバ";

		this.orderByClause = "ORDER BY句";

		// Set before productId and productName are built from it; reassigning product later would
		// not change them.
		this.product = "製品";
		this.productId = this.product + BsWords.getInstance(str).id;
		this.productName = this.product + BsWords.getInstance(str).name;
		this.query = "クエリ";
		this.instance_ = "インスタンス";
		this.schema = "スキーマ";
		// Reads sql before it is reassigned further down; both values are "SQL", so the pack gets
		// the same text either way.
		this.sqlType = new BsWordPack(	this.lineBreak,
													this.connectWord,
													this.sql,
													BsWords.getInstance().type );
		this.tableAlias = new BsWordPack(	this.lineBreak,
													this.connectWord,
													BsWords.getInstance().table,
													BsWords.getInstance().alias );
		this.tableName = new BsWordPack(	this.lineBreak,
													this.connectWord,
													BsWords.getInstance().table,
													BsWords.getInstance().name );
		// view must get the Japanese word before viewName is built on the next line, so that the
		// pack carries the Japanese text.
		this.view = "ビュー";
		this.viewName = new BsWordPack(	this.lineBreak,
													this.connectWord,
													this.view,
													BsWords.getInstance().name );

		// Joins the column and define words with no separator, while the English initializer puts
		// a space between them.
		this.columnDefine = BsWords.getInstance(str).column + BsWords.getInstance(str).define;

		this.updateQuery = "更新SQL";
		this.generateInsertQuery = "INSERT クエリ生成";
		this.generateCreateTableSql = "CREATE TABLE クエリ生成";
		this.dataView = "データビュー";

		this.sql = "SQL";
		this.whereClause = "WHERE句";
		// sort is assigned before sortColumn so that the Japanese word becomes its prefix.
		this.sort = "ソート";
		this.sortColumn = this.sort + BsWords.getInstance(str).column;
		this.commit = "コミット";

		// Fields not assigned in this method keep their English initializer text in the Japanese
		// instance. Examples are dataType, jdbcUrl, key, index, validationQuery, truncateTable and
		// the pool and timeout labels.
		this.jdbcType = "JDBC型";
	}

	/**
	 * インスタンス取得.
	 * @param langageCode 言語コード
	 * @return インスタンス
	 */
	public static SqlWords getInstance(String langageCode) {

		// Defaults to the English instance, so null or any code other than the Japanese one
		// returns en.
		SqlWords res = en;
		// The comparison ignores case, so both the lower-case and upper-case forms of the Japanese
		// code select ja.
		if(BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
			// The Japanese instance is created and filled only on the first Japanese request, and
			// later calls reuse the same object.
			if(ja==null) {
				ja = new SqlWords();
				ja.setJapanese();
			}
			res = ja;
		}
		return res;
	}

	/**
	 * インスタンス取得.
	 * @param words 既存インスタンス
	 * @return インスタンス
	 */
	public static SqlWords getInstance(BsAbstractWords words) {
		// Follows the language of the given object: one set to Japanese yields ja and any other
		// yields en. A null argument throws NullPointerException here.
		return getInstance(words.getIso639().code);
	}

	/**
	 * インスタンス取得.
	 * @return インスタンス
	 */
	public static SqlWords getInstance() {
		// Uses the language BsLocaleUtil reports at call time, so the same call can return
		// different instances if that setting changes.
		return getInstance(BsLocaleUtil.getIso639().code);
	}

	/** 改行する. */
	boolean lineBreak = true;
	/** 連結する. */
	boolean connectWord = false;

	/** columnAlias */
	public BsWordPack columnAlias= new BsWordPack(this.lineBreak,
			this.connectWord,
			BsWords.getInstance().column,
			BsWords.getInstance().alias);

	/** dataSource */
	public String dataSource = "Data Source";
	/** dataSourceName */
	public String dataSourceName = dataSource + " Name";

	/** dataType */
	public BsWordPack dataType= new BsWordPack(this.lineBreak,
			this.connectWord,
			BsWords.getInstance().data,
			BsWords.getInstance().type);

	/** driverClass */
	public String driverClass = "Driver Class";

	/** executeQuery */
	public String executeQuery = "Execute Query";

	/** extractColumn */
	public BsWordPack extractColumn= new BsWordPack(this.lineBreak,
			this.connectWord,
			BsWords.getInstance().extraction,
			BsWords.getInstance().column);
	/** extractionCondition */
	public BsWordPack extractionCondition= new BsWordPack(this.lineBreak,
			this.connectWord,
			BsWords.getInstance().extraction,
			BsWords.getInstance().condition);

	/** fromClause */
	public String fromClause = "FROM Clause";
	/** jdbcUrl */
	public String jdbcUrl = "JDBC URL";

	/** key */
	public String key = "Key";

	/** orderByClause */
	public String orderByClause = "ORDER BY Clause";

	/** product */
	public String product = "Product";
	/** productId */
	public String productId = product + " ID";
	/** productName */
	public String productName = product + " " + BsWords.getInstance().name;
	/** query */
	public String query = "Query";

	/** index */
	public String index = "Index";
	/** insertSql */
	public String insertSql = "'INSERT' SQL";
	/** instance */
	public String instance_ = "Instance";
	/** jdbcDriver */
	public String jdbcDriver = "JDBC Driver";
	/** schema */
	public String schema = "Schema";
	/** sql */
	public String sql = "SQL";
	/** TRUNCATE テーブルSQL */
	public String sql_TRUNCATE_TABLE = "TRUNCATE TABLE";
	/** DROP テーブルSQL */
	public String sql_DROP_TABLE = "DROP TABLE";
	/** DROP ビューSQL */
	public String sql_DROP_VIEW = "DROP VIEW";
	/** sqlType */
	public BsWordPack sqlType = new BsWordPack(this.lineBreak,
			this.connectWord,
			this.sql,
			"Type");

	/** tableAlias */
	public BsWordPack tableAlias= new BsWordPack(this.lineBreak,
			this.connectWord,
			BsWords.getInstance().table,
			BsWords.getInstance().alias);

	/** tableName */
	public BsWordPack tableName= new BsWordPack(this.lineBreak,
			this.connectWord,
			BsWords.getInstance().table,
			BsWords.getInstance().name);

	/** validationQuery */
	public BsWordPack validationQuery= new BsWordPack(this.lineBreak,
			this.connectWord,
			BsWords.getInstance().validation,
			this.query);

	/** view */
	public String view = "View";
	/** viewName */
	public BsWordPack viewName= new BsWordPack(this.lineBreak,
			this.connectWord,
			this.view,
			BsWords.getInstance().name);

	/** columnDefine */
	public String columnDefine = BsWords.getInstance().column + " " + BsWords.getInstance().define;

	/** generate */
	public String generate = "Generate";
	/** updateQuery */
	public String updateQuery = "UPDATE " +  this.sql;
	/** generateInsertQuery */
	public String generateInsertQuery = generate + " " + insertSql;
	/** createTableSql */
	public String createTableSql = "'CREATE TABLE' " +  this.sql;
	/** generateCreateTableSql */
	public String generateCreateTableSql = generate + " " + createTableSql;
	/** dataView */
	public String dataView = "Data View";

	/** whereClause */
	public String whereClause = "WHERE Clause";
	/** sort */
	public String sort = "Sort";
	/** sortColumn */
	public String sortColumn = sort + " " + BsWords.getInstance().column;
	/** commit */
	public String commit = "Commit";

	/** jdbcType */
	public String jdbcType = "JDBC Type";

	/** TruncateTable */
	public BsWordPack truncateTable = new BsWordPack(this.lineBreak,
			this.connectWord,
			"Truncate",
			BsWords.getInstance().table);

	/** minIdle */
	public String minIdle = "Min Idle";
	/** maxIdle */
	public String maxIdle = "Max Idle";
	/** maxConnection */
	public String maxConnection = "Max Connection";
	/** maxUsage */
	public String maxUsage = "Max Usage";
	/** queryTimeout */
	public String queryTimeout = "Query Timeout";
	/** lendingTimeout */
	public String lendingTimeout = "Lending Timeout";

	/** queryTimeoutForScroll */
	public String queryTimeoutForScroll = "Query Timeout(S)";
	/** lendingTimeoutForScroll */
	public String lendingTimeoutForScroll = "Lending Timeout(S)";

}
