/*
 * Static JDBC helpers that load a Driver class by name (optionally from a jar through a new
 * BsUrlClassLoader), open connections straight from that Driver, run statements, map
 * java.sql.Types codes to Java classes and predicates, copy ResultSet values into lists,
 * collections, maps or a BsTableModel, and build SQL text pieces such as escaped literals, WHERE
 * fragments, aliases and GROUP BY queries. Converted value reads use the field's MmdValueConverter
 * when one is set, otherwise the SqlContext of the statement's connection, so that path needs the
 * connection to be a SqlConnection, which createWrappedConnection builds. Script text is split
 * into statements in two ways: splitSentence runs a three-state character machine over the MODE_
 * constants, while toStatementList hands a reader to InnerStatementVisitor. The only shared state
 * is the three final MODE_ constants.
 */
package jp.co.talrilia.sql;

import java.io.BufferedReader;
import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.JDBCType;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.mmd.MmdValueConverter;
import jp.co.talrilia.base.runtime.BsUrlClassLoader;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContextFactory;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * Final with a private constructor, so it is used only through its static members.
 */
public final class SqlUtil {

    //@formatter:off
    private SqlUtil() {
    }

    //@formatter:on
    public static JDBCType toJdbcType(int sqlTypeId) throws Exception {
        JDBCType jdbcType = null;
        try {
            // JDBCType.valueOf(int) throws IllegalArgumentException for a code with no matching
            // constant; the catch turns that into a null return, so callers must handle null
            // rather than an exception.
            jdbcType = JDBCType.valueOf(sqlTypeId);
        } catch (IllegalArgumentException ex) {
            // 対応するJDBCTypeが無い場合はnullを返す。
        }
        return jdbcType;
    }

    //@formatter:off
    public static Driver createDriver(String className, ClassLoader classLoader) throws Exception {
        // The class is initialized (second argument true), so its static initializer runs before
        // newInstance; a null result from BsLangUtil is turned into ClassNotFoundException below
        // so the caller gets an exception and never a null driver.
        final Class clazz = BsLangUtil.classForName(className, true, classLoader);
        if (clazz == null) {
            throw new ClassNotFoundException(className);
        }
        // Needs an accessible no-argument constructor; reflective failures and a failed cast to
        // Driver propagate to the caller.
        Driver driver = (Driver) clazz.newInstance();
        return driver;
    }

    public static Driver createDriver(String className) throws Exception {
        return createDriver(className, SqlUtil.class.getClassLoader());
    }

    /**
     * The jar must exist, which notEexistsException checks before any URL is built.
     */
    public static Driver createDriver(File jarFile, String className) throws Exception {
        BsFileUtil.notEexistsException(jarFile);
        URL url = jarFile.toURI().toURL();
        URL[] urls = {
            url
        };
        // A new loader over just this one jar URL is created on every call; it is not kept or
        // closed here, and only the Driver it produced is returned.
        BsUrlClassLoader classLoader = new BsUrlClassLoader(urls);
        Driver driver = createDriver(className, classLoader);
        return driver;
    }

    public static Connection connect(Driver driver, String jdbcUrl, Properties dtsProps) throws Exception {
        // Under the JDBC Driver contract, connect returns null when the driver does not accept the
        // URL; that case becomes an SQLException naming the URL, so a returned connection is never
        // null.
        final Connection con = driver.connect(jdbcUrl, dtsProps);
        if (con == null) {
            String msg = String.format("Could not connect to data source. jdbcUrl=%s", jdbcUrl);
            throw new SQLException(msg);
        }
        return con;
    }

    public static Connection connect(String driverClassName, String jdbcUrl, Properties dtsProps, ClassLoader classLoader) throws Exception {
        // A fresh Driver instance is created per call and the connection is opened through it
        // directly, not through DriverManager.
        final Driver driver = createDriver(driverClassName, classLoader);
        final Connection con = connect(driver, jdbcUrl, dtsProps);
        return con;
    }

