/*
 * Fills one subtree of a profile's tree view with the extraction conditions stored for that
 * profile, placing each under folders built from its group path and keeping the selection across
 * reloads by matching ids. The helper registers for XdtsExtractionCondition events, so any delete,
 * paste or other fired event leads to refresh(), which rebuilds the children through refresh_L2().
 * A context menu offers data view, edit, delete, copy and paste. Copy writes a CSV row to the
 * system clipboard. setContextMenu reads the clipboard back into clipboardValueList and enables
 * paste, so past() depends on the menu having been opened first. destruct() undoes the
 * registration.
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
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.stub.XdtsExtractionConditionStub;
import jp.co.talrilia.module.xdts.swg.XdtsDataViewPanel_Auto;

class XdtsExtractionConditionTreeItemHelper extends XdtsProfileTreeItemHelper {

	/**
	 * Matches two conditions by id rather than by instance, so selected objects from before a
	 * reload can be found among the newly loaded ones; any other pair falls back to the inherited
	 * comparison.
	 */
	protected class ComparatorForId extends InnerComparator1 {
		@Override
		public int compare2(Object inst1, Object inst2) {
			if (inst1 instanceof XdtsExtractionCondition && inst2 instanceof XdtsExtractionCondition) {
				XdtsExtractionCondition obj1 = (XdtsExtractionCondition) inst1;
				XdtsExtractionCondition obj2 = (XdtsExtractionCondition) inst2;
				return super.compare2(obj1.id, obj2.id);
			}
			return super.compare2(inst1, inst2);
		}
	}

	/**
	 * Orders conditions by name and is handed to XdtsObjectTreeUtil.setPath1 while items are
	 * placed; non-condition values such as folders use the inherited comparison.
	 */
	protected class ComparatorForSort extends InnerComparator1 {
		@Override
		public int compare2(Object inst1, Object inst2) {
			if (inst1 instanceof XdtsExtractionCondition && inst2 instanceof XdtsExtractionCondition) {
				XdtsExtractionCondition obj1 = (XdtsExtractionCondition) inst1;
				XdtsExtractionCondition obj2 = (XdtsExtractionCondition) inst2;
				return super.compare2(obj1.name, obj2.name);
			}
			return super.compare2(inst1, inst2);
		}
	}

	XdtsExtractionConditionTreeItemHelper.ComparatorForId comparatorForId = new XdtsExtractionConditionTreeItemHelper.ComparatorForId();
	XdtsExtractionConditionTreeItemHelper.ComparatorForSort comparatorForSort = new XdtsExtractionConditionTreeItemHelper.ComparatorForSort();

	public XdtsExtractionConditionTreeItemHelper() throws Exception {
		super();

		// After this, handle() receives every event fired on the XdtsExtractionCondition list.
		// destruct() must remove it again, or the helper stays registered after its tree is gone.
		BsEventManager.getInstance().getEventHandlerList(XdtsExtractionCondition.class).addEventHandler(this);
		return;
	}

	@Override
	public FxTreeItem creaeSubTreeItem() throws Exception {
		// The label set here is temporary: refresh_L2 replaces the folder value with one that
		// carries the condition count.
		FxTreeItem subTreeItem = this.creaeTreeItem();
		FxTreeFolder treeFolder = new FxTreeFolder(BsWords.getInstance().extractionCondition.toPlain(), FxTreeFolder.FolderType.subRoot);
		subTreeItem.setValue(treeFolder);
		subTreeItem.setGraphic(FxImageHelper.createImageView_icon("sql_48x48.png"));
		return subTreeItem;
	}

	@Override
	public String getItemText(FxTreeItem treeItem) throws Exception {
		String text = null;
		// Condition items show their name; folders and other values take their text from the
		// superclass.
		if (XdtsExtractionCondition.class.isInstance(treeItem.getValue())) {
			XdtsExtractionCondition extractionCondition = (XdtsExtractionCondition) treeItem.getValue();
			text = extractionCondition.name;
		} else {
			text = super.getItemText(treeItem);
		}
		return text;
	}

	@Override
	public void refresh() throws Exception {
		super.refresh();

		// 現在の選択データの値をとっておく。このあと選択データが消えてしまうので。
		List<Object> valueList = FxTreeUtil.getValueList(this.getTreeView().getSelectionModel().getSelectedItems());

		// Clears and reloads the children, so the selected tree items captured above no longer
		// exist in the tree after this call.
		this.refresh_L2();

		ObservableList<TreeItem> treeItemList = this.getSubTreeItem().getChildren();
		// Reselection goes through comparatorForId, so if condition 12 was selected, the reloaded
		// item with id 12 is selected again, even though it is a different object.
		this.getTreeView().getSelectionModel().clearSelection();
		FxTreeUtil.selectTreeItems(treeItemList, valueList, this.comparatorForId, this.getTreeView().getSelectionModel());
		return;
	}

	protected void refresh_L2() throws Exception {
		// Loads the conditions for this helper's profile before the old children are cleared.
		List<XdtsExtractionCondition> extractionConditionList = XdtsExtractionConditionStub.getInstance().getList(this.profile.getEntityId());

		this.getSubTreeItem().getChildren().clear();

		for (XdtsExtractionCondition extractionCondition : extractionConditionList) {
			FxTreeItem treeItem = this.creaeTreeItem();
			treeItem.setValue(extractionCondition);
			treeItem.setGraphic(FxImageHelper.createImageView_icon("sql_48x48.png"));
			StringBuilder sb = new StringBuilder();
			// The tooltip holds the note plus a trailing newline; a condition with an empty note
			// leaves the builder empty and gets no tooltip.
			if (BsStringUtil.isEmpty(extractionCondition.note) == false) {
				sb.append(extractionCondition.note);
				sb.append("\n");
			}
			if (BsStringUtil.isEmpty(sb) == false) {
				treeItem.tooltip = new Tooltip();
				treeItem.tooltip.setText(sb.toString());
			}

			// Places the item under the subtree root along the condition's group path, using
			// comparatorForSort.
			XdtsObjectTreeUtil.setPath1(treeItem, this.getSubTreeItem(), extractionCondition.group, this, this.comparatorForSort);
		}

		// For example, three loaded conditions give the word followed by "(3)".
		String folderText = String.format(BsWords.getInstance().extractionCondition + "(%d)", extractionConditionList.size());
		this.getSubTreeItem().setValue(new FxTreeFolder(folderText, FxTreeFolder.FolderType.subRoot));
		return;
	}

	@Override
	public void treeItemClicked(MouseEvent mouseEvent, FxTreeItem treeItem, FxTreeCell treeCell, boolean doubleClicked) throws Exception {
		super.treeItemClicked(mouseEvent, treeItem, treeCell, doubleClicked);
		// Only items at or below this helper's subtree react. A double click opens the data view
		// only for a condition; folders ignore it.
		if (FxTreeUtil.isAncestor(this.getSubTreeItem(), treeItem)) {
			// サブtreeItem以下のtreeItemが押された場合の処理
			if (doubleClicked) {
				// ダブルクリック時にデータビューを開く
				if (treeItem.getValue() instanceof XdtsExtractionCondition) {
					XdtsExtractionCondition extractionCondition = (XdtsExtractionCondition) treeItem.getValue();
					this.dataView(extractionCondition.id);
				}
			}
		}
	}

	@Override
	public void treeItemExpanded(TreeItem.TreeModificationEvent treeEvent) throws Exception {
		super.treeItemExpanded(treeEvent);
		TreeItem treeItem = treeEvent.getTreeItem();
		// Swaps between the opened and closed folder icons for folders in this subtree; condition
		// items keep their icon.
		if (FxTreeUtil.isAncestor(this.getSubTreeItem(), treeItem)) {
			// サブtreeItem以下が開く
			if (treeItem.getValue() instanceof FxTreeFolder) {
				treeItem.setGraphic(FxImageHelper.createImageView_icon("folder_opened_64x64.png"));
			}
		}
	}

	@Override
	public void treeItemCollapsed(TreeItem.TreeModificationEvent treeEvent) throws Exception {
		super.treeItemCollapsed(treeEvent);
		TreeItem treeItem = treeEvent.getTreeItem();
		if (FxTreeUtil.isAncestor(this.getSubTreeItem(), treeItem)) {
			// サブtreeItem以下が閉じる
			if (treeItem.getValue() instanceof FxTreeFolder) {
				treeItem.setGraphic(FxImageHelper.createImageView_icon("folder_closed_64x64.png"));
			}
		}
	}

	/**
	 * The menu and its items are shared by every cell of this helper and are created once, on the
	 * first setContextMenu call.
	 */
	ContextMenu contextMenu;
	MenuItem refreshMenuItem;
	MenuItem editMenuItem;
	MenuItem deleteMenuItem;
	MenuItem copyMenuItem;
	MenuItem pastMenuItem;
	MenuItem dataViewMenuItem;

	@Override
	public void setContextMenu(FxTreeItem treeItem, FxTreeCell treeCell, EventHandler contextMeneEventHandler) throws Exception {
		// The handler passed on the first call is the one that stays attached to every item
		// afterwards.
		if (this.contextMenu == null) {
			this.refreshMenuItem = new MenuItem(BsWords.getInstance().refresh, FxImageHelper.createImageView_icon("refresh_64x64.png"));
			this.refreshMenuItem.setOnAction(contextMeneEventHandler);

			this.contextMenu = new ContextMenu();

			this.editMenuItem = new MenuItem(BsWords.getInstance().edit, FxImageHelper.createImageView_icon("document_edit_64x64.png"));
			this.editMenuItem.setOnAction(contextMeneEventHandler);

			this.deleteMenuItem = new MenuItem(BsWords.getInstance().delete, FxImageHelper.createImageView_icon("document_delete_64x64.png"));
			this.deleteMenuItem.setOnAction(contextMeneEventHandler);

			this.copyMenuItem = new MenuItem(BsWords.getInstance().copy, FxImageHelper.createImageView_icon("copy_64x64.png"));
			this.copyMenuItem.setOnAction(contextMeneEventHandler);

			this.pastMenuItem = new MenuItem(BsWords.getInstance().paste, FxImageHelper.createImageView_icon("paste_64x64.png"));
			this.pastMenuItem.setOnAction(contextMeneEventHandler);

			this.dataViewMenuItem = new MenuItem(XdtsWords.getInstance().dataView, FxImageHelper.createImageView_icon("table_view_64x64.png"));
			this.dataViewMenuItem.setOnAction(contextMeneEventHandler);
		}

		// The cell is stored as user data again on each call, so the shared items always point at
		// the cell that was right-clicked last.
		this.refreshMenuItem.setUserData(treeCell);
		this.editMenuItem.setUserData(treeCell);
		this.deleteMenuItem.setUserData(treeCell);
		this.copyMenuItem.setUserData(treeCell);
		this.pastMenuItem.setUserData(treeCell);
		this.dataViewMenuItem.setUserData(treeCell);

		// The list is rebuilt on each call. The subtree root gets delete, copy, paste and refresh.
		// Any other item gets data view, edit, delete, copy and paste. Separators are created
		// fresh each time.
		this.contextMenu.getItems().clear();
		if (treeItem == this.getSubTreeItem()) {
			this.contextMenu.getItems().add(this.deleteMenuItem);
			this.contextMenu.getItems().add(this.copyMenuItem);
			this.contextMenu.getItems().add(this.pastMenuItem);
			this.contextMenu.getItems().add(new SeparatorMenuItem());
			this.contextMenu.getItems().add(this.refreshMenuItem);
		} else {
			this.contextMenu.getItems().add(this.dataViewMenuItem);
			this.contextMenu.getItems().add(new SeparatorMenuItem());
			this.contextMenu.getItems().add(this.editMenuItem);
			this.contextMenu.getItems().add(this.deleteMenuItem);
			this.contextMenu.getItems().add(this.copyMenuItem);
			this.contextMenu.getItems().add(this.pastMenuItem);
		}
		treeCell.setContextMenu(this.contextMenu);

		// Paste starts disabled and is enabled only when the first CSV field on the clipboard
		// equals this class's name, as copy() writes it. Any exception is swallowed and leaves
		// paste disabled, and the list is kept for past().
		this.pastMenuItem.setDisable(true);
		this.clipboardValueList = null;
		try {
			String tmpStr = Clipboard.getSystemClipboard().getString();
			this.getLogger().debug("tmpStr=" + tmpStr);
			this.clipboardValueList = BsCsvUtil.parseCsvRow(tmpStr, true);
			String className = BsCollectionUtil.getElement(this.clipboardValueList, 0);
			this.getLogger().debug("className=" + className);
			if (this.getClass().getName().equals(className) == true) {
				this.pastMenuItem.setDisable(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void contextMenuHandle(Event ev, FxTreeItem treeItem) throws Exception {
		// Dispatches by comparing the event source with the shared menu item fields.
		if (ev.getSource() == this.refreshMenuItem) {
			this.refresh();
		} else if (ev.getSource() == this.editMenuItem) {
			if (treeItem.getValue() instanceof XdtsExtractionCondition) {
				XdtsExtractionCondition determinedSql = (XdtsExtractionCondition) treeItem.getValue();
				// Reloads the condition by id so the editor gets the stored version, not the
				// object held in the tree.
				determinedSql = XdtsExtractionConditionStub.getInstance().getById(determinedSql.id);
				XdtsFxHelper.getInstance().extractionCondition(sqlContext, determinedSql);
			}
		} else if (ev.getSource() == this.deleteMenuItem) {
			this.delete(ev, treeItem);
		} else if (ev.getSource() == this.copyMenuItem) {
			this.copy(ev, treeItem);
		} else if (ev.getSource() == this.pastMenuItem) {
			if (this.past(ev, treeItem) == true) {
				// A blank condition is fired only as a signal; handle() on each registered helper,
				// this one included, refreshes on it.
				BsEventManager.getInstance().getEventHandlerList(XdtsExtractionCondition.class).fireEvent(new BsEvent(new XdtsExtractionCondition()));
			}
		} else if (ev.getSource() == this.dataViewMenuItem) {
			if (treeItem.getValue() instanceof XdtsExtractionCondition) {
				XdtsExtractionCondition extractionCondition = (XdtsExtractionCondition) treeItem.getValue();
				this.dataView(extractionCondition.id);
			}
		}

	}

	@Override
	protected void delete(List<FxTreeItem> descendantList) throws Exception {
		List<Long> entityIdList = new ArrayList<>();
		for (FxTreeItem descendant : descendantList) {
			if (descendant.getValue() instanceof XdtsExtractionCondition) {
				XdtsExtractionCondition obj = (XdtsExtractionCondition) descendant.getValue();
				entityIdList.add(obj.id);
			}
		}
		XdtsExtractionConditionStub.getInstance().delete(entityIdList);
		BsEventManager.getInstance().getEventHandlerList(XdtsExtractionCondition.class).fireEvent(new BsEvent<>(new XdtsExtractionCondition()));
		return;
	}

	@Override
	public void handle(BsEvent event) throws Exception {
		// Refreshes when the source is a condition, or a list whose first element is a condition;
		// all other sources are ignored.
		if (event.getSource() instanceof XdtsExtractionCondition) {
			this.refresh();
		} else if (event.getSource() instanceof List) {
			Object obj = BsCollectionUtil.getFirst((List) event.getSource());
			if (obj instanceof XdtsExtractionCondition) {
				this.refresh();
			}
		}
	}

	@Override
	public void destruct() throws Exception {
		super.destruct();

		BsEventManager.getInstance().getEventHandlerList(XdtsExtractionCondition.class).removeEventHandler(this);
		return;
	}

	/**
	 * Clipboard format is one CSV row: this class name followed by condition ids, e.g. the class
	 * name then "12","15". A folder contributes every condition beneath it.
	 */
	protected void copy(Event ev, FxTreeItem treeItem) throws Exception {
		// Each selected item is expanded to its descendants, and every condition found adds its id
		// after the class name.
		List<FxTreeItem> treeItemList = FxTreeUtil.extractParent(this.getTreeView().getSelectionModel().getSelectedItems(), this.getSubTreeItem());

		List<String> paramList = new ArrayList<>();
		paramList.add(this.getClass().getName());
		for (int i = 0; i < treeItemList.size(); i++) {
			FxTreeItem item = treeItemList.get(i);
			for (FxTreeItem descendant : FxTreeUtil.createDescendantList(item, true)) {
				if (descendant.getValue() instanceof XdtsExtractionCondition) {
					XdtsExtractionCondition obj = (XdtsExtractionCondition) descendant.getValue();
					paramList.add(Long.toString(obj.id));
				}
			}
		}
		// For example, the class name followed by 12 and 15 becomes one CSV row, and this replaces
		// the whole clipboard content.
		String tmpStr = BsCsvUtil.toCsv(paramList);
		this.getLogger().debug("copy:csv=" + tmpStr);

		ClipboardContent clipboardContent = new ClipboardContent();
		clipboardContent.putString(tmpStr);
		Clipboard.getSystemClipboard().setContent(clipboardContent);
		return;
	}

	/**
	 * Works on the clipboardValueList that setContextMenu filled. It returns false when that list
	 * is null or empty, and true once the stub copy call has returned.
	 */
	protected boolean past(Event ev, FxTreeItem treeItem) throws Exception {
		this.getLogger().debug("pase:clipboardValueList=" + this.clipboardValueList);
		if (BsCollectionUtil.isEmpty(this.clipboardValueList) == true) {
			return false;
		}
		// Removing the class name leaves only the ids in the shared list.
		String className = this.clipboardValueList.remove(0);
		this.getLogger().debug("past:className=" + className);

		List<Integer> entityIdList = new ArrayList<>();
		for (int i = 0; i < this.clipboardValueList.size(); i++) {
			String value = this.clipboardValueList.get(i);
			int entityId = BsNumberUtil.parseInteger(value);
			entityIdList.add(entityId);
		}
		{
			// Copies are placed into the group path of the item that was right-clicked, under this
			// helper's profile.
			String group = this.createGroupPath(treeItem);
			XdtsExtractionConditionStub.getInstance().copy(this.profile.getEntityId(), entityIdList, group);
		}

		return true;
	}

	/**
	 * Opens a standalone data view frame for one condition. The condition is loaded again by id
	 * and paired with a new XdtsUserSetting, and all setters run before init() and showAsFrame().
	 */
	protected void dataView(long extractionConditionId) throws Exception {

		XdtsExtractionCondition extractionCondition = XdtsExtractionConditionStub.getInstance().getById(extractionConditionId);
		XdtsDataViewPanel_Auto dataViewPanel = new XdtsDataViewPanel_Auto();
		dataViewPanel.setProfile(this.profile);
		dataViewPanel.setData(extractionCondition, new XdtsUserSetting(), true);
		dataViewPanel.setTitle(extractionCondition.name);
		dataViewPanel.init();
		dataViewPanel.showAsFrame();

		return;
	}

}
