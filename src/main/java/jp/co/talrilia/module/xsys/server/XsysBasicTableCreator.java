/*
 * Creates the base tables for a schema version. update dispatches on the version number; only
 * version 1 does work, running three CREATE TABLE statements through
 * XsysDataSourceUpdater.executeUpdate on the session's connection, and every other version does
 * nothing. Each table name is built from the prefix field, so changing it renames all three
 * tables.
 */
package jp.co.talrilia.module.xsys.server;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;

/**
 * 基本テーブル生成クラス.
 */
public class XsysBasicTableCreator extends BsLoggableObject {

    public void update(DtsSession session, int version) throws Exception {
        switch (version) {
        case 1:
            sv1(session);
            break;
        default:
            break;
        }
    }

    void sv1(DtsSession session) throws Exception {
        session.getSqlContext();
        
        // The three tables are created in this order; if one statement fails, the exception stops
        // the later ones while tables already created remain.
        sv1_1(session);
        sv1_2(session);
        sv1_3(session);
        
    }

    /**
     * With this value the tables become, for example, frwk_version and frwk_sequence_number.
     */
    String prefix = "frwk";
    
    /**
     * ダミーテーブル(xxx____________________)の作成.
     */
    void sv1_1(DtsSession session) throws Exception {
        String sql = "CREATE TABLE " + prefix + "____________________ (dumy VARCHAR(1))";
        // The placeholder table has a single one-character column and holds no data of its own.
        XsysDataSourceUpdater.executeUpdate(session.getConnection(), sql);
    }
    
    /**
     * xxx_version の作成.
     */
    void sv1_2(DtsSession session) throws Exception {
        
        // version_id is the primary key, so each version number can be recorded once, with start
        // and end timestamps of its update.
        String sql = ""
                + "CREATE TABLE " + prefix + "_version ("
                + " version_id INTEGER"
                + ",update_start_timestamp DATETIME"
                + ",update_end_timestamp DATETIME"
                + ",CONSTRAINT " + prefix + "_version__k01 PRIMARY KEY (version_id)"
                + ")";
        
        XsysDataSourceUpdater.executeUpdate(session.getConnection(), sql);
    }

    /**
     * xxx_sequence_number の作成.
     */
    void sv1_3(DtsSession session) throws Exception {
        
        // sequence_name is the primary key, so each named sequence has exactly one row holding its
        // current number and a lock flag.
        String sql = ""
                + "CREATE TABLE " + prefix + "_sequence_number ("
                + " sequence_name VARCHAR(80)"
                + ",sequence_number BIGINT"
                + ",lock_flag SMALLINT"
                + ",CONSTRAINT " + prefix + "_sequence_number__k01 PRIMARY KEY (sequence_name)"
                + ")";
        
        XsysDataSourceUpdater.executeUpdate(session.getConnection(), sql);
    }

    
}