    public static Connection connect(String driverClassName, String jdbcUrl, Properties dtsProps) throws Exception {
        return connect(driverClassName, jdbcUrl, dtsProps, SqlUtil.class.getClassLoader());
    }

    public static int executeUpdate(Connection sqlConnection, String sql, BsLogger logger) throws Exception {
        int updateCount = 0;
        try (final Statement stmt = sqlConnection.createStatement();) {
            // Only the wrapper statement type takes a logger; a plain driver statement runs the
            // SQL without one.
            if (stmt instanceof SqlStatement) {
                ((SqlStatement) stmt).setLogger(logger);
            }
            // The returned count comes straight from the driver; try-with-resources closes the
            // statement even when execution throws.
            updateCount = stmt.executeUpdate(sql);
        }
        return updateCount;
    }

    public static int executeUpdate(Connection sqlConnection, String sql) throws Exception {
        return executeUpdate(sqlConnection, sql, BsLogUtil.getDefaultLogger());
    }

    public static Object execute(Connection sqlConnection, String sql) throws Exception {
        // Stays false only if neither branch runs. When a ResultSet is returned its statement
        // stays open and is closed once the caller closes the ResultSet.
        Object result = false;
        final Statement stmt = sqlConnection.createStatement();
        boolean keepOpen = false;
        try {
            // The result is either a ResultSet (when execute returns true) or the update count as
            // an Integer, so callers must test its type before using it.
            if (stmt.execute(sql)) {
                result = stmt.getResultSet();
                stmt.closeOnCompletion();
                keepOpen = true;
            } else {
                result = stmt.getUpdateCount();
            }
        } finally {
            // If execute or getResultSet throws, keepOpen is still false and the statement is
            // closed before the exception leaves.
            if (!keepOpen) {
                stmt.close();
            }
        }
        return result;
    }

    public static Class toJavaType(int sqlTypeId) throws Exception {
        // Codes that SqlType does not know fall back to Object.class instead of failing.
        SqlType sqlType = SqlType.getById(sqlTypeId);
        if (sqlType == null) {
            return Object.class;
        }
        switch (sqlType) {
        case BIT:
        case BOOLEAN:
            return Boolean.class;
        case TINYINT:
            return Byte.class;
        case SMALLINT:
            return Short.class;
        case INTEGER:
            return Integer.class;
        case BIGINT:
            return Long.class;
        case ORACLE_FLOAT:
        case FLOAT:
        case REAL:
            return Float.class;
        case ORACLE_DOUBLE:
        case DOUBLE:
            return Double.class;
        case DECIMAL:
        case NUMERIC:
            return BigDecimal.class;
        case CHAR:
        case VARCHAR:
        case LONGVARCHAR:
        case CLOB:
        case NCHAR:
        case NVARCHAR:
        case LONGNVARCHAR:
            return String.class;
        // DATE maps to java.util.Date while TIME and TIMESTAMP both map to Calendar.
        case DATE:
            return Date.class;
        case TIME:
            return Calendar.class;
        case TIMESTAMP:
            return Calendar.class;
        case BINARY:
        case VARBINARY:
        case LONGVARBINARY:
        case BLOB:
            return byte[].class;
        case ARRAY:
            return Array.class;
        case DATALINK:
            return Object.class;
        case DISTINCT:
            return Object.class;
        case STRUCT:
            return Struct.class;
        case REF:
            return Ref.class;
        case JAVA_OBJECT:
        case OTHER:
            return Object.class;
        // NULL is the one case that returns null instead of a class, so callers that use the
        // result must check for null.
        case NULL:
            return null;
        default:
            return Object.class;
        }
    }

