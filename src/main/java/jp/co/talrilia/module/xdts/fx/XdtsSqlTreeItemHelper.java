/*
 * Builds and maintains the custom-SQL branch of a profile's object tree and its right-click
 * actions. Each refresh reloads the profile's SQL entries from XdtsCustomSqlStub, rebuilds the
 * branch into group folders sorted by name, and restores the previous selection by data ID. Add,
 * delete and paste end in an XdtsCustomSql event, which comes back through handle and triggers
 * refresh. Copy writes a CSV of this class name and the selected data IDs to the system clipboard.
 * setContextMenu parses the clipboard into clipboardValueList, and past later reads that list, so
 * the menu must be built before paste runs.
 */
package jp.co.talrilia.module.xdts.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventManager;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.fx.tree.FxTreeFolder;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.tree.FxTreeUtil;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.stub.XdtsCustomSqlStub;
import jp.co.talrilia.module.xdts.swg.XdtsDataViewPanel_Sql;
import jp.co.talrilia.sql.SqlWords;

/**
 * Shares the tree view, profile and clipboardValueList with the profile helper it extends, and
 * adds handling only for nodes under its own sub-root.
 */
class XdtsSqlTreeItemHelper extends XdtsProfileTreeItemHelper {
	/**
	 * Used only to restore selection after a rebuild, so two SQL nodes count as equal when their
	 * data IDs match, even though the rebuild created new objects.
	 */
	ComparatorForId comparatorForId = new ComparatorForId();
	/**
	 * Passed to setPath1 so SQL entries inside each group folder are ordered by name.
	 */
	ComparatorForSort comparatorForSort = new ComparatorForSort();

	/**
	 * Registers for XdtsCustomSql events; destruct removes the same registration, so each
	 * constructed helper must be destructed to stop receiving refreshes.
	 */
	public XdtsSqlTreeItemHelper() throws Exception {
		BsEventManager.getInstance().getEventHandlerList(XdtsCustomSql.class).addEventHandler(this);
	}

	@Override
	public FxTreeItem creaeSubTreeItem() throws Exception {
		FxTreeItem treeItem = creaeTreeItem();
		treeItem.setValue(new FxTreeFolder(SqlWords.getInstance().sql, FxTreeFolder.FolderType.subRoot));
		treeItem.setGraphic(FxImageHelper.createImageView_icon("sql_48x48.png"));
		return treeItem;
	}

	@Override
	public String getItemText(FxTreeItem treeItem) throws Exception {
		String str = null;
		if (XdtsCustomSql.class.isInstance(treeItem.getValue())) {
			XdtsCustomSql customSql = (XdtsCustomSql) treeItem.getValue();
			str = new StringBuilder(String.valueOf(customSql.name)).append(" ID=").append(customSql.getDataId()).toString();
		} else {
			str = super.getItemText(treeItem);
		}
		return str;
	}

	/**
	 * profileが選択された状態の時,でrefresh
	 * 
	 */
	@Override
	public void refresh() throws Exception {
		super.refresh();
		// まずは選択されてるitemの値を控えておく
		List<Object> valueList = FxTreeUtil.getValueList(getTreeView().getSelectionModel().getSelectedItems());
		refresh_L2();
		// 控えた値で選択を復元
		ObservableList<TreeItem> treeItemList = getSubTreeItem().getChildren();
		// Cleared first so the restore starts from nothing, leaving selected only the nodes whose
		// data ID matches a captured value.
		getTreeView().getSelectionModel().clearSelection();
		FxTreeUtil.selectTreeItems(treeItemList, valueList, comparatorForId, getTreeView().getSelectionModel());
	}

	/**
	 * Rebuilds the whole branch from the stub for the current profile, leaving no earlier child
	 * behind.
	 */
	protected void refresh_L2() throws Exception {
		List<XdtsCustomSql> customSqlList = XdtsCustomSqlStub.getInstance().getlList(profile.getEntityId());
		getSubTreeItem().getChildren().clear();
		for (int i = 0; i < customSqlList.size(); i++) {
			XdtsCustomSql customSql = customSqlList.get(i);
			FxTreeItem treeItem = creaeTreeItem();
			treeItem.setValue(customSql);
			treeItem.setGraphic(FxImageHelper.createImageView_icon("sql_48x48.png"));
			// tooltip
			StringBuilder sb = new StringBuilder();
			if (!BsStringUtil.isEmpty(customSql.note)) {
				sb.append(customSql.note);
				sb.append("\n");
			}
			// The tooltip holds the note if present, then the registration time, then a blank line
			// and the SQL text if present.
			sb.append(BsWords.getInstance().registrationDateTime + ":");
			sb.append(BsTimeUtil.toString(customSql.getAddTimestamp(), "yyyy/MM/dd HH:mm"));
			sb.append("\n");
			if (!BsStringUtil.isEmpty(customSql.sql)) {
				sb.append("\n");
				sb.append(customSql.sql);
			}
			if (!BsStringUtil.isEmpty(sb)) {
				treeItem.tooltip = new Tooltip();
				treeItem.tooltip.setText(sb.toString());
			}
			// Places the node under the folders named by the entry's group path, creating them as
			// needed, and keeps siblings sorted by name.
			XdtsObjectTreeUtil.setPath1(treeItem, getSubTreeItem(), customSql.group, this, comparatorForSort);
		}
		// 件数付きのフォルダ名
		String str = String.format(SqlWords.getInstance().sql + "(%d)", customSqlList.size());
		getSubTreeItem().setValue(new FxTreeFolder(str, FxTreeFolder.FolderType.subRoot));
	}

