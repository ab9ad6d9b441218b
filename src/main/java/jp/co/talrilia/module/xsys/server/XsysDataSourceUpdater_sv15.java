/*
 * Applies one schema upgrade step to the main data source. In xdts_profile it adds eight integer
 * columns, gives existing rows a fixed value for each, and then marks each column NOT NULL. It
 * then recreates a view over that table and inserts one site property row. update runs phase_1 and
 * then phase_2 on the session's connection, and each statement goes through the static
 * executeUpdate of XsysDataSourceUpdater.
 */
package jp.co.talrilia.module.xsys.server;

import static jp.co.talrilia.module.xsys.server.XsysDataSourceUpdater.executeUpdate;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.sql.SqlConnection;

class XsysDataSourceUpdater_sv15 extends BsLoggableObject {

  XsysDataSourceUpdater updater;

  public XsysDataSourceUpdater_sv15(XsysDataSourceUpdater updater) {
    this.updater = updater;
  }

  /**
   * Does nothing unless isMain is true; appType does not affect which statements run.
   */
  void update(DtsSession dtsSession, boolean isMain, XsysConstants.AppType appType) throws Exception {
    if (isMain) {
      phase_1(dtsSession.getConnection());
      phase_2(dtsSession.getConnection());
    }
  }

  /**
   * Expects the eight columns to be absent, because ADD COLUMN on an existing column makes the
   * first statement throw, and the later statements then never run.
   */
  void phase_1(SqlConnection sqlConn) throws Exception {
    String query;
    // Each column takes three steps. It is added nullable so the ALTER works on a table that
    // already holds rows, the UPDATE fills every existing row, and only then can SET NOT NULL
    // succeed, since any remaining NULL would make it fail.
    query = "ALTER TABLE xdts_profile ADD COLUMN min_idle INTEGER";
    executeUpdate(sqlConn, query);
    query = "UPDATE xdts_profile SET min_idle = 2";
    executeUpdate(sqlConn, query);
    query = "ALTER TABLE xdts_profile ALTER COLUMN min_idle SET NOT NULL";
    executeUpdate(sqlConn, query);

    query = "ALTER TABLE xdts_profile ADD COLUMN max_idle INTEGER";
    executeUpdate(sqlConn, query);
    query = "UPDATE xdts_profile SET max_idle = 4";
    executeUpdate(sqlConn, query);
    query = "ALTER TABLE xdts_profile ALTER COLUMN max_idle SET NOT NULL";
    executeUpdate(sqlConn, query);

    query = "ALTER TABLE xdts_profile ADD COLUMN max_connection INTEGER";
    executeUpdate(sqlConn, query);
    query = "UPDATE xdts_profile SET max_connection = 10";
    executeUpdate(sqlConn, query);
    query = "ALTER TABLE xdts_profile ALTER COLUMN max_connection SET NOT NULL";
    executeUpdate(sqlConn, query);

    query = "ALTER TABLE xdts_profile ADD COLUMN max_usage INTEGER";
    executeUpdate(sqlConn, query);
    query = "UPDATE xdts_profile SET max_usage = 1";
    executeUpdate(sqlConn, query);
    query = "ALTER TABLE xdts_profile ALTER COLUMN max_usage SET NOT NULL";
    executeUpdate(sqlConn, query);

    query = "ALTER TABLE xdts_profile ADD COLUMN query_timeout INTEGER";
    executeUpdate(sqlConn, query);
    query = "UPDATE xdts_profile SET query_timeout = 0";
    executeUpdate(sqlConn, query);
    query = "ALTER TABLE xdts_profile ALTER COLUMN query_timeout SET NOT NULL";
    executeUpdate(sqlConn, query);

    query = "ALTER TABLE xdts_profile ADD COLUMN lending_timeout INTEGER";
    executeUpdate(sqlConn, query);
    query = "UPDATE xdts_profile SET lending_timeout = 600000";
    executeUpdate(sqlConn, query);
    query = "ALTER TABLE xdts_profile ALTER COLUMN lending_timeout SET NOT NULL";
    executeUpdate(sqlConn, query);

    query = "ALTER TABLE xdts_profile ADD COLUMN query_timeout_for_scroll INTEGER";
    executeUpdate(sqlConn, query);
    query = "UPDATE xdts_profile SET query_timeout_for_scroll = 180000";
    executeUpdate(sqlConn, query);
    query = "ALTER TABLE xdts_profile ALTER COLUMN query_timeout_for_scroll SET NOT NULL";
    executeUpdate(sqlConn, query);

    query = "ALTER TABLE xdts_profile ADD COLUMN lending_timeout_for_scroll INTEGER";
    executeUpdate(sqlConn, query);
    query = "UPDATE xdts_profile SET lending_timeout_for_scroll = 180000";
    executeUpdate(sqlConn, query);
    query = "ALTER TABLE xdts_profile ALTER COLUMN lending_timeout_for_scroll SET NOT NULL";
    executeUpdate(sqlConn, query);

    // Recreated after the columns are added so that SELECT * is expanded again and the view
    // includes them; it exposes only rows whose sy_noid is -1.
    query = "CREATE OR REPLACE VIEW xdts_profile__v1 AS SELECT * FROM xdts_profile WHERE sy_noid = -1";
    executeUpdate(sqlConn, query);
  }

  void phase_2(SqlConnection sqlConn) throws Exception {
    String query;
    // Writes one row with a fixed id of 1, key xsys_contextPath and value "/".
    query = "INSERT INTO wbsv_site_property (id, key_, value_) VALUES (1,'xsys_contextPath','/')";
    executeUpdate(sqlConn, query);
  }
}
