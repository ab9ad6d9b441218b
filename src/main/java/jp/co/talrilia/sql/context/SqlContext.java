package jp.co.talrilia.sql.context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsInteger;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.io.BsStreamTransmitter;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.table.BsCsvToTable;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.sql.SqlConditionSpliter;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlConstants.ColumnName;
import jp.co.talrilia.sql.SqlConstants.PatternMatch;
import jp.co.talrilia.sql.SqlConstants.TableType;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.model.SqlSelectQuery;
import jp.co.talrilia.sql.model.SqlSetClause;
import jp.co.talrilia.sql.model.SqlUpdateQuery;
import jp.co.talrilia.sql.model.SqlWhereElement;

import org.apache.commons.codec.binary.Hex;

public abstract class SqlContext extends BsLoggableObject {

	/**
	 * Capabilities queried through isSupported.
	 */
	public enum Function {
		connectionIsValid, //
		statementIsClosed, //
		queryTimeout, //
		selectForUpdate, //
		resultSetScroll, //
		inputStreamAvailable, //
		;
	}

	public enum RegexFrag {
		i, //
		c, //
		n, //
		m, //
		;
	}

	/**
	 * インデント文字列
	 */
	public String indent = " ";

	/**
	 * 接続テストを行うSQL文
	 */
	private String validationQuery = "SELECT 1";

	/**
	 * 接続テストを行うSQL文を取得する
	 * @return 接続テストを行うSQL文
	 */
	public String getValidationQuery() {
		return validationQuery;
	}

	/**
	 * 接続テストを行うSQL文を設定する
	 * @param validationQuery 接続テストを行うSQL文
	 */
	public void setValidationQuery(String validationQuery) {
		this.validationQuery = validationQuery;
	}

	/**
	 * Queryのタイムアウト値(接続テスト用)
	 */
	private int validationTimeout = 3;

	/**
	 * Queryのタイムアウト値を取得する
	 * @return validationTimeout Queryのタイムアウト値
	 */
	public int getValidationTimeout() {
		return validationTimeout;
	}

	/**
	 * Queryのタイムアウト値を設定する
	 * @param validationTimeout Queryのタイムアウト値
	 */
	public void setValidationTimeout(int validationTimeout) {
		this.validationTimeout = validationTimeout;
	}

	/**
	 * This limit is 1,000,000,000. Math.pow(10, 9) is exact in double, so the cast loses nothing.
	 */
	public static final long SIZE_10e9 = (long) Math.pow(10, 9);

	/**
	 * StreamTransmitter
	 */
	private InnerStreamTransmitter streamTransmitter;

	class InnerStreamTransmitter extends BsStreamTransmitter {
	}

	/**
	 * jdbc値をカンマ区切り形式に変換する際のエスケープ文字定義
	 */
	private Map<Character, String> escapeCharacterMap;

	/**
	 * yyyyMMdd
	 */
	public static final String yyyyMMdd = "yyyy-MM-dd";

	/**
	 * HHmmss
	 */
	public static final String HHmmss = "HH:mm:ss";

	/**
	 * yyyyMMdd HHmmss
	 */
	public static final String yyyYMMdd_HHmmss = "yyyy-MM-dd HH:mm:ss";

	/**
	 * データベース製品
	 */
	private SqlConstants.DatabaseProduct databaseProduct;

	/**
	 * コンストラクタ。
	 * @param databaseProduct データベース製品
	 */
	public SqlContext(SqlConstants.DatabaseProduct databaseProduct) {
		this.databaseProduct = databaseProduct;

		streamTransmitter = new InnerStreamTransmitter();
		streamTransmitter.setLogger(getLogger());
	}

	/**
	 * @see jp.co.talrilia.base.log.BsLoggableObject#setLogger(jp.co.talrilia.base.log.BsLogger)
	 */
	@Override
	public void setLogger(jp.co.talrilia.base.log.BsLogger logger) {
		super.setLogger(logger);
		// Keeps the stream transmitter logging to the same logger as this object.
		streamTransmitter.setLogger(logger);
	}

	/**
	 * ミドルウェアのエンコーディングを取得する。
	 * @return ミドルウェアのエンコーディング
	 * @throws Exception
	 */
	public String getCharsetName() throws Exception {
		return BsCharsetNames.UTF_8.value;
	}

	/**
	 * 実装がサポートしているfunctionか検査する
	 * @param function function
	 * @return 検査結果（true:サポートしている)
	 */
	public boolean isSupported(Function function) {
		// This class reports every Function as supported; subclasses decide otherwise.
		return true;
	}

	/**
	 * データベース製品を取得する
	 * @return データベース製品
	 */
	public SqlConstants.DatabaseProduct getDatabaseProduct() {
		return databaseProduct;
	}

	/**
	 * JDBCドライバのクラス名を返す
	 * @return JDBCドライバのクラス名
	 */
	public abstract String[] getDriverClassNames();

	/**
	 * 分離レベルを設定する
	 * @param sqlConn コネクション
	 * @throws Exception
	 */	
	public void setTransactionIsolation(Connection sqlConn) throws Exception {
		sqlConn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
	}

	/**
	 * SqlStatement を生成する。
	 * @param sqlConnection SqlConnection
	 * @param statement Statement
	 * @return SqlStatement
	 * @throws SQLException
	 */
	public SqlStatement createStatement(SqlConnection sqlConnection, Statement statement) throws SQLException {
		SqlStatement sqlStatement = new SqlStatement(sqlConnection, statement, this);

		if (sqlConnection.getConnectionManager() != null) {
			// The manager's timeout is in milliseconds and is converted to seconds for the
			// statement.
			sqlStatement.setQueryTimeout(BsTimeUtil.millisToSecond(sqlConnection.getConnectionManager().getQueryTimeout()));
		}
		sqlStatement.setLogger(getLogger());
		sqlStatement.setLongQueryTime(sqlConnection.getLongQueryTime());

		// Each created statement is recorded in the connection's statementList.
		sqlConnection.statementList.add(sqlStatement);

		return sqlStatement;
	}

	/**
	 * ResultSet#TYPE_SCROLL_SENSITIVE, ResultSet#CONCUR_READ_ONLY が指定可能な StatementをSqlConnectionから生成する
	 * @param sqlConnection SqlConnection
	 * @return ResultSet#TYPE_SCROLL_SENSITIVE, ResultSet#CONCUR_READ_ONLY が指定可能な Statement
	 * @throws SQLException
	 */
	public SqlStatement createStatementForScroll(SqlConnection sqlConnection) throws SQLException {

		SqlStatement stmt = null;

		if (isSupported(Function.resultSetScroll)) {
			// HOLD_CURSORS_OVER_COMMIT keeps the cursor open across commits. Without scroll
			// support the statement falls back to forward-only.
			stmt = sqlConnection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
		} else {
			getLogger().warning("Scroll is not supported.");
			stmt = sqlConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		}

		if (sqlConnection.getConnectionManager() != null) {
			stmt.setQueryTimeout(BsTimeUtil.millisToSecond(sqlConnection.getConnectionManager().getQueryTimeoutForScroll()));
			// The lending timeout is set on the connection, not on the statement.
			sqlConnection.setLendingTimeout(sqlConnection.getConnectionManager().getLendingTimeoutForScroll());
		}
		return stmt;
	}

	/**
	 * DBのテーブル定義情報を取得する
	 * @param sqlConn SqlConnection
	 * @param catalogName データベースの名前。データベースがカタログを使用していない場合は空文字列、カタログを取得しない場合はnull
	 * @param schemaNamePattern データベースのスキーマ名。スキーマを保持していないか、スキーマ名の取得が実装されていない場合は空文字列、スキーマを取得しない場合はnull
	 * @param tableNamePattern テーブル名のパターン；データベースで保持されるテーブル名と一致させるパターン文字列
	 * @param tableTypes 取得対象のテーブルのタイプ;nullの場合には、データベース保持対象のテーブルを取得する
	 * @return テーブル定義情報リスト
	 * @throws Exception
	 */
	public List<SqlTableMetadata> getTableMetadataList(SqlConnection sqlConn, String catalogName, String schemaNamePattern, String tableNamePattern, String[] tableTypes)
			throws Exception {
		List<SqlTableMetadata> tableMetadataList = new ArrayList<SqlTableMetadata>();

		try (ResultSet rs = sqlConn.getMetaData().getTables(catalogName, schemaNamePattern, tableNamePattern, tableTypes)) {
			while (rs.next()) {
				SqlTableMetadata tableMetadata = new SqlTableMetadata();
				getTableMetadata(rs, tableMetadata);
				tableMetadataList.add(tableMetadata);
			}
		} catch (Exception ex) {
			throw ex;
		}
		return tableMetadataList;
	}

	/**
	 * DBのテーブル定義情報を取得する。
	 * @param sqlConn SqlConnection
	 * @param tableNamePattern テーブル名のパターン；データベースで保持されるテーブル名と一致させるパターン文字列
	 * @param tableTypes 取得対象のテーブルのタイプ;nullの場合には、データベース保持対象のテーブルを取得する
	 * @return テーブル定義情報リスト
	 * @throws Exception
	 */
	public List<SqlTableMetadata> getTableMetadataList(SqlConnection sqlConn, String tableNamePattern, String[] tableTypes) throws Exception {
		return getTableMetadataList(sqlConn, sqlConn.getCatalog(), sqlConn.getSchema(), tableNamePattern, tableTypes);
	}

	/**
	 * DBのテーブル定義情報を取得する。
	 * @param sqlConn SqlConnection。
	 * @param tableNamePattern データベースで保持されるテーブル名と一致させるパターン文字列。
	 * @return テーブル定義情報
	 * @throws Exception
	 */
	public SqlTableMetadata getTableMetadata(SqlConnection sqlConn, String tableNamePattern) throws Exception {
		List<SqlTableMetadata> tableMetadataList = getTableMetadataList(sqlConn, tableNamePattern, null);
		return BsCollectionUtil.getFirst(tableMetadataList);
	}

	/**
	 * DBのテーブル定義情報を取得する
	 * @param rs ResultSet
	 * @param tableMetadata テーブル定義情報
	 * @throws Exception
	 */
	protected void getTableMetadata(ResultSet rs, SqlTableMetadata tableMetadata) throws Exception {
		ResultSetMetaData rsmd = rs.getMetaData();
		for (int i = 0; i < rsmd.getColumnCount(); i++) {
			int columnIndex = i + 1;
			String columnName = rsmd.getColumnName(columnIndex);

			if (ColumnName.TABLE_CAT.name().equalsIgnoreCase(columnName)) {
				tableMetadata.TABLE_CAT = rs.getString(columnIndex);
			} //
			else if (ColumnName.TABLE_SCHEM.name().equalsIgnoreCase(columnName)) {
				tableMetadata.TABLE_SCHEM = rs.getString(columnIndex);
			} //
			else if (ColumnName.TABLE_NAME.name().equalsIgnoreCase(columnName)) {
				tableMetadata.TABLE_NAME = rs.getString(columnIndex);
			} //
			else if (ColumnName.TABLE_TYPE.name().equalsIgnoreCase(columnName)) {
				tableMetadata.TABLE_TYPE = rs.getString(columnIndex);
			} //
			else if (ColumnName.REMARKS.name().equalsIgnoreCase(columnName)) {
				tableMetadata.REMARKS = rs.getString(columnIndex);
			} //
			else if (ColumnName.TYPE_CAT.name().equalsIgnoreCase(columnName)) {
				tableMetadata.TYPE_CAT = rs.getString(columnIndex);
			} //
			else if (ColumnName.TYPE_SCHEM.name().equalsIgnoreCase(columnName)) {
				tableMetadata.TYPE_SCHEM = rs.getString(columnIndex);
			} //
			else if (ColumnName.TYPE_NAME.name().equalsIgnoreCase(columnName)) {
				tableMetadata.TYPE_NAME = rs.getString(columnIndex);
			} //
			else if (ColumnName.SELF_REFERENCING_COL_NAME.name().equalsIgnoreCase(columnName)) {
				tableMetadata.SELF_REFERENCING_COL_NAME = rs.getString(columnIndex);
			} //
			else if (ColumnName.REF_GENERATION.name().equalsIgnoreCase(columnName)) {
				tableMetadata.REF_GENERATION = rs.getString(columnIndex);
			}
		}
	}

