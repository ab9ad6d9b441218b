/*
 * Builds a tag tree from a server call: setup asks the remote XfilGeneralRMO tagList method for a
 * map from tag to entities, then adds one item per tag under the existing root, with that tag's
 * entities as its children. Entity items are labelled with their name, and other items fall back
 * to the parent helper's text. The sub tree item is a data-source item with a database icon. It
 * alone gets a context menu whose refresh entry calls refresh().
 */
package jp.co.talrilia.module.xfil.fx;

import java.util.List;
import java.util.Map;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.tree.FxTreeItemHelperImpl;
import jp.co.talrilia.fx.tree.FxTreeView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.rmo.XfilGeneralRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.sql.SqlWords;

class XfilRootTreeHelper2 extends XfilTreeItemHelper {

	/**
	 * Created on the first setContextMenu call and then shared by every cell. Only the event
	 * handler passed on that first call is ever attached.
	 */
	ContextMenu contextMenu1;
	MenuItem refreshMenuItem;

	@Override
	public void setup(FxTreeView treeView) throws Exception {
		// The parent setup runs first. The tree view must already have a root, since every tag
		// item is appended to treeView.getRoot().
		super.setup(treeView);

		BsLogUtil.debug("treeView.getRoot()=" + treeView.getRoot());
		Map<String, List<XfilUriEntity>> tagMap = getTagList();

		// One child per tag is added under the root, in the order the server returns them, with the
		// tag's entities below it. An empty map adds nothing.
		for (Map.Entry<String, List<XfilUriEntity>> entry : tagMap.entrySet()) {
			String tag = entry.getKey();
			BsLogUtil.debug("tag=" + tag);

			FxTreeItem treeItem = creaeTreeItem();
			treeItem.setValue(tag);
			for (XfilUriEntity uriEntity : entry.getValue()) {
				FxTreeItem entityTreeItem = creaeTreeItem();
				entityTreeItem.setValue(uriEntity);
				treeItem.getChildren().add(entityTreeItem);
			}

			treeView.getRoot().getChildren().add(treeItem);
		}
	}

	@Override
	public String getItemText(FxTreeItem treeItem) throws Exception {
		// An entity under a tag shows its name.
		if (XfilUriEntity.class.isInstance(treeItem.getValue())) {
			return ((XfilUriEntity) treeItem.getValue()).name;
		}
		return super.getItemText(treeItem);
	}

	@Override
	public FxTreeItem creaeSubTreeItem() throws Exception {
		FxTreeItem treeItem = creaeTreeItem();
		treeItem.setValue(SqlWords.getInstance().dataSource);
		treeItem.setGraphic(FxImageHelper.createImageView_icon("db_64x64.png"));

		return treeItem;
	}

	@Override
	public void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
		super.treeItemExpanded(ev);

		for (FxTreeItemHelperImpl child : this.childTreeItemHelperList) {

		}
	}

	@Override
	public void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {
		super.treeItemCollapsed(ev);

		for (FxTreeItemHelperImpl child : this.childTreeItemHelperList) {

		}
	}

	@Override
	public void setContextMenu(FxTreeItem treeItem, FxTreeCell treeCell, EventHandler contextMeneEventHandler) throws Exception {

		if (contextMenu1 == null) {
			contextMenu1 = new ContextMenu();
			refreshMenuItem = new MenuItem(BsWords.getInstance().refresh,
					FxImageHelper.createImageView_icon("refresh_64x64.png"));
			refreshMenuItem.setOnAction(contextMeneEventHandler);
		}

		// The user data is updated for every cell passed in, so it holds the most recent cell,
		// even one that does not get the menu.
		refreshMenuItem.setUserData(treeCell);
		// The items are compared by reference, so only the helper's own sub tree item gets the
		// refresh menu. The items are cleared before refresh is added, so the shared menu never
		// lists it twice.
		if (treeItem == this.getSubTreeItem()) {
			contextMenu1.getItems().clear();
			contextMenu1.getItems().add(refreshMenuItem);
			treeCell.setContextMenu(contextMenu1);
		}
	}

	@Override
	public void contextMenuHandle(Event ev, FxTreeItem treeItem) throws Exception {
		if (ev.getSource() == refreshMenuItem) {
			this.refresh();
		}
	}

	/**
	 * The request names the RMO class and the method by enum name, and the call goes through the
	 * client container's agent. If the response data is null, null is returned and the loop in
	 * setup fails with a NullPointerException.
	 */
	public Map<String, List<XfilUriEntity>> getTagList() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XfilGeneralRMO.class.getName());
		rmiReq.setMethodName(XfilGeneralRMO.Method.tagList.name());

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);

		// Unchecked cast: the server is expected to return each tag with its entities for the
		// tagList method.
		Map<String, List<XfilUriEntity>> tagMap = (Map<String, List<XfilUriEntity>>) rmiRes.getData();
		return tagMap;
	}

}
