/*
 * Adapts XfilWebServerSettingPane to the XsysWebServerSetting interface. Storing, loading and
 * validation are passed through to the pane, and setTab places that pane in a non-closable tab
 * labelled "File Search".
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xsys.fx.XsysWebServerSetting;
import jp.co.talrilia.web.server.WbsSiteContext;

public class XfilWebServerSetting implements XsysWebServerSetting
{
  /**
   * One pane per setting object; the tab shows this same instance, so store and set act on what
   * the user sees.
   */
  XfilWebServerSettingPane settingPane = new XfilWebServerSettingPane();

  public XfilWebServerSetting() throws Exception
  {
  }

  @Override
  public void storeData(WbsSiteContext siteContext) throws Exception
  {
    settingPane.storeData(siteContext);
  }

  @Override
  public void setData(WbsSiteContext siteContext) throws Exception
  {
    settingPane.setData(siteContext);
  }

  @Override
  public BsResult validate() throws Exception
  {
    BsResult result = new BsResult();

    // The pane's errors are copied into a fresh result, which is what callers receive.
    result.addResult(settingPane.validate());

    return result;
  }

  @Override
  public void setTab(TabPane tabPane) throws Exception
  {
    Tab tab = new Tab();
    tab.setText("File Search");
    tab.setContent(settingPane);
    tab.setClosable(false);

    tabPane.getTabs().add(tab);
  }

}
