/*
 * Turns each row of a source result set into a literal INSERT statement and writes it to a
 * character stream, with a ';' and line separator after each statement. setCondition must run
 * before iteration. It supplies the base query holding "?N" placeholders, the target model whose
 * fields name those placeholders, and the writer. For each row, every field is resolved to an SQL
 * literal, and all placeholders are then substituted in one pass.
 */
package jp.co.talrilia.module.xdts.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.sql.context.SqlContext;

public class XdtsCreateInsertSqlCreator extends XdtsResultSetIterator {

  SqlContext sqlContext2;
  String insertBaseQuery;
  MmdModel mmdModel2;
  XdtsProcessCondition processCondition;
  Writer writer;

  public void setCondition(SqlContext targetSqlContext,
      String insertBaseQuery, MmdModel targetModel,
      XdtsProcessCondition processCondition, Writer writer)
      throws Exception {
    this.sqlContext2 = targetSqlContext;
    this.insertBaseQuery = insertBaseQuery;
    this.mmdModel2 = targetModel;
    this.processCondition = processCondition;
    // Once set, the writer belongs to this object: finised closes it after the last row.
    this.writer = writer;
    // Only the local parameter is updated here; the field keeps the caller's query.
    insertBaseQuery = targetSqlContext.createInsertQueryForPrepareStatement(
        targetModel, BsRuntimeUtil.lineSeparator, true);
    getLogger().debug("insertBaseQuery=" + insertBaseQuery);
  }

  @Override
  protected void selected(ResultSet rs, int rowNumber) throws Exception {
    try {
      super.selected(rs, rowNumber);
      createInsertQuery(rs);
    } catch (Exception ex) {
      String stackTrace = BsLogUtil.toStackTrace(ex);
      getLogger().error(stackTrace);
      // With ignoreException set, the failure is logged and iteration moves on to the next row.
      // Otherwise the exception stops taskProcess before finised runs, so the writer is left open.
      if (!processCondition.ignoreException) {
        throw ex;
      }
    }
  }

  @Override
  protected void finised(int rowNumber) throws Exception {
    super.finised(rowNumber);
    // Runs only after every row was handled without an uncaught exception. The output therefore
    // ends with one extra line holding only ';', and with zero rows that line is the whole output.
    writer.write(';');
    writer.write(BsRuntimeUtil.lineSeparator);
    writer.close();
  }

  protected void createInsertQuery(ResultSet rs) throws Exception {
    Map<String, String> values = new HashMap<String, String>();
    // Resolve every placeholder first, then substitute them in a single pass over the base query
    // so that inserted values are never scanned again.
    for (int i = 0; i < mmdModel2.getFieldCount(); i++) {
      // Fields are visited from last to first and the map keeps the last put. If two fields share
      // an ordinal position, the field with the lower index wins.
      MmdField mmdField = mmdModel2.getField(mmdModel2.getFieldCount()
          - i - 1);
      String target = "?" + mmdField.ordinalPosition;
      // The field's ordinal position is also used as the source column index, so source columns
      // must follow the target's ordinal order. The placeholder itself is passed as the query
      // text, so the result stands in for just that placeholder.
      values.put(target, createInsertSql_L2(rs, mmdField.ordinalPosition,
          target));
    }
    String insertQuery = fillPlaceholders(insertBaseQuery, values);
    getLogger().debug("insertQuery=" + insertQuery);
    writer.write(insertQuery.toString());
    writer.write(';');
    writer.write(BsRuntimeUtil.lineSeparator);
  }

  /**
   * A '?' followed by digits is read as one token with the whole digit run, so "?12" is never
   * matched as "?1" followed by "2". Tokens missing from the map, a bare '?', and every other
   * character are copied unchanged. Example: "(?1,?12)" with ?1→'a' and ?12→5 gives "('a',5)".
   */
  private static String fillPlaceholders(String query, Map<String, String> values) {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < query.length()) {
      int j = i + 1;
      if (query.charAt(i) == '?') {
        while (j < query.length() && query.charAt(j) >= '0' && query.charAt(j) <= '9') {
          j++;
        }
      }
      String token = query.substring(i, j);
      String value = values.get(token);
      sb.append(value != null ? value : token);
      i = j;
    }
    return sb.toString();
  }

  protected String createInsertSql_L2(ResultSet rs, int columnIndex,
      String insertQuery) throws Exception {
    ResultSetMetaData rsmd = rs.getMetaData();
    int jdbcTypeId = rsmd.getColumnType(columnIndex);
    String target = "?" + columnIndex;
    String valueStr = null;
    // The JDBC type picks the reading path: binary types through createBinaryInsert, CLOB and
    // NCLOB read as full text, everything else through getObject. Rendering to literal text is
    // left to sqlContext2.
    switch (jdbcTypeId) {
    case Types.LONGVARBINARY:
    case Types.VARBINARY:
    case Types.BINARY:
    case Types.BLOB: {
      String hex = createBinaryInsert(rs.getBinaryStream(columnIndex));
      if (!BsStringUtil.isEmpty(hex)) {
        valueStr = hex;
      }
    }
      break;
    case Types.CLOB:
    case Types.NCLOB:
    {
      Clob clob = rs.getClob(columnIndex);
      valueStr = clob(clob);
      if (valueStr != null) {
        valueStr = sqlContext2.toSet(valueStr);
      }
      getLogger().debug("valueStr=" + valueStr);
    }
      break;
    default: {
      Object value = rs.getObject(columnIndex);
      if (value != null) {
        valueStr = sqlContext2.toSet(value);
      }
    }
    }
    // A null column, an absent stream and an empty rendering all become the keyword NULL.
    if (BsStringUtil.isEmpty(valueStr)) {
      insertQuery = BsStringUtil.replace(insertQuery, target, "NULL");
    } else {
      insertQuery = BsStringUtil.replace(insertQuery, target, valueStr);
    }
    return insertQuery;
  }

  protected String createBinaryInsert(InputStream inputStream) throws Exception {
    if (inputStream == null) {
      return null;
    }
    ByteArrayOutputStream baos = BsStreamUtil.toBaos(inputStream);
    byte[] bytes = baos.toByteArray();
    return sqlContext2.createBinaryInsert(bytes);
  }

  /**
   * Reads one character at a time until the reader returns -1. A null CLOB returns null, so the
   * column is written as NULL.
   */
  protected String clob(Clob clob) throws Exception {
    if (clob == null) {
      return null;
    }
    Reader reader = clob.getCharacterStream();
    StringBuffer buffer = new StringBuffer();
    int ch;
    while ((ch = reader.read()) != -1) {
      buffer.append(String.valueOf((char) ch));
    }
    return buffer.toString();
  }
}
