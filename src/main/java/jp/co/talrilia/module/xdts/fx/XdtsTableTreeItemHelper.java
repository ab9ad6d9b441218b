/*
 * Manages the table folder of a profile tree. It fills the folder with one child per table name
 * fetched for the profile's entity id, labels each child with its logical name, and reacts to
 * double-clicks and context-menu commands. setSchemaObjectList keeps the loaded list in a field,
 * so refresh, the menu handler and the selection helper all read the same state. setContextMenu
 * builds one shared menu lazily and lays it out differently for the folder and for a table node.
 * contextMenuHandle then dispatches on the item that fired, opening data views, transfer panes, a
 * definition pane or a row-count tab, usually for the list that getSelectedSchemaObjectList
 * returns.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.table.FxTableRowList;
import jp.co.talrilia.fx.table.FxTableUtil;
import jp.co.talrilia.fx.table.FxTableView;
import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.fx.tree.FxTreeFolder;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.mmdx.stub.MmdxModelStub;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlConditionUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.stub.XdtsSchemaStub;
import jp.co.talrilia.module.xdts.swg.XdtsDataViewPanel_Auto;
import jp.co.talrilia.module.xdts.swg.XdtsDataViewPanel_Sql;
import jp.co.talrilia.scf6.fx.TmpTableViewPane;
import jp.co.talrilia.sql.SqlWords;
import jp.co.talrilia.sql.model.SqlSelectQuery;

class XdtsTableTreeItemHelper extends XdtsProfileTreeItemHelper
{

	/**
	 * Holds the last list passed to setSchemaObjectList. getSelectedSchemaObjectList returns this
	 * very list when the folder node is the target, and the model-creation command also reads it.
	 */
	List<XdtsSchemaObject> schemaObjectList;

	/**
	 * One menu and one set of items serve every tree cell. setContextMenu creates them on its
	 * first call and afterwards only re-targets and re-orders them.
	 */
	ContextMenu contextMenu;
	MenuItem refreshMenuItem;
	MenuItem dataViewConditionMenuItem;
	MenuItem dataViewSqlMenuItem;
	MenuItem createExtractionConditionMenuItem;
	MenuItem deleteMenuItem;
	MenuItem trancateMenuItem;
	MenuItem tableManipulationMenuItem;
	MenuItem createCreateTableSqlMenuItem;
	MenuItem createInsertSqlMenuItem;
	MenuItem copyToOtherDbMenuItem;
	MenuItem createDefinitionMenuItem;

	MenuItem countSizeMenuItem;
	MenuItem createModelMenuItem;

	/**
	 * Builds the folder node itself. Its plain label is replaced by a counted title once
	 * setSchemaObjectList runs.
	 */
	@Override
	public FxTreeItem creaeSubTreeItem() throws Exception
	{
		FxTreeItem treeItem = creaeTreeItem();

		treeItem.setValue(new FxTreeFolder(BsWords.getInstance().table, FxTreeFolder.FolderType.subRoot));
		treeItem.setGraphic(FxImageHelper.createImageView_icon("tables_64x64.png"));

		return treeItem;
	}

	/**
	 * Table nodes hold an XdtsSchemaObject and show its name with the logical name from
	 * wordManager appended. The folder and any other value fall back to the parent helper's text.
	 */
	@Override
	public String getItemText(FxTreeItem treeItem) throws Exception
	{
		String text = null;
		if (XdtsSchemaObject.class.isInstance(treeItem.getValue()))
		{
			XdtsSchemaObject schemaObject = (XdtsSchemaObject) treeItem.getValue();
			text = XdtsUtil.apendLogicalName(wordManager, schemaObject.name);
		}
		else
		{
			text = super.getItemText(treeItem);
		}
		return text;
	}

	/**
	 * Runs the parent refresh first, then reloads the table children from the schema.
	 */
	@Override
	public void refresh() throws Exception
	{
		super.refresh();
		initTree();
	}

	/**
	 * Fetches the table names for the profile's entity id, wraps each one as a table-type schema
	 * object and rebuilds the folder from them. The refresh menu item also leads here.
	 */
	protected void initTree() throws Exception
	{
		List<String> tableNameList = XdtsSchemaStub.getInstance().getTableNameList(profile.getEntityId());
		List<XdtsSchemaObject> schemaObjectList = XdtsUtil.toSchemaObjectList(tableNameList, XdtsConstants.SchemaObjectType.table, true);
		setSchemaObjectList(schemaObjectList);
	}

	/**
	 * Replaces every child of the folder, so repeated calls never leave duplicates. An empty list
	 * leaves the folder with no children and a count of zero.
	 */
	protected void setSchemaObjectList(List<XdtsSchemaObject> schemaObjectList) throws Exception
	{
		this.schemaObjectList = schemaObjectList;

		getSubTreeItem().getChildren().clear();

		// Children are collected first and added with one addAll, so the observable child list
		// reports a single change rather than one per table.
		List<TreeItem<Object>> treeItemList = new ArrayList<TreeItem<Object>>();
		for (int i = 0; i < schemaObjectList.size(); i++)
		{
			XdtsSchemaObject schemaObject = schemaObjectList.get(i);

			FxTreeItem treeItem = creaeTreeItem();
			treeItem.setValue(schemaObject);
			treeItem.setGraphic(FxImageHelper.createImageView_icon("table_64x64.png"));

			treeItemList.add(treeItem);
		}
		getSubTreeItem().getChildren().addAll(treeItemList);

		// The localized table word gets a "(%d)" suffix that is filled with the child count. For
		// example, with three tables the folder reads as that word followed by "(3)".
		String title = String.format(new StringBuilder(String.valueOf(BsWords.getInstance().table)).append("(%d)").toString(), treeItemList.size());
		getSubTreeItem().setValue(new FxTreeFolder(title, FxTreeFolder.FolderType.subRoot));
	}

	@Override
	public void treeItemClicked(MouseEvent ev, FxTreeItem treeItem, FxTreeCell treeCell, boolean doubleClicked) throws Exception
	{
		super.treeItemClicked(ev, treeItem, treeCell, doubleClicked);

		// Only direct children of the folder react, and only to a double-click. Their value is an
		// XdtsSchemaObject, which the cast below depends on.
		if (treeItem.getParent() == getSubTreeItem() && doubleClicked)
		{
			XdtsSchemaObject schemaObject = (XdtsSchemaObject) treeItem.getValue();
			profileTreeView.parentPane.profilePane.addTable(schemaObject.name, -1);
		}

	}

	@Override
	public void setContextMenu(FxTreeItem treeItem, FxTreeCell treeCell, EventHandler contextMeneEventHandler) throws Exception
	{
		// Items are built only once. The handler given on this first call stays attached to them
		// for all later calls.
		if (contextMenu == null)
		{
			contextMenu = new ContextMenu();

			refreshMenuItem = new MenuItem(BsWords.getInstance().refresh, FxImageHelper.createImageView_icon("refresh_64x64.png"));
			refreshMenuItem.setOnAction(contextMeneEventHandler);

			deleteMenuItem = new MenuItem(new StringBuilder(String.valueOf(BsWords.getInstance().delete)).append("(").append(SqlWords.getInstance().sql_DROP_TABLE).append(")")
					.toString(), FxImageHelper.createImageView_icon("cancel_64x64.png"));
			deleteMenuItem.setOnAction(contextMeneEventHandler);

			dataViewConditionMenuItem = new MenuItem(XdtsWords.getInstance().dataView_Condition, FxImageHelper.createImageView_icon("table_view_64x64.png"));
			dataViewConditionMenuItem.setOnAction(contextMeneEventHandler);

			dataViewSqlMenuItem = new MenuItem(XdtsWords.getInstance().dataView_Sql, FxImageHelper.createImageView_icon("table_view_64x64.png"));
			dataViewSqlMenuItem.setOnAction(contextMeneEventHandler);

			createExtractionConditionMenuItem = new MenuItem(XdtsWords.getInstance().createExtractionConditions, FxImageHelper.createImageView_icon("form_64x64.png"));
			createExtractionConditionMenuItem.setOnAction(contextMeneEventHandler);

			trancateMenuItem = new MenuItem(SqlWords.getInstance().sql_TRUNCATE_TABLE, FxImageHelper.createImageView_icon("sql_48x48.png"));
			trancateMenuItem.setOnAction(contextMeneEventHandler);

			tableManipulationMenuItem = new MenuItem(XdtsWords.getInstance().GRANT_REVOKE_etc, FxImageHelper.createImageView_icon("sql_48x48.png"));
			tableManipulationMenuItem.setOnAction(contextMeneEventHandler);

			createCreateTableSqlMenuItem = new MenuItem(XdtsWords.getInstance().createCreateTableSql, FxImageHelper.createImageView_icon("sql_48x48.png"));
			createCreateTableSqlMenuItem.setOnAction(contextMeneEventHandler);

			createInsertSqlMenuItem = new MenuItem(XdtsWords.getInstance().createInsertSql, FxImageHelper.createImageView_icon("sql_48x48.png"));
			createInsertSqlMenuItem.setOnAction(contextMeneEventHandler);

			copyToOtherDbMenuItem = new MenuItem(XdtsWords.getInstance().copyToOtherDb, FxImageHelper.createImageView_icon("db_copy_64x64.png"));
			copyToOtherDbMenuItem.setOnAction(contextMeneEventHandler);

			countSizeMenuItem = new MenuItem(XdtsWords.getInstance().numberOfRows.toPlain(), FxImageHelper.createImageView_icon("calculator_64x64.png"));
			countSizeMenuItem.setOnAction(contextMeneEventHandler);

			createDefinitionMenuItem = new MenuItem(XdtsWords.getInstance().cretaeTableDefinition, FxImageHelper.createImageView_icon("document_64x64.png"));
			createDefinitionMenuItem.setOnAction(contextMeneEventHandler);

			createModelMenuItem = new MenuItem("モデル作成", FxImageHelper.createImageView_icon("db_64x64.png"));
			createModelMenuItem.setOnAction(contextMeneEventHandler);

		}
		// Every item carries the cell that last opened the menu as user data. A handler reading it
		// therefore sees the current cell, not the one from the first call.
		refreshMenuItem.setUserData(treeCell);
		dataViewConditionMenuItem.setUserData(treeCell);
		dataViewSqlMenuItem.setUserData(treeCell);
		createExtractionConditionMenuItem.setUserData(treeCell);
		deleteMenuItem.setUserData(treeCell);
		trancateMenuItem.setUserData(treeCell);
		tableManipulationMenuItem.setUserData(treeCell);
		createInsertSqlMenuItem.setUserData(treeCell);
		createCreateTableSqlMenuItem.setUserData(treeCell);
		copyToOtherDbMenuItem.setUserData(treeCell);
		countSizeMenuItem.setUserData(treeCell);
		createDefinitionMenuItem.setUserData(treeCell);
		createModelMenuItem.setUserData(treeCell);

		// The menu is emptied and refilled on every call because the same instance serves two
		// layouts.
		contextMenu.getItems().clear();
		// The folder's layout leaves out the data-view and extraction-condition items. Their
		// handlers cast the clicked node's value to a single schema object, and the folder holds
		// an FxTreeFolder instead.
		if (treeItem == getSubTreeItem())
		{
			contextMenu.getItems().add(deleteMenuItem);
			contextMenu.getItems().add(trancateMenuItem);
			contextMenu.getItems().add(tableManipulationMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());

			contextMenu.getItems().add(createCreateTableSqlMenuItem);
			contextMenu.getItems().add(createInsertSqlMenuItem);
			contextMenu.getItems().add(copyToOtherDbMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());

			contextMenu.getItems().add(countSizeMenuItem);
			// In both layouts, the definition item is added only while
			// XdtsConstants.isTableDefinition() returns true.
			if (XdtsConstants.isTableDefinition())
			{
				contextMenu.getItems().add(createDefinitionMenuItem);
			}
			contextMenu.getItems().add(new SeparatorMenuItem());

			contextMenu.getItems().add(refreshMenuItem);
		}
		else
		{
			contextMenu.getItems().add(dataViewConditionMenuItem);
			contextMenu.getItems().add(dataViewSqlMenuItem);
			contextMenu.getItems().add(createExtractionConditionMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());

			contextMenu.getItems().add(deleteMenuItem);
			contextMenu.getItems().add(trancateMenuItem);
			contextMenu.getItems().add(tableManipulationMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());

			contextMenu.getItems().add(createCreateTableSqlMenuItem);
			contextMenu.getItems().add(createInsertSqlMenuItem);
			contextMenu.getItems().add(copyToOtherDbMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());

			contextMenu.getItems().add(countSizeMenuItem);
			if (XdtsConstants.isTableDefinition())
			{
				contextMenu.getItems().add(createDefinitionMenuItem);
			}
			contextMenu.getItems().add(new SeparatorMenuItem());

			contextMenu.getItems().add(refreshMenuItem);
		}

		treeCell.setContextMenu(contextMenu);
	}

	/**
	 * Dispatches on the identity of the menu item that fired. Any other source falls through every
	 * branch and does nothing.
	 */
	@Override
	public void contextMenuHandle(Event ev, FxTreeItem treeItem) throws Exception
	{
		if (ev.getSource() == refreshMenuItem)
		{
			initTree();
		}
		else if (ev.getSource() == dataViewConditionMenuItem)
		{
			// This item is only offered on a table node's menu, so the value here is that table's
			// schema object.
			XdtsSchemaObject schemaObject = (XdtsSchemaObject) treeItem.getValue();
			XdtsExtractionCondition extractionCondition = XdtsObjectTreeUtil.createExtractionCondition(profile.getEntityId(), schemaObject, getTreeView());

			//ユーザ設定読込
			String fileName = XdtsPersistence.createFileName(profile.getEntityId(), XdtsConstants.Category.dev, schemaObject.name, XdtsConstants.FileType.user);
			// Saved user settings are read from a file named after the entity id, the dev category
			// and the table name. When readObject yields null, a fresh default setting is used
			// instead.
			XdtsUserSetting userSetting = (XdtsUserSetting) XdtsPersistence.readObject(fileName);
			if (userSetting == null)
			{
				userSetting = new XdtsUserSetting();
			}

			XdtsDataViewPanel_Auto dataViewPanel = new XdtsDataViewPanel_Auto();
			dataViewPanel.setProfile(profile);
			dataViewPanel.setData(extractionCondition, userSetting, true);
			// The frame is titled "profile name : table name", matching the name given to the SQL
			// view below.
			dataViewPanel.setTitle(new StringBuilder(String.valueOf(profile.name)).append(" : ").append(schemaObject.name).toString());
			dataViewPanel.init();
			dataViewPanel.showAsFrame();
		}
		else if (ev.getSource() == dataViewSqlMenuItem)
		{
			XdtsSchemaObject schemaObject = (XdtsSchemaObject) treeItem.getValue();

			// Builds a default SELECT from the table's metadata, applies the shared options and
			// renders it as SQL text, which the SQL data view then opens.
			MmdModel mmdModel = XdtsSchemaStub.getInstance().getModelMetaData(profile.getEntityId(), schemaObject.name);
			SqlSelectQuery selectQuery = XdtsSqlConditionUtil.createSelectQuery(sqlContext, mmdModel);
			XdtsUtil.setOption(selectQuery);

			XdtsCustomSql customSql = new XdtsCustomSql();
			customSql.sql = sqlContext.buildSelectQuery(selectQuery).toString();
			customSql.name = new StringBuilder(String.valueOf(profile.name)).append(" : ").append(schemaObject.name).toString();

			XdtsDataViewPanel_Sql dataViewPanel = new XdtsDataViewPanel_Sql();
			dataViewPanel.setProfile(profile);
			dataViewPanel.setCustomSql(customSql);
			dataViewPanel.init();
			dataViewPanel.showAsFrame();
		}
		else if (ev.getSource() == createExtractionConditionMenuItem)
		{
			XdtsSchemaObject schemaObject = (XdtsSchemaObject) treeItem.getValue();
			// Builds the same condition as the condition view, but hands it to the
			// extraction-condition editor instead of a data view.
			XdtsExtractionCondition extractionCondition = XdtsObjectTreeUtil.createExtractionCondition(profile.getEntityId(), schemaObject, getTreeView());
			XdtsFxHelper.getInstance().extractionCondition(sqlContext, extractionCondition);
		}
		else if (ev.getSource() == deleteMenuItem || ev.getSource() == trancateMenuItem)
		{
			// Drop and truncate share one pane and differ only in the mode chosen below. The
			// targets are every loaded table when the folder was clicked, otherwise the selected
			// tables.
			List<XdtsSchemaObject> selectedSchemaObjectList = getSelectedSchemaObjectList(treeItem);
			XdtsTransferPane transferPane = new XdtsTransferPane();
			if (ev.getSource() == deleteMenuItem)
			{
				transferPane.setProfile(profile, XdtsTransferPane.Mode.dropTable);
			}
			else if (ev.getSource() == trancateMenuItem)
			{
				transferPane.setProfile(profile, XdtsTransferPane.Mode.truncateTable);
			}
			transferPane.schemaObjectSelectionPane.setSchemaObjectList(selectedSchemaObjectList);
			transferPane.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event)
				{
				}
			});
			// The pane is shown over the tree's window, so the tree must already be attached to a
			// scene with a window.
			transferPane.show(getTreeView().getScene().getWindow());
		}
		else if (ev.getSource() == tableManipulationMenuItem)
		{
			// Each remaining transfer command follows the same pattern with its own mode: collect
			// the targets, set the mode, preload the selection pane, then show it.
			List<XdtsSchemaObject> selectedSchemaObjectList = getSelectedSchemaObjectList(treeItem);
			XdtsTransferPane transferPane = new XdtsTransferPane();
			transferPane.setProfile(profile, XdtsTransferPane.Mode.tableManipulation);
			transferPane.schemaObjectSelectionPane.setSchemaObjectList(selectedSchemaObjectList);
			transferPane.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event)
				{
				}
			});
			transferPane.show(getTreeView().getScene().getWindow());
		}
		else if (ev.getSource() == createCreateTableSqlMenuItem)
		{
			List<XdtsSchemaObject> selectedSchemaObjectList = getSelectedSchemaObjectList(treeItem);
			XdtsTransferPane transferPane = new XdtsTransferPane();
			transferPane.setProfile(profile, XdtsTransferPane.Mode.createCreateTableSql);
			transferPane.schemaObjectSelectionPane.setSchemaObjectList(selectedSchemaObjectList);
			transferPane.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event)
				{
				}
			});
			transferPane.show(getTreeView().getScene().getWindow());
		}
		else if (ev.getSource() == createInsertSqlMenuItem)
		{
			List<XdtsSchemaObject> selectedSchemaObjectList = getSelectedSchemaObjectList(treeItem);
			XdtsTransferPane transferPane = new XdtsTransferPane();
			transferPane.setProfile(profile, XdtsTransferPane.Mode.createInsertSql);
			transferPane.schemaObjectSelectionPane.setSchemaObjectList(selectedSchemaObjectList);
			transferPane.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event)
				{
				}
			});
			transferPane.show(getTreeView().getScene().getWindow());
		}
		else if (ev.getSource() == copyToOtherDbMenuItem)
		{
			List<XdtsSchemaObject> selectedSchemaObjectList = getSelectedSchemaObjectList(treeItem);
			XdtsTransferPane transferPane = new XdtsTransferPane();
			transferPane.setProfile(profile, XdtsTransferPane.Mode.copyToOtherDb);
			transferPane.schemaObjectSelectionPane.setSchemaObjectList(selectedSchemaObjectList);
			transferPane.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event)
				{
				}
			});
			transferPane.show(getTreeView().getScene().getWindow());
		}
		else if (ev.getSource() == createDefinitionMenuItem)
		{
			// Definition creation takes the same target list but uses its own pane, which is built
			// with the profile.
			List<XdtsSchemaObject> selectedSchemaObjectList = getSelectedSchemaObjectList(treeItem);
			//定義書作成ペイン.
			XdtsDefinitionCreatePane definitionCreatePane = new XdtsDefinitionCreatePane(profile);
			definitionCreatePane.schemaObjectSelectionPane.setSchemaObjectList(selectedSchemaObjectList);
			definitionCreatePane.show(getTreeView().getScene().getWindow());
		}
		else if (ev.getSource() == countSizeMenuItem)
		{
			// The row counts come back as a BsTableModel, computed for the same target list and
			// given the tree's window.
			List<XdtsSchemaObject> selectedSchemaObjectList = getSelectedSchemaObjectList(treeItem);
			//集計
			BsTableModel tableModel = XdtsSchemaStub.getInstance().countSize(profile.getEntityId(), selectedSchemaObjectList, getTreeView().getScene().getWindow());

			//タブへの追加.
			FxTableView tableView = new FxTableView();
			// The model's column model drives both the columns of the new table view and the
			// control pane's setup below.
			FxTableUtil.createColumn(tableModel.getTableColumnModel(), tableView, null);
			FxTableRowList tableRowList = new FxTableRowList(tableModel);
			tableView.setItems(tableRowList);

			TmpTableViewPane tmpTableViewPane = new TmpTableViewPane();
			tmpTableViewPane.setTableView(tableView);
			tmpTableViewPane.tableControlPane.setData(tableModel.getTableColumnModel(), tableModel, null);
			tmpTableViewPane.tableControlPane.setTitle(countSizeMenuItem.getText());

			// The result opens as a closable tab in the profile pane's tabPane1 and is selected at
			// once. The tab is titled with the menu item's text through the control pane.
			Tab tab = new Tab();
			tab.setText(tmpTableViewPane.tableControlPane.getTitle());
			tab.setContent(tmpTableViewPane);
			tab.closableProperty().set(true);
			profileTreeView.parentPane.profilePane.tabPane1.getTabs().add(tab);
			profileTreeView.parentPane.profilePane.tabPane1.getSelectionModel().select(tab);
		}
		else if (ev.getSource() == createModelMenuItem)
		{
			// Uses the whole loaded table list, whatever node was clicked.
			modelCreateTest(profile, schemaObjectList);
		}

	}

	/**
	 * For the folder node, returns the loaded list itself rather than a copy, so changes by the
	 * caller reach the field. Otherwise it filters the current tree selection down to direct
	 * children of the folder, skipping the folder and nodes from other branches, and the result
	 * may be empty.
	 */
	public List<XdtsSchemaObject> getSelectedSchemaObjectList(FxTreeItem treeItem) throws Exception
	{
		List<XdtsSchemaObject> selectedSchemaObject = null;
		if (treeItem == getSubTreeItem())
		{
			selectedSchemaObject = schemaObjectList;
		}
		else
		{
			selectedSchemaObject = new ArrayList<XdtsSchemaObject>();
			ObservableList<FxTreeItem> treeItemList = getTreeView().getSelectionModel().getSelectedItems();
			for (int i = 0; i < treeItemList.size(); i++)
			{
				FxTreeItem treeItemWk = treeItemList.get(i);
				if (treeItemWk.getParent() != getSubTreeItem())
				{
					continue;
				}
				XdtsSchemaObject schemaObject = (XdtsSchemaObject) treeItemWk.getValue();
				selectedSchemaObject.add(schemaObject);
			}
		}

		return selectedSchemaObject;
	}

	/**
	 * Converts the schema objects to names and fetches all their models in one call. It then
	 * registers the model found for each name with the model stub, in the order of the list.
	 */
	public static void modelCreateTest(XdtsProfile profile, List<XdtsSchemaObject> tableObjectList) throws Exception
	{
		List<String> objectNameList = XdtsUtil.toNameList(tableObjectList);
		Map<String, MmdxModel> mdxMap = XdtsSchemaStub.getInstance().getXmmdModelMap(profile.getEntityId(), objectNameList);
		for (int i = 0; i < objectNameList.size(); i++)
		{
			String shemaObjectName = objectNameList.get(i);
			MmdxModel mmdxModel = mdxMap.get(shemaObjectName);
			MmdxModelStub.getInstance().putDataModel(mmdxModel);
		}
	}

}