    /**
     * Decides through SqlType, so the ORACLE_FLOAT and ORACLE_DOUBLE constants count as numeric;
     * BIT does not, and unknown codes give false.
     */
    public static boolean isNumber(int sqlTypeId) throws Exception {
        boolean result = false;
        SqlType sqlType = SqlType.getById(sqlTypeId);
        if (sqlType == null) {
            return result;
        }
        switch (sqlType) {
        case TINYINT:
        case SMALLINT:
        case INTEGER:
        case BIGINT:
        case FLOAT:
        case REAL:
        case DOUBLE:
        case NUMERIC:
        case DECIMAL:
        case ORACLE_FLOAT:
        case ORACLE_DOUBLE:
            result = true;
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Switches on the raw java.sql.Types codes: only CHAR, VARCHAR, LONGVARCHAR and NVARCHAR give
     * true, so NCHAR, LONGNVARCHAR and CLOB give false even though toJavaType maps them to String.
     */
    public static boolean isText(int sqlTypeId) throws Exception {
        boolean result = false;
        switch (sqlTypeId) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.NVARCHAR:
            result = true;
            break;
        default:
            break;
        }
        return result;
    }

    public static boolean isBoolean(int sqlTypeId) throws Exception {
        boolean result = false;
        switch (sqlTypeId) {
        case Types.BIT:
        case Types.BOOLEAN:
            result = true;
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Counts on the client by stepping through every row the query returns; an empty result gives
     * 0.
     */
    public static long countRecord(Connection sqlConnection, String sql) throws Exception {
        long cnt = 0;
        try (final Statement stmt = sqlConnection.createStatement();) {
            try (final ResultSet rs = stmt.executeQuery(sql);) {
                while (rs.next()) {
                    cnt++;
                }
            }
        }
        return cnt;
    }

    public static String extractTableName(String tableColumnName) {
        List<String> strArray = new ArrayList<>();
        // Takes the second-to-last period-separated token: "HR.EMP.NAME" gives "EMP" and
        // "EMP.NAME" gives "EMP", while a name with no period gives null.
        BsStringUtil.tokenize(tableColumnName, BsUnicode.period.string, false, false, strArray);
        if (strArray.size() >= 2) {
            String tmpStr = strArray.get(strArray.size() - 2);
            return BsStringUtil.strip(tmpStr);
        }
        return null;
    }

    public static String extractColumnName(String tableColumnName) {
        List<String> strArray = new ArrayList<String>();
        BsStringUtil.tokenize(tableColumnName, BsStringUtil.period_str, false, false, strArray);
        // Needs at least two tokens, so a bare "NAME" returns null rather than "NAME"; "EMP.NAME"
        // returns "NAME".
        if (strArray.size() >= 2) {
            String tmpStr = strArray.get(strArray.size() - 1);
            return BsStringUtil.strip(tmpStr);
        }
        return null;
    }

    public static String extractTableColumnName(String src) {
        List<String> strArray = new ArrayList<String>();
        BsStringUtil.tokenize(src, BsStringUtil.period_str, false, false, strArray);
        // Only the last two tokens are used, so "HR.EMP.NAME" is passed on as table "EMP" and
        // column "NAME".
        if (strArray.size() >= 2) {
            String tableName = strArray.get(strArray.size() - 2);
            String columnName = strArray.get(strArray.size() - 1);
            return MmdUtil.createTableColumnName(tableName, columnName);
        }
        return null;
    }

    public static String enumerateByCommma(List columnNameList) {
        // Joins the items with COMMA_STR via BsStringUtil.marge.
        return BsStringUtil.marge(columnNameList, BsStringUtil.COMMA_STR);
    }

    public static String enumerateByCommma(String[] columnNames) throws Exception {
        return enumerateByCommma(Arrays.asList(columnNames));
    }

    /**
     * Keeps the select columns, in order and with duplicates, that exactly equal (case-sensitive
     * String.equals) none of the excluded names: select [DEPT, JOB, COUNT(*)] with exclusions
     * [COUNT(*)] gives [DEPT, JOB].
     */
    public static List createGroupByColumnList(List<String> selectColumnList, List<String> nonGroupByColumnList) {
        List<String> groupByColumnList = new ArrayList<>();
        boolean flag = false;
        for (int i = 0; i < selectColumnList.size(); i++) {
            String columnName = selectColumnList.get(i);
            // The flag is reset for each column, and the inner loop keeps scanning after a match;
            // a match only ever clears the flag.
            flag = true;
            for (int j = 0; j < nonGroupByColumnList.size(); j++) {
                String disableColumnName = nonGroupByColumnList.get(j);
                if (columnName.equals(disableColumnName)) {
                    //除外列の場合はカラム追加ナシ
                    flag = false;
                }
            }
            if (flag) {
                //通過処理
                groupByColumnList.add(columnName);
            }
        }
        return groupByColumnList;
    }

    /**
     * A comma goes in only when the builder already holds text: starting empty, adding "A" then
     * "B" gives "A,B"; a builder that already holds text gets a comma before the first item added
     * here.
     */
    public static void margeSetElement(StringBuilder sb, String src) {
        if (sb.length() > 0) {
            sb.append(BsStringUtil.COMMA_STR);
        }
        sb.append(src);
    }

    public static String extractAlias(String src) {
        String alias = null;
        // Searches case-insensitively for the last " AS " with a space on each side: "e.name as n"
        // gives "n", a text with no such match gives null, and "x AS " gives an empty string after
        // trim.
        final int idx = src.toUpperCase().lastIndexOf(" AS ");
        if (idx >= 0) {
            alias = src.substring(idx + " AS ".length()).trim();
        }
        return alias;
    }

    public static String choiceAlias(String src) {
        // An empty or missing alias falls back to the whole input, so "SALARY" returns "SALARY"
        // and "SUM(X) AS TOTAL" returns "TOTAL".
        String alias = extractAlias(src);
        if (BsStringUtil.isEmpty(alias)) {
            return src;
        }
        return alias;
    }

    public static String extractColumnName2(String src) {
        // Returns the trimmed part before the last " AS ", so "e.name AS n" gives "e.name";
        // without a match the input is returned unchanged.
        final int idx = src.toUpperCase().lastIndexOf(" AS ");
        if (idx >= 0) {
            return src.substring(0, idx).trim();
        }
        return src;
    }

    public static Object getValue(ResultSet rs, int columnlIndex, MmdField mmdField) throws Exception {
        rs.getMetaData();
        // The column is read first as a raw driver object; which conversion follows depends on
        // whether the field has its own converter.
        Object value = rs.getObject(columnlIndex);
        MmdValueConverter valueConverter = null;
        if (mmdField != null) {
            valueConverter = mmdField.valueConverter;
        }
        if (valueConverter != null) {
            value = valueConverter.convertValue(mmdField, value);
        } else {
            // This path needs the statement's connection to be a SqlConnection, because the cast
            // fails for a plain driver connection; its SqlContext turns the driver value into a
            // common type before any class conversion.
            final SqlConnection sqlConnection = (SqlConnection) rs.getStatement().getConnection();
            final SqlContext sqlContext = sqlConnection.getSqlContext();
            value = sqlContext.toCommonTypeValue(value);
            if (mmdField != null) {
                // With a field but no converter, the common-type value is then converted to the
                // field's dataClass; with no field the SqlContext result is returned as is.
                value = BsObjectConvertor.getInstance().convert(value, mmdField.dataClass);
            }
        }
        return value;
    }

    public static Object getValue(ResultSet rs, int columnlIndex, BsTableColumn tableColumn) throws Exception {
        // The column must not be null, but its MmdField may be; with no field only the SqlContext
        // conversion is applied.
        MmdField mmdField = tableColumn.getMmdField();
        return getValue(rs, columnlIndex, mmdField);
    }

    public static List<Object> getValueList(ResultSet rs, List<? extends BsTableColumn> tableColumnList) throws Exception {
        final List<Object> valueList = new ArrayList<>(tableColumnList.size());
        // Reads the current row only and never calls next; list entry i comes from ResultSet
        // column i + 1, so the select list must follow the order of tableColumnList.
        for (int i = 0; i < tableColumnList.size(); i++) {
            BsTableColumn tableColumn = tableColumnList.get(i);
            Object value = getValue(rs, i + 1, tableColumn);
            valueList.add(value);
        }
        return valueList;
    }

    public static int getValueCollection(ResultSet rs, int columnIndex, Collection valueCollection) throws Exception {
        int cnt = 0;
        // Moves the cursor from its current place to the end, adding raw getObject values with no
        // conversion; the return value is the number of rows added.
        while (rs.next()) {
            Object value = rs.getObject(columnIndex);
            valueCollection.add(value);
            cnt++;
        }
        return cnt;
    }

    public static List getValueList(ResultSet rs, int columnIndex) throws Exception {
        final List valueList = new ArrayList<>();
        getValueCollection(rs, columnIndex, valueList);
        return valueList;
    }

    public static List getValueList(ResultSet rs) throws Exception {
        final ResultSetMetaData rsmd = rs.getMetaData();
        final List valueList = new ArrayList<>();
        // Reads every column of the current row by position as raw values and does not advance the
        // cursor.
        for (int i = 0; i < rsmd.getColumnCount(); i++) {
            Object value = rs.getObject(i + 1);
            valueList.add(value);
        }
        return valueList;
    }

    public static int getValueCollection(SqlConnection sqlConn, String query, int columnIndex, Collection valueCollection) throws Exception {
        int cnt = 0;
        // Both the statement and its result set are closed before returning, whether reading
        // succeeds or throws.
        try (final SqlStatement stmt = sqlConn.createStatement();) {
            try (final SqlResultSet rs = stmt.executeQuery(query);) {
                cnt = getValueCollection(rs, columnIndex, valueCollection);
            }
        }
        return cnt;
    }

    public static List getValueList(SqlConnection sqlConn, String query, int columnIndex) throws Exception {
        final List valueList = new ArrayList<>();
        getValueCollection(sqlConn, query, columnIndex, valueList);
        return valueList;
    }

    public static Object getValue(SqlConnection sqlConn, String query) throws Exception {
        final List valueList = new ArrayList<>();
        // Reads column 1 of every returned row before taking the first element, so the whole query
        // result is fetched even though one value is returned.
        getValueCollection(sqlConn, query, 1, valueList);
        return BsCollectionUtil.getFirst(valueList);
    }

    public static BsTableModel getValueAsTable(ResultSet rs, List<? extends BsTableColumn> tableColumnList) throws Exception {
        BsTableModel tableModel = new BsTableModel();
        // All columns are added to the model before any row, then each row is converted cell by
        // cell through getValue.
        for (int i = 0; i < tableColumnList.size(); i++) {
            BsTableColumn tableColumn = tableColumnList.get(i);
            tableModel.addColumn(tableColumn);
        }
        while (rs.next()) {
            final List row = getValueList(rs, tableColumnList);
            tableModel.addRow(row);
        }
        return tableModel;
    }

    public static int getValueAsMap(ResultSet rs, int keyIndex, int valueIndex, Map map) throws Exception {
        int cnt = 0;
        // Map.put keeps the last value for a repeated key, but cnt still counts every row: rows
        // (1,A),(1,B),(2,C) leave two entries and return 3.
        while (rs.next()) {
            Object key = rs.getObject(keyIndex);
            Object value = rs.getObject(valueIndex);
            map.put(key, value);
            cnt++;
        }
        return cnt;
    }

    public static int getValueAsMap(SqlConnection sqlConn, String query, int keyIndex, int valueIndex, Map map) throws Exception {
        // The query text is written to the debug log before it runs.
        BsLogUtil.debug("getValueAsMap:query=" + query);
        //@formatter:off
        int cnt = 0;
        try (final SqlStatement stmt = sqlConn.createStatement();) {
            try (final SqlResultSet rs = stmt.executeQuery(query)) {
                cnt = getValueAsMap(rs, keyIndex, valueIndex, map);
            }
        }
        return cnt;
    }

    // ' と \ は二重化してエスケープする
    public static String escapEncode(final CharSequence argStr) throws Exception {
        // A null input returns an empty string; otherwise O'Brien becomes O''Brien and a\b becomes
        // a\\b, with every other character copied as is.
        StringBuilder sb = new StringBuilder();
        if (argStr == null) {
            return sb.toString();
        }
        for (int i = 0; i < argStr.length(); i++) {
            char aChar = argStr.charAt(i);
            switch (aChar) {
            case '\'':
            case '\\':
                sb.append(aChar);
                sb.append(aChar);
                break;
            default:
                sb.append(aChar);
                break;
            }
        }
        return sb.toString();
    }

    public static SqlSelectQuery createGroupBySelectQuery(String fromClause, Collection<String> columnNameCollection, boolean ascending, int rowLimit) throws Exception {
        final SqlSelectQuery selectQuery = new SqlSelectQuery();
        // The given columns are selected, followed by COUNT(*), and the same columns form the
        // GROUP BY list, so for [DEPT] the query counts rows per DEPT.
        selectQuery.getSelectColumnList().addAll(columnNameCollection);
        selectQuery.getSelectColumnList().add("COUNT(*)");
        selectQuery.getGroupByColumnList().addAll(columnNameCollection);
        selectQuery.setFromClause(fromClause);
        // Ordering is on COUNT(*): ascending by default, with " DESC" appended when ascending is
        // false; rowLimit is stored unchanged.
        String orderBy = "COUNT(*)";
        if (!ascending) {
            orderBy = orderBy + " DESC";
        }
        selectQuery.getOrderByList().add(orderBy);
        selectQuery.rowLimit = rowLimit;
        return selectQuery;
    }

    public static SqlSelectQuery createGroupBySelectQuery(String tableName, String columnName, boolean ascending, int rowLimit) throws Exception {
        // The table name is used as the whole FROM clause and the single column becomes a
        // one-element list.
        return createGroupBySelectQuery(tableName, Arrays.asList(columnName), ascending, rowLimit);
    }

    /**
     * Outside a statement (MODE_1), spaces, CR and LF are skipped but tabs are kept; a ';' ends a
     * statement and stays in it, and inside a quoted literal ';' is just text.
     */
    public static List<String> splitSentence(String src) throws Exception {
        List<String> sqlList = new ArrayList<String>();
        if (src == null) {
            return sqlList;
        }
        StringBuilder statement = new StringBuilder();
        // Traced with "a;  b 'x;y';c": "a;" is stored, the two spaces are skipped, the quoted ";"
        // does not split, "b 'x;y';" is stored, and "c" is kept at the end.
        int mode = MODE_1;
        for (int i = 0; i < src.length(); i++) {
            char aChar = src.charAt(i);
            switch (mode) {
            case MODE_1: {
                switch (aChar) {
                case '\n':
                case '\r':
                case ' ':
                    break;
                default:
                    statement.append(aChar);
                    mode = MODE_sentence;
                    break;
                }
                break;
            }
            case MODE_sentence: {
                switch (aChar) {
                case ';':
                    statement.append(aChar);
                    sqlList.add(statement.toString());
                    statement.delete(0, statement.length());
                    mode = MODE_1;
                    break;
                case '\'':
                    //リテラル
                    statement.append(aChar);
                    // A doubled quote inside a literal leaves and re-enters literal mode at once,
                    // so the text stays inside the same statement.
                    mode = MODE_literal;
                    break;
                default:
                    statement.append(aChar);
                    break;
                }
                break;
            }
            case MODE_literal: {
                switch (aChar) {
                case '\'':
                    statement.append(aChar);
                    mode = MODE_sentence;
                    break;
                default:
                    statement.append(aChar);
                    break;
                }
                break;
            }
            }
        }
        // Text left over without a closing ';' is added as the last statement; a null input gives
        // an empty list.
        if (statement.length() > 0) {
            sqlList.add(statement.toString());
        }
        return sqlList;
    }

    public static String tableAliasToNotNull(String tableAlias) throws Exception {
        String result = tableAlias;
        // Builds a column prefix: "e" gives "e." and a null or empty alias gives "", so prefix +
        // column works either way.
        if (BsStringUtil.isEmpty(result)) {
            result = "";
        } else {
            result = result + ".";
        }
        return result;
    }

    public static String createTableName(String tableName, String alias) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append(tableName);
        // ("EMP", "e") gives "EMP AS e"; a null or empty alias gives just the table name.
        if (!BsStringUtil.isEmpty(alias)) {
            sb.append(" AS ");
            sb.append(alias);
        }
        return sb.toString();
    }

    public static String createInfo(ResultSetMetaData rsmd) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("ColumnCount=" + rsmd.getColumnCount());
        // Metadata columns are numbered from 1, hence i + 1; each column's block is separated from
        // the next by a newline.
        for (int i = 0; i < rsmd.getColumnCount(); i++) {
            int columnIndex = i + 1;
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(createInfo(rsmd, columnIndex));
        }
        return sb.toString();
    }

    public static String createInfo(ResultSetMetaData rsmd, int columnIndex) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Reports the per-column ResultSetMetaData values, one "name=value" line each, under a
        // header with the column index.
        sb.append("---- columnIndex=" + columnIndex);
        sb.append("\n  TableName=" + rsmd.getTableName(columnIndex));
        sb.append("\n  ColumnName=" + rsmd.getColumnName(columnIndex));
        sb.append("\n  ColumnLabel=" + rsmd.getColumnLabel(columnIndex));
        sb.append("\n  ColumnType=" + rsmd.getColumnType(columnIndex));
        sb.append("\n  ColumnTypeName=" + rsmd.getColumnTypeName(columnIndex));
        sb.append("\n  ColumnDisplaySize=" + rsmd.getColumnDisplaySize(columnIndex));
        sb.append("\n  Precision=" + rsmd.getPrecision(columnIndex));
        sb.append("\n  Scale=" + rsmd.getScale(columnIndex));
        sb.append("\n  Nullable=" + rsmd.isNullable(columnIndex));
        sb.append("\n  AutoIncrement=" + rsmd.isAutoIncrement(columnIndex));
        sb.append("\n  isNullable=" + rsmd.isNullable(columnIndex));
        sb.append("\n  ColumnClassName=" + rsmd.getColumnClassName(columnIndex));
        sb.append("\n  SchemaName=" + rsmd.getSchemaName(columnIndex));
        sb.append("\n  CatalogName=" + rsmd.getCatalogName(columnIndex));
        return sb.toString();
    }

