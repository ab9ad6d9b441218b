/*
 * Joins the search-function pane and the menu setting into one server setting: storeData and
 * setData forward to both in the same order, validate returns only the search pane's result, and
 * setTab adds the search tab before the menu tab.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xsys.fx.XsysWebServerSetting;
import jp.co.talrilia.web.server.WbsSiteContext;

public class XdtsWebServerSetting implements XsysWebServerSetting {
	
	XdtsSearchFunctionSettingPane searchFunctionSettingPane = new XdtsSearchFunctionSettingPane();

	XdtsWebMenuSetting menuSetting = new XdtsWebMenuSetting();

	public XdtsWebServerSetting() throws Exception {
	}

	@Override
	public void storeData(WbsSiteContext siteContext) throws Exception {
		searchFunctionSettingPane.storeData(siteContext);
		menuSetting.storeData(siteContext);
	}

	@Override
	public void setData(WbsSiteContext siteContext) throws Exception {
		searchFunctionSettingPane.setData(siteContext);
		menuSetting.setData(siteContext);
	}

	@Override
	public BsResult validate() throws Exception {
		// Only the search pane is validated, and the menu setting's validate returns an empty
		// result.
		BsResult result = new BsResult();
		result.addResult(searchFunctionSettingPane.validate());
		return result;
	}

	@Override
	public void setTab(TabPane tabPane) throws Exception {
		Tab tab = new Tab();
		tab.setText("Search Function Settings");
		tab.setContent(searchFunctionSettingPane);
		tab.setClosable(false);
		tabPane.getTabs().add(tab);
		
		menuSetting.setTab(tabPane);
	}

}