	@Override
	public void treeItemClicked(MouseEvent ev, FxTreeItem treeItem, FxTreeCell treeCell, boolean doubleClicked) throws Exception {
		super.treeItemClicked(ev, treeItem, treeCell, doubleClicked);
		// Only nodes inside this helper's branch are handled; the superclass call above has
		// already dealt with the event.
		if (FxTreeUtil.isAncestor(getSubTreeItem(), treeItem)) {
			if (doubleClicked) {
				if (treeItem.getValue() instanceof XdtsCustomSql) {
					XdtsCustomSql customSql = (XdtsCustomSql) treeItem.getValue();
					dataView(customSql);
				}
			}
		}
	}

	@Override
	public void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
		super.treeItemExpanded(ev);
		TreeItem treeItem = ev.getTreeItem();
		if (FxTreeUtil.isAncestor(getSubTreeItem(), treeItem)) {
			if (treeItem.getValue() instanceof FxTreeFolder) {
				treeItem.setGraphic(FxImageHelper.createImageView_icon("folder_opened_64x64.png"));
			}
		}
	}

	@Override
	public void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {
		super.treeItemCollapsed(ev);
		TreeItem treeItem = ev.getTreeItem();
		if (FxTreeUtil.isAncestor(getSubTreeItem(), treeItem)) {
			if (treeItem.getValue() instanceof FxTreeFolder) {
				treeItem.setGraphic(FxImageHelper.createImageView_icon("folder_closed_64x64.png"));
			}
		}
	}

	/**
	 * Built once and reused for every cell; each call re-targets and refills it for the clicked
	 * node.
	 */
	ContextMenu contextMenu;
	MenuItem refreshMenuItem, addMenuItem, editMenuItem, deleteMenuItem, copyMenuItem, pastMenuItem, dataViewMenuItem;

	@Override
	public void setContextMenu(FxTreeItem treeItem, FxTreeCell treeCell, EventHandler contextMeneEventHandler) throws Exception {
		// The handler passed on the first call stays attached to every item, because later calls
		// pass through here without rebinding.
		if (contextMenu == null) {
			// 初回のみメニューを作成
			contextMenu = new ContextMenu();
			refreshMenuItem = new MenuItem(BsWords.getInstance().refresh, FxImageHelper.createImageView_icon("refresh_64x64.png"));
			refreshMenuItem.setOnAction(contextMeneEventHandler);
			addMenuItem = new MenuItem(BsWords.getInstance().add, FxImageHelper.createImageView_icon("document_add_64x64.png"));
			addMenuItem.setOnAction(contextMeneEventHandler);
			editMenuItem = new MenuItem(BsWords.getInstance().edit, FxImageHelper.createImageView_icon("document_edit_64x64.png"));
			editMenuItem.setOnAction(contextMeneEventHandler);
			deleteMenuItem = new MenuItem(BsWords.getInstance().delete, FxImageHelper.createImageView_icon("document_delete_64x64.png"));
			deleteMenuItem.setOnAction(contextMeneEventHandler);
			copyMenuItem = new MenuItem(BsWords.getInstance().copy, FxImageHelper.createImageView_icon("copy_64x64.png"));
			copyMenuItem.setOnAction(contextMeneEventHandler);
			pastMenuItem = new MenuItem(BsWords.getInstance().paste, FxImageHelper.createImageView_icon("paste_64x64.png"));
			pastMenuItem.setOnAction(contextMeneEventHandler);
			dataViewMenuItem = new MenuItem(XdtsWords.getInstance().dataView, FxImageHelper.createImageView_icon("table_view_64x64.png"));
			dataViewMenuItem.setOnAction(contextMeneEventHandler);
		}
		// userDataに関連づけさせる
		refreshMenuItem.setUserData(treeCell);
		addMenuItem.setUserData(treeCell);
		editMenuItem.setUserData(treeCell);
		deleteMenuItem.setUserData(treeCell);
		copyMenuItem.setUserData(treeCell);
		pastMenuItem.setUserData(treeCell);
		dataViewMenuItem.setUserData(treeCell);
		// ルートなら追加
		contextMenu.getItems().clear();
		// The sub-root gets add, copy, paste and refresh; group folders also get delete; SQL nodes
		// get data view, edit, delete, copy and paste.
		if (treeItem == getSubTreeItem()) {
			contextMenu.getItems().add(addMenuItem);
			contextMenu.getItems().add(copyMenuItem);
			contextMenu.getItems().add(pastMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());
			contextMenu.getItems().add(refreshMenuItem);
		} else if (treeItem.getValue() instanceof FxTreeFolder) {
			contextMenu.getItems().add(addMenuItem);
			contextMenu.getItems().add(deleteMenuItem);
			contextMenu.getItems().add(copyMenuItem);
			contextMenu.getItems().add(pastMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());
			contextMenu.getItems().add(refreshMenuItem);
		} else {
			contextMenu.getItems().add(dataViewMenuItem);
			contextMenu.getItems().add(new SeparatorMenuItem());
			contextMenu.getItems().add(editMenuItem);
			// 複数選択はEDITできない
			ObservableList<FxTreeItem> treeItemList = getTreeView().getSelectionModel().getSelectedItems();
			// Edit opens one entry by data ID, so it is disabled when more than one node is
			// selected.
			editMenuItem.setDisable(treeItemList.size() > 1);
			contextMenu.getItems().add(deleteMenuItem);
			contextMenu.getItems().add(copyMenuItem);
			contextMenu.getItems().add(pastMenuItem);
		}
		treeCell.setContextMenu(contextMenu);
		// クリップボードが自クラスのコピー内容なら貼り付け可能にする
		pastMenuItem.setDisable(true);
		// Reset here so past never acts on a list parsed for an earlier menu.
		clipboardValueList = null;
		if (treeItem.getValue() instanceof FxTreeFolder) {
			try {
				String tmpStr = Clipboard.getSystemClipboard().getString();
				getLogger().debug("clipboard=" + tmpStr);
				clipboardValueList = BsCsvUtil.parseCsvRow(tmpStr, true);
				String className = BsCollectionUtil.getElement(clipboardValueList, 0);
				if (getClass().getName().equals(className)) {
					pastMenuItem.setDisable(false);
				}
			} catch (Exception ex) {
				// クリップボードの内容が読めない場合は何もしない
			}
		}
	}

	@Override
	public void contextMenuHandle(Event ev, FxTreeItem treeItem) throws Exception {
		// Dispatches on which shared menu item fired.
		if (ev.getSource() == refreshMenuItem) {
			refresh();
		} else if (ev.getSource() == addMenuItem) {
			// Opens the editor for a new entry under this profile, with -1 as the data ID and the
			// clicked folder's group path as its default group.
			XdtsCustomSqlPane.show2(profile.getEntityId(), -1, XdtsObjectTreeUtil.getGroupPath(treeItem));
		} else if (ev.getSource() == editMenuItem) {
			XdtsCustomSql customSql = (XdtsCustomSql) treeItem.getValue();
			// Opens the editor for the existing entry by data ID, passing -1 as the profile ID and
			// no group.
			XdtsCustomSqlPane.show2(-1L, customSql.getDataId(), null);
		} else if (ev.getSource() == deleteMenuItem) {
			delete(ev, treeItem);
		} else if (ev.getSource() == copyMenuItem) {
			copy(ev, treeItem);
		} else if (ev.getSource() == pastMenuItem) {
			if (past(ev, treeItem)) {
				// The fired event carries an empty XdtsCustomSql only so that handle recognises
				// the type and refreshes.
				BsEventManager.getInstance().getEventHandlerList(XdtsCustomSql.class).fireEvent(new BsEvent<XdtsCustomSql>(new XdtsCustomSql()));
			}
		} else if (ev.getSource() == dataViewMenuItem) {
			XdtsCustomSql customSql = (XdtsCustomSql) treeItem.getValue();
			dataView(customSql);
		}
	}

	@Override
	protected void delete(List<FxTreeItem> descendantList) throws Exception {
		List<Long> entityIdList = new ArrayList<Long>();
		for (FxTreeItem treeItemWk2 : descendantList) {
			if (treeItemWk2.getValue() instanceof XdtsCustomSql) {
				XdtsCustomSql customSql = (XdtsCustomSql) treeItemWk2.getValue();
				entityIdList.add(customSql.getEntityId());
			}
		}
		XdtsCustomSqlStub.getInstance().delete(entityIdList);
		BsEventManager.getInstance().getEventHandlerList(XdtsCustomSql.class).fireEvent(new BsEvent<XdtsCustomSql>(new XdtsCustomSql()));
	}

	@Override
	public void handle(BsEvent event) throws Exception {
		if (event.getSource() instanceof XdtsCustomSql) {
			refresh();
		} else if (event.getSource() instanceof List) {
			Object element = BsCollectionUtil.getFirst((List) event.getSource());
			if (element instanceof XdtsCustomSql) {
				refresh();
			}
		}
	}

	@Override
	public void destruct() throws Exception {
		super.destruct();
		BsEventManager.getInstance().getEventHandlerList(XdtsCustomSql.class).removeEventHandler(this);
	}

	protected class ComparatorForId extends InnerComparator1 {
		@Override
		public int compare2(Object obj1, Object obj2) {
			if ((obj1 instanceof XdtsCustomSql) && (obj2 instanceof XdtsCustomSql)) {
				XdtsCustomSql customSql1 = (XdtsCustomSql) obj1;
				XdtsCustomSql customSql2 = (XdtsCustomSql) obj2;
				// Compares SQL nodes by data ID only; mixed or non-SQL pairs fall back to the
				// inherited comparison.
				return super.compare2(customSql1.getDataId(), customSql2.getDataId());
			}
			return super.compare2(obj1, obj2);
		}
	}

	protected class ComparatorForSort extends InnerComparator1 {
		@Override
		public int compare2(Object obj1, Object obj2) {
			if ((obj1 instanceof XdtsCustomSql) && (obj2 instanceof XdtsCustomSql)) {
				XdtsCustomSql customSql1 = (XdtsCustomSql) obj1;
				XdtsCustomSql customSql2 = (XdtsCustomSql) obj2;
				// Compares SQL nodes by name only; folders and mixed pairs use the inherited
				// comparison.
				return super.compare2(customSql1.name, customSql2.name);
			}
			return super.compare2(obj1, obj2);
		}
	}

	protected void copy(Event ev, FxTreeItem treeItem) throws Exception {
		// extractParent reduces the selection before serialising. Each remaining item contributes
		// its own SQL entry and every SQL entry beneath it.
		List<FxTreeItem> treeItemList = FxTreeUtil.extractParent(getTreeView().getSelectionModel().getSelectedItems(), getSubTreeItem());
		// The class name goes first so setContextMenu can recognise clipboard text written by this
		// helper; for two entries the CSV is this class name followed by, say, 12 and 15.
		List<String> paramList = new ArrayList<>();
		paramList.add(this.getClass().getName());
		for (int i = 0; i < treeItemList.size(); i++) {
			FxTreeItem treeItemWk = treeItemList.get(i);
			for (FxTreeItem descendant : FxTreeUtil.createDescendantList(treeItemWk, true)) {
				if (descendant.getValue() instanceof XdtsCustomSql) {
					paramList.add(Integer.toString(((XdtsCustomSql) descendant.getValue()).getDataId()));
				}
			}
		}
		String csv = BsCsvUtil.toCsv(paramList);
		ClipboardContent clipboardContent = new ClipboardContent();
		clipboardContent.putString(csv);
		Clipboard.getSystemClipboard().setContent(clipboardContent);
	}

	/**
	 * Returns true only when a copy request was sent, which tells contextMenuHandle to fire the
	 * refresh event.
	 */
	protected boolean past(Event ev, FxTreeItem treeItem) throws Exception {
		// クリップボードの内容が無ければ何もしない
		if (BsCollectionUtil.isEmpty(clipboardValueList)) {
			return false;
		}
		// Removing the class name leaves only data IDs; this changes the list itself, which
		// setContextMenu rebuilds the next time the menu opens.
		String className = clipboardValueList.remove(0);
		// 先頭のクラス名を除いた残りがID
		List<Integer> entityIdList = new ArrayList<Integer>();
		for (int i = 0; i < clipboardValueList.size(); i++) {
			int entityId = BsNumberUtil.parseInteger(clipboardValueList.get(i));
			entityIdList.add(entityId);
		}
		String groupPath = createGroupPath(treeItem);
		// Copies the listed entries into the current profile under the target node's group path.
		XdtsCustomSqlStub.getInstance().copy(profile.getEntityId(), entityIdList, groupPath);
		return true;
	}

	protected void dataView(XdtsCustomSql customSql) throws Exception {
		// Profile and SQL are set before init, and the panel is opened as its own frame after
		// init.
		XdtsDataViewPanel_Sql dataViewPanel = new XdtsDataViewPanel_Sql();
		dataViewPanel.setProfile(profile);
		dataViewPanel.setCustomSql(customSql);
		dataViewPanel.init();
		dataViewPanel.showAsFrame();
	}
}
