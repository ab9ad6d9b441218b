/*
 * Applies one schema version step to the internal data source. update selects the step by major
 * version number: versions 2 to 9 go to one XsysDataSourceUpdater_sv2 instance, and 10 to 15 each
 * go to their own updater class, all built with this instance. isMain and appType are passed only
 * to the steps that take them, and any other version, including 1, does nothing. executeUpdate
 * logs and runs a single statement, while getValueList and getValue read the first row of a query.
 */
package jp.co.talrilia.module.xsys.server;

import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;

/**
 * xsys内部データソースのアップデーター.
 */
public class XsysDataSourceUpdater extends BsLoggableObject {

    /**
     * アップデート.
     * @param session DtsSession
     * @param version バージョンのメジャー番号
     * @param isMain 本体データソースか
     * @param appType アプリケーションタイプ
     */
    public void update(DtsSession session, int version, boolean isMain,
            XsysConstants.AppType appType) throws Exception {
        
        getLogger().info("update:version" + version + " isMain=" + isMain);
        
        // Created before the switch because eight of the cases share it; the version 10 to 15
        // updaters are built only inside their own case.
        XsysDataSourceUpdater_sv2 updater_sv2 = new XsysDataSourceUpdater_sv2(this);
        
        switch (version) {
        case 2:
            updater_sv2.sv2(session);
            break;
        case 3:
            updater_sv2.sv3(session);
            break;
        case 4:
            updater_sv2.sv4(session);
            break;
        case 5:
            updater_sv2.sv5(session);
            break;
        case 6:
            updater_sv2.sv6(session, isMain);
            break;
        case 7:
            updater_sv2.sv7(session, isMain, appType);
            break;
        case 8:
            // From version 8 on, most steps receive the raw connection instead of the session;
            // versions 14 and 15 again take the session along with appType.
            updater_sv2.sv8(session.getConnection(), isMain);
            break;
        case 9:
            updater_sv2.sv9(session.getConnection(), isMain);
            break;
        case 10:
            XsysDataSourceUpdater_sv10 updater_sv10 = new XsysDataSourceUpdater_sv10(this);
            updater_sv10.update(session.getConnection(), isMain);
            break;
        case 11:
            XsysDataSourceUpdater_sv11 updater_sv11 = new XsysDataSourceUpdater_sv11(this);
            updater_sv11.update(session.getConnection(), isMain);
            break;
        case 12:
            XsysDataSourceUpdater_sv12 updater_sv12 = new XsysDataSourceUpdater_sv12(this);
            updater_sv12.update(session.getConnection(), isMain, appType);
            break;
        case 13:
            XsysDataSourceUpdater_sv13 updater_sv13 = new XsysDataSourceUpdater_sv13(this);
            updater_sv13.update(session.getConnection(), isMain);
            break;
        case 14:
            XsysDataSourceUpdater_sv14 updater_sv14 = new XsysDataSourceUpdater_sv14(this);
            updater_sv14.update(session, isMain, appType);
            break;
        case 15:
            XsysDataSourceUpdater_sv15 updater_sv15 = new XsysDataSourceUpdater_sv15(this);
            updater_sv15.update(session, isMain, appType);
            break;
        default:
            break;
        }
    }

    /**
     * Static, so it logs through BsLogUtil instead of getLogger; the whole statement text is
     * logged at info level, and the return value is whatever SqlUtil.executeUpdate returns.
     */
    public static int executeUpdate(SqlConnection sqlConn, String query) throws Exception {
        BsLogUtil.info("query=" + query);
        return SqlUtil.executeUpdate(sqlConn, query);
    }

    /**
     * Returns null when the query yields no rows; otherwise returns the list SqlUtil.getValueList
     * builds from the first row, and any further rows are ignored.
     */
    public List getValueList(DtsSession session, String query) throws Exception {
        getLogger().debug("query=" + query);
        SqlStatement stmt = session.getConnection().createStatement();
        List valueList = null;
        try {
            SqlResultSet rs = stmt.executeQuery(query);
            if (rs.next()) {
                valueList = SqlUtil.getValueList(rs);
            }
            // The result set is closed only on the normal path, while the finally block closes the
            // statement even when the query throws.
            rs.close();
        } catch (Exception e) {
            throw e;
        } finally {
            stmt.close();
        }
        return valueList;
    }

    /**
     * Returns the first element of the first row's value list, or null when there is no row; if
     * that list is empty, get(0) throws IndexOutOfBoundsException.
     */
    public Object getValue(DtsSession session, String query) throws Exception {
        Object value = null;
        List valueList = getValueList(session, query);
        if (valueList != null) {
            value = valueList.get(0);
        }
        return value;
    }

    /**
     * Replaces two views so that each selects only rows whose sy_noid is -1 from its base table.
     */
    void temp1(DtsSession session) throws Exception {
        
        String query;
        
        query = ""
                + "CREATE OR REPLACE VIEW xdts_custom_sql__v1"
                + " AS"
                + " SELECT * FROM xdts_custom_sql WHERE sy_noid = -1";
        executeUpdate(session.getConnection(), query);
        
        query = ""
                + "CREATE OR REPLACE VIEW xdts_profile__v1"
                + " AS"
                + " SELECT * FROM xdts_profile WHERE sy_noid = -1";
        executeUpdate(session.getConnection(), query);
    }
    

    /**
     * Removes only the file handle config row whose id is 0.
     */
    void temp2(DtsSession session) throws Exception {
        
        String query;
        query = ""
                + "DELETE FROM xfil_file_handle_config WHERE id = 0";
        executeUpdate(session.getConnection(), query);
    }
    

    /**
     * Runs the version 11 step directly from a session, as case 11 of update does.
     */
    void temp_sv11(DtsSession session, boolean isMain) throws Exception {
        XsysDataSourceUpdater_sv11 updater = new XsysDataSourceUpdater_sv11(this);
        updater.update(session.getConnection(), isMain);
    }
}
