/*
 * Gathers the constants shared by the database export and import tool: SQL templates with
 * ${tableName} or ${viewName} placeholders, template paths, object type ids, extraction limits,
 * the supported database products, and enums for properties, control types, SQL contexts and
 * commit modes. The dts_ helpers build per-entity names from the mutable dts_ prefix. The
 * xdts_profile enum gives each column of its table a bare, table-qualified and alias-qualified
 * name through MmdUtil. Everything is static, and the private constructor blocks instantiation.
 */
package jp.co.talrilia.module.xdts.common;

import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.module.xsys.common.XsysTableColumnName;
import jp.co.talrilia.sql.SqlConstants;

/**
 * 定数クラス.<br>
 * 
 */
public final class XdtsConstants {

	// ******************************************************
	// シンボル定数
	// ******************************************************
	/** シンボル：テーブル名 */
	public static final String SYMBOL_tableName = "${tableName}";

	/** シンボル：ビュー名 */
	public static final String SYMBOL_viewName = "${viewName}";

	// ******************************************************
	// ディレクトリ定数
	// ******************************************************
	/** クラスパスリソースディレクトリ。最後はスラッシュ（"/"）で終了する */
	public static final String DIR_resource = AfbConstants.ALIAS_DIR_app + "resource/";

	/** テンプレートファイル格納ディレクトリ */
	public static final String DIR_template = DIR_resource + "template/";

	// ******************************************************
	// オブジェクトタイプ定数
	// ******************************************************
	/** オブジェクトタイプ値：無効値 */
	public static final int OBJ_TYPE_null = -1;

	/** オブジェクトタイプ値：テーブル */
	public static final int OBJ_TYPE_table = 1;

	/** オブジェクトタイプ値：ビュー */
	public static final int OBJ_TYPE_view = 2;

	// ******************************************************
	// データベース定数
	// ******************************************************
	/** 一時テーブルプレフィクス文字列 */
	public static final String PREFIX = "xdts_";

	/** SQL文： テーブル削除 */
	public static final String SQL_DROP_TABLE = "DROP TABLE ${tableName}";

	/** SQL文： テーブル中身を全削除 */
	public static final String SQL_TRUNCATE = "TRUNCATE TABLE ${tableName}";

	/** SQL文： 中身を全部削除 */
	public static final String SQL_DELETE = "DELETE FROM ${tableName}";

	/** SQL文： ${tableName}に権限付与SQL */
	public static final String SQL_GRANT_ALL = "GRANT ALL ON TABLE ${tableName} TO role";

	/** SQL文： ${tableName}に権限付与SQL */
	public static final String SQL_GRANT_SELECT = "GRANT SELECT, UPDATE, INSERT ON ${tableName} TO role";

	/** SQL文： ${tableName}に権限取り消しSQL */
	public static final String SQL_REVOKE_ALL = "REVOKE ALL ON ${tableName} FROM role";

	/** SQL文： ${tableName}に権限取り消しSQL */
	public static final String SQL_REVOKE_SELECT = "REVOKE SELECT, UPDATE, INSERT ON ${tableName} FROM role";

	/** SQL文： ビュー削除 */
	public static final String SQL_DROP_VIEW = "DROP VIEW ${viewName}";

	// ******************************************************
	// ファイル名定数
	// ******************************************************
	/** SQL文ファイル名 */
	public static final String FN_sql_output = "rydeen_sql.txt";

	/** エラーファイル名 */
	public static final String FN_error = "rydeen_error.txt";

	// ******************************************************
	// 制限値定数
	// ******************************************************
	/** 抽出時の上限テーブル数。無効（負数）の場合制限なし */
	public static int LIMIT_tableCount = -1;
	/** 抽出時のレコード上限値 無効（負数）の場合制限なし */
	public static int LIMIT_recordCount = -1;


	// DBエクスポート・インポートツールで共通で使うフィールド

	/** DBエクスポート・インポートツールで対応しているDB製品 */
	public static SqlConstants.DatabaseProduct[] databaseProducts = new SqlConstants.DatabaseProduct[] {
			SqlConstants.DatabaseProduct.H2,
			SqlConstants.DatabaseProduct.PostgreSQL,
			SqlConstants.DatabaseProduct.MySQL,
			SqlConstants.DatabaseProduct.SQLServer,
			SqlConstants.DatabaseProduct.DB2,
			SqlConstants.DatabaseProduct.Oracle,
			SqlConstants.DatabaseProduct.Access
	};

	/**
	 * Finds a product's position in databaseProducts by identity, so PostgreSQL gives 1 and Access
	 * gives 6, while null or an unlisted product gives -1; the result follows the array order, so
	 * reordering or replacing databaseProducts changes every index.
	 */
	public static int getIndex(final SqlConstants.DatabaseProduct databaseProduct_) {
		for (int i = 0; i < databaseProducts.length; i++) {
			if (databaseProduct_ == databaseProducts[i]) {
				return i;
			}
		}
		return -1;
	}

	public static boolean isTableDefinition() throws Exception {
		// Always returns true whatever the state; nothing in its body throws despite the throws
		// clause.
		return true;
	}

	/**
	 * 各名前のプレフィックス
	 */
	public static String dts_ = "dts_";

	/**
	 * Concatenates prefix, id and suffix, so id 42 gives dts_42_enabled; because dts_ is a
	 * non-final static, reassigning it changes every name these helpers build.
	 */
	public static String dts_enabled(final long entityId) {
		return dts_ + entityId + "_enabled";
	}

