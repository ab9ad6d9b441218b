/*
 * Contract for objects that build tree items and supply their text. setup, creaeSubTreeItem,
 * getItemText and refresh must be implemented. The click, expand, collapse, context-menu and
 * teardown callbacks default to doing nothing.
 */
package jp.co.talrilia.fx.tree;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseEvent;

public interface FxTreeItemHelper<T extends FxTreeView> {

	void setup(T treeView) throws Exception;

	/**
	 * Creates the item that setup installs as the tree root or attaches under the parent helper's
	 * item.
	 */
	FxTreeItem creaeSubTreeItem() throws Exception;

	String getItemText(FxTreeItem treeItem) throws Exception;

	void refresh() throws Exception;

	default void treeItemClicked(MouseEvent ev, FxTreeItem treeItem, FxTreeCell treeCell, boolean doubleClicked)throws Exception {
	}

	default void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
	}

	default void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {
	}

	default void setContextMenu(FxTreeItem treeItem, FxTreeCell treeCell, EventHandler contextMeneEventHandler) throws Exception {
	}

	default void contextMenuHandle(Event ev, FxTreeItem treeItem) throws Exception {
	}

	default void destruct() throws Exception {
	}


}
