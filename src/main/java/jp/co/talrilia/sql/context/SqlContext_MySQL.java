/*
 * MySQL-specific SqlContext: it turns MmdField type metadata into MySQL column definitions and
 * builds SQL fragments for LIMIT/OFFSET, MID substrings, the primary key clause and UNHEX binary
 * literals. Reserved-word checks read a bundled CSV once and keep the result in reservedWordList.
 * The escape map is built once from the NO_BACKSLASH_ESCAPES field, and query results are wrapped
 * as SqlResultSet_MySQL.
 */
package jp.co.talrilia.sql.context;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsCsvToTable;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlResultSet_MySQL;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;

import org.apache.commons.codec.binary.Hex;

public class SqlContext_MySQL extends SqlContext {
	public static final String DRIVER_CLASS_NAME = "com.mysql.jdbc.Driver";
	public static final String DRIVER_CLASS_NAME_v8 = "com.mysql.cj.jdbc.Driver";
	/**
	 * Returned by getDriverClassNames and holds one entry, the DRIVER_CLASS_NAME value.
	 */
	public static final String[] DRIVER_CLASS_NAMES = {
		DRIVER_CLASS_NAME, 
	};
	public static final int PORT_DEFAULT = 3306;
	
	/**
	 * Upper bounds for the CHAR/BINARY length clip and the TEXT/BLOB size tiers below: 255, 65535
	 * and 16777215, the unsigned 8-, 16- and 24-bit maxima.
	 */
	public static final int _255 = BsJavaConstants.BIT_8_UNSIGNED__MAX;
	public static final int _65535 = BsJavaConstants.BIT_16_UNSIGNED__MAX;
	public static final int _16777215 = BsJavaConstants.BIT_24_UNSIGNED__MAX;;

	
	public SqlContext_MySQL(
			SqlConstants.DatabaseProduct databaseProduct) {
		super(databaseProduct);
	}

	@Override
	public String[] getDriverClassNames() {
		return DRIVER_CLASS_NAMES;
	}
	
	@Override
	public int getDefaultPort() {
		return PORT_DEFAULT;
	}