	/**
	 * テーブル用の名前を返す
	 *
	 * @param entityId　ID
	 */
	public static String dts_table(final long entityId) {
		return dts_ + entityId + "_table";
	}

	/**
	 * ビュー用の名前を返す
	 *
	 * @param entityId　ID
	 *
	 * @return ビュー用の名前
	 */
	public static String dts_view(final long entityId) {
		return dts_ + entityId + "_view";
	}

	/**
	 * SQL用の名前を返す
	 *
	 * @param entityId　ID
	 *
	 * @return SQL用の名前
	 */
	public static String dts_sql(final long entityId) {
		return dts_ + entityId + "_sql";
	}

	/**
	 * 条件用の名前を返す
	 *
	 * @param entityId　ID
	 *
	 * @return 条件用の名前
	 */
	public static String dts_condition(final long entityId) {
		return dts_ + entityId + "_condition";
	}

	/**
	 * Pairs each schema object kind with a numeric id and a one-letter symbol; table and view
	 * reuse OBJ_TYPE_table (1) and OBJ_TYPE_view (2), while sql and condition take 91 and 92,
	 * outside the OBJ_TYPE constants.
	 */
	public enum SchemaObjectType {
		table(OBJ_TYPE_table, "T"),
		view(OBJ_TYPE_view, "V"),
		sql(91, "S"),
		condition(92, "C");
		SchemaObjectType(final int id_, final String symbol_) {
			id = id_;
			symbol = symbol_;
		}
		public final int id;
		public final String symbol;
	}


	public enum TableName {
		xdts_profile,
		xdts_property,
		xdts_property_old,

	}


	/**
	 * Column constants of the xdts_profile table, implementing XsysTableColumnName so callers can
	 * ask for the bare column name, the table-qualified name or a name qualified by any alias.
	 */
	public enum xdts_profile implements XsysTableColumnName {
		id,
		name_,
		group_,
		product_id,
		;
		/**
		 * Enum instance fields are initialized per constant in declaration order, so tableName
		 * must stay above tableColumnName, which reads it; both are computed once per constant.
		 */
		private final String tableName = TableName.xdts_profile.name();
		private final String tableColumnName = MmdUtil.createTableColumnName(tableName, name());
		@Override
		public String tableName() {
			return tableName;
		}

		@Override
		public String columnName() {
			return name();
		}

		@Override
		public String tableColumnName() {
			return tableColumnName;
		}

		@Override
		public String fullName(final String tabelAlias) {
			// Unlike tableColumnName, qualifies the column with the given alias rather than the
			// table name and builds it on every call.
			return MmdUtil.createTableColumnName(tabelAlias, columnName());
		}
	}

	/**
	 * Ids are fixed per constant rather than taken from the ordinal, so adding or reordering
	 * constants leaves existing ids unchanged.
	 */
	public enum Property {
		destFile(1011),
		destDir(1012),
		errorFile(1031),
		ffprobeFilePath(2011),
		ffmpegFilePath(2012),
		jobRunrPort(2111),
		;
		Property(final int id_) {
			id = id_;
		}
		public final int id;
	}
	public enum Property3 {
		ticketId,
		;
	}


	public enum SitePropertyKey {
		resultTimeout(null),
		;
		SitePropertyKey(final String key_) {
			// A null key falls back to the prefix plus the constant name, so resultTimeout gets
			// the key xdts_resultTimeout.
			if (key_ == null) {
				key = "xdts_" + name();
			} else {
				key = key_;
			}
		}
		public final String key;
	}
	
	public enum ControlType {
		Text("Text Field(Combo Box)"),
		Select("List"),
		CheckBox("Check Box"),
		RadioButton("Radio Button"),
		Date,
		DateTime,
		Boolean,
		;
		ControlType() {
			this(null, null);
		}
		ControlType(final String displayName_) {
			this(displayName_, null);
		}
		ControlType(final String displayName_, final String description_) {
			// A missing display name falls back to the constant name, so Date shows as Date; no
			// constant here passes a description, so description is null for all of them.
			if (displayName_ == null) {
				displayName = name();
			} else {
				displayName = displayName_;
			}
			description = description_;
		}

		public final String displayName;
		public final String description;
	}

	public enum Category {
		dev,
		search,
		;
		/**
		 * Both constants use this constructor, so description is null for each.
		 */
		Category() {
			this(null);
		}
		Category(final String description_) {
			description = description_;
		}
		public final String description;
	}

	public enum FileType {
		def,
		user,
		;
		FileType() {
			this(null);
		}
		FileType(final String description_) {
			description = description_;
		}
		public final String description;
	}

	/**
	 * Ties each SQL clause to a display-order start and the keyword it renders as; Select, From
	 * and Where share -1, while General has order 100 and no keyword.
	 */
	public enum ContextType {
		Select(-1, "SELECT"),
		From(-1, "FROM"),
		Where(-1, "WHERE"),
		OrderBy(200, "ORDER BY"),
		RowLimit(201, "LIMIT"),
		General(100, null),
		;
		ContextType(final int displayOrderStart_, final String description_) {
			displayOrderStart = displayOrderStart_;
			description = description_;
		}
		public final int displayOrderStart;
		public final String description;
	}

	public enum CommitMode {
		FINAL,
		TABLE,
		AUTO,
		NOT_COMMIT,
		;
	}

	// ******************************************************
	// インスタンス初期化
	// ******************************************************
	/** Default Constructor */
	private XdtsConstants() {

	}
}
