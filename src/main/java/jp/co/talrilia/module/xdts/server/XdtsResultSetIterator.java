/*
 * Walks a result set row by row and hands each row to hooks that subclasses override. setResultSet
 * must be called first; it also takes the source SQL context from the result set's statement.
 * taskProcess calls started, then selected with a 1-based row number, and closes the result set
 * even on failure. finised runs only when the loop completes, and the returned BsResult is left
 * unfilled here.
 */
package jp.co.talrilia.module.xdts.server;

import java.sql.ResultSet;
import java.sql.SQLException;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.context.SqlContext;

public abstract class XdtsResultSetIterator extends BsLoggableObject {

  protected SqlResultSet rs;
  protected SqlContext sqlContext;

  public void setResultSet(SqlResultSet rs) throws SQLException {
    this.rs = rs;
    sqlContext = rs.getStatement().getSqlContext();
  }

  public BsResult taskProcess() throws Exception {
    started();
    BsResult result = new BsResult();
    int rowNumber = 0;
    try {
      while (rs.next()) {
        rowNumber++;
        if (rowNumber % 1000 == 0) {
          getLogger().info(
              "Row Number=" + BsNumberUtil.toString(Integer.valueOf(rowNumber)));
        }
        selected(rs, rowNumber);
      }
    } catch (Exception ex) {
      throw ex;
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception ex) {
          getLogger().error(ex);
        }
      }
    }
    getLogger().info("rowCount=" + rowNumber);
    finised(rowNumber);
    return result;
  }

  protected void started() throws Exception {
    // do nothing
  }

  protected void selected(ResultSet rs, int rowNumber) throws Exception {
    // do nothing
  }

  protected void finised(int rowNumber) throws Exception {
    // do nothing
  }
}
