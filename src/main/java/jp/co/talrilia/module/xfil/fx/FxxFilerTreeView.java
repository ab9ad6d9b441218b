/*
 * Tree view on the left side of the filer, whose root and expand and collapse handling come from
 * FxxRootTreeHelper. The constructor stores the shared event controller, allows multiple
 * selection, lets the helper set up the tree, and then shows and expands the root. Each expand or
 * collapse event goes first to FxTreeView's own handling and then to the helper, and destruct
 * passes on to the helper's destruct.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeItem;

import jp.co.talrilia.fx.tree.FxTreeView;

/**
 * ファイラーツリービュー
 */
public class FxxFilerTreeView extends FxTreeView {
	/* ================================================ *
	 * property
	 * ================================================ */
	protected FxxFilerEventController filerEventController;
	private FxxRootTreeHelper rootTreeHelper;

	/* ================================================ *
	 * init
	 * ================================================ */
	{{
		// The initializer creates the helper before the constructor body, which calls setup on it.
		rootTreeHelper = new FxxRootTreeHelper();
	}}

	/* ================================================ *
	 * constructor
	 * ================================================ */
	/**
	 * コンストラクタ
	 * @param filerEventController
	 * @throws Exception
	 */
	public FxxFilerTreeView(FxxFilerEventController filerEventController) throws Exception {
		this.filerEventController = filerEventController;
		getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// setup must come before getRoot below, which relies on a root item being present.
		rootTreeHelper.setup(this);
		setEditable(false);
		setShowRoot(true);
		getRoot().setExpanded(true);
	}

	/* ================================================ *
	 * method
	 * ================================================ */
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
		// The superclass handles the event before the helper does.
		super.treeItemExpanded(ev);
		rootTreeHelper.treeItemExpanded(ev);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {
		super.treeItemCollapsed(ev);
		rootTreeHelper.treeItemCollapsed(ev);
	}

	/**
	 * 廃棄
	 * @throws Exception
	 */
	protected void destruct() throws Exception {
		rootTreeHelper.destruct();
	}
}