	/**
	 * <p><code>false</code>だとNO_BACKSLASH_ESCAPESが有効になってない</p>
	 */
	boolean NO_BACKSLASH_ESCAPES = true;
	/**
	 * Filled on the first isReservedWord call and reused afterwards; a lookup matches only if the
	 * CSV entry is stored in lower case, because the word is lowercased before contains.
	 */
	private List<String> reservedWordList;
	
	
	/**
	 * 数値型の定義<br/>
	 * @param mmdField
	 * @param definitionCondition
	 * @return
	 * @throws Exception
	 */
	@Override
	public String type_NUMBER(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {
		String definition = null;
		// DECIMAL/NUMERIC with dataSize 10 and decimalDigit 2 gives "NUMERIC(10, 2)"; TINYINT
		// widens to SMALLINT; every other type goes to the superclass.
		switch (mmdField.sqlTypeId) {
		case Types.DECIMAL: /** 数値(固定小数点) */
		case Types.NUMERIC: /** 数値(固定小数点) */
			// A precision above 65 leaves definition null, and null is what the method returns.
			if (mmdField.dataSize <= 65) {
				definition = "NUMERIC("+mmdField.dataSize+", "+mmdField.decimalDigit+")";
			}
			break;
		case Types.TINYINT: /** 数値整数(1バイト) */
			definition = "SMALLINT";
			break;
		default:
			definition = super.type_NUMBER(mmdField, definitionCondition);
		}
		return definition;
	}
	
	/**
	 * 文字列型の定義<br/>
	 * @param mmdField
	 * @param definitionCondition
	 * @return
	 * @throws Exception
	 */
	@Override
	public String type_CHAR(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {
		String definition = null;
		int dataSize = mmdField.dataSize;

		switch (mmdField.sqlTypeId) {
		case Types.CHAR: /** 文字列(固定長)*/
		case Types.NCHAR: /** 文字列(固定長)*/
			// Fixed-length sizes are clipped rather than rejected, so a CHAR of 300 is emitted
			// with size 255.
			if (dataSize > _255) {
				dataSize = _255;
			}
			definition = "CHAR"+MmdUtil.toSizeStr(dataSize);
			break;
		case Types.VARCHAR: /** 文字列(可変長)	*/
		case Types.LONGVARCHAR: /** 文字列(可変長)	*/
		case Types.NVARCHAR: /** 文字列(可変長)	*/
		case Types.LONGNVARCHAR: /** 文字列(可変長)	*/
			// Variable-length strings pick a type by size: 100 stays VARCHAR, 20000 becomes TEXT,
			// 70000 becomes MEDIUMTEXT, and anything above 16777215 becomes LONGTEXT.
			if (dataSize <= 16383) {
				definition = "VARCHAR"+MmdUtil.toSizeStr(dataSize);
			}
			else if (dataSize <= _65535) {
				definition = "TEXT";
			} else if (dataSize <= _16777215) {
				definition = "MEDIUMTEXT";
			} else {
				definition = "LONGTEXT";
			}
			break;
		case Types.NCLOB: /** 文字列(CLOB)		*/
		case Types.CLOB: /** 文字列(CLOB)		*/
			// CLOB tiers begin with TINYTEXT; the literals here equal the _255, _65535 and
			// _16777215 constants.
			if (dataSize <= 255) {
				definition = "TINYTEXT";
			} else if (dataSize <= 65535) {
				definition = "TEXT";
			} else if (dataSize <= 16777215) {
				definition = "MEDIUMTEXT";
			} else {
				definition = "LONGTEXT";
			}
			break;
		// Types not listed leave definition null.
		default:
		}
		return definition;
	}

	/**
	 * バイナリ型の定義<br/>
	 * @param mmdField
	 * @param definitionCondition
	 * @return
	 * @throws Exception
	 */
	@Override
	public String type_BINARY(MmdField mmdField, SqlDefinitionCondition definitionCondition) throws Exception {
		String definition = null;
		int dataSize = mmdField.dataSize;
		
		switch (mmdField.sqlTypeId) {
		case Types.BINARY:
			// BINARY is clipped to 255 in the same way as CHAR.
			if (dataSize > _255) {
				dataSize = _255;
			}
			definition = "BINARY"+MmdUtil.toSizeStr(dataSize);
		break;
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BLOB:
			// Even a small VARBINARY, for example size 16, becomes BLOB, because no VARBINARY form
			// is produced; types not listed return null.
			if (dataSize <= _65535) {
				definition = "BLOB";
			} else if (dataSize <= _16777215) {
				definition = "MEDIUMBLOB";
			} else {
				definition = "LONGBLOB";
			}
		break;
		}
		return definition;
	}
	


	@Override
	public String getTimestampFormatForUpdate() {
		return "yyyy-MM-dd HH:mm:ss";
	}

	@Override
	public String getDateFormatForCondition() {
		return "yyyy-MM-dd";
	}

	
	@Override
	public String setLimit(String srcSql, long limit, long offset) throws Exception {
		StringBuilder sb = new StringBuilder(srcSql.length() + 20);
		sb.append(srcSql);
		// A limit or offset of zero or below is left out, so (sql, 10, 0) appends only " LIMIT 10"
		// and (sql, 0, 5) appends only " OFFSET 5".
		if (limit > 0) {
			sb.append(" LIMIT "+limit);
		}
		if (offset > 0) {
			sb.append(" OFFSET "+offset);
		}
		return sb.toString();
	}
	
	/**
	 * 文字列一部分抜き出し<br/>
	 * MId(str, 開始, [長さ])がデフォルト<br/>
	 * {@link #func_substring(String, int) }と同じ
	 */
	@Override
	public String func_substring(
			String columnName, 
			int startIndex, 
			int length) 
					throws Exception  {
		// The column expression is inserted as given, and a length of zero or below drops the
		// third argument: ("name", 2, 3) gives "MID(name,2,3)", while ("name", 2, -1) gives
		// "MID(name,2)".
		StringBuilder sb = new StringBuilder();
		sb.append("MID(");
		sb.append(columnName);
		sb.append(","+startIndex);
		if (length > 0) {
			sb.append(","+length);
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 * 文字列一部分抜き出し<br/>
	 * MId(str, 開始, [長さ])がデフォルト<br/>
	 * {@link #func_substring(String, int, int) }ど同じ
	 */
	@Override
	public String func_substring(
			String columnName, 
			int startIndex) 
					throws Exception  {
		// Passing -1 makes the three-argument form leave out the length.
		return func_substring(columnName, startIndex, -1);
	}
	
	@Override
	public String createCreateTableQuery_primaryKey(
			MmdModel mmdModel, String lineSep) 
					throws Exception {
		// Gives an empty string when the model has no primary index; otherwise the columns are
		// joined in index order, for example "PRIMARY KEY (id, seq)" followed by lineSep.
		StringBuilder sb = new StringBuilder();
		MmdIndex primaryKey = mmdModel.getPrimaryIndex();
		if (primaryKey != null) {
			sb.append("PRIMARY KEY");
			sb.append(" (");
			for (int i=0; i < primaryKey.indexElementList.size(); i++) {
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
	 * バイナリのインサート<br/>
	 * UNHEX('16進文字列')の形式で返す<br/>
	 * @param bytes
	 * @return 
	 * @throws Exception
	 */
	@Override
	public String createBinaryInsert(byte[] bytes) throws Exception {
		// Hex.encodeHex gives two lower-case hex digits per byte, so {0x0A, 0xFF} becomes "0aff"
		// and is then wrapped by BsStringUtil.singleQuotation inside UNHEX(...).
		String hex = new String(Hex.encodeHex(bytes));
		return "UNHEX(" + BsStringUtil.singleQuotation(hex) + ")";
	}
	
	/**
	 * 【予約語取得】<br/>
	 * */
	@Override
	public boolean isReservedWord(String word) throws Exception {
		// The list is built from the "mysql_8" column on first use; word must be non-null because
		// toLowerCase is called on it.
		if (reservedWordList == null) {
			reservedWordList = cretaeReservedWordList("mysql_8");
		}
		return reservedWordList.contains(word.toLowerCase());
	}
	
	/**
	 * 【予約語】<br/>
	 * */
	@Override
	protected BsTableModel cretaeReservedWordTable() throws Exception {
		// The CSV is loaded from the classpath next to this class and decoded with
		// BsConstants.charset.
		InputStream is = getClass().getResourceAsStream("reserved_word_20250703.csv");
		BsTableModel tableModel = 
				BsCsvToTable.getInstance().csvToTable(
						is,
						BsConstants.charset.name(),
						false,
						1);
		return tableModel;
	}
	
	/** 予約語フラグ */
	final protected String reservedFlag = "1";

	/**
	 * 【予約語】<br/>
	 * */
	@Override
	protected List<String> cretaeReservedWordList(String columnName) throws Exception {
		getLogger().debug("cretaeReservedWordList:columnName="+columnName);
		BsTableModel tableModel = cretaeReservedWordTable();
		// The flag column is looked up by the name passed in, such as "mysql_8".
		BsTableColumn tableColumn = tableModel.getTableColumnModel().getColumn(columnName);
		
		List<String> reservedWordList = new ArrayList<String>();

		for (int i=0; i < tableModel.getRowCount(); i++) {
			// A row counts as reserved only when its flag cell equals "1"; the word itself is
			// taken from model column 1.
			String flag = (String)tableModel.getValueAt(i, tableColumn.getModelIndex());
			if (reservedFlag.equals(flag)) {
				String reservedWord = (String)tableModel.getValueAt(i, 1);
				reservedWordList.add(reservedWord);
			}
		}
		
		getLogger().debug("reservedWordList.size()="+reservedWordList.size());
		return reservedWordList;
	}

	/**
	 * 【予約語取得】<br/>
	 * information_schema.KEYWORDSから予約語を小文字で取得<br/>
	 * @param sqlConn
	 * @return
	 * @throws Exception
	 */
	public List<String> createReservedWordList(SqlConnection sqlConn) throws Exception {
		// Queries the connected server's information_schema instead of the CSV; isReservedWord
		// does not use this list.
		List<String> strList = new ArrayList<String>();
		String query = "SELECT word FROM information_schema.KEYWORDS WHERE reserved = 1";
		SqlUtil.getValueCollection(sqlConn, query, 1, strList);
		// Each entry is lowercased in place so the list matches the lowercased comparison that
		// isReservedWord uses.
		for (int i=0; i < strList.size(); i++) {
			String word = strList.get(i);
			strList.set(i, word.toLowerCase());
		}
		return strList;
	}

	
	private Map<Character, String> escapeCharacterMap;
	/**
	 * エスケープ対象文字とエスケープ後の文字列の対応<br/>
	 */
	@Override
	public Map<Character, String> getEscapeCharacterMap() {
		// Built once and cached, so NO_BACKSLASH_ESCAPES is read only on the first call; changing
		// it afterwards does not rebuild the map.
		if (escapeCharacterMap == null) {
			escapeCharacterMap = new HashMap<Character, String>();
			escapeCharacterMap.put(
					BsUnicode.BS.char_, 
					"" + BsUnicode.reverseSolidus.char_ + BsUnicode.BS.char_);
			escapeCharacterMap.put(
					BsUnicode.HT.char_, 
					"" + BsUnicode.reverseSolidus.char_ + BsUnicode.HT.char_);
			escapeCharacterMap.put(
					BsUnicode.LF.char_, 
					"" + BsUnicode.reverseSolidus.char_ + BsUnicode.LF.char_);
			escapeCharacterMap.put(
					BsUnicode.FF.char_, 
					"" + BsUnicode.reverseSolidus.char_ + BsUnicode.FF.char_);
			escapeCharacterMap.put(
					BsUnicode.CR.char_, 
					"" + BsUnicode.reverseSolidus.char_ + BsUnicode.CR.char_);
			escapeCharacterMap.put(
					BsUnicode.percentSign.char_, 
					"" + BsUnicode.reverseSolidus.char_ + BsUnicode.percentSign.char_);
			escapeCharacterMap.put(
					BsUnicode.reverseSolidus.char_, 
					"" + BsUnicode.reverseSolidus.char_ + BsUnicode.reverseSolidus.char_);
			escapeCharacterMap.put(
					BsUnicode.SUB.char_, 
					"" + BsUnicode.reverseSolidus.char_ + BsUnicode.SUB.char_);
			// When NO_BACKSLASH_ESCAPES is true, quotes are escaped by doubling (' becomes '');
			// when it is false, they get a backslash prefix instead. The control characters,
			// percent sign and backslash are backslash-escaped in both cases.
			if (NO_BACKSLASH_ESCAPES) {
				escapeCharacterMap.put(
						BsUnicode.quotationMark.char_, 
						"" + BsUnicode.quotationMark.char_ + BsUnicode.quotationMark.char_);
				escapeCharacterMap.put(
						BsUnicode.apostrophe.char_, 
						"" + BsUnicode.apostrophe.char_ + BsUnicode.apostrophe.char_);
			} else {
				escapeCharacterMap.put(
						BsUnicode.quotationMark.char_, 
						"" + BsUnicode.reverseSolidus.char_ + BsUnicode.quotationMark.char_);
				escapeCharacterMap.put(
						BsUnicode.apostrophe.char_, 
						"" + BsUnicode.reverseSolidus.char_ + BsUnicode.apostrophe.char_);
			}
		}
		return escapeCharacterMap;
	}
	
	/**
	 * create SqlResultSet_MySQL 
	 */
	@Override
	public SqlResultSet convertResultSet(
			ResultSet rs, 
			SqlStatement sqlStatement) 
			throws SQLException {
		// Wraps the JDBC result and its statement so that callers receive the MySQL-specific
		// SqlResultSet.
		return new SqlResultSet_MySQL(
				rs,
				sqlStatement);
	}
}