    public static StringBuilder orList(String columnName, String str) throws Exception {
        List<String> valueList = new ArrayList<String>();
        // Each token becomes a column=token term and the terms are joined with " OR "; tokens are
        // used as given, so text values must already be quoted.
        BsStringUtil.tokenize(str, BsStringUtil.COMMA_STR, true, true, valueList);
        StringBuilder sb = new StringBuilder(256);
        for (int i = 0; i < valueList.size(); i++) {
            if (i > 0) {
                sb.append(" OR ");
            }
            sb.append(columnName + "=" + valueList.get(i));
        }
        // The builder is returned rather than a String so the caller can go on appending to it.
        return sb;
    }

    /**
     * The three states of splitSentence: between statements, inside a statement, and inside a
     * quoted literal.
     */
    final static int MODE_1 = 1;
    final static int MODE_sentence = 2;
    final static int MODE_literal = 3;

    // 1 -> 2   空白・改行以外
    // 2 -> 1   ;
    // 2 -> 3   '
    // 3 -> 2   '

    /**
     * 文字列をSQL発行単位に切り出します。
     * 
     * @param src 入力
     * @return SQL発行単位に切り出したリスト
     * @throws Exception
     */
    public static List<String> toStatementList(String src) throws Exception {
        List<String> statementList = new ArrayList<String>();
        // A null or empty input returns an empty list before any reader or visitor is built.
        if (BsStringUtil.isEmpty(src)) {
            return statementList;
        }
        //@formatter:off
        InnerStatementVisitor statementVisitor = new InnerStatementVisitor(statementList);
        Reader reader = new BufferedReader(new StringReader(src));
        // Statement and comment boundaries come from SqlStatementVisitor.parse, not from
        // splitSentence; the visitor appends each statement to statementList.
        statementVisitor.parse(reader);
        return statementList;
    }

