/*
 * Tree view of the index that allows multiple selection and hands its setup, expand and collapse
 * events and teardown to an XfilRootTreeHelper2.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;

import jp.co.talrilia.fx.tree.FxTreeView;

class XfilIndexTreeView extends FxTreeView {

	XfilRootTreeHelper2 rootTreeHelper = new XfilRootTreeHelper2();

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public XfilIndexTreeView() throws Exception {

		// マルチ選択
		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		rootTreeHelper.setup(this);

		this.setEditable(false);
		this.setShowRoot(true);
		this.getRoot().setExpanded(true);
	}

	/**
	 * ツリー展開時
	 * @throws Exception
	 */
	@Override
	protected void treeItemExpanded(TreeItem.TreeModificationEvent ev)
			throws Exception {
		// The superclass handling runs first, and then the helper receives the same event.
		super.treeItemExpanded(ev);

		rootTreeHelper.treeItemExpanded(ev);
	}

	/**
	 * ツリー折り畳み時
	 * @throws Exception
	 */
	@Override
	protected void treeItemCollapsed(TreeItem.TreeModificationEvent ev)
			throws Exception {
		super.treeItemCollapsed(ev);

		rootTreeHelper.treeItemCollapsed(ev);
	}

	/**
	 * デストラクション
	 */
	protected void destruct() throws Exception {
		// Teardown is forwarded to the helper that was set up in the constructor.
		rootTreeHelper.destruct();
	}
}
