/*
 * Builds and drives the view branch of a profile's object tree. refresh reloads the view names for
 * the profile's entity through the schema stub, turns them into schema objects and rebuilds the
 * children under the sub-root folder, whose label then carries the count. Double-clicking a child
 * adds that view to the profile pane. The context menu is built once and reused across cells; it
 * offers data viewing by condition or by generated SQL, creating an extraction condition, dropping
 * views and refresh. The drop action works on the selected children, or on every loaded view when
 * opened on the folder itself.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.fx.tree.FxTreeFolder;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlConditionUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.stub.XdtsSchemaStub;
import jp.co.talrilia.module.xdts.swg.XdtsDataViewPanel_Auto;
import jp.co.talrilia.module.xdts.swg.XdtsDataViewPanel_Sql;
import jp.co.talrilia.sql.SqlWords;
import jp.co.talrilia.sql.model.SqlSelectQuery;

class XdtsViewTreeItemHelper extends XdtsProfileTreeItemHelper {
	
	/**
	 * Views last loaded by setSchemaObjectList, in the same order as the children; the drop action
	 * on the folder hands this same list to the transfer pane.
	 */
	List<XdtsSchemaObject> schemaObjectList;
	
	/**
	 * Created on the first setContextMenu call and shared by every cell, with its items rebuilt on
	 * each call.
	 */
	ContextMenu contextMenu;

	/**
	 * These items are created together with contextMenu and compared by identity in
	 * contextMenuHandle to tell which action fired.
	 */
	MenuItem refreshMenuItem;
	
	MenuItem dataViewConditionMenuItem;
	MenuItem dataViewSqlMenuItem;
	MenuItem createExtractionConditionMenuItem;
	
	MenuItem deleteMenuItem;

	@Override
	public FxTreeItem creaeSubTreeItem() throws Exception {
		// The sub-root starts with the plain view label; setSchemaObjectList later replaces its
		// value with a label that carries the child count.
		FxTreeItem treeItem = creaeTreeItem();
		treeItem.setValue(new FxTreeFolder(SqlWords.getInstance().view, FxTreeFolder.FolderType.subRoot));
		treeItem.setGraphic(FxImageHelper.createImageView_icon("table_view_64x64.png"));
		return treeItem;
	}
	
	@Override
	public String getItemText(FxTreeItem treeItem) throws Exception {
		String text = null;
		// Child rows hold an XdtsSchemaObject and show its name with the logical name appended;
		// the folder and any other value fall back to the parent's text.
		if (XdtsSchemaObject.class.isInstance(treeItem.getValue())) {
			XdtsSchemaObject schemaObject = (XdtsSchemaObject) treeItem.getValue();
			text = XdtsUtil.apendLogicalName(wordManager, schemaObject.name);
		} else {
			text = super.getItemText(treeItem);
		}
		return text;
	}
	
	@Override
	public void refresh() throws Exception {
		// The parent refresh runs first, then the view list is reloaded for this profile's entity
		// id.
		super.refresh();
		initTree();
	}
	
	protected void initTree() throws Exception {
		List<String> viewNameList = XdtsSchemaStub.getInstance().getViewNameList(profile.getEntityId());
		List<XdtsSchemaObject> schemaObjectList = XdtsUtil.toSchemaObjectList(viewNameList, XdtsConstants.SchemaObjectType.view, true);
		setSchemaObjectList(schemaObjectList);
	}
	
	protected void setSchemaObjectList(List<XdtsSchemaObject> schemaObjectList) throws Exception {
		
		this.schemaObjectList = schemaObjectList;
		
		// Clearing first makes a refresh replace the children rather than append to them; the new
		// items are collected in a list and added with one addAll.
		getSubTreeItem().getChildren().clear();
		
		List<TreeItem<Object>> treeItemList = new ArrayList<TreeItem<Object>>();
		
		for (int i = 0; i < schemaObjectList.size(); i++) {
			XdtsSchemaObject schemaObject = schemaObjectList.get(i);
			FxTreeItem treeItem = creaeTreeItem();
			treeItem.setValue(schemaObject);
			treeItem.setGraphic(FxImageHelper.createImageView_icon("table_view_64x64.png"));
			
			treeItemList.add(treeItem);
		}
		
		getSubTreeItem().getChildren().addAll(treeItemList);
		
		// For example, with three views the folder label becomes the view word followed by (3).
		String title = String.format(SqlWords.getInstance().view + "(%d)", treeItemList.size());
		getSubTreeItem().setValue(new FxTreeFolder(title, FxTreeFolder.FolderType.subRoot));
		
	}
	
	@Override
	public void treeItemClicked(MouseEvent ev, FxTreeItem treeItem, FxTreeCell treeCell, boolean doubleClicked) throws Exception {
		super.treeItemClicked(ev, treeItem, treeCell, doubleClicked);
		// Only direct children of the sub-root hold schema objects, so the cast below is reached
		// only for them; a double click on the folder adds nothing here.
		if (treeItem.getParent() == getSubTreeItem() && doubleClicked) {
			XdtsSchemaObject schemaObject = (XdtsSchemaObject)treeItem.getValue();
			profileTreeView.parentPane.profilePane.addTable(schemaObject.name, -1);
		}
	}
	
	@Override
	public void setContextMenu(FxTreeItem treeItem, FxTreeCell treeCell, EventHandler contextMeneEventHandler) throws Exception {
		// Built once, so the handler given on this first call is the one bound to every item;
		// handlers passed on later calls are not attached.
		if (contextMenu == null) {
			contextMenu = new ContextMenu();
			
			refreshMenuItem = new MenuItem(BsWords.getInstance().refresh, FxImageHelper.createImageView_icon("refresh_64x64.png"));
			refreshMenuItem.setOnAction(contextMeneEventHandler);
			
			dataViewConditionMenuItem = new MenuItem(XdtsWords.getInstance().dataView_Condition, FxImageHelper.createImageView_icon("table_view_64x64.png"));
			dataViewConditionMenuItem.setOnAction(contextMeneEventHandler);
			
			dataViewSqlMenuItem = new MenuItem(XdtsWords.getInstance().dataView_Sql, FxImageHelper.createImageView_icon("table_view_64x64.png"));
			dataViewSqlMenuItem.setOnAction(contextMeneEventHandler);
			
			createExtractionConditionMenuItem = new MenuItem(XdtsWords.getInstance().createExtractionConditions, FxImageHelper.createImageView_icon("form_64x64.png"));
			createExtractionConditionMenuItem.setOnAction(contextMeneEventHandler);
			
			deleteMenuItem = new MenuItem(BsWords.getInstance().delete + "(" + SqlWords.getInstance().sql_DROP_VIEW + ")", FxImageHelper.createImageView_icon("cancel_64x64.png"));
			deleteMenuItem.setOnAction(contextMeneEventHandler);
		}
		
		// Each shared item carries the cell that opened the menu this time.
		refreshMenuItem.setUserData(treeCell);
		dataViewConditionMenuItem.setUserData(treeCell);
		dataViewSqlMenuItem.setUserData(treeCell);
		createExtractionConditionMenuItem.setUserData(treeCell);
		deleteMenuItem.setUserData(treeCell);
		
		// Items are cleared and added again so the folder and the child rows get different menus:
		// the folder gets only drop and refresh, while a child row also gets both data views and
		// extraction-condition creation.
		contextMenu.getItems().clear();
		if (treeItem == getSubTreeItem()) {
			contextMenu.getItems().add(deleteMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());
			contextMenu.getItems().add(refreshMenuItem);
		} else {
			contextMenu.getItems().add(dataViewConditionMenuItem);
			contextMenu.getItems().add(dataViewSqlMenuItem);
			contextMenu.getItems().add(createExtractionConditionMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());
			contextMenu.getItems().add(deleteMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());
			contextMenu.getItems().add(refreshMenuItem);
		}
		treeCell.setContextMenu(contextMenu);
	}

    @Override
    public void contextMenuHandle(Event ev, FxTreeItem treeItem) throws Exception {
    	// Actions are told apart by comparing the event source with the stored menu items.
    	if (ev.getSource() == refreshMenuItem) {
    		refresh();
    	} else if (ev.getSource() == dataViewConditionMenuItem) {
			// Only child rows offer this item, so the tree item's value here is a schema object.
			XdtsSchemaObject schemaObject = (XdtsSchemaObject)treeItem.getValue();
			XdtsExtractionCondition extractionCondition = XdtsObjectTreeUtil.createExtractionCondition(profile.getEntityId(), schemaObject, getTreeView());
			
			// The user setting for this view is read from its dev-category user file; when none is
			// found, a new empty setting is used instead.
			String fileName = XdtsPersistence.createFileName(profile.getEntityId(), XdtsConstants.Category.dev, schemaObject.name, XdtsConstants.FileType.user);
			XdtsUserSetting userSetting = (XdtsUserSetting)XdtsPersistence.readObject(fileName);
			if(userSetting == null){
				userSetting = new XdtsUserSetting();
			}
			
			XdtsDataViewPanel_Auto dataViewPanel = new XdtsDataViewPanel_Auto();
			dataViewPanel.setProfile(profile);
			dataViewPanel.setData(extractionCondition, userSetting, true);
			dataViewPanel.setTitle(profile.name + " : " + schemaObject.name);
			dataViewPanel.init();
			dataViewPanel.showAsFrame();

    	} else if (ev.getSource() == dataViewSqlMenuItem) {
			XdtsSchemaObject schemaObject = (XdtsSchemaObject)treeItem.getValue();
			// Builds a SELECT from the view's model metadata, applies XdtsUtil.setOption to it,
			// renders it through sqlContext and passes the SQL text to the SQL data view panel
			// under the profile and view name.
			MmdModel mmdModel = XdtsSchemaStub.getInstance().getModelMetaData(profile.getEntityId(), schemaObject.name);
			
			SqlSelectQuery selectQuery = XdtsSqlConditionUtil.createSelectQuery(sqlContext, mmdModel);
			XdtsUtil.setOption(selectQuery);
			
			XdtsCustomSql customSql = new XdtsCustomSql();
			customSql.sql = sqlContext.buildSelectQuery(selectQuery).toString();
			customSql.name = profile.name + " : " + schemaObject.name;
			
			XdtsDataViewPanel_Sql dataViewPanel = new XdtsDataViewPanel_Sql();
			dataViewPanel.setProfile(profile);
			dataViewPanel.setCustomSql(customSql);
			dataViewPanel.init();
			dataViewPanel.showAsFrame();
    	} else if (ev.getSource() == createExtractionConditionMenuItem) {
			XdtsSchemaObject schemaObject = (XdtsSchemaObject)treeItem.getValue();
			// Builds the same extraction condition as the condition data view, then hands it to
			// XdtsFxHelper together with sqlContext.
			XdtsExtractionCondition extractionCondition = XdtsObjectTreeUtil.createExtractionCondition(profile.getEntityId(), schemaObject, getTreeView());
			XdtsFxHelper.getInstance().extractionCondition(sqlContext, extractionCondition);
    	} else if (ev.getSource() == deleteMenuItem) {
			// On the folder this is every loaded view; on a child row it is the selected child
			// rows.
			List<XdtsSchemaObject> selectedSchemaObjectList = getSelectedSchemaObjectList(treeItem);
			
			XdtsTransferPane transferPane = new XdtsTransferPane();
			
			if (ev.getSource() == deleteMenuItem) {
				// The transfer pane is opened in drop-view mode for the listed schema objects.
				transferPane.setProfile(profile, XdtsTransferPane.Mode.dropView);
			}
			
			transferPane.schemaObjectSelectionPane.setSchemaObjectList(selectedSchemaObjectList);
			
			transferPane.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
				}
			});
			
			// Shown over the tree's window, so the tree view must already be in a scene.
			transferPane.show(getTreeView().getScene().getWindow());
    		
		}
    }
    
    public List<XdtsSchemaObject> getSelectedSchemaObjectList(FxTreeItem treeItem) throws Exception {
    	List<XdtsSchemaObject> selectedSchemaObject = null;
    	// For a child row, only selected items whose parent is the sub-root count; for example,
    	// selecting two views and a row from another branch yields two objects.
    	if (treeItem != getSubTreeItem()) {
    		selectedSchemaObject = new ArrayList<XdtsSchemaObject>();
    		ObservableList<FxTreeItem> treeItemList = getTreeView().getSelectionModel().getSelectedItems();
    		for (int i = 0; i < treeItemList.size(); i++) {
    			FxTreeItem treeItemWk = treeItemList.get(i);
    			if (treeItemWk.getParent() == getSubTreeItem()) {
    				XdtsSchemaObject schemaObject = (XdtsSchemaObject)treeItemWk.getValue();
    				selectedSchemaObject.add(schemaObject);
    			}
    		}
    	} else {
    		// The folder returns the stored field itself, not a copy, and it is null until
    		// setSchemaObjectList has run.
    		selectedSchemaObject = this.schemaObjectList;
    	}
    	return selectedSchemaObject;
    }
}
