/*
 * A TreeItem that carries the FxTreeItemHelper used for its text and a tooltip that FxTreeCell
 * applies. It also holds a reference to the last cell that displayed it, which
 * FxTreeCell.updateItem sets.
 */
package jp.co.talrilia.fx.tree;

import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeItem;

public class FxTreeItem<T> extends TreeItem<T> {


	/**
	 * Cells are reused, so this may point to a cell that now shows a different item.
	 */
	private FxTreeCell<T> treeCell;

	public FxTreeCell<T> getTreeCell() {
		return treeCell;
	}

	public void setTreeCell(FxTreeCell<T> treeCell) {
		this.treeCell = treeCell;
	}

	private FxTreeItemHelper treeItemHelper;

	public FxTreeItemHelper getTreeItemHelper() {
		return treeItemHelper;
	}

	public void setTreeItemHelper(FxTreeItemHelper treeItemHelper) {
		this.treeItemHelper = treeItemHelper;
	}

	public Tooltip tooltip;

	public FxTreeItem() {

	}

	public FxTreeItem(T value) {
		super(value, null);

	}

	public FxTreeItem(T value, Node graphic) {
		super(value, graphic);
	}

}
