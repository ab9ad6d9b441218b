/*
 * Copies the rows of a source result set into a target table through a single prepared INSERT, run
 * once per row. setCondition must come first: it prepares that statement, which finised closes. It
 * also records the columns to drop, the error policy and the writer that receives stack traces.
 * Kept source columns are bound, in order, to the target model's fields.
 */
package jp.co.talrilia.module.xdts.server;

import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

public class XdtsResultSetCopier extends XdtsResultSetIterator {

  protected SqlConnection sqlConn2;
  protected SqlContext sqlContext2;
  protected MmdModel mmdModel2;
  protected List<MmdField> removeFieldList;
  protected boolean ignoreException;
  protected Writer errorWriter;
  protected PreparedStatement ppst2;
  protected boolean isTableCreated;
  /**
   * Reset by started and incremented only after executeUpdate returns, so failed rows skipped
   * under ignoreException are not counted.
   */
  public long updateCount;

  public void setCondition(SqlConnection targetConn,
      MmdModel targetModel, List<MmdField> removeFieldList,
      boolean ignoreException, Writer errorWriter) throws Exception {
    this.sqlConn2 = targetConn;
    this.sqlContext2 = targetConn.getSqlContext();
    this.mmdModel2 = targetModel;
    this.removeFieldList = removeFieldList;
    this.ignoreException = ignoreException;
    this.errorWriter = errorWriter;
    String insertQuery = sqlContext2
        .createInsertQueryForPrepareStatement(targetModel);
    getLogger().info("insertQuery=" + insertQuery);
    ppst2 = targetConn.prepareStatement(insertQuery);
  }

  @Override
  protected void started() throws Exception {
    updateCount = 0;
  }

  @Override
  protected void selected(ResultSet rs, int rowNumber) throws Exception {
    try {
      super.selected(rs, rowNumber);
      selected_L2(rs, rowNumber);
      errorWriter.flush();
    } catch (Exception ex) {
      getLogger().error(ex);
      String stackTrace = BsLogUtil.toStackTrace(ex);
      errorWriter.append(stackTrace);
      errorWriter.flush();
      // If ignoreException is false, taskProcess stops here and finised never runs, leaving ppst2
      // unclosed.
      if (!ignoreException) {
        throw ex;
      }
    }
  }

  /**
   * Zero-based positions of the source columns to copy. They are computed from the first row's
   * metadata and never reset afterwards.
   */
  protected List<Integer> fieldIndexList;

  protected void selected_L2(ResultSet rs, int rowNumber) throws Exception {
    if (fieldIndexList == null) {
      fieldIndexList = createFieldIndex(rs, removeFieldList);
    }
    ResultSetMetaData rsmd = rs.getMetaData();
    int columnIndex = 0;
    int fieldIndex = -1;
    // columnIndex is the 1-based JDBC column for position i, and fieldIndex counts the kept
    // columns. Example: four columns with ordinal 2 removed give [0,2,3], so columns 1, 3 and 4
    // feed target fields 0, 1 and 2.
    for (int i = 0; i < rsmd.getColumnCount(); i++) {
      columnIndex++;
      if (fieldIndexList.contains(i)) {
        fieldIndex++;
        MmdField targetField = mmdModel2.getField(fieldIndex);
        sqlContext.copyRow(rs, columnIndex, sqlContext2,
            ppst2, targetField.ordinalPosition,
            targetField.sqlTypeId, targetField, getLogger());
      }
    }
    ppst2.executeUpdate();
    updateCount++;
  }

  protected List<Integer> createFieldIndex(ResultSet rs,
      List<MmdField> removeFieldList) throws Exception {
    ResultSetMetaData rsmd = rs.getMetaData();
    List<Integer> fieldIndexList = new ArrayList<Integer>();
    for (int i = 0; i < rsmd.getColumnCount(); i++) {
      boolean include = true;
      if (removeFieldList != null) {
        for (int j = 0; j < removeFieldList.size(); j++) {
          MmdField mmdField = removeFieldList.get(j);
          // Column i is dropped when any removed field has ordinalPosition i+1. A null list keeps
          // every column.
          if (mmdField.ordinalPosition == i + 1) {
            getLogger()
                .debug(
                    XdtsWords.getInstance().Excluded_field
                        + ":"
                        + SqlUtil.createMmdFieldInfo(mmdField,
                            false));
            include = false;
            break;
          }
        }
      }
      if (include) {
        fieldIndexList.add(i);
      }
    }
    return fieldIndexList;
  }

  @Override
  protected void finised(int rowNumber) throws Exception {
    try {
      ppst2.close();
    } catch (Exception ex) {
      getLogger().error(ex);
      errorWriter.append(BsLogUtil.toStackTrace(ex));
      errorWriter.flush();
    }
  }
}