	/**
	 * テーブル名リストを取得する
	 * @param sqlConn SqlConnection
	 * @param tableNamePattern テーブル名のパターン；データベースで保持されるテーブル名と一致させるパターン文字列
	 * @param tableTypes 取得対象のテーブルのタイプ;nullの場合には、データベース保持対象のテーブルを取得する
	 * @return テーブル名リスト
	 * @throws Exception
	 */
	public List<String> getTableNameList(SqlConnection sqlConn, String tableNamePattern, String... tableTypes) throws Exception {
		Pattern pattern = null;
		// Here the pattern is a Java regex applied on the client, not a SQL LIKE pattern sent to
		// the driver as in getTableMetadataList. Null or empty keeps every name.
		if (!BsStringUtil.isEmpty(tableNamePattern)) {
			pattern = Pattern.compile(tableNamePattern);
		}
		List<String> tableNameList = new ArrayList<String>();
		try (ResultSet rs = sqlConn.getMetaData().getTables(sqlConn.getCatalog(), sqlConn.getSchema(), null, tableTypes)) {
			while (rs.next()) {
				String tableName = rs.getString(ColumnName.TABLE_NAME.name());

				boolean hit = true;
				if (pattern != null) {
					Matcher matcher = pattern.matcher(tableName);
					// matches() must cover the whole name: "T_.*" matches "T_A", but "T_" alone
					// does not.
					hit = matcher.matches();
				}

				if (hit) {
					tableNameList.add(tableName);

				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return tableNameList;
	}

	/**
	 * テーブル名リストを取得する
	 * @param sqlConn SqlConnection
	 * @param tableNamePattern テーブル名のパターン；データベースで保持されるテーブル名と一致させるパターン文字列
	 * @return テーブル名リスト
	 * @throws Exception
	 */
	public List<String> getTableNameList(SqlConnection sqlConn, String tableNamePattern) throws Exception {
		return getTableNameList(sqlConn, tableNamePattern, SqlConstants.TableType.TABLE.name());
	}

	/**
	 * テーブル名リストを取得する
	 * @param sqlConn SqlConnection
	 * @return テーブル名のリスト
	 * @throws Exception
	 */
	public List<String> getTableNameList(SqlConnection sqlConn) throws Exception {
		// Only the TABLE type is asked for, so views are not included; getViewNameList covers
		// views.
		return getTableNameList(sqlConn, null);
	}

	/**
	 * ビュー名リストを取得する
	 * @param sqlConn SqlConnection
	 * @param tableNamePattern ビュー名のパターン；データベースで保持されるテーブル名と一致させるパターン文字列
	 * @return ビュー名リスト
	 * @throws Exception
	 */
	public List<String> getViewNameList(SqlConnection sqlConn, String tableNamePattern) throws Exception {
		return getTableNameList(sqlConn, tableNamePattern, SqlConstants.TableType.VIEW.name());
	}

	/**
	 * ビュー名リストを取得する
	 * @param sqlConn SqlConnection
	 * @return ビュー名リスト
	 * @throws Exception
	 */
	public List<String> getViewNameList(SqlConnection sqlConn) throws Exception {
		return getViewNameList(sqlConn, null);
	}

	/**
	 * テーブル名に一致するDBのテーブル名を取得する
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @return 一致したDBのテーブル名
	 * @throws Exception
	 */
	public String tableNameToDB(SqlConnection sqlConn, String tableName) throws Exception {
		String tableName2 = null;
		// Every table in every catalog and schema is scanned and compared case-insensitively. When
		// several match, the last row wins. The result is null when none match, which existTable
		// relies on.
		try (ResultSet rs = sqlConn.getMetaData().getTables(null, null, null, null)) {
			while (rs.next()) {
				String tmpStr = rs.getString(ColumnName.TABLE_NAME.name());
				// 無条件で大文字にするパターン、小文字にするパターン、大文字小文字が混在するパターンに対応
				if (tableName.equalsIgnoreCase(tmpStr)) {
					tableName2 = tmpStr;
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return tableName2;
	}

	/**
	 * テーブル名に一致するDBのテーブルMMD情報を取得する。
	 * @param sqlConn SqlConnection。
	 * @param tableName テーブル名
	 * @param doGetKey キー取得可否。true:キーを取得する、false;取得しない
	 * @param converter XsqlConverter
	 * @return テーブルMMD情報
	 * @throws Exception
	 */
	public MmdModel createModelMetaData(SqlConnection sqlConn, String tableName, boolean doGetKey, XsqlConverter converter) throws Exception {

		String tableName2 = tableNameToDB(sqlConn, tableName);

		MmdModel mmdModel = new MmdModel();

		SqlTableMetadata tableMetadata = getTableMetadata(sqlConn, tableName2);

		if (TableType.VIEW.value.equals(tableMetadata.TABLE_TYPE)) {
			// For a view, doGetKey is forced off and only columns are read.
			doGetKey = false;
		}

		// getColumns treats tableName2 as a pattern in which '_' and '%' are wildcards, so rows of
		// other tables can come back. The check below stops at the first row whose name differs.
		try (ResultSet rs = sqlConn.getMetaData().getColumns(sqlConn.getCatalog(), sqlConn.getSchema(), tableName2, null)) {

			// Model and table names keep the caller's spelling, not the database's. The key
			// lookups below resolve the name again through tableNameToDB.
			mmdModel.modelName = tableName;
			mmdModel.tableName = tableName;
			mmdModel.note = tableMetadata.REMARKS;

			while (rs.next()) {
				MmdField mmdField = new MmdField();
				String tableNameTmp = rs.getString(ColumnName.TABLE_NAME.name());
				// 対象TABLE条件に一致しない場合、処理を中断する
				if (!tableName.equalsIgnoreCase(tableNameTmp)) {
					break;
				}

				mmdField.tableName = tableNameTmp;
				mmdField.columnName = rs.getString(ColumnName.COLUMN_NAME.name());
				mmdField.ordinalPosition = rs.getInt(ColumnName.ORDINAL_POSITION.name());

				String isNullable = rs.getString(ColumnName.IS_NULLABLE.name());
				mmdField.nullable = BsBooleanUtil.toShort(BsBooleanUtil.parseBoolean(isNullable));

				mmdField.sqlTypeId = rs.getInt(ColumnName.DATA_TYPE.name());
				mmdField.dataSize = rs.getInt(ColumnName.COLUMN_SIZE.name());
				mmdField.dataClass = SqlUtil.toJavaType(mmdField.sqlTypeId);

				// Decimal digits are recorded only for non-floating numeric classes; floating
				// types keep none.
				if (Number.class.isAssignableFrom(mmdField.dataClass) && !BsNumberUtil.isFloatingaPointClass(mmdField.dataClass)) {
					MmdUtil.setDecimalDigits(mmdField, rs.getInt(ColumnName.DECIMAL_DIGITS.name()));
				}

				mmdField.remarks = rs.getString(ColumnName.REMARKS.name());

				mmdModel.setField(mmdField);

				if (converter != null) {
					getLogger().debug("converted:" + SqlUtil.createMmdFieldInfo(mmdField, false));
				}
			}
		} catch (Exception ex) {
			throw ex;
		}

		if (doGetKey) {
			List<MmdIndex> mmdIndexList = getKeyList(sqlConn, tableName, mmdModel);

			for (int i = 0; i < mmdIndexList.size(); i++) {
				MmdIndex mmdIndex = mmdIndexList.get(i);
				mmdModel.addIndex(mmdIndex);
			}
			mmdModel.primaryIndexName = getPrimaryKeyName(sqlConn, tableName);

			return mmdModel;
		}

		return mmdModel;
	}

	/**
	 * テーブル名に一致するDBのテーブルMMD情報を取得する
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @param doGetKey キー取得可否。true:キーを取得する、false;取得しない
	 * @return テーブルMMD情報
	 * @throws Exception
	 */
	public MmdModel createModelMetaData(SqlConnection sqlConn, String tableName, boolean doGetKey) throws Exception {
		return createModelMetaData(sqlConn, tableName, doGetKey, null);
	}

	/**
	 * プライマリキーを取得する
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @return プライマリキー
	 * @throws Exception
	 */
	public MmdIndex getPrimaryKey(SqlConnection sqlConn, String tableName) throws Exception {
		String tableName2 = tableNameToDB(sqlConn, tableName);

		MmdIndex mmdIndex = null;

		// Catalog and schema are null, so the search is not narrowed to the connection's catalog
		// or schema.
		try (ResultSet rs = sqlConn.getMetaData().getPrimaryKeys(null, null, tableName2)) {
			while (rs.next()) {
				if (mmdIndex == null) {
					mmdIndex = new MmdIndex();
					// PK_NAME is read from the first row only, since all rows of one primary key
					// share it. The result stays null when the table has no primary key.
					mmdIndex.name = rs.getString(ColumnName.PK_NAME.name());
				}
				MmdIndexElement indexElement = new MmdIndexElement();
				indexElement.columnName = rs.getString(ColumnName.COLUMN_NAME.name());

				short keySeq = rs.getShort(ColumnName.KEY_SEQ.name());
				// getPrimaryKeys orders rows by COLUMN_NAME, not by key order. Each element is
				// placed at KEY_SEQ - 1 (KEY_SEQ is 1-based) so the list follows the key's column
				// order.
				BsCollectionUtil.setElement(mmdIndex.indexElementList, keySeq - 1, indexElement);
			}
		} catch (Exception ex) {
			throw ex;
		}

		return mmdIndex;
	}

	/**
	 * プライマリキー名を取得する
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @return プライマリキー名
	 * @throws Exception
	 */
	public String getPrimaryKeyName(SqlConnection sqlConn, String tableName) throws Exception {
		String tableName2 = tableNameToDB(sqlConn, tableName);

		String primaryKeyName = null;

		try (ResultSet rs = sqlConn.getMetaData().getPrimaryKeys(null, null, tableName2)) {
			while (rs.next()) {
				// Every row carries the same PK_NAME, so keeping the last one is enough. The
				// result is null when the table has no primary key.
				primaryKeyName = rs.getString(ColumnName.PK_NAME.name());
			}
		} catch (Exception ex) {
			throw ex;
		}

		return primaryKeyName;
	}

	/**
	 * 全キーを取得する。
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @param mmdModel MMDModel
	 * @return キーリスト
	 * @throws Exception
	 */
	public List<MmdIndex> getKeyList(SqlConnection sqlConn, String tableName, MmdModel mmdModel) throws Exception {
		List<MmdIndex> mmdIndexList = new ArrayList<MmdIndex>();

		String tableName2 = tableNameToDB(sqlConn, tableName);

		MmdIndex mmdIndex = null;

		try (ResultSet rs = sqlConn.getMetaData().getIndexInfo(sqlConn.getCatalog(), sqlConn.getSchema(), tableName2, false, false)) {
			String indexNamePre = null;
			while (rs.next()) {
				String indexName = rs.getString(ColumnName.INDEX_NAME.name());

				// Rows of type tableIndexStatistic carry a null INDEX_NAME and describe no index.
				// Skipping them keeps them from starting an unnamed MmdIndex.
				if (BsStringUtil.isEmpty(indexName)) {
					continue;
				}

				// getIndexInfo returns rows ordered by NON_UNIQUE, TYPE, INDEX_NAME and
				// ORDINAL_POSITION, so the rows of one index are adjacent. A change of name closes
				// the current MmdIndex, and the last one is added after the loop.
				if (!indexName.equals(indexNamePre)) {
					if (mmdIndex != null) {
						mmdIndexList.add(mmdIndex);
					}
					mmdIndex = new MmdIndex();
					mmdIndex.name = indexName;
				}
				MmdIndexElement indexElement = new MmdIndexElement();
				indexElement.columnName = rs.getString(ColumnName.COLUMN_NAME.name());
				indexElement.ordinalPosition = rs.getShort(ColumnName.ORDINAL_POSITION.name());

				boolean nonUnique = rs.getBoolean(ColumnName.NON_UNIQUE.name());
				// NON_UNIQUE is the same on every row of one index, so overwriting it per row
				// gives the same result.
				mmdIndex.isUnique = !nonUnique;

				String ascOrDesc = rs.getString(ColumnName.ASC_OR_DESC.name());
				// ASC_OR_DESC is "A", "D", or null when the index has no sort order. Anything
				// other than "A" is stored as not ascending.
				indexElement.isAscending = BsStringUtil.equals(ascOrDesc, "A");

				// ORDINAL_POSITION is 1-based, so minus one gives the list slot. Placing by
				// position keeps the key column order whatever order the rows arrive in.
				BsCollectionUtil.setElement(mmdIndex.indexElementList, indexElement.ordinalPosition - 1, indexElement);

				indexNamePre = indexName;
			}
		} catch (Exception ex) {
			throw ex;
		}

		if (mmdIndex != null) {
			mmdIndexList.add(mmdIndex);
		}

		return mmdIndexList;
	}

	/**
	 * objectNameをmetadata用の形式に変換する
	 * @param objectName テーブル名もしくはカラム名
	 * @return 変換されたオブジェクト名
	 * @throws Exception
	 */
	public String reformForMetadata(String objectName) throws Exception {
		return objectName;
	}

	/**
	 * テーブル名、カラム名をキーに、sqlType値を取得する
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @param columnName カラム名
	 * @return sqlType値
	 * @throws Exception
	 */
	public int getSqlType(SqlConnection sqlConn, String tableName, String columnName) throws Exception {
		String tableName2 = reformForMetadata(tableName);
		String columnName2 = reformForMetadata(columnName);

		try (ResultSet rs = sqlConn.getMetaData().getColumns(sqlConn.getCatalog(), sqlConn.getSchema(), tableName2, columnName2)) {
			// Only the first returned row is used, and none found throws. Names pass through
			// reformForMetadata, which returns them unchanged in this class.
			if (!rs.next()) {
				throw new Exception("not found tableName=" + tableName2 + " columnName=" + columnName2);
			}

			return rs.getInt(ColumnName.DATA_TYPE.name());
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * テーブル名、カラム名リストから、sqlType値リストを取得する。
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @param columnNameList カラム名リスト
	 * @return sqlType値リスト
	 * @throws Exception
	 */
	public List<Integer> getSqlTypeList(SqlConnection sqlConn, String tableName, List<String> columnNameList) throws Exception {
		List<Integer> sqlTypeList = new ArrayList<Integer>();

		for (int i = 0; i < columnNameList.size(); i++) {
			String columnName = columnNameList.get(i);
			int sqlType = getSqlType(sqlConn, tableName, columnName);
			sqlTypeList.add(sqlType);
		}

		return sqlTypeList;
	}

	/**
	 * jdbc値をカンマ区切り形式に変換する際のエスケープ文字定義
	 * @return jdbc値をカンマ区切り形式に変換する際のエスケープ文字定義
	 */
	public Map<Character, String> getEscapeCharacterMap() {
		if (escapeCharacterMap == null) {
			escapeCharacterMap = new HashMap<Character, String>();

			// A single quote maps to two quotes, so it's becomes it''s.
			escapeCharacterMap.put(BsUnicode.apostrophe.char_, BsUnicode.apostrophe.char_ + "" + BsUnicode.apostrophe.char_);
		}
		return escapeCharacterMap;
	}

	/**
	 * 文字列をエスケープする: 例)「'」→「''」
	 * @param srcStr 文字列
	 * @return 変換後文字列
	 * @throws Exception 
	 */
	public String escapeEncode(String srcStr) throws Exception {
		Map<Character, String> escapeCharacterMap = getEscapeCharacterMap();
		return escapeEncode(escapeCharacterMap, srcStr);
	}

	/**
	 * 文字列をエスケープ文字定義に従ってエスケープする
	 * @param escapeCharacterMap Map<Character, String>
	 * @param srcStr 文字列
	 * @return 変換後文字列
	 * @throws Exception 
	 */
	public String escapeEncode(Map<Character, String> escapeCharacterMap, String srcStr) throws Exception {
		if (srcStr == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < srcStr.length(); i++) {
			char aChar = srcStr.charAt(i);
			String replacement = escapeCharacterMap.get(aChar);
			if (replacement == null) {
				sb.append(aChar);
			} else {
				sb.append(replacement);
			}
		}
		return sb.toString();
	}

	/**
	 * LONGVARCHAR値をsetする。
	 * @param ppst PreparedStatement
	 * @param columnIndex カラムIndex
	 * @param reader Reader
	 * @param dataSize データサイズ
	 * @throws Exception
	 */
	public void set_LONGVARCHAR(PreparedStatement ppst, int columnIndex, Reader reader, int dataSize) throws Exception {
		if (reader != null) {
			ppst.setCharacterStream(columnIndex, reader, dataSize);
		} else {
			ppst.setNull(columnIndex, Types.LONGVARCHAR);
		}
	}

	/**
	 * LONGVARCHAR値をsetする。
	 * @param ppst PreparedStatement
	 * @param columnIndex カラムIndex
	 * @param io InputStream
	 * @param sqlContextFrom SqlContext
	 * @throws Exception
	 */
	public void set_LONGVARCHAR(PreparedStatement ppst, int columnIndex, InputStream io, SqlContext sqlContextFrom) throws Exception {
		if (io != null) {
			InputStreamReader inputStreamReader = new InputStreamReader(io, sqlContextFrom.getCharsetName());

			CharArrayWriter charArrayWriter = new CharArrayWriter();

			// Bytes are decoded with the source context's charset. The whole text is buffered so
			// its length can be passed; that length is in characters, not bytes.
			BsStreamUtil.transmit(inputStreamReader, charArrayWriter, BsJavaConstants.BINARY_BYTE_1K);

			CharArrayReader charArrayReader = new CharArrayReader(charArrayWriter.toCharArray());

			set_LONGVARCHAR(ppst, columnIndex, charArrayReader, charArrayWriter.size());
		} else {
			ppst.setNull(columnIndex, Types.LONGVARCHAR);
		}
	}

	public void set_LONGVARCHAR(PreparedStatement ppst, int columnIndex, String text) throws Exception {
		if (text != null) {
			CharArrayWriter charArrayWriter = new CharArrayWriter();

			charArrayWriter.append(text);

			CharArrayReader charArrayReader = new CharArrayReader(charArrayWriter.toCharArray());

			set_LONGVARCHAR(ppst, columnIndex, charArrayReader, charArrayWriter.size());
		} else {
			ppst.setNull(columnIndex, Types.LONGVARCHAR);
		}
	}

	/**
	 * CLOB値をsetする。
	 * @param ppst PreparedStatement
	 * @param columnIndex カラムIndex
	 * @param clob Clob
	 * @throws Exception
	 */
	public void set_CLOB(PreparedStatement ppst, int columnIndex, Clob clob) throws Exception {
		Reader reader = null;
		if (clob != null) {
			reader = clob.getCharacterStream();
		}
		set_CLOB(ppst, columnIndex, reader);
	}

	/**
	 * CLOB値をsetする。
	 * @param ppst PreparedStatement
	 * @param columnIndex カラムIndex
	 * @param reader Reader
	 * @throws Exception
	 */
	public void set_CLOB(PreparedStatement ppst, int columnIndex, Reader reader) throws Exception {
		// CLOB型のレコードはデータが無い場合NULLなので判定が必須
		if (reader != null) {
			ppst.setCharacterStream(columnIndex, reader);
		} else {
			ppst.setNull(columnIndex, Types.CLOB);
		}
	}

	/**
	 * BINARY値をsetする。
	 * @param ppst PreparedStatement
	 * @param columnIndex カラムIndex
	 * @param is InputStream
	 * @param sqlTypeId sqlType値
	 * @throws Exception
	 */
	public void set_LONGVARBINARY(PreparedStatement ppst, int columnIndex, InputStream is, int sqlTypeId) throws Exception {
		if (is != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// The whole stream is buffered in memory so its length can be given to
			// setBinaryStream. The input is closed below, so the caller cannot read it again.
			streamTransmitter.transmit(is, baos);

			is.close();

			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

			// An empty stream is bound as SQL NULL of sqlTypeId, not as a zero-length value, so
			// empty binaries come out as NULL.
			if (baos.size() > 0) {
				ppst.setBinaryStream(columnIndex, bais, baos.size());
			} else {
				ppst.setNull(columnIndex, sqlTypeId);
			}
		} else {
			ppst.setNull(columnIndex, sqlTypeId);
		}
	}

	/**
	 * BLOBをsetする。
	 * @param ppst PreparedStatement
	 * @param columnIndex カラムIndex
	 * @param blob Blob
	 * @throws Exception
	 */
	public void set_BLOB(PreparedStatement ppst, int columnIndex, Blob blob) throws Exception {
		InputStream is = null;
		if (blob != null) {
			is = blob.getBinaryStream();
		}
		set_BLOB(ppst, columnIndex, is);
	}

	/**
	 * BLOBをsetする。
	 * @param ppst PreparedStatement
	 * @param columnIndex カラムIndex
	 * @param is InputStream
	 * @throws Exception
	 */
	public void set_BLOB(PreparedStatement ppst, int columnIndex, InputStream is) throws Exception {
		if (is != null) {
			ppst.setBinaryStream(columnIndex, is);
		} else {
			ppst.setNull(columnIndex, Types.BLOB);
		}
	}

	/**
	 * 共通型値をPreparedStatementにsetする。
	 * @param ppst PreparedStatement
	 * @param columnIndex カラムIndex
	 * @param sqlTypeId sqlType値
	 * @param value 共通型値
	 * @throws Exception
	 */
	public void setPreStmtValue(PreparedStatement ppst, int columnIndex, int sqlTypeId, Object value) throws Exception {
		if (value == null) {
			// Null is bound with setNull and the given type. Other values go through toJdbcValue
			// first, and on failure the converted value's class is logged before rethrowing.
			ppst.setNull(columnIndex, sqlTypeId);
		} else {
			Object value2 = toJdbcValue(value, sqlTypeId);
			try {
				ppst.setObject(columnIndex, value2);
			} catch (Exception ex) {
				getLogger().error("setPreStmtValue:value.value2=" + value2.getClass().getName() + " value2=" + value2);
				throw ex;
			}
		}
	}

	/**
	 * Integerオブジェクトのvalueを加算して、共通型値をPreparedStatementにsetする。
	 * @param ppst PreparedStatement
	 * @param columnIndex カラムIndexオブジェクト
	 * @param sqlTypeId sqlType値
	 * @param value 共通型値
	 * @throws Exception
	 */
	public void setPreStmtValue(PreparedStatement ppst, BsInteger columnIndex, int sqlTypeId, Object value) throws Exception {
		// The counter is incremented first, so a counter starting at 0 binds index 1. After the
		// call it holds the last index used.
		columnIndex.value++;
		setPreStmtValue(ppst, columnIndex.value, sqlTypeId, value);
	}

	/**
	 * 共通値をPreparedStatementにsetする。
	 * @param ppst PreparedStatement
	 * @param sqlTypeIdList ID値リスト
	 * @param valueList 共通型値リスト
	 * @throws Exception
	 */
	public void setPreStmtValues(PreparedStatement ppst, List<Integer> sqlTypeIdList, List<Object> valueList) throws Exception {
		for (int i = 0; i < sqlTypeIdList.size(); i++) {
			// Types and values are paired by position, and the parameter index is the position
			// plus one. valueList must be at least as long as sqlTypeIdList.
			setPreStmtValue(ppst, i + 1, sqlTypeIdList.get(i), valueList.get(i));
		}
	}

	/**
	 * MmdModel情報を変換先のsqlContextに合わせて変換する
	 * @param srcMmdModel 変換前のMMD情報
	 * @param sqlContext 変換先のSqlContext
	 * @return 変換されたMMD情報
	 * @throws Exception
	 */
	public MmdModel convertModelMetaData(MmdModel srcMmdModel, SqlContext sqlContext) throws Exception {
		MmdModel dstMmdModel = (MmdModel) srcMmdModel.clone();

		return dstMmdModel;
	}

	/**
	 * java共通型値をJDBCで受け入れられる形に変換する。
	 * @param srcValue java共通型値
	 * @param targetSqlTypeId 変換先のsqlType
	 * @return jdbcValue 変換後のjdbcValue
	 * @throws Exception
	 */
	public Object toJdbcValue(Object srcValue, int targetSqlTypeId) throws Exception {
		if (srcValue == null) {
			return null;
		}

		Class srcClass = srcValue.getClass();

		Object dstValue = srcValue;

		if (Character.class.isAssignableFrom(srcClass) || char.class.isAssignableFrom(srcClass)) {
			dstValue = srcValue.toString();
		} //
		else if (Timestamp.class.isAssignableFrom(srcClass) || Date.class.isAssignableFrom(srcClass) || Time.class.isAssignableFrom(srcClass)) {
			dstValue = srcValue;
		} //
		else if (Calendar.class.isAssignableFrom(srcClass)) {
			Calendar calendar = (Calendar) srcValue;
			dstValue = new java.sql.Timestamp(calendar.getTimeInMillis());
		} //
		else if (java.util.Date.class.isAssignableFrom(srcClass)) {
			java.util.Date date = (java.util.Date) srcValue;
			dstValue = new java.sql.Date(date.getTime());
		} //
		else if (LocalDateTime.class.isAssignableFrom(srcClass)) {
			LocalDateTime  ldt = (LocalDateTime) srcValue;
			ZoneId zone = ZoneId.systemDefault();
			ZonedDateTime zdt = ZonedDateTime.now();
			// The LocalDateTime is read as wall-clock time in the JVM default zone.
			// ZonedDateTime.of moves a time that falls in a daylight-saving gap forward by the
			// length of the gap, so such values are stored shifted.
			zdt = ZonedDateTime.of(ldt, zone);
			Instant instant = zdt.toInstant();
			java.util.Date date = java.util.Date.from(instant);
			dstValue = new java.sql.Timestamp(date.getTime());
		}

		return dstValue;
	}

	/**
	 * jdbc値をjava共通型に変換する。
	 * @param jdbcValue jdbc値
	 * @return javaCommonValue 変換後のjdbc共通値
	 * @throws Exception
	 */
	public Object toCommonTypeValue(Object jdbcValue) throws Exception {
		if (jdbcValue == null) {
			return null;
		}

		Class srcClass = jdbcValue.getClass();

		Object fieldValue = null;

		if (Timestamp.class.isAssignableFrom(srcClass)) {
			Timestamp timestamp = (Timestamp) jdbcValue;
			fieldValue = BsTimeUtil.toCalendar(timestamp.getTime());
		} //
		else if (Time.class.isAssignableFrom(srcClass)) {
			Time time = (Time) jdbcValue;
			fieldValue = BsTimeUtil.toCalendar(time.getTime());
		} //
		else if (Date.class.isAssignableFrom(srcClass)) {
			Date date = (Date) jdbcValue;
			// java.sql.Date comes back as java.util.Date, which toJdbcValue turns into
			// java.sql.Date again when the row is bound.
			fieldValue = new java.util.Date(date.getTime());
		} //
		else if (Clob.class.isAssignableFrom(srcClass)) {
			Clob clob = (Clob) jdbcValue;
			// Clob and Blob positions are 1-based. The whole value is loaded into memory, and the
			// length is cast to int.
			fieldValue = clob.getSubString(1L, (int) clob.length());
		} //
		else if (Blob.class.isAssignableFrom(srcClass)) {
			Blob blob = (Blob) jdbcValue;
			fieldValue = blob.getBytes(1L, (int) blob.length());
		} else {
			fieldValue = jdbcValue;
		}

		return fieldValue;
	}


	/**
	 * 更新値形式の文字列に変換する。
	 * @param value 更新値
	 * @return 変換後の文字列
	 * @throws Exception 
	 */
	public String toSet(Object value) throws Exception {
		if (value == null) {
			return "NULL";
		}

		Class valueClass = value.getClass();

		String result = null;

		if (CharSequence.class.isAssignableFrom(valueClass)) {
			CharSequence charSequence = (CharSequence) value;
			// Quotes are doubled before quoting: O'Neil becomes 'O''Neil'.
			result = BsStringUtil.singleQuotation(escapeEncode(charSequence.toString()));
		} //
		else if (Calendar.class.isAssignableFrom(valueClass)) {
			Calendar calendar = (Calendar) value;
			result = BsStringUtil.singleQuotation(BsTimeUtil.toString(calendar, getTimestampFormatForUpdate()));
		} //
		else if (java.util.Date.class.isAssignableFrom(valueClass)) {
			java.util.Date date = (java.util.Date) value;
			Calendar calendar = BsTimeUtil.createCalendar();
			calendar.setTimeInMillis(date.getTime());
			result = BsStringUtil.singleQuotation(BsTimeUtil.toString(calendar, getDateTimeFormatForUpdate()));
		} //
		else {
			// Numbers, Boolean and every other type are written with toString and no quotes.
			result = value.toString();
		}
		return result;
	}

	/**
	 * trim関数で括る。
	 * @param columnName カラム名
	 * @return 関数後の文字列
	 * @throws Exception
	 */
	public String func_trim(String columnName) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("TRIM(");
		sb.append(columnName);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * length関数で括る。
	 * @param columnName カラム名
	 * @return 関数後の文字列
	 * @throws Exception
	 */
	public String func_length(String columnName) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("LENGTH(");
		sb.append(columnName);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * toChar関数で括る。
	 * @param columnName カラム名
	 * @param format フォーマット
	 * @return 関数後の文字列
	 * @throws Exception
	 */
	public String func_toChar(String columnName, String format) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("TOCHAR(");
		sb.append(columnName);
		if (!BsStringUtil.isEmpty(format)) {
			// format is appended raw, so the caller supplies any quotes.
			sb.append("," + format);
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * toChar関数で括る。
	 * @param columnName カラム名
	 * @return 関数後の文字列
	 * @throws Exception
	 */
	public String func_toChar(String columnName) throws Exception {
		return func_toChar(columnName, null);
	}

	/**
	 * substring関数で括る。
	 * @param columnName カラム名
	 * @param startIndex startIndex
	 * @param length 引数の長さ
	 * @return 関数後の文字列
	 * @throws Exception
	 */
	public String func_substring(String columnName, int startIndex, int length) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("SUBSTRING(");
		sb.append(columnName);
		// A non-positive start or length is left out of the call.
		if (startIndex > 0) {
			sb.append("," + startIndex);
		}
		if (length > 0) {
			sb.append("," + length);
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * substring関数で括る。
	 * @param columnName カラム名
	 * @param startIndex startIndex
	 * @return 関数後の文字列
	 * @throws Exception
	 */
	public String func_substring(String columnName, int startIndex) throws Exception {
		return func_substring(columnName, startIndex, -1);
	}

	/**
	 * sum関数で括る。
	 * @param columnName カラム名
	 * @return 関数後の文字列
	 * @throws Exception
	 */
	public String func_sum(String columnName) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("SUM(");
		sb.append(columnName);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * CURRENT_TIMESTAMPを返す
	 * @return CURRENT_TIMESTAMP
	 * @throws Exception
	 */
	public String func_clockTimestamp() throws Exception {
		// The statement and transaction variants return this same value.
		return "CURRENT_TIMESTAMP";
	}

	/**
	 * CURRENT_TIMESTAMPを返す
	 * @return CURRENT_TIMESTAMP
	 * @throws Exception
	 */
	public String func_statementTimestamp() throws Exception {
		return func_clockTimestamp();
	}

	/**
	 * CURRENT_TIMESTAMPを返す
	 * @return CURRENT_TIMESTAMP
	 * @throws Exception
	 */
	public String func_transactionTimestamp() throws Exception {
		return func_clockTimestamp();
	}

	/**
	 * coalesce()で括る。
	 * @param values 括る文字列
	 * @return 関数後の文字列
	 * @throws Exception
	 */
	public String func_coalesce(String... values) throws Exception {
		return "COALESCE(" + BsStringUtil.toCsv(true, values) + ")";
	}

	/**
	 * replace()で括る。
	 * @param src 対象文字列
	 * @param search 元文字列
	 * @param replacement 置換文字列
	 * @return 関数後の文字列
	 * @throws Exception 
	 */
	public String func_replace2(String src, String search, String replacement) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE(");
		sb.append(src);
		sb.append(", ");
		sb.append(search);
		sb.append(", ");
		sb.append(replacement);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * replace()で括る。
	 * @param src 対象文字列
	 * @param search 元文字列
	 * @param replacement 置換文字列
	 * @return 関数後の文字列
	 * @throws Exception 
	 */
	public String func_replace(String src, String search, String replacement) throws Exception {
		// search and replacement are wrapped with BsStringUtil.singleQuotation. func_replace2
		// takes all three as ready SQL expressions.
		return func_replace2(src, BsStringUtil.singleQuotation(search), BsStringUtil.singleQuotation(replacement));
	}

	/**
	 * replace()で括る。
	 * @param src 対象文字列
	 * @param regexp 元文字列
	 * @param replacement 置換文字列
	 * @param flags flags
	 * @return 関数後の文字列
	 * @throws Exception 
	 */
	public String func_replace_regexp(String src, String regexp, String replacement, String flags) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("REGEXP_REPLACE(");
		sb.append(src);
		sb.append(", ");
		sb.append(regexp);
		sb.append(", ");
		sb.append(replacement);
		// flags is appended raw, so the caller supplies any quotes.
		if (!BsStringUtil.isEmpty(flags)) {
			sb.append(", ");
			sb.append(flags);
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * replace()で括る。
	 * @param src 対象文字列
	 * @param regexp 元文字列
	 * @param replacement 置換文字列
	 * @return 関数後の文字列
	 * @throws Exception 
	 */
	public String func_replace_regexp(String src, String regexp, String replacement) throws Exception {
		return func_replace_regexp(src, BsStringUtil.singleQuotation(regexp), BsStringUtil.singleQuotation(replacement), null);
	}

	/**
	 * 半角スペースを削除する。
	 * @param src 対象文字列
	 * @param isFullWidth 全角スペースも削除する
	 * @return 変換後文字列
	 * @throws Exception 
	 */
	public String funk_deleteSpace(String src, boolean isFullWidth) throws Exception {
		String formula1 = func_replace2(src, BsStringUtil.singleQuotation(BsStringUtil.SPACE_STR), "''");

		if (isFullWidth) {
			// The full-width replace wraps the half-width one, so both run on the same value.
			return func_replace2(formula1, BsStringUtil.singleQuotation(BsUnicode.FULLWIDTH_SPACE.string), "''");
		}

		return formula1;
	}

	/**
	 * PrimaryKeyを作成するクエリを取得する。
	 * @param mmdModel MmdModel
	 * @param lineSep line separator
	 * @return "CONSTRAINT" ...
	 * @throws Exception 
	 */
	public String createCreateTableQuery_primaryKey(MmdModel mmdModel, String lineSep) throws Exception {
		StringBuilder sb = new StringBuilder();

		MmdIndex primaryKey = mmdModel.getPrimaryIndex();

		if (primaryKey != null) {
			sb.append("CONSTRAINT");
			sb.append(" " + primaryKey.name);
			sb.append(" PRIMARY KEY");
			sb.append(" (");

			for (int i = 0; i < primaryKey.indexElementList.size(); i++) {
				MmdIndexElement indexElement = primaryKey.indexElementList.get(i);

				if (i > 0) {
					sb.append(", ");
				}
				sb.append(indexElement.columnName);
			}

			sb.append(")");
			sb.append(lineSep);
		}

		return sb.toString();
	}

	/**
	 * テーブル新規作成クエリを取得する。
	 * @param mmdModel MmdModel
	 * @param includePrimaryKey primarykey含有フラグ
	 * @param definitionCondition SqlDefinitionCondition
	 * @param lineSep lineSep
	 * @return テーブル新規作成クエリ
	 * @throws Exception 
	 */
	public String createCreateTableQuery(MmdModel mmdModel, boolean includePrimaryKey, SqlDefinitionCondition definitionCondition, String lineSep) throws Exception {
		List<String> phraseList = new ArrayList<String>();

		for (int i = 0; i < mmdModel.getFieldCount(); i++) {
			MmdField mmdField = mmdModel.getField(i);

			String phrase = createColumnPhrase(mmdField, definitionCondition);

			if (!BsStringUtil.isEmpty(phrase)) {
				phraseList.add(phrase);
			}
		}

		// The result is null, not an empty statement, when no field has a type definition.
		if (BsCollectionUtil.isEmpty(phraseList)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		sb.append("CREATE TABLE ");
		sb.append(mmdModel.tableName);
		sb.append(lineSep);
		sb.append(" (");

		for (int i = 0; i < phraseList.size(); i++) {

			String phrase = phraseList.get(i);

			if (i == 0) {
				sb.append(" ");
			} else {
				sb.append("  ,");
			}

			sb.append(phrase);
			sb.append(lineSep);
		}

		// The primary key constraint is added only when every field produced a column phrase. If a
		// column was left out for lack of a type definition, the constraint is dropped so it
		// cannot name a missing column.
		if (includePrimaryKey && mmdModel.getFieldCount() == phraseList.size()) {
			String primaryKeyQuery = createCreateTableQuery_primaryKey(mmdModel, lineSep);
			if (!BsStringUtil.isEmpty(primaryKeyQuery)) {
				sb.append("  ,");
				sb.append(primaryKeyQuery);
			}
		}

		sb.append(" )");

		return sb.toString();
	}

	/**
	 * テーブル新規作成クエリを取得する。
	 * @param mmdModel MmdModel
	 * @param includePrimaryKey primarykey含有フラグ
	 * @param definitionCondition SqlDefinitionCondition
	 * @return テーブル新規作成クエリ
	 * @throws Exception 
	 */
	public String createCreateTableQuery(MmdModel mmdModel, boolean includePrimaryKey, SqlDefinitionCondition definitionCondition) throws Exception {
		return createCreateTableQuery(mmdModel, includePrimaryKey, definitionCondition, BsRuntimeUtil.lineSeparator);
	}

	/**
	 * テーブル新規作成のカラム句を取得する。
	 * @param mmdField MmdField
	 * @param definitionCondition SqlDefinitionCondition
	 * @return テーブル新規作成クエリ
	 * @throws Exception 
	 */
	public String createColumnPhrase(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {

		String definition = createColumnTypeDefinition(mmdField, definitionCondition);

		if (BsStringUtil.isEmpty(definition)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(mmdField.columnName);
		sb.append(" ");
		sb.append(definition);

		return sb.toString();
	}

	/**
	 * テーブル新規作成のカラム型定義句を取得する。
	 * @param mmdField MmdField
	 * @param definitionCondition SqlDefinitionCondition
	 * @return テーブル新規作成クエリ
	 * @throws Exception 
	 */
	public String createColumnTypeDefinition(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {
		String definition = null;

		switch (mmdField.sqlTypeId) {
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.BIGINT:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE: {
				definition = type_NUMBER(mmdField, definitionCondition);
				break;
			}

			case Types.BIT:
			case Types.BOOLEAN: {
				definition = type_BIT_BOOLEAN(mmdField, definitionCondition);
				break;
			}

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.NCHAR:
			case Types.NVARCHAR:
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.CLOB: {
				definition = type_CHAR(mmdField, definitionCondition);
				break;
			}

			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP: {
				definition = type_TIME(mmdField, definitionCondition);
				break;
			}

			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB: {
				definition = type_BINARY(mmdField, definitionCondition);
				break;
			}

			default: {
				break;
			}
		}

		String prefix = SqlUtil.createMmdFieldInfo(mmdField, false);
		if (BsStringUtil.isEmpty(definition)) {
			getLogger().warning(prefix + " : Definition error.");
		} else {
			// NOT NULL is added for any nullable value other than
			// BsConstants.Existence.True.value.
			if (mmdField.nullable != BsConstants.Existence.True.value) {
				definition += " NOT NULL";
			}
			getLogger().info(prefix + " definition=" + definition);
		}

		return definition;
	}

	/**
	 * 数値型のテーブル新規作成カラム型定義句を取得する。
	 * @param mmdField MmdField
	 * @param definitionCondition SqlDefinitionCondition
	 * @return 数値型のテーブル新規作成カラム型定義句
	 * @throws Exception 
	 */
	public String type_NUMBER(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {

		getLogger().debug("type_NUMBER:" + SqlUtil.createMmdFieldInfo(mmdField, false));

		String definition = null;

		switch (mmdField.sqlTypeId) {
			case Types.NUMERIC:
			case Types.DECIMAL: {
				definition = "NUMERIC" + MmdUtil.toSizeStr(mmdField.dataSize, mmdField.decimalDigit);
				break;
			}
			case Types.BIGINT: {
				// Each limit is the digit count of the type's maximum: BIGINT 9223372036854775807
				// (19), INTEGER 2147483647 (10), SMALLINT 32767 (5), and TINYINT 3 digits. A
				// larger declared size moves to the next wider type. BIGINT beyond 19 digits
				// becomes NUMERIC.
				if (mmdField.dataSize <= 19) {
					definition = "BIGINT";
				} else {
					definition = "NUMERIC" + MmdUtil.toSizeStr(mmdField.dataSize);
				}
				break;
			}
			case Types.INTEGER: {
				if (mmdField.dataSize <= 10) {
					definition = "INTEGER";
				} else {
					definition = "BIGINT";
				}
				break;
			}
			case Types.SMALLINT: {
				if (mmdField.dataSize <= 5) {
					definition = "SMALLINT";
				} else {
					definition = "INTEGER";
				}
				break;
			}
			case Types.TINYINT: {
				if (mmdField.dataSize <= 3) {
					definition = "TINYINT";
				} else {
					definition = "SMALLINT";
				}
				break;
			}
			// FLOAT is created as REAL, not as a double-precision type.
			case Types.FLOAT:
			case Types.REAL: {
				definition = "REAL";
				break;
			}
			case Types.DOUBLE: {
				definition = "DOUBLE PRECISION";
				break;
			}
			default: {
				break;
			}
		}

		return definition;
	}

	/**
	 * 文字列型のテーブル新規作成カラム型定義句を取得する。
	 * @param mmdField MmdField
	 * @param definitionCondition SqlDefinitionCondition
	 * @return 文字列型のテーブル新規作成カラム型定義句
	 * @throws Exception 
	 */
	public String type_CHAR(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {
		return type_CHAR(mmdField.sqlTypeId, mmdField.dataSize);
	}

	/**
	 * 文字列型のテーブル新規作成カラム型定義句を取得する。
	 * @param sqlTypeId sqlTypeId
	 * @param dataSize dataSize
	 * @return 文字列型のテーブル新規作成カラム型定義句
	 * @throws Exception 
	 */
	public String type_CHAR(int sqlTypeId, int dataSize) throws Exception {
		String definition = null;

		switch (sqlTypeId) {
			case Types.CHAR:
			case Types.NCHAR: {
				// CHARACTER is used up to 10^9 characters. dataSize is an int, so the VARYING
				// fallback covers 1,000,000,001 to 2,147,483,647.
				if (dataSize <= SIZE_10e9) {
					definition = "CHARACTER" + MmdUtil.toSizeStr(dataSize);
				} else {
					definition = "CHARACTER VARYING" + MmdUtil.toSizeStr(dataSize);
				}
				break;
			}
			case Types.VARCHAR:
			case Types.NVARCHAR:
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR: {
				definition = "CHARACTER VARYING" + MmdUtil.toSizeStr(dataSize);
				break;
			}
			case Types.CLOB:
			case Types.NCLOB: {
				StringBuilder sb = new StringBuilder();
				sb.append("CLOB");
				// A CLOB with no positive size gets no size suffix.
				if (dataSize > 0) {
					sb.append(MmdUtil.toSizeStr(dataSize));
				}
				definition = sb.toString();
				break;
			}
			default: {
				break;
			}
		}

		return definition;
	}

	/**
	 * 時刻型のテーブル新規作成カラム型定義句を取得する。
	 * @param mmdField MmdField
	 * @param definitionCondition SqlDefinitionCondition
	 * @return 時刻型のテーブル新規作成カラム型定義句
	 * @throws Exception 
	 */
	public String type_TIME(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {
		String definition = null;

		switch (mmdField.sqlTypeId) {
			case Types.DATE: {
				definition = "DATE";
				break;
			}
			case Types.TIME: {
				definition = "TIME";
				break;
			}
			case Types.TIMESTAMP: {
				definition = "TIMESTAMP";
				break;
			}
			default: {
				break;
			}
		}

		return definition;
	}

	/**
	 * BOOLEAN型のテーブル新規作成カラム型定義句を取得する。
	 * @param mmdField MmdField
	 * @param definitionCondition SqlDefinitionCondition
	 * @return BOOLEAN型のテーブル新規作成カラム型定義句
	 * @throws Exception 
	 */
	public String type_BIT_BOOLEAN(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {
		String definition = null;

		switch (mmdField.sqlTypeId) {
			case Types.BIT:
			case Types.BOOLEAN: {
				definition = "BOOLEAN";
				break;
			}
			default: {
				break;
			}
		}

		return definition;
	}

	/**
	 * バイナリ型のテーブル新規作成カラム型定義句を取得する。
	 * @param mmdField MmdField
	 * @param definitionCondition SqlDefinitionCondition
	 * @return バイナリ型のテーブル新規作成カラム型定義句
	 * @throws Exception 
	 */
	public String type_BINARY(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {
		String definition = null;

		switch (mmdField.sqlTypeId) {
			case Types.BINARY: {
				// Sizes above 10^9 leave the definition null. createColumnTypeDefinition then logs
				// a warning, and the column is left out of CREATE TABLE.
				if (mmdField.dataSize <= SIZE_10e9) {
					definition = "BINARY" + MmdUtil.toSizeStr(mmdField.dataSize);
				}
				break;
			}
			case Types.VARBINARY:
			case Types.LONGVARBINARY: {
				if (mmdField.dataSize <= SIZE_10e9) {
					definition = "BINARY VARYING" + MmdUtil.toSizeStr(mmdField.dataSize);
				}
				break;
			}
			case Types.BLOB: {
				definition = "BLOB" + MmdUtil.toSizeStr(mmdField.dataSize);
				break;
			}
			default: {
				break;
			}
		}

		return definition;
	}

	/**
	 * テーブルを作成する。
	 * @param sqlConn SqlConnection
	 * @param mmdModel MmdModel
	 * @param includePrimaryKey primarykey含有フラグ
	 * @param definitionCondition SqlDefinitionCondition
	 * @param logger BsLogger
	 * @return ExecuteUpdateの件数
	 * @throws Exception 
	 */
	public int createTable(SqlConnection sqlConn, MmdModel mmdModel, boolean includePrimaryKey, SqlDefinitionCondition definitionCondition, BsLogger logger) throws Exception {

		String query = createCreateTableQuery(mmdModel, includePrimaryKey, definitionCondition);

		logger.info("query=" + query);
		int cnt = SqlUtil.executeUpdate(sqlConn, query);

		return cnt;
	}

	/**
	 * テーブルカラムの全indexを作成する。
	 * @param sqlConn SqlConnection
	 * @param mmdModel MmdModel
	 * @param logger BsLogger
	 * @return ExecuteUpdateの件数
	 * @throws Exception 
	 */
	public int createIndex(SqlConnection sqlConn, MmdModel mmdModel, BsLogger logger) throws Exception {
		int cnt = 0;

		try (SqlStatement stmt = sqlConn.createStatement()) {
			for (Map.Entry<String, MmdIndex> mapEntry : mmdModel.indexMap.entrySet()) {
				MmdIndex mmdIndex = mapEntry.getValue();
				// PRIMARYKEYは除く
				if (mmdModel.getPrimaryIndex() != null && mmdIndex.name.equalsIgnoreCase(mmdModel.getPrimaryIndex().name)) {
					continue;
				}
				// The result is the sum of the update counts of every CREATE INDEX run.
				cnt += createIndex(sqlConn, mmdModel, mmdIndex, logger);
			}
		} catch (Exception ex) {
			throw ex;
		}
		return cnt;
	}

	/**
	 * テーブルを削除する。
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @return テーブルの件数
	 * @throws Exception 
	 */
	public int dropTable(SqlConnection sqlConn, String tableName) throws Exception {
		String query = "DROP TABLE " + tableName;

		getLogger().info("query=" + query);
		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * MmdIndexからカラム名リストを取得する。
	 * @param mmdIndex MmdIndex
	 * @return カラム名リスト
	 * @throws Exception 
	 */
	public List<String> createColumnNameList(MmdIndex mmdIndex) throws Exception {

		List<String> columnNameList = new ArrayList<String>();

		for (int i = 0; i < mmdIndex.indexElementList.size(); i++) {
			MmdIndexElement indexElement = mmdIndex.indexElementList.get(i);
			columnNameList.add(indexElement.columnName);
		}

		return columnNameList;
	}

	/**
	 * インデックスを作成するクエリを取得する。
	 * @param mmdModel MmdModel
	 * @param mmdIndex MmdIndex
	 * @return インデックスを作成するクエリ
	 * @throws Exception 
	 */
	public String createCreateIndexQuery(MmdModel mmdModel, MmdIndex mmdIndex) throws Exception {
		StringBuilder sb = new StringBuilder();

		if (mmdIndex.isUnique) {
			sb.append("CREATE UNIQUE INDEX ");
		} else {
			sb.append("CREATE INDEX ");
		}

		sb.append(mmdIndex.name);
		sb.append(" ON ");
		sb.append(mmdModel.tableName);
		sb.append("(");

		List<String> columnNameList = createColumnNameList(mmdIndex);

		for (int i = 0; i < columnNameList.size(); i++) {
			String columnName = columnNameList.get(i);

			if (i == 0) {
				sb.append(" ");
			} else {
				sb.append(", ");
			}

			sb.append(columnName);
		}
		sb.append(" )");

		return sb.toString();
	}

	/**
	 * テーブルにインデックスを作成する。
	 * @param sqlConn SqlConnection
	 * @param mmdModel MmdModel
	 * @param mmdIndex インデックス
	 * @param logger BsLogger
	 * @return テーブルの件数
	 * @throws Exception 
	 */
	public int createIndex(SqlConnection sqlConn, MmdModel mmdModel, MmdIndex mmdIndex, BsLogger logger) throws Exception {

		String query = createCreateIndexQuery(mmdModel, mmdIndex);

		logger.info("query=" + query);
		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * テーブルのインデックスを削除する。
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @param indexName インデックス名
	 * @return テーブルの件数
	 * @throws Exception 
	 */
	public int dropIndex(SqlConnection sqlConn, String tableName, String indexName) throws Exception {

		String query = "DROP INDEX " + indexName + " ON " + tableName;

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * テーブルのカラムを追加する。
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @param columnName カラム名
	 * @param dataType データの型
	 * @return テーブルの件数
	 * @throws Exception 
	 */
	public int addColumn(SqlConnection sqlConn, String tableName, String columnName, String dataType) throws Exception {

		String query = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + dataType;

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * テーブルのカラムを削除する。
	 * @param sqlConn SqlConnection
	 * @param tableName テーブル名
	 * @param columnName カラム名
	 * @return テーブルの件数
	 * @throws Exception 
	 */
	public int dropColumn(SqlConnection sqlConn, String tableName, String columnName) throws Exception {
		String query = "ALTER TABLE " + tableName + " DROP COLUMN " + columnName;

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * ビューを削除する。
	 * @param sqlConn SqlConnection
	 * @param viewName ビュー名
	 * @return ビューの件数
	 * @throws Exception 
	 */
	public int dropView(SqlConnection sqlConn, String viewName) throws Exception {
		String query = "DROP VIEW " + viewName;
		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * functionを削除する。
	 * @param sqlConn SqlConnection
	 * @param functionName function名
	 * @return functionの件数
	 * @throws Exception 
	 */
	public int dropFunction(SqlConnection sqlConn, String functionName) throws Exception {
		String query = "DROP FUNCTION " + functionName;
		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * テーブルをtruncateする
	 * @param sqlConn SqlConnection
	 * @param tableName TABLE_NAME
	 * @return Statement.executeUpdate
	 * @throws Exception
	 */
	public int truncateTable(SqlConnection sqlConn, String tableName) throws Exception {

		String query = "TRUNCATE TABLE " + tableName;

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * 複数のテーブルをtruncateする
	 * @param sqlConn SqlConnection
	 * @param tableNames TABLE_NAMEの可変長配列
	 * @throws Exception
	 */
	public void truncateTables(SqlConnection sqlConn, String... tableNames) throws Exception {
		for (int i = 0; i < tableNames.length; i++) {
			truncateTable(sqlConn, tableNames[i]);
		}
	}

	/**
	 * テーブルのデータをすべてdeleteする。
	 * @param sqlConn sqlConn。
	 * @param tableName 対象のテーブル名。
	 * @return Statement.executeUpdate。
	 * @throws Exception
	 */
	public int deleteAllRow(SqlConnection sqlConn, String tableName) throws Exception {

		String query = "DELETE FROM " + tableName;

		int cnt = SqlUtil.executeUpdate(sqlConn, query);

		getLogger().info("deleteAllRow:tableName=" + tableName + " cnt=" + cnt);

		return cnt;
	}

	/**
	 * indexが存在するか検査する。
	 * @param sqlConn SqlConnection
	 * @param tableName TABLE_NAME
	 * @param indexName INDEX_NAME
	 * @return 存在判定
	 * @throws Exception
	 */
	public boolean existIndex(SqlConnection sqlConn, String tableName, String indexName) throws Exception {
		boolean found = false;

		// tableName goes to getIndexInfo unchanged, so it must match the case the database stores.
		try (ResultSet rs = sqlConn.getMetaData().getIndexInfo(sqlConn.getCatalog(), sqlConn.getSchema(), tableName, false, false)) {
			while (rs.next()) {
				String tableCatalogName = rs.getString(ColumnName.TABLE_CAT.name());
				String tableSchemaName = rs.getString(ColumnName.TABLE_SCHEM.name());
				String tableName2 = rs.getString(ColumnName.TABLE_NAME.name());
				boolean nonUnique = rs.getBoolean(ColumnName.NON_UNIQUE.name());
				String indexQualifier = rs.getString(ColumnName.INDEX_QUALIFIER.name());
				String indexName2 = rs.getString(ColumnName.INDEX_NAME.name());
				short type = rs.getShort(ColumnName.TYPE.name());
				short ordinalPosition = rs.getShort(ColumnName.ORDINAL_POSITION.name());
				String columnName = rs.getString(ColumnName.COLUMN_NAME.name());
				String ascOrDesc = rs.getString(ColumnName.ASC_OR_DESC.name());
				int cardinality = rs.getInt(ColumnName.CARDINALITY.name());
				int pages = rs.getInt(ColumnName.PAGES.name());
				String filterCondition = rs.getString(ColumnName.FILTER_CONDITION.name());

				// Index names are compared case-insensitively. Statistic rows with a null name
				// never match.
				if (!BsStringUtil.isEmpty(indexName2) && indexName2.equalsIgnoreCase(indexName)) {
					found = true;
					break;
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return found;
	}

	/**
	 * いずれかのtableにindexが存在するか検査する。
	 * @param sqlConn SqlConnection。
	 * @param indexName INDEX_NAME。
	 * @return 存在判定。
	 * @throws Exception
	 */
	public boolean existIndex(SqlConnection sqlConn, String indexName) throws Exception {
		boolean found = false;

		// Only TABLE-type tables are searched, one metadata query per table, stopping at the first
		// hit.
		List<String> tableNameList = getTableNameList(sqlConn);

		for (int i = 0; i < tableNameList.size(); i++) {
			String tableName = tableNameList.get(i);

			found = existIndex(sqlConn, tableName, indexName);
			if (found) {
				break;
			}
		}

		return found;
	}

	/**
	 * SqlWhereElementからＷＨＥＲＥ句を取得する
	 * @param whereElement ＷＨＥＲＥ句
	 * @param topLogical 先頭のlogical追加有無
	 * @param lineSep line separator
	 * @return ＷＨＥＲＥ句
	 * @throws Exception
	 */
	public String buildWhereClause1(SqlWhereElement whereElement, boolean topLogical, String lineSep) throws Exception {
		StringBuilder sb = new StringBuilder();

		// A leaf element needs a formula and no children. A group needs children and no formula.
		// Anything else throws IllegalArgumentException.
		if (BsCollectionUtil.isEmpty(whereElement.whereElementList)) {
			if (BsStringUtil.isEmpty(whereElement.getFormula())) {
				throw new IllegalArgumentException("formula=" + whereElement.getFormula());
			}

			if (topLogical) {
				sb.append(whereElement.getLogical());
				sb.append(" ");
			}

			sb.append(whereElement.getFormula());
		} else {
			if (!BsStringUtil.isEmpty(whereElement.getFormula())) {
				throw new IllegalArgumentException("formula=" + whereElement.getFormula());
			}

			if (topLogical) {
				sb.append(whereElement.getLogical());
				sb.append(" ");
			}

			// A nested group is built with parentheses so its own AND/OR stay inside it.
			sb.append(buildWhereClause2(whereElement.whereElementList, true, lineSep));
		}

		return sb.toString();
	}

	/**
	 * 抽出条件要素の集合からＷＨＥＲＥ句を組み立てる。
	 * @param whereElementCollection 抽出条件要素集合体
	 * @param parentheses カッコで括る
	 * @param lineSep line separator
	 * @return ＷＨＥＲＥ句
	 * @throws Exception 
	 */
	public String buildWhereClause2(Collection<SqlWhereElement> whereElementCollection, boolean parentheses, String lineSep) throws Exception {
		StringBuilder sb = new StringBuilder();

		int cnt = 0;
		// Every element after the first adds its own getLogical() in front. With parentheses, an
		// empty collection still yields "()".
		for (SqlWhereElement whereElement : whereElementCollection) {
			cnt++;

			if (!BsStringUtil.isEmpty(sb)) {
				sb.append(BsUnicode.space.char_);
			}
			sb.append(buildWhereClause1(whereElement, cnt > 1, lineSep));
		}

		if (parentheses) {
			sb.insert(0, "(");
			sb.append(")");
		}

		return sb.toString();
	}

	/**
	 * 行数を制限する
	 * @param srcSql SQL文字列。
	 * @param limit 指定数。
	 * @param offset offset。
	 * @throws Exception
	 */
	public String setLimit(String srcSql, long limit, long offset) throws Exception {

		StringBuilder sb = new StringBuilder();

		sb.append(srcSql);

		// A limit or offset <= 0 is left out.
		if (limit > 0) {
			sb.append(" LIMIT " + limit);
		}

		if (offset > 0) {
			sb.append(" OFFSET " + offset);
		}
		return sb.toString();
	}

	/**
	 * 行数を制限する
	 * @param srcSql SQL文字列。
	 * @param limit 指定数。
	 * @throws Exception
	 */
	public String setLimit(String srcSql, int limit) throws Exception {
		return setLimit(srcSql, limit, 0);
	}

	/**
	 * カラムを数値に変換する。
	 * @param columnName カラム名
	 * @param length 長さ
	 * @throws Exception
	 */
	public String toNumber(String columnName, int length) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("CONVERT(");
		sb.append(columnName);
		sb.append(", INT)");
		return sb.toString();
	}

	/**
	 * コンディションを融合させる。
	 * @param condition1 コンディション1
	 * @param logical 条件文(AND)
	 * @param condition2 コンディション2
	 * @throws Exception
	 */
	public void margeCondition(StringBuilder condition1, String logical, String condition2) throws Exception {
		if (condition2 == null) {
			return;
		}

		if (BsStringUtil.isEmpty(condition2.toString())) {
			return;
		}

		// condition1 is changed in place. The logical is inserted only when condition1 already has
		// text; a null or empty condition2 changes nothing.
		if (!BsStringUtil.isEmpty(condition1)) {
			condition1.append(" ");
			condition1.append(logical);
			condition1.append(" ");
		}
		condition1.append(condition2);
	}

	/**
	 * 比較演算子が"="か判別する。
	 * @param operator operator
	 * @return 比較演算子
	 */
	public boolean isOperatorEquals(String operator) {
		return operator.trim().equals("=");
	}

	/**
	 * IS NULL
	 * @return IS NULL
	 */
	public String isNull() {
		return "Is NULL";
	}

	/**
	 * IS NOT NULL
	 * @return IS NOT NULL
	 */
	public String isNotNull() {
		return "Is Not NULL";
	}

	/**
	 * object値をwhere句の条件式に変換する。
	 * @param operator 比較演算子
	 * @param value value
	 * @return casted condition
	 * @throws Exception 
	 */
	public String toCondition(String operator, Object value) throws Exception {

		if (value == null) {
			// With a null value, "=" yields IS NULL and every other operator, such as "<" or "<>",
			// yields IS NOT NULL. The operator is trimmed, so " = " also counts. A null operator
			// throws NullPointerException here.
			if (isOperatorEquals(operator)) {
				return " " + isNull();
			} else {
				return " " + isNotNull();
			}
		}

		Class valueClass = value.getClass();

		// Numbers are written unquoted with toString. A BigDecimal can come out in exponent form,
		// such as 1E+3.
		if (Number.class.isAssignableFrom(valueClass)) {
			return toCondition_number(operator, (Number) value);
		}

		if (CharSequence.class.isAssignableFrom(valueClass)) {
			return toCondition_string(operator, value.toString());
		}

		return operator + toSet(value);
	}

	/**
	 * 文字列値をwhere句の条件式に変換する。
	 * @param operator 比較演算子
	 * @param value value
	 * @return casted condition
	 * @throws Exception 
	 */
	public String toCondition_string(String operator, String value) throws Exception {
		if (value != null) {
			return operator + toSet(value);
		}

		if (isOperatorEquals(operator)) {
			return " " + isNull();
		}

		return " " + isNotNull();
	}

	/**
	 * PatternMatchの文字列値をwhere句の条件式に変換する。
	 * @param patternMatch パターンマッチ
	 * @param isEquals 検索一致の条件
	 * @param value value
	 * @return casted condition
	 * @throws Exception 
	 */
	public String toCondition_string(PatternMatch patternMatch, boolean isEquals, String value) throws Exception {
		if (value != null) {
			if (SqlConstants.PatternMatch.exactMatch == patternMatch) {
				if (isEquals) {
					// Exact match also lower-cases the value, so the column side has to be
					// lower-cased as well.
					return "=" + toSet(value.toLowerCase());
				}
				return "<>" + toSet(value.toLowerCase());
			}
			return toPatternMatch(patternMatch, value);
		}

		if (isEquals) {
			return " " + isNull();
		}

		return " " + isNotNull();
	}

	/**
	 * 数値をwhere句の条件式に変換する。
	 * @param operator 比較演算子
	 * @param number value
	 * @return casted condition
	 * @throws Exception 
	 */
	public String toCondition_number(String operator, Number number) throws Exception {
		if (number != null) {
			return operator + number.toString();
		}

		if (isOperatorEquals(operator)) {
			return " " + isNull();
		}

		return " " + isNotNull();
	}

	/**
	 * columnNameからvalueの範囲の条件を作成する
	 * @param columnName1 columnName1
	 * @param columnName2 columnName2
	 * @param value value
	 * @param isNumber Numberフラグ(true: 数値)
	 * @return 条件式
	 * @throws Exception
	 */
	public String toCondition_between1(String columnName1, String columnName2, Object value, boolean isNumber) throws Exception {
		StringBuilder sb = new StringBuilder();

		String tmpStr = null;
		if (isNumber) {
			tmpStr = value.toString();
		} else {
			tmpStr = BsStringUtil.singleQuotation(BsStringUtil.toString(value));
		}

		sb.append("(" + columnName1 + " <= " + tmpStr + " AND " + columnName2 + " >= " + tmpStr + ")");

		return sb.toString();
	}

	/**
	 * Number値１ -- Number値２ (number1 <= value <= number2)
	 * @param columnName カラム名
	 * @param number1 value１
	 * @param number2 value２
	 * @return Number値１ -- Number値２
	 * @throws Exception 
	 */
	public String toCondition_between_number(String columnName, Object number1, Object number2) throws Exception {
		StringBuilder sb = new StringBuilder();

		// Bounds are concatenated as given, without quoting. Either may be null, and both null
		// give "".
		if (number1 != null) {
			margeCondition(sb, "AND", columnName + " >= " + number1);
		}
		if (number2 != null) {
			margeCondition(sb, "AND", columnName + " <= " + number2);
		}

		return sb.toString();
	}

	/**
	 * 文字列１ -- 文字列２ (str1 <= value <= str2)
	 * @param columnName カラム名
	 * @param str1 文字列１
	 * @param str2 文字列２
	 * @return 文字列１ -- 文字列２
	 * @throws Exception 
	 */
	public String toCondition_between_string(String columnName, String str1, String str2) throws Exception {
		StringBuilder sb = new StringBuilder();

		// Empty bounds are left out, and both empty give "".
		if (!BsStringUtil.isEmpty(str1)) {
			margeCondition(sb, "AND", columnName + toCondition_string(" >= ", str1));
		}
		if (!BsStringUtil.isEmpty(str2)) {
			margeCondition(sb, "AND", columnName + toCondition_string(" <= ", str2));
		}

		return sb.toString();
	}

	/**
	 * タイムスタンプ型の条件値（シングルクォーテーションで括る）
	 * @param calendar calendar
	 * @return タイムスタンプ型の条件値
	 */
	public String toCondition_timestamp(Calendar calendar) {
		String tmpStr = BsTimeUtil.toString(calendar, getTimestampFormatForCondition());
		return BsStringUtil.singleQuotation(tmpStr);
	}

	/**
	 * 日時型の条件値（シングルクォーテーションで括る）
	 * @param calendar calendar
	 * @return 日時型の条件値
	 */
	public String toCondition_datetime(Calendar calendar) {
		String tmpStr = BsTimeUtil.toString(calendar, getDateTimeFormatForCondition());
		return BsStringUtil.singleQuotation(tmpStr);
	}

	/**
	 * 日付型の条件値（シングルクォーテーションで括る）
	 * @param calendar calendar
	 * @return 日付型の条件値
	 */
	public String toCondition_date(Calendar calendar) {
		String tmpStr = BsTimeUtil.toString(calendar, getDateFormatForCondition());
		return BsStringUtil.singleQuotation(tmpStr);
	}

	public static final String NANO = BsTimeUtil.Format.nnnnnnnnn.value;

	/**
	 * 更新用のタイムスタンプフォーマット:ナノ秒形式("yyyy-MM-dd HH:mm:ss.nnnnnnnnn")
	 * @return タイムスタンプフォーマット
	 */
	public String getTimestampFormatForUpdate() {
		return yyyyMMdd + " " + HHmmss + "." + NANO;
	}

	/**
	 * 条件用のタイムスタンプフォーマット:ナノ秒形式("yyyy-MM-dd HH:mm:ss.nnnnnnnnn")
	 * @return タイムスタンプフォーマット
	 */
	public String getTimestampFormatForCondition() {
		return getTimestampFormatForUpdate();
	}

	/**
	 * 更新用の日時フォーマット:秒形式("yyyy-MM-dd HH:mm:ss")
	 * @return 日時フォーマット
	 */
	public String getDateTimeFormatForUpdate() {
		return yyyyMMdd + " " + HHmmss;
	}

	/**
	 * 条件用の日時フォーマット:秒形式("yyyy-MM-dd HH:mm:ss")
	 * @return 日時フォーマット
	 */
	public String getDateTimeFormatForCondition() {
		return yyyyMMdd + " " + HHmmss;
	}

	/**
	 * 条件用の日付フォーマット:年月日形式("yyyy-MM-dd")
	 * @return 日付フォーマット
	 */
	public String getDateFormatForCondition() {
		return yyyyMMdd;
	}

	/**
	 * タイムスタンプ型の一致条件文字列
	 * @param columnName columnName
	 * @param calendar calendar
	 * @return タイムスタンプ型の一致条件文字列
	 * @throws Exception
	 */
	public String toCondition_timestamp(String columnName, Calendar calendar) throws Exception {
		if (calendar != null) {
			return columnName + "=" + toCondition_timestamp(calendar);
		}
		return columnName + " " + isNull();
	}

	/**
	 * 日付型の一致条件文字列
	 * @param columnName columnName
	 * @param calendar Calendar
	 * @return 日付型の一致条件文字列
	 * @throws Exception
	 */
	public String toCondition_date(String columnName, Calendar calendar) throws Exception {
		if (calendar != null) {
			return columnName + "=" + toCondition_date(calendar);
		}
		return columnName + " " + isNull();
	}

	/**
	 * 時分付き日付型のcondition文字列を返す。
	 * @param columnName columnName
	 * @param datetime1 SQL時間1
	 * @param datetime2 SQL時間2
	 * @param lessThan true: {@literal (datetime1 <= x < datetime2 + 1)}
	 * @return 時分付き日付型のcondition文字列
	 * @throws Exception
	 */
	public String toCondition_period_datetime(String columnName, Calendar datetime1, Calendar datetime2, boolean lessThan) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (datetime1 == null && datetime2 == null) {
			return sb.toString();
		}

		if (datetime1 != null) {
			sb.append(columnName + " >= " + toCondition_datetime(datetime1));
		}
		if (datetime2 != null) {
			if (datetime1 != null) {
				sb.append(" AND ");
			}
			// With lessThan, the end becomes a strict bound at the start of the following day,
			// written as a date only. An end on day D at 10:00 gives "< 'D+1'", so all of day D
			// matches. The clone leaves the caller's calendar unchanged.
			if (lessThan) {
				Calendar datetime3 = (Calendar) datetime2.clone();
				datetime3.add(Calendar.DATE, 1);
				sb.append(columnName + " < " + toCondition_date(datetime3));
			} else {
				sb.append(columnName + " <= " + toCondition_datetime(datetime2));
			}
		}
		sb.insert(0, "(");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 日付型のcondition文字列
	 * @param columnName columnName
	 * @param date1 Calendar1
	 * @param date2 Calendar2
	 * @return 日付型(日付１ <= 日付 < 日付２＋１日)
	 * @throws Exception
	 */
	public String toCondition_period_date(String columnName, Calendar date1, Calendar date2) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (date1 == null && date2 == null) {
			return sb.toString();
		}

		if (date1 != null) {
			Calendar tmpCalendar1 = (Calendar) date1.clone();
			sb.append(columnName + " >= " + toCondition_date(tmpCalendar1));
		}
		if (date2 != null) {
			Calendar tmpCalendar2 = (Calendar) date2.clone();
			// The range is half-open: date1 <= column < date2 + 1 day, so the whole end day is
			// included without comparing times. A null bound drops its half, and both null give
			// "".
			tmpCalendar2.add(Calendar.DATE, 1);
			if (date1 != null) {
				sb.append(" AND ");
			}
			sb.append(columnName + " < " + toCondition_date(tmpCalendar2));
		}
		sb.insert(0, "(");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 日付型のcondition文字列を返す。
	 * @param columnName columnName
	 * @param yyyyMMdd1 int型 yyyyMMdd
	 * @param yyyyMMdd2 int型 yyyyMMdd
	 * @return 日付型のcondition文字列
	 * @throws Exception
	 */
	public String toCondition_period_date(String columnName, int yyyyMMdd1, int yyyyMMdd2) throws Exception {
		Calendar calendar1 = BsTimeUtil.toCalendar(yyyyMMdd1);
		Calendar calendar2 = BsTimeUtil.toCalendar(yyyyMMdd2);

		return toCondition_period_date(columnName, calendar1, calendar2);
	}

	public static final int TERM_MODE_1 = 1;
	public static final int TERM_MODE_2 = 2;
	public static final int TERM_MODE_3 = 3;

	/**
	 * 期間付き条件を返す。{@value TERM_MODE_1}:開始または終了が条件範囲内 {@value TERM_MODE_2}:両方が条件範囲内 {@value TERM_MODE_3}:条件範囲を含む
	 * @param columnName1 検索対象カラム（開始）
	 * @param columnName2 検索対象カラム（終了）
	 * @param calendar1 期間（開始）
	 * @param calendar2 期間（終了）
	 * @param termMode ＴＥＲＭ　ＭＯＤＥ
	 * @param nullable Nullable
	 * @return 期間付き条件
	 * @throws Exception
	 */
	public String toCondition_period_date(String columnName1, String columnName2, Calendar calendar1, Calendar calendar2, int termMode, boolean nullable) throws Exception {
		StringBuilder sb = new StringBuilder();

		if (calendar1 == null && calendar2 == null) {
			return sb.toString();
		}
		// Any termMode other than TERM_MODE_2 or TERM_MODE_3 takes the default branch, which is
		// the TERM_MODE_1 rule.
		switch (termMode) {
			case TERM_MODE_3:
				// The start column must be at or after the beginning of calendar1's day. The end
				// column must be before the beginning of the day after calendar2.
				if (calendar1 != null) {
					Calendar calendar1Tmp = (Calendar) calendar1.clone();
					BsTimeUtil.initTimeField(calendar1Tmp);
					sb.append(columnName1 + " >= " + toCondition_datetime(calendar1Tmp));
				}

				if (calendar2 != null) {
					Calendar calendar2Tmp = (Calendar) calendar2.clone();
					calendar2Tmp.add(Calendar.DATE, 1);
					BsTimeUtil.initTimeField(calendar2Tmp);
					if (calendar1 != null) {
						sb.append(" AND ");
					}
					sb.append(columnName2 + " < " + toCondition_datetime(calendar2Tmp));
				}
				break;
			case TERM_MODE_2:
				sb.append("(");
				sb.append(toCondition_period_date(columnName1, calendar1, calendar2));
				sb.append(" AND ");
				sb.append(toCondition_period_date(columnName2, calendar1, calendar2));
				sb.append(")");
				break;
			default:
				// A row matches when its start or end lies in the range, or when the range's start
				// or end lies between the row's two columns.
				sb.append(toCondition_period_date(columnName1, calendar1, calendar2));
				sb.append(" OR ");
				sb.append(toCondition_period_date(columnName2, calendar1, calendar2));
				sb.append(" OR ");
				sb.append(toCondition_between_date(columnName1, columnName2, calendar1, nullable));
				sb.append(" OR ");
				sb.append(toCondition_between_date(columnName1, columnName2, calendar2, nullable));
				break;
		}

		sb.insert(0, "(");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 期間条件を返す。0以下の値は条件にしない。
	 * @param columnName1 検索対象カラム
	 * @param yyyyMMddHHmm1 期間（開始）
	 * @param yyyyMMddHHmm2 期間（終了）
	 * @return 期間条件
	 * @throws Exception
	 */
	public String toCondition_period_yyyyMMddHHmm(String columnName1, long yyyyMMddHHmm1, long yyyyMMddHHmm2) throws Exception {
		StringBuilder sb = new StringBuilder();

		if (yyyyMMddHHmm1 > 0) {
			sb.append(columnName1 + ">=" + yyyyMMddHHmm1);
		}
		if (yyyyMMddHHmm2 > 0) {
			if (sb.length() > 0) {
				sb.append(" AND ");
			}
			sb.append(columnName1 + "<=" + yyyyMMddHHmm2);
		}
		if (sb.length() > 0) {
			sb.insert(0, "(");
			sb.append(")");
		}
		return sb.toString();
	}

	/**
	 * 期間付き条件を返す。{@value TERM_MODE_1}:開始または終了が条件範囲内 {@value TERM_MODE_2}:両方が条件範囲内 {@value TERM_MODE_3}:条件範囲を含む
	 * @param columnName1 検索対象カラム（開始）
	 * @param columnName2 検索対象カラム（終了）
	 * @param yyyyMMddHHmm1 期間（開始）
	 * @param yyyyMMddHHmm2 期間（終了）
	 * @param termMode ＴＥＲＭ　ＭＯＤＥ
	 * @return 期間付き条件
	 * @throws Exception
	 */
	public String toCondition_period_yyyyMMddHHmm(String columnName1, String columnName2, Long yyyyMMddHHmm1, Long yyyyMMddHHmm2, int termMode) throws Exception {
		StringBuilder sb = new StringBuilder();

		boolean has1 = yyyyMMddHHmm1 != null && yyyyMMddHHmm1 > 0;
		boolean has2 = yyyyMMddHHmm2 != null && yyyyMMddHHmm2 > 0;
		if (!has1 && !has2) {
			return sb.toString();
		}
		switch (termMode) {
			case TERM_MODE_3:
				sb.append("(");
				sb.append(columnName1 + "<=" + yyyyMMddHHmm1 + " AND " + columnName2 + ">=" + yyyyMMddHHmm2);
				sb.append(")");
				break;
			case TERM_MODE_2:
				sb.append("(");
				sb.append(columnName1 + ">=" + yyyyMMddHHmm1 + " AND " + columnName1 + "<=" + yyyyMMddHHmm2);
				sb.append(" AND ");
				sb.append(columnName2 + ">=" + yyyyMMddHHmm1 + " AND " + columnName2 + "<=" + yyyyMMddHHmm2);
				sb.append(")");
				break;
			default:
				// 開始
				if (has1) {
					sb.append("(" + columnName1 + "<=" + yyyyMMddHHmm1 + " AND ");
					// An end column of 0 means the row's period has no end, so it still counts as
					// running at yyyyMMddHHmm1.
					sb.append("(" + columnName2 + ">=" + yyyyMMddHHmm1 + " OR " + columnName2 + "=0))");

					if (has2) {
						sb.append(" OR ");
						sb.append("(" + columnName1 + ">=" + yyyyMMddHHmm1 + " AND " + columnName1 + "<=" + yyyyMMddHHmm2 + ")");
						sb.append(" OR ");
						sb.append("(" + columnName2 + ">=" + yyyyMMddHHmm1 + " AND " + columnName2 + "<=" + yyyyMMddHHmm2 + ")");
					} else {
						sb.append(" OR ");
						sb.append("(" + columnName1 + ">=" + yyyyMMddHHmm1 + " AND " + columnName2 + "=0)");
					}
				} else // 終了
				if (has2) {
					// With only an end bound, rows started by that value whose end is at or before
					// it, or is 0, match.
					sb.append("(" + columnName1 + "<=" + yyyyMMddHHmm2 + ")");
					sb.append(" AND ");
					sb.append("(" + columnName2 + "<=" + yyyyMMddHHmm2 + " OR " + columnName2 + "=0)");
				}
				break;
		}
		sb.insert(0, "(");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 期間付き条件を返す。{@value TERM_MODE_1}:開始または終了が条件範囲内{@value TERM_MODE_2}:両方が条件範囲内{@value TERM_MODE_3}:条件範囲を含む
	 * @param columnName1 検索対象カラム（開始）
	 * @param columnName2 検索対象カラム（終了）
	 * @param yyyyMMdd1 期間（開始）
	 * @param yyyyMMdd2 期間（終了）
	 * @param termMode ＴＥＲＭ　ＭＯＤＥ
	 * @return 期間付き条件
	 * @throws Exception
	 */
	public String toCondition_period_yyyyMMdd(String columnName1, String columnName2, int yyyyMMdd1, int yyyyMMdd2, int termMode) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (yyyyMMdd1 <= 0 && yyyyMMdd2 <= 0) {
			return sb.toString();
		}
		switch (termMode) {
			case TERM_MODE_3:
				sb.append("(");
				sb.append(columnName1 + "<=" + yyyyMMdd1 + " AND " + columnName2 + ">=" + yyyyMMdd2);
				sb.append(")");
				break;
			case TERM_MODE_2:
				sb.append("(");
				sb.append(columnName1 + ">=" + yyyyMMdd1 + " AND " + columnName1 + "<=" + yyyyMMdd2);
				sb.append(" AND ");
				sb.append(columnName2 + ">=" + yyyyMMdd1 + " AND " + columnName2 + "<=" + yyyyMMdd2);
				sb.append(")");
				break;
			default:
				// 開始
				if (yyyyMMdd1 > 0) {
					sb.append("(" + columnName1 + "<=" + yyyyMMdd1 + " AND ");
					// As in the yyyyMMddHHmm version, an end column of 0 stands for a period
					// without an end.
					sb.append("(" + columnName2 + ">=" + yyyyMMdd1 + " OR " + columnName2 + "=0))");

					if (yyyyMMdd2 > 0) {
						sb.append(" OR ");
						sb.append("(" + columnName1 + ">=" + yyyyMMdd1 + " AND " + columnName1 + "<=" + yyyyMMdd2 + ")");
						sb.append(" OR ");
						sb.append("(" + columnName2 + ">=" + yyyyMMdd1 + " AND " + columnName2 + "<=" + yyyyMMdd2 + ")");
					} else {
						sb.append(" OR ");
						sb.append("(" + columnName1 + ">=" + yyyyMMdd1 + " AND " + columnName2 + "=0)");
					}
				} else // 終了
				if (yyyyMMdd2 > 0) {
					// With only yyyyMMdd2 given, rows that start by it and end by it, or have end
					// 0, match.
					sb.append("(" + columnName1 + "<=" + yyyyMMdd2 + ")");
					sb.append(" AND ");
					sb.append("(" + columnName2 + "<=" + yyyyMMdd2 + " OR " + columnName2 + "=0)");
				}
				break;
		}
		sb.insert(0, "(");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 日付型(日付１ <= 日付 <= 日付２)
	 * @param columnName columnName
	 * @param yyyyMMdd1 yyyyMMdd1
	 * @param yyyyMMdd2 yyyyMMdd2
	 * @return 日付型(日付１ <= 日付 <= 日付２)
	 * @throws Exception
	 */
	public String toCondition_period_yyyyMMdd(String columnName, int yyyyMMdd1, int yyyyMMdd2) throws Exception {
		StringBuilder sb = new StringBuilder();

		if (yyyyMMdd1 <= 0 && yyyyMMdd2 <= 0) {
			return sb.toString();
		}

		// Equal bounds collapse to "=". A bound <= 0 is left out.
		if (yyyyMMdd1 == yyyyMMdd2) {
			sb.append(columnName + " = " + yyyyMMdd1);
		} else {
			sb.insert(0, "(");

			if (yyyyMMdd1 > 0) {
				sb.append(columnName + " >= " + yyyyMMdd1);
			}

			if (yyyyMMdd2 > 0) {
				if (yyyyMMdd1 > 0) {
					sb.append(" AND ");
				}
				sb.append(columnName + " <= " + yyyyMMdd2);
			}

			sb.append(")");
		}

		return sb.toString();
	}

	/**
	 * 期間の重複条件を返す。
	 * @param columnName1 検索対象カラム１
	 * @param columnName2 検索対象カラム２
	 * @param yyyyMMdd1 開始
	 * @param yyyyMMdd2 終了
	 * @param isText ｔｒｕｅ：ＳＱＬ値はＣｈａｒアイテム（文字列として比較する。）
	 * @return 期間の重複条件
	 * @throws Exception
	 */
	public String periodOverlap_yyyyMMdd(String columnName1, String columnName2, int yyyyMMdd1, int yyyyMMdd2, boolean isText) throws Exception {
		StringBuilder sb = new StringBuilder();

		String date1wk = null;
		String date2wk = null;

		if (isText) {
			int length = 8;
			// Values are padded to 8 digits and quoted so text columns compare in the right order:
			// 5 becomes '00000005'. Unpadded, '5' would sort after '10000000'.
			date1wk = BsStringUtil.fillPrefix(Integer.valueOf(yyyyMMdd1), length, '0');
			date1wk = BsStringUtil.singleQuotation(date1wk).toString();
			date2wk = BsStringUtil.fillPrefix(Integer.valueOf(yyyyMMdd2), length, '0');
			date2wk = BsStringUtil.singleQuotation(date2wk).toString();
		} else {
			date1wk = Integer.toString(yyyyMMdd1);
			date2wk = Integer.toString(yyyyMMdd2);
		}

		// This is the overlap test: the row starts on or before the range end, and ends on or
		// after the range start. A bound <= 0 drops its half, and both give "".
		if (yyyyMMdd1 > 0 && yyyyMMdd2 > 0) {
			sb.append("(");
			sb.append(columnName1 + " <= " + date2wk + " AND " + columnName2 + " >= " + date1wk);
			sb.append(")");

		} else if (yyyyMMdd1 > 0 && yyyyMMdd2 <= 0) {
			sb.append(columnName2 + " >= " + date1wk);
		} else if (yyyyMMdd1 <= 0 && yyyyMMdd2 > 0) {
			sb.append(columnName1 + " <= " + date2wk);
		}
		return sb.toString();
	}

	/**
	 * 期間の重複条件を返す。
	 * @param columnName1 検索対象カラム１
	 * @param columnName2 検索対象カラム２
	 * @param yyyyMMdd1 開始
	 * @param yyyyMMdd2 終了
	 * @return 期間の重複条件
	 * @throws Exception
	 */
	public String periodOverlap_yyyyMMdd(String columnName1, String columnName2, int yyyyMMdd1, int yyyyMMdd2) throws Exception {
		return periodOverlap_yyyyMMdd(columnName1, columnName2, yyyyMMdd1, yyyyMMdd2, false);
	}

	/**
	 * 期間の重複条件を返す（文字列として比較する）。
	 * @param columnName1 検索対象カラム１
	 * @param columnName2 検索対象カラム２
	 * @param yyyyMMdd1 開始
	 * @param yyyyMMdd2 終了
	 * @return 期間の重複条件
	 * @throws Exception
	 */
	public String periodOverlap_yyyyMMdd_text(String columnName1, String columnName2, int yyyyMMdd1, int yyyyMMdd2) throws Exception {
		return periodOverlap_yyyyMMdd(columnName1, columnName2, yyyyMMdd1, yyyyMMdd2, true);
	}

	/**
	 * DBのデータが条件範囲を含むことを判定する条件文を返す。
	 * @param columnName1 検索対象カラム（開始）
	 * @param columnName2 検索対象カラム（終了）
	 * @param calendar 期間
	 * @param isNullable 開始または終了がNullの場合も含む
	 * @return DBのデータが条件範囲を含むことを判定する条件文
	 * @throws Exception
	 */
	public String toCondition_between_datetime(String columnName1, String columnName2, Calendar calendar, boolean isNullable) throws Exception {
		StringBuilder sb = new StringBuilder();

		// With isNullable, a NULL start or end counts as open on that side. A row with both
		// columns NULL does not match.
		if (isNullable) {
			sb.append("(");
			sb.append(columnName1 + " " + isNull());
			sb.append(" AND ");
			sb.append(columnName2 + " >= " + toCondition_datetime(calendar));
			sb.append(")");
			sb.append(" OR ");
			sb.append("(");
			sb.append(columnName1 + " <= " + toCondition_datetime(calendar));
			sb.append(" AND ");
			sb.append(columnName2 + " " + isNull());
			sb.append(")");
			sb.append(" OR ");
			sb.append("(");
			sb.append(columnName1 + " <= " + toCondition_datetime(calendar));
			sb.append(" AND ");
			sb.append(columnName2 + " >= " + toCondition_datetime(calendar));
			sb.append(")");
		} else {
			sb.append(columnName1 + " <= " + toCondition_datetime(calendar));
			sb.append(" AND ");
			sb.append(columnName2 + " >= " + toCondition_datetime(calendar));
		}
		sb.insert(0, "(");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * 内部用
	 * @param columnName1 検索対象カラム（開始）
	 * @param columnName2 検索対象カラム（終了）
	 * @param calendar 期間
	 * @param nullable 開始または終了がNullの場合も含む
	 * @return DBのデータが条件範囲を含むことを判定する条件文
	 * @throws Exception
	 */
	public String toCondition_between_date(String columnName1, String columnName2, Calendar calendar, boolean nullable) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (calendar == null) {
			return sb.toString();
		}
		// The clone passes through BsTimeUtil.initTimeField, so the caller's calendar is not
		// changed.
		Calendar dateCalendar = (Calendar) calendar.clone();
		BsTimeUtil.initTimeField(dateCalendar);
		return toCondition_between_datetime(columnName1, columnName2, dateCalendar, nullable);
	}

	/**
	 * 日付型のcondition文字列
	 * @param yearColumnName 年カラム名
	 * @param monthColumnName 月カラム名
	 * @param yyyyMMdd1 開始 int型 YYYYMMDD
	 * @param HHmm1 short型 HHmm
	 * @param yyyyMMdd2 終了 int型 YYYYMMDD
	 * @param HHmm2 short型 HHmm
	 * @return 内部用
	 * @throws Exception
	 */
	public String toCondition_period_year_month(String yearColumnName, String monthColumnName, int yyyyMMdd1, short HHmm1, int yyyyMMdd2, short HHmm2) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append("(");
		// The long factor keeps the arithmetic out of int. An 8-digit yyyyMMdd times 10^4 has 12
		// digits, beyond Integer.MAX_VALUE (2147483647). For example, 12345678 with 930 gives
		// 123456780930. The SQL side text "*10^4+" is emitted literally.
		sb.append("(" + yearColumnName + "*10^4+" + monthColumnName + ") >= " + (yyyyMMdd1 * ((long) Math.pow(10, 4)) + HHmm1));
		sb.append(" AND ");
		sb.append("(" + yearColumnName + "*10^4+" + monthColumnName + ") <= " + (yyyyMMdd2 * ((long) Math.pow(10, 4)) + HHmm2));
		sb.append(")");

		return sb.toString();
	}

	/**
	 * 日付型のcondition文字列（年月のみで指定する場合）
	 * @param yearColumnName 年カラム名
	 * @param monthColumnName 月カラム名
	 * @param year1 int型 YYYY
	 * @param month1 int型 MM
	 * @param year2 int型 YYYY
	 * @param month2 int型 MM
	 * @return 内部用
	 * @throws Exception
	 */
	public String toCondition_period_year_month(String yearColumnName, String monthColumnName, int year1, int month1, int year2, int month2) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append("((");
		// AND binds tighter than OR. Each half reads "same year with the month on the correct
		// side, or a later (resp. earlier) year". For example, Y1/M1 to Y2/M2 accepts Y1 from
		// month M1, every year between, and Y2 up to M2.
		sb.append(yearColumnName + "=" + year1 + " AND " + monthColumnName + ">=" + month1 + " OR " + yearColumnName + ">" + year1);
		sb.append(") AND (");
		sb.append(yearColumnName + "=" + year2 + " AND " + monthColumnName + "<=" + month2 + " OR " + yearColumnName + "<" + year2);
		sb.append("))");

		return sb.toString();
	}

	/**
	 * boolean値条件文字列
	 * @param columnName カラム名
	 * @param bool boolean値
	 * @param isEquals 条件演算子（true:"="、false:"is not"）
	 * @return boolean値条件文字列
	 * @throws Exception
	 */
	public String toCondition_boolean(String columnName, boolean bool, boolean isEquals) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(columnName);
		if (isEquals) {
			sb.append(" = ");
		} else {
			// "IS NOT true" also matches rows where the column is NULL, which "= false" would not.
			// The two modes therefore differ on NULL.
			sb.append(" IS NOT ");
		}
		sb.append(Boolean.toString(bool));
		return sb.toString();
	}

	/**
	 * 括弧「カラム名」をLOWER
	 * @param columnName カラム名
	 * @return 括弧「カラム名」をLOWER
	 * @throws Exception
	 */
	public String func_Lower(String columnName) throws Exception {
		return "LOWER(" + columnName + ")";
	}

	/**
	 * パターンマッチ
	 * @param isEquals true:"LIKE" false:"NOT LIKE"
	 * @param pattern condition
	 * @return NOT LIKE or LIKE
	 * @throws Exception
	 */
	public String toPatternMatch(boolean isEquals, String pattern) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (!isEquals) {
			sb.append(" NOT");
		}
		sb.append(" LIKE ");
		// The pattern is lower-cased, so it matches only against a lower-cased column.
		// createPatternMatchClause wraps the column in LOWER for this reason.
		sb.append(BsStringUtil.singleQuotation(pattern.toLowerCase()));
		return sb.toString();
	}

	/**
	 * LIKE
	 * @param pattern condition
	 * @return LIKE
	 * @throws Exception
	 */
	public String toPatternMatch(String pattern) throws Exception {
		return toPatternMatch(true, pattern);
	}

	/**
	 * パターンマッチ
	 * @param patternMatch patternMatch
	 * @param pattern condition
	 * @return LIKE
	 * @throws Exception
	 */
	public String toPatternMatch(SqlConstants.PatternMatch patternMatch, String pattern) throws Exception {
		// Quotes are doubled first, then '%' and '_' get a backslash so they match literally:
		// 50%_a'b becomes 50\%\_a''b.
		String escaped = escapeForPatternMatch(pattern);

		if (SqlConstants.PatternMatch.partialMatch == patternMatch) {
			return toPatternMatch(BsUnicode.percentSign.string + escaped + BsUnicode.percentSign.string);
		} else if (SqlConstants.PatternMatch.forwardMatch == patternMatch) {
			return toPatternMatch(escaped + BsUnicode.percentSign.string);
		} else if (SqlConstants.PatternMatch.backwardMatch == patternMatch) {
			return toPatternMatch(BsUnicode.percentSign.string + escaped);
		} else {
			throw new IllegalArgumentException("patternMatch=" + patternMatch);
		}
	}

	/**
	 * escape for pattern match
	 * @param pattern pattern
	 * @return escaped
	 * @throws Exception
	 */
	public String escapeForPatternMatch(String pattern) throws Exception {
		String str = escapeEncode(pattern);
		return escapeEncode(getLikeEscapeCharacterMap(), str);
	}

	/**
	 * LIKE用エスケープ文字定義
	 */
	private Map<Character, String> likeEscapeCharacterMap;

	/**
	 * 「%」、「_」を「\」でエスケープする定義
	 * @return LIKE用エスケープ文字定義
	 */
	public Map<Character, String> getLikeEscapeCharacterMap() {
		if (likeEscapeCharacterMap == null) {
			likeEscapeCharacterMap = new HashMap<Character, String>();

			likeEscapeCharacterMap.put(BsUnicode.percentSign.char_, BsUnicode.reverseSolidus.char_ + "" + BsUnicode.percentSign.char_);
			likeEscapeCharacterMap.put(BsUnicode.underScore.char_, BsUnicode.reverseSolidus.char_ + "" + BsUnicode.underScore.char_);
		}
		return likeEscapeCharacterMap;
	}
	
	/**
	 * キーワードLIKE
	 * @param keyword 対象文字列
	 * @return キーワードLIKE
	 * @throws Exception
	 */
	public String toKeyword(String keyword) throws Exception {
		// Only quotes are escaped here, so '%' and '_' in the keyword still act as wildcards,
		// unlike in toPatternMatch(PatternMatch, String).
		return toPatternMatch(BsStringUtil.PERCENT_STR + escapeEncode(keyword) + BsStringUtil.PERCENT_STR);
	}

	/**
	 * keywordTop
	 * @param columnName カラム名
	 * @param keywordList keywordリスト（ORで結合する）
	 * @return 前方一致条件
	 * @throws Exception
	 */
	public String toKeywordTop(String columnName, List<Object> keywordList) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keywordList.size(); i++) {
			if (i > 0) {
				sb.append(" OR ");
			}
			Object keyStr = keywordList.get(i);
			// As in toKeyword, the keyword keeps its '%' and '_' as wildcards, and a trailing '%'
			// makes a prefix match. Keywords are joined with OR.
			sb.append(columnName + toPatternMatch(escapeEncode(keyStr.toString()) + BsStringUtil.PERCENT_STR));
		}
		return sb.toString();
	}

	/**
	 * keywordTop
	 * @param columnName カラム名
	 * @param keyword keyword
	 * @return 前方一致条件
	 * @throws Exception
	 */
	public String toKeywordTop(String columnName, Object keyword) throws Exception {
		List<Object> keywordList = new ArrayList<Object>();
		keywordList.add(keyword);
		return toKeywordTop(columnName, keywordList);
	}

	/**
	 * NULLと非NULL 外部結合をした場合に、異なった値を比較するクエリ
	 * @param columnName1 columnName1
	 * @param columnName2 columnName2
	 * @return NULLと非NULL 外部結合をした場合に、異なった値を比較するクエリ
	 * @throws Exception
	 */
	public String toCondition_differentValue(String columnName1, String columnName2) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		// "<>" is unknown when either side is NULL, so the two extra branches catch pairs where
		// exactly one side is NULL. Two NULLs are not reported as different.
		sb.append("(" + columnName1 + " <> " + columnName2 + ")");
		sb.append(" OR ");
		sb.append("(" + columnName1 + " Is Not Null AND " + columnName2 + " Is Null)");
		sb.append(" OR ");
		sb.append("(" + columnName1 + " Is Null AND " + columnName2 + " Is Not Null)");
		sb.append(")");
		return sb.toString();
	}

	/**
	 * バイナリをsetする。
	 * @param sqlConn sqlConn。
	 * @param tableName table名。
	 * @param columnName field名。
	 * @param whereClause where句。
	 * @param is stream。
	 * @param length 入力長。
	 * @return executeUpdateの戻り値。
	 * @throws Exception
	 */
	public int putBinary(SqlConnection sqlConn, String tableName, String columnName, String whereClause, InputStream is, int length) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE " + tableName + " SET " + columnName + "=" + '?');
		if (!BsStringUtil.isEmpty(whereClause)) {
			sb.append(" WHERE " + whereClause);
		}

		try (PreparedStatement ppst = sqlConn.prepareStatement(sb.toString())) {
			// The stream is not closed here; the caller keeps ownership of it.
			ppst.setBinaryStream(1, is, length);

			int updateCnt = ppst.executeUpdate();
			return updateCnt;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * バイナリーデータをinsert文に埋め込むためのデータを作成する。
	 * @param bytes byte配列データ。
	 * @return 埋め込み用文字列。
	 * @throws Exception
	 */
	public String createBinaryInsert(byte[] bytes) throws Exception {
		// 'BCBC0100168C0000C0AED2BE22...'
		String hex = new String(Hex.encodeHex(bytes));
		// Hex.encodeHex yields lower-case digits: bytes 0x01, 0xAB give '0x01ab'.
		return BsStringUtil.singleQuotation("0x" + hex);
	}

	/**
	 * 共通型値をsql形式の文字列に変換して、リストにして返す。
	 * @param valueCollection 共通型値集合。
	 * @return 文字列シーケンスのリスト。
	 * @throws Exception
	 */
	public List<String> toSetList(Collection valueCollection) throws Exception {
		List<String> setList = new ArrayList<String>();

		for (Object value : valueCollection) {
			setList.add(toSet(value));
		}

		return setList;
	}

	/**
	 * カラム名リストをcsv文字列として取得する。
	 * @param mmdModel ModelMetaData。
	 * @return csv文字列。
	 * @throws Exception 
	 */
	public String createColumnNameCsv(MmdModel mmdModel) throws Exception {

		List<String> columnNameList = MmdUtil.toColumnNameList(mmdModel);

		return BsStringUtil.toCsv(columnNameList, true);
	}

	/**
	 * 文字列集合をカンマ区切り文字列に変換する。
	 * @param stringCollection 文字列集合。
	 * @return カンマ区切り文字列。
	 * @throws Exception
	 */
	public String toEnumeration(Collection stringCollection) throws Exception {
		return BsStringUtil.marge(stringCollection, BsStringUtil.COMMA_STR);
	}

	/**
	 * INSERT文を作成する。
	 * @param tableName テーブル名。
	 * @param columnNameList カラム名リスト。
	 * @param textValueList 値文字列リスト。
	 * @param lineSep line separator。
	 * @return INSERT文。
	 * @throws Exception
	 */
	public String createInsertQuery(String tableName, List columnNameList, List<? extends CharSequence> textValueList, String lineSep) throws Exception {
		StringBuilder sb = new StringBuilder();

		// lineSep may be null. createInsertQueryForPrepareStatement passes null, so the statement
		// is built on one line.
		String lineSep2 = BsStringUtil.toStringNotNull(lineSep);

		sb.append("INSERT INTO " + tableName);
		sb.append(lineSep2);
		sb.append(" (");
		sb.append(BsStringUtil.marge(columnNameList, ", "));
		sb.append(")");
		sb.append(lineSep2);
		sb.append(" VALUES");
		sb.append(lineSep2);
		sb.append(" (");
		sb.append(BsStringUtil.marge(textValueList, ", "));
		sb.append(")");

		return sb.toString();
	}

	/**
	 * PreparedStatement用の値文字列リストを作成する。
	 * @param setClauseCollection SET句の集合。
	 * @param withNumber true:"?"にパラメータ番号を付ける。
	 * @return 値文字列リスト。
	 * @throws Exception
	 */
	public List<String> createValueListForPrepareStatement(Collection<SqlSetClause> setClauseCollection, boolean withNumber) throws Exception {
		List<String> valueList = new ArrayList<String>();

		int index = 0;
		for (SqlSetClause setClause : setClauseCollection) {
			// The index counts every clause, including clauses that carry a function. Numbered
			// placeholders therefore skip numbers: clauses [a, NOW(), b] with withNumber give
			// "?1", "NOW()", "?3".
			index++;

			if (BsStringUtil.isEmpty(setClause.function)) {
				StringBuilder sb = new StringBuilder();
				sb.append('?');
				if (withNumber) {
					sb.append(Integer.toString(index));
				}
				valueList.add(sb.toString());
			} else {
				valueList.add(setClause.function.toString());
			}
		}

		return valueList;
	}

	/**
	 * PreparedStatement用の値文字列リストを作成する。
	 * @param setClauseCollection SET句の集合。
	 * @return 値文字列リスト。
	 * @throws Exception
	 */
	public List<String> createValueListForPrepareStatement(Collection<SqlSetClause> setClauseCollection) throws Exception {
		return createValueListForPrepareStatement(setClauseCollection, false);
	}

	/**
	 * PreparedStatement用のINSERT文を作成する。
	 * @param mmdModel ModelMetaData。
	 * @param lineSep line separator。
	 * @param withNumber true:"?"にパラメータ番号を付ける。
	 * @return INSERT文。
	 * @throws Exception
	 */
	public String createInsertQueryForPrepareStatement(MmdModel mmdModel, String lineSep, boolean withNumber) throws Exception {
		// The column order here must match the order in which values are bound to the
		// placeholders.
		List<String> columnNameList = MmdUtil.toColumnNameList(mmdModel);

		List<SqlSetClause> setClauseList = new ArrayList<SqlSetClause>();

		for (int i = 0; i < columnNameList.size(); i++) {
			String columnName = columnNameList.get(i);
			SqlSetClause setClause = new SqlSetClause(columnName, null);
			setClauseList.add(setClause);
		}

		List<String> textValueList = createValueListForPrepareStatement(setClauseList, withNumber);

		return createInsertQuery(mmdModel.tableName, columnNameList, textValueList, lineSep);
	}

	/**
	 * PreparedStatement用のINSERT文を作成する。
	 * @param mmdModel ModelMetaData。
	 * @return INSERT文。
	 * @throws Exception
	 */
	public String createInsertQueryForPrepareStatement(MmdModel mmdModel) throws Exception {
		return createInsertQueryForPrepareStatement(mmdModel, null, false);
	}

	/**
	 * UPDATE文を作成する。
	 * @param tableName テーブル名。
	 * @param columnNameList カラム名リスト。
	 * @param valueList 値リスト。
	 * @param whereClause 条件句（そのまま末尾に付加する）。
	 * @return UPDATE文。
	 * @throws Exception
	 */
	public String createUpdateQuery(String tableName, List columnNameList, List valueList, String whereClause) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append("UPDATE " + tableName + " SET ");

		for (int i = 0; i < columnNameList.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(columnNameList.get(i) + "=" + toSet(valueList.get(i)));
		}

		// whereClause is appended directly after the last assignment, with no space or keyword, so
		// callers pass it beginning with " WHERE ".
		if (!BsStringUtil.isEmpty(whereClause)) {
			sb.append(whereClause);
		}

		return sb.toString();
	}

	/**
	 * SET句の集合からカラム名リストを取得する。
	 * @param setClauseCollection SET句の集合。
	 * @return カラム名リスト。
	 * @throws Exception
	 */
	public List<String> toColumnNameList(Collection<SqlSetClause> setClauseCollection) throws Exception {
		List<String> columnNameList = new ArrayList<String>();

		for (SqlSetClause setClause : setClauseCollection) {
			columnNameList.add(setClause.columnName);
		}

		return columnNameList;
	}

	/**
	 * SET句の集合から値文字列リストを取得する。
	 * @param setClauseCollection SET句の集合。
	 * @return 値文字列リスト。
	 * @throws Exception
	 */
	public List<String> toTextValueList(Collection<SqlSetClause> setClauseCollection) throws Exception {
		List<String> valueList = new ArrayList<String>();

		for (SqlSetClause setClause : setClauseCollection) {
			if (BsStringUtil.isEmpty(setClause.function)) {
				valueList.add(toSet(setClause.value));
			} else {
				valueList.add(setClause.function.toString());
			}
		}

		return valueList;
	}

	/**
	 * SqlUpdateQueryからINSERT文を組み立てる。
	 * @param updateQuery SqlUpdateQuery。
	 * @param lineSep line separator。
	 * @return INSERT文。
	 * @throws Exception
	 */
	public String buildInsertQuery(SqlUpdateQuery updateQuery, String lineSep) throws Exception {
		List<String> columnNameList = toColumnNameList(updateQuery.getSetClauseList());
		List<String> textValueList = toTextValueList(updateQuery.getSetClauseList());

		return createInsertQuery(updateQuery.tableName, columnNameList, textValueList, lineSep);
	}

	/**
	 * SqlUpdateQueryからINSERT文を組み立てる。
	 * @param updateQuery SqlUpdateQuery。
	 * @return INSERT文。
	 * @throws Exception
	 */
	public String buildInsertQuery(SqlUpdateQuery updateQuery) throws Exception {
		return buildInsertQuery(updateQuery, BsRuntimeUtil.lineSeparator);
	}

	/**
	 * SqlUpdateQueryからPreparedStatement用のINSERT文を組み立てる。
	 * @param updateQuery SqlUpdateQuery。
	 * @return INSERT文。
	 * @throws Exception
	 */
	public String buildInsertQueryForPrepareStatement(SqlUpdateQuery updateQuery) throws Exception {
		List<String> columnNameList = toColumnNameList(updateQuery.getSetClauseList());
		List<String> textValueList = createValueListForPrepareStatement(updateQuery.getSetClauseList());

		return createInsertQuery(updateQuery.tableName, columnNameList, textValueList, BsRuntimeUtil.lineSeparator);
	}

	/**
	 * SqlUpdateQueryからUPDATE文を組み立てる。
	 * @param updateQuery SqlUpdateQuery。
	 * @param lineSep line separator。
	 * @param isPreparedStatement true:値を"?"にする。
	 * @return UPDATE文。
	 * @throws Exception
	 */
	public String buildUpdateQuery(SqlUpdateQuery updateQuery, String lineSep, boolean isPreparedStatement) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append("UPDATE ");
		sb.append(updateQuery.tableName);
		sb.append(lineSep);
		sb.append("  SET");
		sb.append(lineSep);

		for (int i = 0; i < updateQuery.getSetClauseList().size(); i++) {
			SqlSetClause setClause = updateQuery.getSetClauseList().get(i);

			sb.append("    ");
			if (i == 0) {
				sb.append(" ");
			} else {
				sb.append(",");
			}
			sb.append(setClause.columnName);
			sb.append(" = ");

			// A clause with a function is written raw and gets no "?". PreparedStatement
			// parameters are then bound only for the other clauses, in list order.
			if (BsStringUtil.isEmpty(setClause.function)) {
				if (isPreparedStatement) {
					sb.append("?");
				} else {
					sb.append(toSet(setClause.value));
				}
			} else {
				sb.append(setClause.function);
			}
			sb.append(lineSep);
		}

		// An empty where list leaves out the WHERE, so the update then applies to every row.
		String whereClause = buildWhereClause2(updateQuery.getWhereElementList(), false, lineSep);

		if (!BsStringUtil.isEmpty(whereClause)) {
			sb.append(" WHERE " + whereClause);
		}
		sb.append(lineSep);

		return sb.toString();
	}

	/**
	 * SqlUpdateQueryからUPDATE文を組み立てる。
	 * @param updateQuery SqlUpdateQuery。
	 * @param isPreparedStatement true:値を"?"にする。
	 * @return UPDATE文。
	 * @throws Exception
	 */
	public String buildUpdateQuery(SqlUpdateQuery updateQuery, boolean isPreparedStatement) throws Exception {
		return buildUpdateQuery(updateQuery, BsRuntimeUtil.lineSeparator, isPreparedStatement);
	}

	/**
	 * SqlUpdateQueryからUPDATE文を組み立てる。
	 * @param updateQuery SqlUpdateQuery。
	 * @return UPDATE文。
	 * @throws Exception
	 */
	public String buildUpdateQuery(SqlUpdateQuery updateQuery) throws Exception {
		return buildUpdateQuery(updateQuery, BsRuntimeUtil.lineSeparator, false);
	}

	/**
	 * SqlUpdateQueryからPreparedStatement用のUPDATE文を組み立てる。
	 * @param updateQuery SqlUpdateQuery。
	 * @return UPDATE文。
	 * @throws Exception
	 */
	public String buildUpdateQueryForPrepareStatement(SqlUpdateQuery updateQuery) throws Exception {
		return buildUpdateQuery(updateQuery, BsRuntimeUtil.lineSeparator, true);
	}

	/**
	 * SqlUpdateQueryからDELETE文を組み立てる。
	 * @param updateQuery SqlUpdateQuery。
	 * @param lineSep line separator。
	 * @return DELETE文。
	 * @throws Exception
	 */
	public String buildDeleteQuery(SqlUpdateQuery updateQuery, String lineSep) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append("DELETE FROM ");
		sb.append(updateQuery.tableName);

		// With no where elements the statement has no WHERE and removes every row of the table.
		String whereClause = buildWhereClause2(updateQuery.getWhereElementList(), false, lineSep);

		if (!BsStringUtil.isEmpty(whereClause)) {
			sb.append(lineSep);
			sb.append(" WHERE " + whereClause);
		}
		sb.append(lineSep);

		return sb.toString();
	}

	/**
	 * SqlUpdateQueryからDELETE文を組み立てる。
	 * @param updateQuery SqlUpdateQuery。
	 * @return DELETE文。
	 * @throws Exception
	 */
	public String buildDeleteQuery(SqlUpdateQuery updateQuery) throws Exception {
		return buildDeleteQuery(updateQuery, BsRuntimeUtil.lineSeparator);
	}

	/**
	 * SqlSelectQueryからSELECT文を組み立てる。
	 * @param selectQuery SqlSelectQuery。
	 * @param lineSep line separator。
	 * @return SELECT文。
	 * @throws Exception
	 */
	public String buildSelectQuery(SqlSelectQuery selectQuery, String lineSep) throws Exception {
		StringBuilder sb = new StringBuilder();

		sb.append("SELECT ");
		sb.append(lineSep);
		sb.append(indent);
		sb.append(BsStringUtil.marge(selectQuery.getSelectColumnList(), lineSep + indent + ", "));

		sb.append(lineSep);
		sb.append("FROM ");
		sb.append(selectQuery.getFromClause());

		if (!BsCollectionUtil.isEmpty(selectQuery.getWhereElementList())) {
			String whereClause = buildWhereClause2(selectQuery.getWhereElementList(), false, lineSep);
			if (!BsStringUtil.isEmpty(whereClause)) {
				sb.append(lineSep);
				sb.append("WHERE ");
				sb.append(whereClause);
			}
		}

		if (!BsCollectionUtil.isEmpty(selectQuery.getGroupByColumnList())) {
			sb.append(lineSep);
			sb.append("GROUP BY ");
			sb.append(BsStringUtil.marge(selectQuery.getGroupByColumnList(), ", "));
		}

		// HAVING is built only when GROUP BY columns exist; otherwise havingElementList is
		// ignored.
		if (!BsCollectionUtil.isEmpty(selectQuery.getGroupByColumnList())) {
			sb.append(lineSep);
			String havingClause = buildWhereClause2(selectQuery.havingElementList, false, lineSep);
			if (!BsStringUtil.isEmpty(havingClause)) {
				sb.append("HAVING ");
				sb.append(havingClause);
			}
		}

		if (!BsCollectionUtil.isEmpty(selectQuery.getOrderByList())) {
			sb.append(lineSep);
			sb.append(buildOrderBy(selectQuery.getOrderByList(), lineSep));
		}

		if (selectQuery.rowLimit > 0) {
			sb.append(lineSep);
			// setLimit receives the whole statement built so far, so an override can rewrite it
			// rather than only append. rowOffset is used only when rowLimit > 0, and FOR UPDATE
			// goes after the limit.
			String newSql = setLimit(sb.toString(), selectQuery.rowLimit, selectQuery.rowOffset);
			BsStringUtil.clear(sb);
			sb.append(newSql);
		}

		if (selectQuery.isForUpdate) {
			sb.append(lineSep);
			sb.append("FOR UPDATE");
		}

		return sb.toString();
	}

	/**
	 * SqlSelectQueryからSELECT文を組み立てる。
	 * @param selectQuery SqlSelectQuery。
	 * @return SELECT文。
	 * @throws Exception
	 */
	public String buildSelectQuery(SqlSelectQuery selectQuery) throws Exception {
		return buildSelectQuery(selectQuery, BsRuntimeUtil.lineSeparator);
	}

	/**
	 * ModelMetaDataの全カラムを取得するSELECT文を作成する。
	 * @param mmdModel ModelMetaData。
	 * @return SELECT文。
	 * @throws Exception
	 */
	public String createSelectQuery(MmdModel mmdModel) throws Exception {
		String columnNameCsv = createColumnNameCsv(mmdModel);

		StringBuilder sb = new StringBuilder();
		sb.append("SELECT " + columnNameCsv + " FROM " + mmdModel.tableName);

		return sb.toString();
	}

	/**
	 * ORDER BY句を組み立てる。
	 * @param orderByList ORDER BY要素リスト。
	 * @param lineSep line separator。
	 * @return ORDER BY句。
	 * @throws Exception
	 */
	public String buildOrderBy(List<String> orderByList, String lineSep) throws Exception {
		StringBuilder sb = new StringBuilder();

		if (BsCollectionUtil.isEmpty(orderByList)) {
			return sb.toString();
		}

		sb.append(" ORDER BY ");
		sb.append(BsStringUtil.marge(orderByList, lineSep + indent + ", "));

		return sb.toString();
	}

	/**
	 * テーブルの行数を取得する。
	 * @param sqlConn Connection。
	 * @param tableName テーブル名。
	 * @return 行数。
	 * @throws Exception
	 */
	public long getRowCount(Connection sqlConn, String tableName) throws Exception {
		String query = "SELECT COUNT(*) FROM " + tableName;

		long cnt = 0;

		// Closing the Statement also closes its ResultSet.
		try (Statement stmt = sqlConn.createStatement()) {
			ResultSet rs = stmt.executeQuery(query);

			if (rs.next()) {
				cnt = rs.getLong(1);
			}
			rs.close();
		} catch (Exception ex) {
			throw ex;
		}

		return cnt;
	}

	/**
	 * トランザクションを開始する。
	 * @param sqlConnection Connection。
	 * @return 実行結果。
	 * @throws Exception
	 */
	public Object beginTransaction(Connection sqlConnection) throws Exception {
		Object res = SqlUtil.execute(sqlConnection, "BEGIN");
		return res;
	}

	/**
	 * 2フェーズコミットのトランザクションを準備する。
	 * @param sqlConn SqlConnection。
	 * @param transactionId トランザクションID。
	 * @return 実行結果。
	 * @throws Exception
	 */
	public Object prepareTransaction(SqlConnection sqlConn, String transactionId) throws Exception {
		// The id is embedded as a quoted literal with single quotes doubled. The same applies to
		// COMMIT PREPARED and ROLLBACK PREPARED.
		String query = "PREPARE TRANSACTION '" + escapeEncode(transactionId) + "'";
		Object res = SqlUtil.execute(sqlConn, query);
		return res;
	}

	/**
	 * 準備済みトランザクションをコミットする。
	 * @param sqlConn SqlConnection。
	 * @param transactionId トランザクションID。
	 * @return 実行結果。
	 * @throws Exception
	 */
	public Object commitPrepared(SqlConnection sqlConn, String transactionId) throws Exception {
		String query = "COMMIT PREPARED '" + escapeEncode(transactionId) + "'";
		Object res = SqlUtil.execute(sqlConn, query);
		return res;
	}

	/**
	 * 準備済みトランザクションをロールバックする。
	 * @param sqlConn SqlConnection。
	 * @param transactionId トランザクションID。
	 * @return 実行結果。
	 * @throws Exception
	 */
	public Object rollbackPrepared(SqlConnection sqlConn, String transactionId) throws Exception {
		String query = "ROLLBACK PREPARED '" + escapeEncode(transactionId) + "'";
		Object res = SqlUtil.execute(sqlConn, query);
		return res;
	}

	/**
	 * テーブル名付きカラム名を作成する。
	 * @param tableName テーブル名。
	 * @param columnName カラム名。
	 * @return テーブル名付きカラム名。
	 * @throws Exception
	 */
	public String createTableColumnName(String tableName, String columnName) throws Exception {
		return MmdUtil.createTableColumnName(tableName, columnName, false);
	}

	/**
	 * 別名付きのテーブル名付きカラム名を作成する。
	 * @param tableName テーブル名。
	 * @param columnName カラム名。
	 * @param alias 別名。
	 * @return 別名付きのテーブル名付きカラム名。
	 * @throws Exception
	 */
	public String createTableColumnName(String tableName, String columnName, String alias) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(createTableColumnName(tableName, columnName));
		sb.append(" AS ");
		sb.append(alias);
		return sb.toString();
	}

	/**
	 * テーブルの全カラムのテーブル名付きカラム名リストを作成する。
	 * @param sqlConn SqlConnection。
	 * @param tableName テーブル名。
	 * @param alias テーブル別名。空の場合はテーブル名を使う。
	 * @return テーブル名付きカラム名リスト。
	 * @throws Exception
	 */
	public List<String> createTableColumnNameList(SqlConnection sqlConn, String tableName, String alias) throws Exception {
		List<String> tableColumnNameList = new ArrayList<String>();

		ResultSet rs = sqlConn.getMetaData().getColumns(null, null, tableName, null);
		try {
			while (rs.next()) {
				if (BsStringUtil.isEmpty(alias)) {
					tableColumnNameList.add(createTableColumnName(tableName, rs.getString(ColumnName.COLUMN_NAME.name())));
				} else {
					tableColumnNameList.add(createTableColumnName(alias, rs.getString(ColumnName.COLUMN_NAME.name())));
				}
			}
			return tableColumnNameList;
		} catch (Exception ex) {
			throw ex;
		} finally {
			rs.close();
		}
	}

	/**
	 * SELECT文からSELECT対象のカラム名リストを作成する。"*"の場合はテーブルの全カラムを取得する。
	 * @param sqlConn SqlConnection。
	 * @param query SELECT文。
	 * @return カラム名リスト。
	 * @throws Exception
	 */
	public List<String> createSelectColumnList(SqlConnection sqlConn, String query) throws Exception {
		// The query is lower-cased first, so returned names are lower-case. The column list is the
		// text between the first "select" (6 characters) and the first "from" (4 characters).
		String query2 = query.toString().toLowerCase();

		int pos1 = query2.indexOf("select");
		int pos2 = query2.indexOf("from");

		String columns = query2.substring(pos1 + 6, pos2).trim();

		List<String> columnNameList = BsStringUtil.tokenize(columns, ",", false, true);

		// Only a bare "*" is expanded. The table is the word after FROM and the alias is the word
		// after " as ". For example, "select * from t as x where ..." gives every column of t with
		// x as prefix.
		if (columnNameList.size() == 1 && columnNameList.get(0).equals("*")) {
			String query3 = query2.toString().substring(pos2 + 4).trim();
			int pos3 = query3.indexOf(' ');
			String tableName = pos3 >= 0 ? query3.substring(0, pos3) : query3;

			String asName = null;
			String query4 = pos3 >= 0 ? query3.substring(pos3) : "";
			int pos4 = query4.indexOf(" as ");
			if (pos4 >= 0) {
				asName = query4.substring(pos4 + 4).trim();
				int pos5 = asName.indexOf(' ');
				if (pos5 >= 0) {
					asName = asName.substring(0, pos5);
				}
			}

			columnNameList = createTableColumnNameList(sqlConn, tableName, asName);
		}

		return columnNameList;
	}

	/**
	 * Object配列の要素をカンマ区切り文字列に変換する。
	 * @param isNumber true:数値として扱う
	 * @param array 配列
	 * @return カンマ区切り文字列。
	 * @throws Exception
	 */
	public String toCommaEnumeration(boolean isNumber, Object array) throws Exception {
		// java.lang.reflect.Array lets this accept primitive arrays such as int[] as well as
		// Object[]. Null elements become NULL. With isNumber, values are escaped but not quoted.
		int length = Array.getLength(array);

		List<String> strList = new ArrayList<String>();

		for (int i = 0; i < length; i++) {
			Object value = Array.get(array, i);

			String str = null;

			if (value != null) {
				String encoded = escapeEncode(value.toString());

				if (isNumber) {
					str = encoded;
				} else {
					str = BsStringUtil.singleQuotation(encoded);
				}
			} else {
				str = "NULL";
			}
			strList.add(str);
		}

		return BsStringUtil.toCsv(strList, true);
	}

	/**
	 * 数値の配列をカンマ区切り文字列に変換する。
	 * @param array 
	 * @return カンマ区切り文字列。
	 * @throws Exception
	 */
	public String numberToCommaEnumeration(Object array) throws Exception {
		return toCommaEnumeration(true, array);
	}

	/**
	 * String配列をカンマ区切り文字列に変換する。
	 * @param array 
	 * @return カンマ区切り文字列。
	 * @throws Exception
	 */
	public String stringToCommaEnumeration(String... array) throws Exception {
		return toCommaEnumeration(false, array);
	}

	/**
	 * coalesce()で括る。
	 * @param values
	 * @return StringBuilder
	 */
	public StringBuilder coalesce(String... values) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("coalesce(");
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(values[i]);
		}
		sb.append(")");
		return sb;
	}

	/**
	 * カラムを文字列連結する。
	 * @param sep 区切り文字列
	 * @param columnNames カラム名
	 * @return StringBuilder
	 */
	public StringBuilder margeColumn(String sep, String... columnNames) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < columnNames.length; i++) {
			if (i > 0) {
				sb.append(" || ");
				if (!BsStringUtil.isEmpty(sep)) {
					sb.append(sep);
					sb.append(" || ");
				}
			}
			// "||" yields NULL when either operand is NULL, so each column is wrapped in
			// coalesce(col, ''). sep is inserted raw and must be a quoted literal or expression:
			// sep "'-'" with a, b gives coalesce(a, '') || '-' || coalesce(b, '').
			sb.append(coalesce(columnNames[i], "''"));
		}
		return sb;
	}

	/**
	 * yyyyMMdd形式の数値カラムを時刻にするクエリを取得して返す。
	 * @param columnName 
	 * @return クエリ。
	 */
	public String yyyyMMddToTimestamp(String columnName) throws Exception {
		// The number is formatted to up to 8 digits, then parsed as YYYYMMDD.
		return "TO_TIMESTAMP(TO_CHAR(" + columnName + ", '99999999'), 'YYYYMMDD')";
	}

	/**
	 * yyyyMMdd形式の数値カラムを年月表記にするクエリを取得して返す。
	 * @param columnName 
	 * @return クエリ。
	 */
	public String yyyyMMddToCahrYYYYMM(String columnName) throws Exception {
		return "TO_CHAR(" + yyyyMMddToTimestamp(columnName) + ", 'YYYYMM')";
	}

	/**
	 * yyyyMMdd形式の数値カラムを日付にするクエリを取得して返す。
	 * @param columnName 
	 * @return クエリ。
	 */
	public String yyyyMMddToDate(String columnName) throws Exception {
		return "TO_DATE(TO_CHAR(" + columnName + ", '99999999'), 'YYYYMMDD')";
	}

	/**
	 * 日時カラムの後、月を加算する。
	 * @param columnName
	 * @param month
	 * @return
	 * @throws Exception
	 */
	public String yyyyMMddAddMonth(String columnName, int month) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(yyyyMMddToTimestamp(columnName));
		// month becomes an interval literal such as '3 months'. A negative value subtracts: -1
		// gives '-1 months'.
		sb.append(" + '" + month + " months'");
		return sb.toString();
	}

	/**
	 * timestampを月の末にする
	 * @param columnName timestamp型カラム
	 * @return 月末に変換されたcolumnName
	 */
	public String timestampToEndOfMonth(String columnName) throws Exception {
		// Adding one month and truncating to the month gives the first day of the next month.
		// Minus one day lands on the last day of the original month, whatever its length.
		return "DATE_TRUNC('month', " + columnName + " + '1 months') + '-1 days'";
	}

	/**
	 * ワイルドカード文字を返す
	 * @return ワイルドカード文字。
	 */
	public String getWildCard() throws Exception {
		return BsStringUtil.PERCENT_STR;
	}

	/**
	 * コメントにする。
	 * @param comment コメント文字列
	 * @return コメント
	 */
	public String toLineComment(CharSequence comment) {
		// A line comment runs to the end of the line, so anything appended on the same line
		// becomes part of it.
		return "-- " + BsStringUtil.toStringNotNull(comment);
	}

	/**
	 * インラインコメントにする。
	 * @param comment コメント文字列
	 * @return インラインコメント。
	 */
	public String toInlineComment(String comment) {
		return "/* " + BsStringUtil.toStringNotNull(comment) + " */";
	}

	/**
	 * 予約語を変換する。
	 * @param mmdModel 変更対象のModelMetaData
	 * @return 変換後のModelMetaData
	 * @throws Exception
	 */
	public MmdModel convertReservedWord(MmdModel mmdModel) throws Exception {
		MmdModel mmdModel2 = (MmdModel) mmdModel.clone();
		return mmdModel2;
	}

	/**
	 * 変換前ＳＱＬ文字列を変換後の文字列に変換する。
	 * @param query sql。
	 * @param paramMap パラメータ。
	 * @param baseSqlContext 変換元ＳＱＬ。
	 * @return SQL文字列。
	 * @throws Exception
	 */
	public String convertSql(String query, Map<String, String> paramMap, SqlContext baseSqlContext) throws Exception {
		return query;
	}

	/**
	 * １行１カラムの文字列を取得する。
	 * @param sqlConn SqlConnection。
	 * @param tableName table。
	 * @param columnName column。
	 * @param wherePhrase 条件句。
	 * @param defaultVal デフォルト値。
	 * @return １行１カラムの文字列。
	 * @throws Exception
	 */
	public String getString(SqlConnection sqlConn, String tableName, String columnName, String wherePhrase, String defaultVal) throws Exception {
		String resStr = defaultVal;

		String query = "SELECT " + columnName + " FROM " + tableName + " WHERE " + wherePhrase;

		try (SqlStatement stmt = sqlConn.createStatement()) {
			ResultSet rs = stmt.executeQuery(query);

			if (rs.next()) {
				resStr = rs.getString(1);
			}
			rs.close();
		} catch (Exception ex) {
			throw ex;
		}

		return resStr;
	}

	/**
	 * カラムIndexを取得する。
	 * @param columnNameList カラム名配列。
	 * @param columnName1 カラム名。
	 * @return カラムIndex。
	 */
	public int getIndex(List<String> columnNameList, String columnName1) {
		for (int i = 0; i < columnNameList.size(); i++) {
			String columnName2 = columnNameList.get(i);

			// The comparison is case-insensitive, the first match wins, and -1 means not found.
			if (BsStringUtil.equalsIgnoreCase(columnName1, columnName2)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * １行分のコピーを行う。
	 * @param rs ResultSet。
	 * @param columnIndex1 columnIndex。
	 * @param sqlContext2 sqlContext。
	 * @param ppst2 PreparedStatement。
	 * @param columnIndex2 columnIndex。
	 * @param sqlTypeId2 sqlTypeId。
	 * @param mmdField2 ModelMetaDataフィールド。
	 * @param logger ログ出力。
	 * @throws Exception
	 */
	public void copyRow(ResultSet rs, int columnIndex1, SqlContext sqlContext2, PreparedStatement ppst2, int columnIndex2, int sqlTypeId2, MmdField mmdField2, BsLogger logger)
			throws Exception {
		ResultSetMetaData rsmd1 = rs.getMetaData();

		int sqlTypeId1 = rsmd1.getColumnType(columnIndex1);

		switch (sqlTypeId1) {
			case Types.LONGVARBINARY:
			case Types.LONGVARCHAR: {
				// A LONGVARCHAR source is also read as bytes with getBinaryStream. The target
				// field's type, not the source type, picks the setter inside copyBinary.
				sqlContext2.copyBinary(ppst2, columnIndex2, mmdField2.sqlTypeId, this, rs.getBinaryStream(columnIndex1), logger);
				break;
			}
			case Types.BLOB: {
				sqlContext2.set_BLOB(ppst2, columnIndex2, rs.getBlob(columnIndex1));
				Blob blob = rs.getBlob(columnIndex1);
				InputStream is = null;
				if (blob != null) {
					is = blob.getBinaryStream();
				}
				sqlContext2.copyBinary(ppst2, columnIndex2, mmdField2.sqlTypeId, this, is, logger);
				break;
			}
			case Types.CLOB: {
				Clob clob = rs.getClob(columnIndex1);
				Reader reader = null;
				if (clob != null) {
					reader = clob.getCharacterStream();
				}
				sqlContext2.copyReader(ppst2, columnIndex2, mmdField2.sqlTypeId, this, reader, logger);
				break;
			}
			default: {
				// This source context's toCommonTypeValue runs first, then the target's
				// setPreStmtValue, which applies the target's toJdbcValue. sqlTypeId2 only matters
				// when the value is null.
				Object value1 = rs.getObject(columnIndex1);
				Object value2 = toCommonTypeValue(value1);
				sqlContext2.setPreStmtValue(ppst2, columnIndex2, sqlTypeId2, value2);
				break;
			}
		}
	}

	/**
	 * inputStreamのバイナリをコピーする。
	 * @param ppst PreparedStatement。
	 * @param columnIndex columnIndex。
	 * @param sqlTypeId sqlTypeId。
	 * @param sqlContextFrom sqlContextFrom。
	 * @param is inputStream。
	 * @param logger ログ出力。
	 * @throws Exception
	 */
	public void copyBinary(PreparedStatement ppst, int columnIndex, int sqlTypeId, SqlContext sqlContextFrom, InputStream is, BsLogger logger) throws Exception {
		switch (sqlTypeId) {
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
			case Types.BINARY: {
				set_LONGVARBINARY(ppst, columnIndex, is, sqlTypeId);
				break;
			}
			case Types.BLOB: {
				set_BLOB(ppst, columnIndex, is);
				break;
			}
			case Types.CLOB: {
				BufferedReader bufferedReader = null;
				if (is != null) {
					// InputStreamReader without a charset decodes with the JVM default charset.
					// The LONGVARCHAR branch instead uses sqlContextFrom.getCharsetName().
					bufferedReader = new BufferedReader(new InputStreamReader(is));
				}
				copyReader(ppst, columnIndex, sqlTypeId, sqlContextFrom, bufferedReader, logger);
				break;
			}
			case Types.VARCHAR: {
				Object value = null;
				if (is != null) {
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line = null;
					// readLine drops each line terminator and a "\n" is appended after every line.
					// CRLF therefore becomes LF and the result always ends in "\n": "a\r\nb"
					// becomes "a\nb\n". An empty stream gives "".
					while ((line = bufferedReader.readLine()) != null) {
						sb.append(line).append("\n");
					}
					value = sb.toString();
				}
				setPreStmtValue(ppst, columnIndex, sqlTypeId, value);
				break;
			}
			case Types.LONGVARCHAR: {
				set_LONGVARCHAR(ppst, columnIndex, is, sqlContextFrom);
				break;
			}
			default: {
				getLogger().info("ERR copyBinary:sqlTypeId=" + sqlTypeId);
				break;
			}
		}
	}

	/**
	 * readerの文字列をコピーする。
	 * @param ppst PreparedStatement。
	 * @param columnIndex columnIndex。
	 * @param sqlTypeId sqlTypeId。
	 * @param sqlContextFrom sqlContextFrom。
	 * @param reader reader。
	 * @param logger ログ出力。
	 * @throws Exception
	 */
	public void copyReader(PreparedStatement ppst, int columnIndex, int sqlTypeId, SqlContext sqlContextFrom, Reader reader, BsLogger logger) throws Exception {
		switch (sqlTypeId) {
			case Types.CLOB: {
				set_CLOB(ppst, columnIndex, reader);
				break;
			}
			default: {
				getLogger().info("ERR copyReader:sqlTypeId=" + sqlTypeId);
				break;
			}
		}
	}

	/**
	 * ResultSetからSqlResultSetに変換する。
	 * @param rs ResultSet。
	 * @param sqlStatement sqlStatement。
	 * @return SqlResultSet。
	 * @throws SQLException
	 */
	public SqlResultSet convertResultSet(ResultSet rs, SqlStatement sqlStatement) throws SQLException {
		return new SqlResultSet(rs, sqlStatement);
	}

	/**
	 * テーブル名が存在するか確認する。
	 * @param sqlConn SqlConnection。
	 * @param objectName テーブル名。
	 * @return テーブル存在の可否。
	 * @throws Exception
	 */
	public boolean existTable(SqlConnection sqlConn, String objectName) throws Exception {
		// Any table type counts, and the name is compared case-insensitively.
		String objectName2 = tableNameToDB(sqlConn, objectName);

		if (objectName2 != null) {
			return true;
		}
		return false;
	}

	/**
	 * カラムが存在するか確認する。
	 * @param sqlConn SqlConnection。
	 * @param tableName テーブル名
	 * @param columnName カラム名
	 * @return カラムの存在有無。
	 * @throws Exception
	 */
	public boolean existColumn(SqlConnection sqlConn, String tableName, String columnName) throws Exception {
		// Table and column names are passed as patterns, so '_' and '%' act as wildcards. No case
		// folding is applied.
		ResultSet rs = sqlConn.getMetaData().getColumns(sqlConn.getCatalog(), sqlConn.getSchema(), tableName, columnName);

		boolean exist = false;
		try {
			if (rs.next()) {
				exist = true;
			}
		} catch (Exception ex) {
			throw ex;
		} finally {
			rs.close();
		}
		return exist;
	}

	/**
	 * テーブルのデータをコピーする。
	 * @param sqlConn SqlConnection。
	 * @param tableName テーブル名。
	 * @param columnName1 コピー元カラム名。
	 * @param columnName2 コピー先カラム名。
	 * @return 処理件数。
	 * @throws Exception
	 */
	public int copyColumn(SqlConnection sqlConn, String tableName, String columnName1, String columnName2) throws Exception {
		String query = "UPDATE " + tableName + " SET " + columnName2 + " = " + columnName1;

		return SqlUtil.executeUpdate(sqlConn, query);
	}

	/**
	 * カラムを作り直してデータをコピーする。
	 * @param sqlConn SqlConnection。
	 * @param tableName テーブル名。
	 * @param columnName1 コピー元カラム名。
	 * @param columnName2 コピー先カラム名。
	 * @param dataType データ定義の型式。
	 * @return 処理件数。
	 * @throws Exception
	 */
	public int remakeColumn(SqlConnection sqlConn, String tableName, String columnName1, String columnName2, String dataType) throws Exception {
		String tmpColumnName = "temp_field";
		// An empty columnName2 re-creates the column under its own name, which changes only its
		// type.
		if (BsStringUtil.isEmpty(columnName2)) {
			columnName2 = columnName1;
		}

		// The steps must run in this order: the data is parked in temp_field before the original
		// column is dropped. Each step is a separate statement, so a failure part-way leaves the
		// data in temp_field. A table that already has temp_field fails at the first step.
		addColumn(sqlConn, tableName, tmpColumnName, dataType);
		copyColumn(sqlConn, tableName, columnName1, tmpColumnName);

		dropColumn(sqlConn, tableName, columnName1);

		addColumn(sqlConn, tableName, columnName2, dataType);
		int cnt = copyColumn(sqlConn, tableName, tmpColumnName, columnName2);

		dropColumn(sqlConn, tableName, tmpColumnName);

		// The count is the row count of the copy back into the new column.
		return cnt;
	}

	/**
	 * カラムを作り直してデータをコピーする。
	 * @param sqlConn SqlConnection。
	 * @param tableName テーブル名。
	 * @param columnName1 コピー元カラム名。
	 * @param dataType データ定義の型式。
	 * @return 処理件数。
	 * @throws Exception
	 */
	public int remakeColumn(SqlConnection sqlConn, String tableName, String columnName1, String dataType) throws Exception {
		return remakeColumn(sqlConn, tableName, columnName1, null, dataType);
	}

	/**
	 * キーワードでパターンマッチするcondition文字列をクエリの形で作成する。
	 * @param columnName カラム名。
	 * @param patternMatch パターンマッチ。完全一致、前方一致、後方一致、部分一致
	 * @param isEquals 検索一致の条件。
	 * @param isAnd AND条件、ORにするならfalse
	 * @param conditionCollection キーワード文字列の集合。
	 * @return キーワードでパターンマッチするcondition文字列をクエリの形で作成したもの。
	 * @throws Exception
	 */
	public String createPatternMatchClause(String columnName, SqlConstants.PatternMatch patternMatch, boolean isEquals, boolean isAnd, Collection<String> conditionCollection)
			throws Exception {
		StringBuilder sb = new StringBuilder();

		for (String condition : conditionCollection) {
			// Blank keywords are skipped. Parentheses are added only when at least one condition
			// was written.
			if (BsStringUtil.isEmpty(condition)) {
				continue;
			}
			if (!BsStringUtil.isEmpty(sb)) {
				if (isAnd) {
					sb.append(" AND ");
				} else {
					sb.append(" OR ");
				}
			}
			sb.append(func_Lower(columnName));
			sb.append(toCondition_string(patternMatch, isEquals, condition));
		}

		if (!BsStringUtil.isEmpty(sb)) {
			sb.insert(0, "(");
			sb.append(")");
		}
		return sb.toString();
	}

	/**
	 * キーワードでパターンマッチするcondition文字列をクエリの形で作成する。
	 * @param columnNameList カラム名のリスト。
	 * @param columnAnd 複数のcolumnをANDにするかflag。
	 * @param isAnd AND条件、ORにするならfalse。
	 * @param conditionCollection キーワード文字列の集合。
	 * @return キーワードでパターンマッチするcondition文字列をクエリの形で作成したもの。
	 * @throws Exception
	 */
	public String createKeywordClause(List<String> columnNameList, boolean columnAnd, boolean isAnd, Collection<String> conditionCollection) throws Exception {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < columnNameList.size(); i++) {
			String columnName = columnNameList.get(i);

			if (!BsStringUtil.isEmpty(sb)) {
				if (columnAnd) {
					sb.append(" AND ");
				} else {
					sb.append(" OR ");
				}
			}

			String sb2 = createPatternMatchClause(columnName, PatternMatch.partialMatch, true, isAnd, conditionCollection);

			if (!BsStringUtil.isEmpty(sb2)) {
				sb.append(sb2);
			}
		}
		if (!BsStringUtil.isEmpty(sb)) {
			sb.insert(0, "(");
			sb.append(")");
		}
		return sb.toString();
	}

	/**
	 * キーワードでパターンマッチするcondition文字列をクエリの形で作成する。
	 * @param columnNameList カラム名のリスト。
	 * @param condition キーワード文字列。
	 * @return キーワードでパターンマッチするcondition文字列をクエリの形で作成したもの。
	 * @throws Exception
	 */
	public String createKeywordClause(List<String> columnNameList, String condition) throws Exception {
		SqlConditionSpliter conditionSpliter = SqlConditionSpliter.getInstance();
		// The keyword string is split by SqlConditionSpliter. Columns and keywords are then joined
		// with OR, each as a partial match.
		List<String> conditionList = conditionSpliter.split(condition);
		return createKeywordClause(columnNameList, false, false, conditionList);
	}

	/**
	 * キーワードでパターンマッチするcondition文字列をクエリの形で作成する。
	 * @param columnName カラム名。
	 * @param condition キーワード文字列。
	 * @return キーワードでパターンマッチするcondition文字列をクエリの形で作成したもの。
	 * @throws Exception
	 */
	public String createKeywordClause(String columnName, String condition) throws Exception {
		List<String> columnNameList = BsCollectionUtil.asList(new String[] { columnName });
		return createKeywordClause(columnNameList, condition);
	}

	/**
	 * データベースへのデフォルトポート。
	 * @return 製品ごとの標準ポート。
	 */
	public int getDefaultPort() {
		// -1 means no default port is known.
		return -1;
	}

	/**
	 * 予約語か否かを判定する。
	 * @param word 対象文字列。
	 * @return true:予約語、false：予約語ではない。
	 * @throws Exception
	 */
	public boolean isReservedWord(String word) throws Exception {
		// TODO 未対応
		getLogger().warning("isReservedWord:word" + word);
		return false;
	}

	protected BsTableModel cretaeReservedWordTable() throws Exception {

		// A relative resource name resolves against the package of getClass(), the runtime
		// subclass, so each subclass reads the CSV from its own package.
		InputStream is = getClass().getResourceAsStream("reserved_word_20250703.csv");

		BsTableModel tableModel = BsCsvToTable.getInstance().csvToTable(is, BsConstants.charset.name(), false, 1);

		return tableModel;
	}

	protected final String reservedFlag = "1";

	protected List<String> cretaeReservedWordList(String columnName) throws Exception {
		getLogger().debug("cretaeReservedWordList:columnName=" + columnName);

		BsTableModel tableModel = cretaeReservedWordTable();

		BsTableColumn tableColumn = tableModel.getTableColumnModel().getColumn(columnName);

		List<String> reservedWordList = new ArrayList<String>();

		for (int i = 0; i < tableModel.getRowCount(); i++) {
			String flag = (String) tableModel.getValueAt(i, tableColumn.getModelIndex());

			// A row is reserved when the chosen column holds "1". The word itself is read from
			// model column 1.
			if (reservedFlag.equals(flag)) {
				String reservedWord = (String) tableModel.getValueAt(i, 1);
				reservedWordList.add(reservedWord);
			}
		}
		getLogger().debug("reservedWordList.size()=" + reservedWordList.size());

		return reservedWordList;
	}

	/**
	 * 桁数を取得する。
	 * @param rsmd ResultSetMetaData。
	 * @param columnIndex column Index。
	 * @param sqlTypeId sql Type値。
	 * @return 桁数。
	 * @throws Exception
	 */
	public int getPrecision(ResultSetMetaData rsmd, int columnIndex, int sqlTypeId) throws Exception {
		return rsmd.getPrecision(columnIndex);
	}

}
