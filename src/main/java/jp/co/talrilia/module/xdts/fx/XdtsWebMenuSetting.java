/*
 * Gives each profile a tab of detail fields on the web server settings and loads and saves those
 * fields as properties. setData builds one tab and one detail pane per profile, collects five
 * property keys per data id (enabled, table, view, sql, condition), fetches them with one getMap
 * call and fills the panes. storeData reads the same five values back from the panes and writes
 * them with one putMap. setData must run before storeData, because it creates detailPaneList.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.module.xsys.fx.XsysWebServerSetting;
import jp.co.talrilia.module.xsys.stub.XsysPropertyStub;
import jp.co.talrilia.web.server.WbsSiteContext;

public class XdtsWebMenuSetting implements XsysWebServerSetting {

	/**
	 * Holds only tabPane2; setTab makes it the content of the menu settings tab.
	 */
	VBox vBox;

	FlowPane buttonContainer = new FlowPane();
	
	TabPane tabPane2 = new TabPane();
	
	/**
	 * One pane per profile, in profile list order; created in setData and read back in storeData.
	 */
	List<XdtsSettingDetailPane> detailPaneList;

	public XdtsWebMenuSetting() throws Exception {
		vBox = new VBox(new Node[]{tabPane2});
	}

	@Override
	public void storeData(WbsSiteContext siteContext) throws Exception {
		Map<String, String> propertyMap = new HashMap<String, String>();
		
		for (int i = 0; i < detailPaneList.size(); i++) {
			XdtsSettingDetailPane detailPane = detailPaneList.get(i);
			
			// Keys are derived from each pane's data source id, so the values of different
			// profiles stay apart; the checkbox is stored as the text true or false.
			propertyMap.put(XdtsConstants.dts_enabled(detailPane.dataSourceId), Boolean.toString(detailPane.enabledCheckBox.isSelected()));
			propertyMap.put(XdtsConstants.dts_table(detailPane.dataSourceId), detailPane.tableTextArea.getText());
			propertyMap.put(XdtsConstants.dts_view(detailPane.dataSourceId), detailPane.viewTextArea.getText());
			propertyMap.put(XdtsConstants.dts_sql(detailPane.dataSourceId), detailPane.sqlTextArea.getText());
			propertyMap.put(XdtsConstants.dts_condition(detailPane.dataSourceId), detailPane.extractionConditionTextArea.getText());
		}

		XsysPropertyStub.getInstance().putMap(XdtsConstants.TableName.xdts_property.name(), propertyMap);
	}

	@Override
	public void setData(WbsSiteContext siteContext) throws Exception {
		// A new list on each call, while tabs are appended to tabPane2 without clearing it first.
		detailPaneList = new ArrayList<XdtsSettingDetailPane>();
		
		List<XdtsProfile> profileList = XdtsProfileStub.getInstance().getProfileList();
		
		buttonContainer.setHgap(5.0);
		buttonContainer.setVgap(5.0);
		
		ToggleGroup toggleGroup = new ToggleGroup();
		
		List<String> propertyKeyList = new ArrayList<String>();

		for (int i = 0; i < profileList.size(); i++) {
			XdtsProfile profile = profileList.get(i);
			String tabTitle = profile.name;
			
			Tab tab = new Tab(profile.name);
			
			XdtsSettingDetailPane detailPane = new XdtsSettingDetailPane();
			// The profile's data id keys both the pane and its five properties.
			detailPane.dataSourceId = profile.getDataId();
			detailPaneList.add(detailPane);
			
			tab.setContent(detailPane);
			tab.setClosable(false);
			tabPane2.getTabs().add(tab);
			
			propertyKeyList.add(XdtsConstants.dts_enabled(profile.getDataId()));
			propertyKeyList.add(XdtsConstants.dts_table(profile.getDataId()));
			propertyKeyList.add(XdtsConstants.dts_view(profile.getDataId()));
			propertyKeyList.add(XdtsConstants.dts_sql(profile.getDataId()));
			propertyKeyList.add(XdtsConstants.dts_condition(profile.getDataId()));
		}
		
		// All keys of all profiles are fetched in one call and then matched back to each pane by
		// data id.
		Map<String, String> propertyMap = XsysPropertyStub.getInstance().getMap(XdtsConstants.TableName.xdts_property.name(), propertyKeyList);
		for (int i = 0; i < detailPaneList.size(); i++) {
			XdtsSettingDetailPane detailPane = detailPaneList.get(i);
			// A missing enabled value leaves the checkbox unselected, since Boolean.parseBoolean
			// returns false for null.
			detailPane.enabledCheckBox.setSelected(Boolean.parseBoolean(propertyMap.get(XdtsConstants.dts_enabled(detailPane.dataSourceId))));
			detailPane.tableTextArea.setText(propertyMap.get(XdtsConstants.dts_table(detailPane.dataSourceId)));
			detailPane.viewTextArea.setText(propertyMap.get(XdtsConstants.dts_view(detailPane.dataSourceId)));
			detailPane.sqlTextArea.setText(propertyMap.get(XdtsConstants.dts_sql(detailPane.dataSourceId)));
			detailPane.extractionConditionTextArea.setText(propertyMap.get(XdtsConstants.dts_condition(detailPane.dataSourceId)));
		}
		
		if (!toggleGroup.getToggles().isEmpty()) {
			toggleGroup.selectToggle(toggleGroup.getToggles().get(0));
		}
		
		tabPane2.setPrefWidth(800);
		
		FxUtil.defaultInitialize(vBox);
	}

	@Override
	public BsResult validate() throws Exception {
		// No checks are made; the result is always a new, empty BsResult.
		return new BsResult();
	}

	@Override
	public void setTab(TabPane tabPane) throws Exception {
		Tab tab = new Tab();
		tab.setText("Menu Settings");
		tab.setContent(vBox);
		tab.setClosable(false);
		tabPane.getTabs().add(tab);
	}

}
