/*
 * An abstract helper whose tree of helpers mirrors the tree items. Calling setup on the root
 * helper builds its item through the subclass's creaeSubTreeItem and installs that item as the
 * TreeView root. It then sets up each child helper, which attaches its own item under its parent's
 * item. refresh, click, expand, collapse and destruct forward to direct children only, and each
 * child forwards further down. Children must already be in childTreeItemHelperList when setup
 * runs.
 */
package jp.co.talrilia.fx.tree;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.swing.SwgUtil;

public abstract class FxTreeItemHelperImpl extends BsLoggableObject implements FxTreeItemHelper {

	private FxTreeView treeView;

	public FxTreeView getTreeView() {
		return treeView;
	}

	private FxTreeItem subTreeItem;

	public FxTreeItem getSubTreeItem() {
		return subTreeItem;
	}

	private FxTreeItemHelperImpl parentTreeItemHelper;

	public FxTreeItemHelperImpl getParentTreeItemHelper() {
		return parentTreeItemHelper;
	}

	protected List<FxTreeItemHelperImpl> childTreeItemHelperList = new ArrayList<FxTreeItemHelperImpl>();

	/**
	 * Returns an empty item bound to this helper, so FxTreeCell asks this helper for the item's
	 * text.
	 */
	public FxTreeItem creaeTreeItem() throws Exception
	{

		FxTreeItem treeItem = new FxTreeItem<FxTreeItem>();
		treeItem.setTreeItemHelper(this);

		return treeItem;
	}

	@Override
	public void setup(FxTreeView treeView) throws Exception
	{
		this.treeView = treeView;
		subTreeItem = creaeSubTreeItem();

		// A null parent marks the root helper; a parent assigns this link in its own setup loop
		// before it calls the child's setup.
		if (parentTreeItemHelper == null)
		{
			treeView.setRoot(subTreeItem);
		}
		else
		{
			parentTreeItemHelper.getSubTreeItem().getChildren().add(subTreeItem);
		}

		for (FxTreeItemHelperImpl treeItemHelper : childTreeItemHelperList)
		{
			// The parent must be assigned before the child's setup runs; otherwise the child would
			// see no parent and replace the tree root with its own item.
			treeItemHelper.parentTreeItemHelper = this;
			treeItemHelper.setup(treeView);
		}


	}

	@Override
	public String getItemText(FxTreeItem treeItem) throws Exception
	{
		String str = null;
		// For an FxTreeFolder value the text is the folder's name field; any other value goes
		// through BsStringUtil.toString.
		if (FxTreeFolder.class.isInstance(treeItem.getValue()))
		{
			FxTreeFolder treeFolder = (FxTreeFolder)treeItem.getValue();
			str = treeFolder.name;
		}
		else
		{
			str = BsStringUtil.toString(treeItem.getValue());
		}
		return str;
	}

	@Override
	public void refresh() throws Exception
	{
		// Reaches only direct children; work for this helper's own item belongs in a subclass
		// override.
		for (FxTreeItemHelper treeItemHelper : childTreeItemHelperList)
		{
			treeItemHelper.refresh();
		}
	}

	@Override
	public void treeItemClicked(MouseEvent ev, FxTreeItem treeItem, FxTreeCell treeCell, boolean doubleClicked)throws Exception {
		for (FxTreeItemHelper treeItemHelper : childTreeItemHelperList) {
			treeItemHelper.treeItemClicked(ev, treeItem, treeCell, doubleClicked);
		}
	}

	@Override
	public void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
		for (FxTreeItemHelper treeItemHelper : childTreeItemHelperList) {
			treeItemHelper.treeItemExpanded(ev);
		}
	}

	@Override
	public void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {
		for (FxTreeItemHelper treeItemHelper : childTreeItemHelperList) {
			treeItemHelper.treeItemCollapsed(ev);
		}
	}

	@Override
	public void destruct() throws Exception {
		for (FxTreeItemHelper treeItemHelper : childTreeItemHelperList) {
			treeItemHelper.destruct();
		}
	}

	public void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}



}
