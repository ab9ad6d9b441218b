/*
 * The contract for one settings tab: it adds itself to a tab pane, loads from a site context,
 * validates its input and writes its values back.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.scene.control.TabPane;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.web.server.WbsSiteContext;

public interface XsysWebServerSetting {

    void setTab(TabPane tabPane) throws Exception;

    BsResult validate() throws Exception;

    void setData(WbsSiteContext siteContext) throws Exception;

    void storeData(WbsSiteContext siteContext) throws Exception;
}
