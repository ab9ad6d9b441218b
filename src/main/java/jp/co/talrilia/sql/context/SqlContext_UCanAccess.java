/*
 * Gives the UCanAccess JDBC driver its own context on top of the Access context, naming the one
 * driver class it offers and building connection URLs from a file path.
 */
package jp.co.talrilia.sql.context;

import jp.co.talrilia.sql.SqlConstants;

/**
 * UCanAccess用のSQLコンテキスト
 *
 */
public class SqlContext_UCanAccess extends SqlContext_Access {

	public static final String DRIVER_CLASS_NAME = "net.ucanaccess.jdbc.UcanaccessDriver";

	public static final String[] DRIVER_CLASS_NAMES = {DRIVER_CLASS_NAME};

	/**
	 * コンストラクタ
	 * @param productName データベース製品名
	 */
	public SqlContext_UCanAccess(SqlConstants.DatabaseProduct productName) {
		super(productName);
	}

	/**
	 * 接続URLの構築
	 * @param filePath データベースファイルのパス
	 * @return 接続URL
	 * @exception Exception 失敗した場合
	 */
	public static String createJdbcUrl(CharSequence filePath) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("jdbc:ucanaccess:///");
		sb.append(filePath);
		return sb.toString();
	}
}
