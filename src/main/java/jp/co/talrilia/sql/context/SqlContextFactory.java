/*
 * Resolves a database product to a shared SqlContext subclass instance. A JDBC connection's
 * reported product name or a numeric id is first mapped to a DatabaseProduct.
 * getSqlContext(DatabaseProduct) then builds the context with createSqlContext on first use and
 * caches it in sqlContextMap under the product's name, so later lookups for that name return the
 * same object. All members are static and the constructor is private.
 */
package jp.co.talrilia.sql.context;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsNotSupportedException;
import jp.co.talrilia.sql.SqlConstants.DatabaseProduct;

/**
 * データベースコンテキストファクトリクラス.
 */
public class SqlContextFactory extends BsLoggableObject {

	/** sqlContext(productName-sqlContext) Map */
	public static Map<String, SqlContext> sqlContextMap = new HashMap<String, SqlContext>();

	/** コンストラクタ. privateメソッド */
	private SqlContextFactory() {
		super();
	}

	/**
	 * データベース設定取得.
	 * @param productName 取得したデータベース製品名
	 * @return データベース設定
	 * @throws Exception 例外
	 */
	static public DatabaseProduct getDatabaseProduct(String productName) throws Exception {

		// データベース設定取得
		for(DatabaseProduct databaseProduct : DatabaseProduct.values()) {
			// Checks products in enum declaration order and returns the first whose productName is
			// a case-insensitive prefix of the reported name. For example, a reported "MySQL 8"
			// would match an entry named "MySQL". When one entry's name is a prefix of another's,
			// the earlier declared entry wins.
			if(productName.toLowerCase().startsWith(databaseProduct.productName.toLowerCase())) {
				return databaseProduct;
			}
		}

		// Reached only when no product matches, so this method never returns null.
		throw new SQLException("Not suppoted. productName=" + productName);
	}

	/**
	 * SQL文脈作成.
	 * @param databaseProduct データベース製品
	 * @return sqlContext SQL文脈クラス
	 * @throws Exception 例外
	 */
	public static SqlContext createSqlContext(DatabaseProduct databaseProduct) throws Exception {
		SqlContext sqlContext = null;
		// Each call builds a new context, and any constant without a case here leaves the result
		// null.
		switch(databaseProduct) {
			case H2:
				sqlContext = new SqlContext_H2(databaseProduct);
				break;
			case HSQLDB:
				sqlContext = new SqlContext_HSQLDB(databaseProduct);
				break;
			case Derby:
				sqlContext = new SqlContext_Derby(databaseProduct);
				break;
			case PostgreSQL:
				sqlContext = new SqlContext_PostgreSQL(databaseProduct);
				break;
			case MySQL:
				sqlContext = new SqlContext_MySQL(databaseProduct);
				break;
			case Oracle:
				sqlContext = new SqlContext_Oracle(databaseProduct);
				break;
			case SQLServer:
				sqlContext = new SqlContext_SQLServer(databaseProduct);
				break;
			case Access:
				sqlContext = new SqlContext_Access(databaseProduct);
				break;
			case UCanAccess:
				sqlContext = new SqlContext_UCanAccess(databaseProduct);
				break;
			case DB2:
				sqlContext = new SqlContext_DB2(databaseProduct);
				break;
			case SQLite:
			    sqlContext = new SqlContext_SQLite(databaseProduct);
			    break;
		}
		return sqlContext;
	}

	/**
	 * SQL文脈取得.
	 * @param databaseProduct データベース製品
	 * @return sqlContext SQL文脈クラス
	 * @throws Exception 例外
	 */
	public static SqlContext getSqlContext(DatabaseProduct databaseProduct) throws Exception {
		// Contexts are cached by product name, so each name gets one shared instance after its
		// first request.
		SqlContext sqlContext = sqlContextMap.get(databaseProduct.productName);
		if(sqlContext==null) {
			sqlContext = createSqlContext(databaseProduct);
			// A null from createSqlContext is stored too, but get then returns null again, so the
			// next call tries to create the context again.
			sqlContextMap.put(databaseProduct.productName, sqlContext);
		}
		return sqlContext;
	}

	/**
	 * データベース接続からSQL文脈取得.
	 * @param connection データベースへの担当接続
	 * @return sqlContext SQL文脈クラス
	 * @throws Exception 例外
	 */
	public static SqlContext getSqlContext(Connection connection) throws Exception {
		// The name comes from the JDBC driver's DatabaseMetaData and is mapped to a product by the
		// prefix match in getDatabaseProduct.
		String productName = connection.getMetaData().getDatabaseProductName();
		DatabaseProduct databaseProduct = getDatabaseProduct(productName);
		if(databaseProduct==null) {
			new BsNotSupportedException("productName="+productName);
		}
		SqlContext sqlContext = getSqlContext(databaseProduct);
		return sqlContext;
	}
	/**
	 * SQL文脈取得.
	 * @param productId データベース製品ID
	 * @return sqlContext SQL文脈クラス
	 * @throws Exception 例外
	 */
	public static SqlContext getSqlContext(int productId) throws Exception {
		// An id with no matching product is reported as an SQLException that names the id.
		DatabaseProduct databaseProduct = DatabaseProduct.getById(productId);
		if(databaseProduct==null) {
			throw new SQLException("DatabaseProduct is Null. productId=" + productId);
		}
		return getSqlContext(databaseProduct);
	}
}