    /**
     * WHERE文の一部作成。
     * 
     * @param operator = や >= 等の演算子
     * @param value 比較データ
     * @param sqlTypeId SqlTypeId
     * @return WHERE文の一部
     * @throws Exception
     */
    public static String toWhere(String operator, Object value, int sqlTypeId) throws Exception {
        if (value == null) {
            // A null value ignores the type: "=" gives " Is NULL" and any other operator gives "
            // Is Not NULL".
            if (operator.equals("=")) {
                return " Is NULL";
            } else {
                return " Is Not NULL";
            }
        }
        switch (sqlTypeId) {
        //数値型
        case Types.BIT:
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            // Numbers are appended unquoted right after the operator, so (">=", 10, INTEGER) gives
            // ">=10"; BIT is treated as a number here.
            return operator + escapEncode(value.toString());
        //文字列型
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
        //日付型
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            // Text and date values are escaped and passed to singleQuotation, so "O'Brien" becomes
            // O''Brien first; dates use the value's toString, so the text depends on the value's
            // class.
            return operator + BsStringUtil.singleQuotation(escapEncode(value.toString()));
        // With a non-null value, the NULL type still gives " Is NULL" whatever the operator.
        case Types.NULL: {
            //NULL型は値に関わらずIs NULLとする。
            return " Is NULL";
        }
        default:
            // Any other type code, such as BOOLEAN or BLOB, throws instead of producing a
            // fragment.
            throw new Exception("not suport sqlType=" + sqlTypeId);
        }
    }

