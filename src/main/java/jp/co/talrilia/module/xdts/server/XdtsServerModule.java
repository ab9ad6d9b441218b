/*
 * Sets up the server side of the module. init registers the grid column settings and HTML-wrapped
 * headers for the xdts_profile columns, including a product column whose cell attributes come from
 * the database product list. start optionally launches the terminal UI on a background thread.
 */
package jp.co.talrilia.module.xdts.server;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.mmd.MmdCellAttribute;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.tui.XdtsTui;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlWords;

/**
 * サーバーサイドモジュール。
 *
 */
public class XdtsServerModule extends ScfAbstractServerModule {

    @Override
    public void init() throws Exception {
        // The id, name and connection-count headers go through EtcHtmlUtil.toHtml; the others wrap
        // their labels in a centered html fragment directly.
        ScfMmdServerUtil.addColumnNameAndModel(XdtsConstants.xdts_profile.id.tableColumnName(), 8, EtcHtmlUtil.toHtml(XdtsWords.getInstance().dataSourceId));
        ScfMmdServerUtil.addColumnNameAndModel(XdtsConstants.xdts_profile.name_.tableColumnName(), 40, EtcHtmlUtil.toHtml(XdtsWords.getInstance().dataSourceName));
        ScfMmdServerUtil.addColumnNameAndModel("xdts_profile.driver", 32, "<html><center>" + SqlWords.getInstance().driverClass + "</center></html>");
        ScfMmdServerUtil.addColumnNameAndModel("xdts_profile.url_", 64, "<html><center>" + BsWords.getInstance().url + "</center></html>");
        ScfMmdServerUtil.addColumnNameAndModel("xdts_profile.user_", 10, "<html><center>" + BsWords.getInstance().user + "</center></html>");
        ScfMmdServerUtil.addColumnNameAndModel("xdts_profile.password_", 10, "<html><center>" + BsWords.getInstance().password + "</center></html>");
        ScfMmdServerUtil.addColumnNameAndModel("xdts_profile.parameters_", 16, "<html><center>" + BsWords.getInstance().parameter + "</center></html>");

        // Keys are the product ids, and each value shows that product's short name; key -1 maps to
        // an attribute with no text.
        Map<Object, Object> productMap = new HashMap<>();
        for (SqlConstants.DatabaseProduct databaseProduct : SqlConstants.DatabaseProduct.values()) {
            productMap.put(databaseProduct.id, new MmdCellAttribute(databaseProduct.shortName, null));
        }
        productMap.put(-1, new MmdCellAttribute(null, null));
        ScfMmdServerUtil.addColumnNameAndModel(XdtsConstants.xdts_profile.product_id.tableColumnName(), String.class, null, 0, 0, 16, "<html><center>" + SqlWords.getInstance().product + "</center></html>", productMap, 2);

        ScfMmdServerUtil.addColumnNameAndModel(XdtsConstants.xdts_profile.group_.tableColumnName(), 16, "<html><center>" + BsWords.getInstance().group + "</center></html>");
        ScfMmdServerUtil.addColumnNameAndModel("xdts_profile.note_", 20, "<html><center>" + BsWords.getInstance().note + "</center></html>");
        ScfMmdServerUtil.addColumnNameAndModel("xdts_profile.connection_count", 6, EtcHtmlUtil.toHtml(XdtsWords.getInstance().Number_of_connections));
    }

    @Override
    public void start() throws Exception {
        // The terminal UI (Lanterna over telnet) starts only when the boot config sets its port,
        // e.g. <entry key="xdtsTuiPort">2323</entry>; it waits for one telnet client on its own thread.
        String tuiPort = AfbApplication.getInstance().properties.getProperty("xdtsTuiPort");
        // A value that is not numeric after trimming makes parseInt throw, and the exception
        // leaves start.
        if (!BsStringUtil.isEmpty(tuiPort)) {
            XdtsTui tui = new XdtsTui();
            tui.port = Integer.parseInt(tuiPort.trim());
            // Exceptions from setup are only logged on the thread, so a port failure does not stop
            // the server.
            Thread thread = new Thread(() -> {
                try {
                    tui.setup();
                } catch (Exception ex) {
                    BsLogUtil.error(ex);
                }
            }, "xdts-tui");
            // Because the thread is a daemon, a waiting terminal UI does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
        }
    }
}
