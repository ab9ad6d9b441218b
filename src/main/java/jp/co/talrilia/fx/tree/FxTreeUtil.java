package jp.co.talrilia.fx.tree;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.TreeItem;

/**
 * Helpers for FxTreeItem trees (the JavaFX counterpart of BsTreeUtil).
 */
public final class FxTreeUtil {

	private FxTreeUtil() {
	}

	/**
	 * Items of the list (not their descendants) whose value equals one of the values by the
	 * comparator (compare(itemValue, value) == 0).
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<FxTreeItem> findByValue(List<? extends TreeItem> treeItemList, List<?> valueList, Comparator comparator) {
		// Result keeps the order of treeItemList. Every item must be an FxTreeItem or the cast
		// fails.
		List<FxTreeItem> resultList = new ArrayList<>();
		for (TreeItem treeItem : treeItemList) {
			for (Object value : valueList) {
				// The item's value is passed first and may be null; the comparator must accept
				// that.
				if (comparator.compare(treeItem.getValue(), value) == 0) {
					resultList.add((FxTreeItem) treeItem);
					// Each item is added at most once even when several values match it.
					break;
				}
			}
		}
		return resultList;
	}

	/**
	 * Values of the items, in order (null items, which a selection list can hold, are skipped).
	 */
	@SuppressWarnings("rawtypes")
	public static List<Object> getValueList(List<? extends TreeItem> treeItemList) {
		// Null items are skipped but null values are kept, so the result can be shorter than the
		// input and still hold nulls.
		List<Object> valueList = new ArrayList<>();
		for (TreeItem treeItem : treeItemList) {
			if (treeItem != null) {
				valueList.add(treeItem.getValue());
			}
		}
		return valueList;
	}

	/**
	 * Selects every item in the list and below it whose value equals one of the values by the
	 * comparator. Selecting a nested item expands its parents.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void selectTreeItems(List<? extends TreeItem> treeItemList, List<?> valueList, Comparator comparator,
			MultipleSelectionModel selectionModel) {
		for (TreeItem treeItem : treeItemList) {
			for (Object value : valueList) {
				if (comparator.compare(treeItem.getValue(), value) == 0) {
					selectionModel.select(treeItem);
					break;
				}
			}
			// Recurses for every item, matched or not, and selects a parent before its children.
			selectTreeItems(treeItem.getChildren(), valueList, comparator, selectionModel);
		}
	}

	/**
	 * The item (if includeSelf) and all its descendants, parents before children.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<FxTreeItem> createDescendantList(FxTreeItem treeItem, boolean includeSelf) {
		List<FxTreeItem> resultList = new ArrayList<>();
		if (includeSelf) {
			resultList.add(treeItem);
		}
		for (Object child : (List) treeItem.getChildren()) {
			// Depth-first, parents first: root A with children B (child C) and D gives [A, B, C,
			// D] when includeSelf is true.
			resultList.addAll(createDescendantList((FxTreeItem) child, true));
		}
		return resultList;
	}

	/**
	 * Reduces a selection to its topmost items: an item whose ancestor is also kept is dropped.
	 * With a parent given, only items below that parent are considered.
	 *
	 * @param treeItemList selected items
	 * @param parentTreeItem limits the result to items below it; null for no limit
	 */
	@SuppressWarnings("rawtypes")
	public static List<FxTreeItem> extractParent(List<? extends TreeItem> treeItemList, FxTreeItem parentTreeItem) {
		List<FxTreeItem> candidateList = new ArrayList<>();
		for (TreeItem treeItem : treeItemList) {
			// The parent itself is excluded, since isAncestor is false for the same item.
			if (treeItem != null && (parentTreeItem == null || isAncestor(parentTreeItem, treeItem))) {
				candidateList.add((FxTreeItem) treeItem);
			}
		}
		List<FxTreeItem> resultList = new ArrayList<>();
		for (FxTreeItem treeItem : candidateList) {
			boolean hasAncestor = false;
			// Compares every pair, so the cost grows with the square of the selection size. An
			// item tested against itself is not its own ancestor. For example, [B, C, D] with C
			// under B gives [B, D].
			for (FxTreeItem other : candidateList) {
				if (isAncestor(other, treeItem)) {
					hasAncestor = true;
					break;
				}
			}
			// Drops duplicate entries of the same item in the selection.
			if (!hasAncestor && !resultList.contains(treeItem)) {
				resultList.add(treeItem);
			}
		}
		return resultList;
	}

	/**
	 * @return true if ancestorTreeItem is a parent, grandparent, ... of treeItem (not the item
	 *         itself)
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isAncestor(TreeItem ancestorTreeItem, TreeItem treeItem) {
		if (ancestorTreeItem == null || treeItem == null) {
			return false;
		}
		// Walks up to the root, so the cost grows with the item's depth.
		for (TreeItem parent = treeItem.getParent(); parent != null; parent = parent.getParent()) {
			if (parent == ancestorTreeItem) {
				return true;
			}
		}
		return false;
	}
}