    /**
     * 最大値とサイズの小さい方をサイズ文字列にします。
     * 
     * @param max 最大値
     * @param size サイズ
     * @return 小さい方のサイズ文字列
     * @throws Exception
     */
    public static String toSizeStrMax(long max, long size) throws Exception {
        // The smaller value is formatted: max 100 with size 40 formats 40; when they are equal,
        // max is used, which is the same number.
        if (max > size) {
            return MmdUtil.toSizeStr(size);
        } else {
            return MmdUtil.toSizeStr(max);
        }
    }

    /**
     * @param mmdField
     * @param flag
     * @return フィールドの定義を示す文字列を作ります。
     * @throws Exception
     */
    public static String createMmdFieldInfo(MmdField mmdField, boolean flag) throws Exception {
        String str = MmdUtil.createMmdFieldInfo(mmdField, flag);
        // The sqlType placeholder in MmdUtil's text is replaced with the type description built
        // below.
        str = str.replace(BsStringUtil.toPlaceholder(MmdUtil.Placeholder.sqlType.name()), createSqlTypeInfo(mmdField));
        return str;
    }

    public static String createSqlTypeInfo(MmdField mmdField) throws Exception {
        // Gives the numeric code, followed by ":" and the SqlType constant name when the code is
        // known; an unknown code is just the number.
        String str = Integer.toString(mmdField.sqlTypeId);
        SqlType sqlType = SqlType.getById(mmdField.sqlTypeId);
        if (sqlType != null) {
            str = str + ":" + sqlType.name();
        }
        return str;
    }

    public static SqlConnection createWrappedConnection(Connection conn) throws Exception {
        // The context is chosen from the connection by SqlContextFactory; the wrapper it builds is
        // what the SqlContext path of getValue relies on.
        SqlContext sqlContext = SqlContextFactory.getSqlContext(conn);
        //@formatter:on
        return new SqlConnection(conn, sqlContext);
    }
    //@formatter:on

    /**
     * toStatementList 用: 文をリストに集め、コメントは捨てる。
     */
    static class InnerStatementVisitor extends SqlStatementVisitor {
        /**
         * The caller's list, appended to in the order parse reports statements.
         */
        private final List<String> statementList;

        InnerStatementVisitor(List<String> statementList) {
            this.statementList = statementList;
        }

        @Override
        protected void visitStatement(String statement) throws Exception {
            statementList.add(statement);
        }

        @Override
        protected void visitComment(String comment) throws Exception {
        }
    }
}
