/*
 * Streams one binary column value from a database row straight to the HTTP response.
 * dataSelectAndRecieve first checks the table and column names against the characters the driver
 * allows, then builds a SELECT keyed on the integer id and runs it through a statement from the
 * session's connection. It copies the first column of the first row to the response output stream,
 * or sends 404 when no row matches. The statement is closed in a finally block whatever the
 * outcome.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * DBから直接バイナリデータを出力するWCB.<br>
 * 
 */
public class WbfwDatabaseBinaryWCB {

    public WbfwDatabaseBinaryWCB() {
    }

    // ============================================================
    // WCB起動メソッドコード
    // ============================================================
    /**
     * WCB起動メソッドコードを取得する.<br>
     * 
     * @param wcbArg
     * @return
     * @throws Exception
     */
    public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
        WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
        // The extra "dbBinary" argument is passed along with the primaryMethod name, and only the
        // id of the context found is returned.
        RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, WbfwDatabaseBinaryWCB.class
                .getName()
                + ".primaryMethod", "dbBinary");
        return methodContext.id;
    }

    public void dataSelectAndRecieve(WbsArgument wcbArg, DtsSession dtsSession, String tableName, String columnName,
            int dataId) throws Exception {

        /* クエリー組み立て */
        dtsSession.getSqlContext();
        // In JDBC, getExtraNameCharacters lists the characters the database allows in unquoted
        // identifiers besides letters, digits and underscore. isIdentifier uses it to widen its
        // allowed set.
        String extraNameChars = dtsSession.getConnection().getMetaData().getExtraNameCharacters();
        if (!isIdentifier(tableName, extraNameChars)) {
            throw new IllegalArgumentException("invalid table name: " + tableName);
        }
        if (!isIdentifier(columnName, extraNameChars)) {
            throw new IllegalArgumentException("invalid column name: " + columnName);
        }
        // Table and column names cannot be bound as statement parameters, so they are checked
        // above before being concatenated in. dataId is an int, so it can only add digits and a
        // minus sign. Example: "files", "body" and 7 give " SELECT body FROM files WHERE id=7".
        String query = " SELECT " + columnName + " FROM" + " " + tableName + " WHERE" + " id=" + dataId;

        BsLogUtil.debug("FwDatabaseBinaryWCB.primaryMethod:query=" + query);

        /* SQL実行 */
        SqlStatement stmt = dtsSession.getConnection().createStatement();
        try {
            SqlResultSet rs = stmt.executeQuery(query);

            /* データ転送 */
            if (rs.next()) {
                InputStream is = rs.getBinaryStream(1);
                // Only the first column of the first row is sent; any further matching rows are
                // ignored.
                BsStreamUtil.transmit(is, wcbArg.getOutputStream(), -1);
            } else {
                wcbArg.getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            stmt.close();
        }
    }

    /**
     * Returns false for null or empty names. Each character must be a Unicode letter or digit,
     * '_', '.', or one of the driver's extra characters. The '.' lets schema-qualified names such
     * as "app.files" through, while a name containing a space or ';' fails unless the driver lists
     * that character. A null extra set is treated as empty.
     */
    private static boolean isIdentifier(String name, String extraNameChars) {
        if (name == null || name.length() == 0) {
            return false;
        }
        String extra = (extraNameChars == null) ? "" : extraNameChars;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && extra.indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }
}
