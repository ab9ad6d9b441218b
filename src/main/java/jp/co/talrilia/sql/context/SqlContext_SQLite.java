package jp.co.talrilia.sql.context;

import jp.co.talrilia.sql.SqlConstants;

/**
 * SQLite用のSQLコンテキスト
 *
 */
public class SqlContext_SQLite extends SqlContext {

	/**
	 * The driver class name is the SQLite JDBC driver registered under the "jdbc:sqlite:" URL
	 * prefix that createUrl builds.
	 */
	public static final String DRIVER_CLASS_NAME = "org.sqlite.JDBC";

	public static final String[] DRIVER_CLASS_NAMES = {DRIVER_CLASS_NAME};

	/**
	 * コンストラクタ
	 * @param productName データベース製品名
	 */
	public SqlContext_SQLite(SqlConstants.DatabaseProduct productName) {
		super(productName);
	}

	/**
	 * 機能サポートで未サポートのものを指定
	 *
	 * @param function SQLファンクション
	 * @return サポートしているかどうか
	 */
	@Override
	public boolean isSupported(Function function) {
		switch (function) {
		// SELECT ... FOR UPDATE and scrollable result sets are reported as unsupported, so callers
		// must fall back for these two; every other function counts as supported.
		case selectForUpdate:
		case resultSetScroll:
			return false;
		default:
			return true;
		}
	}

	/**
	 * JDBCドライバークラス名の配列を戻す
	 * @return ドライバクラス名
	 */
	@Override
	public String[] getDriverClassNames() {
		return DRIVER_CLASS_NAMES;
	}

	/**
	 * 接続URLの構築（ローカルDBファイル直接接続の場合）
	 * @param filePath データベースファイルのフルパス
	 * @return 接続URL
	 * @exception Exception 失敗した場合
	 */
	public static String createUrl(String filePath) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The path is appended as is, so "/data/app.db" gives "jdbc:sqlite:/data/app.db"; a null
		// path gives "jdbc:sqlite:null".
		sb.append("jdbc:sqlite:");
		sb.append(filePath);
		return sb.toString();
	}

}
