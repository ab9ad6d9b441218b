package jp.co.talrilia.fx.tree;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 * Tree base class that shows its items in FxTreeCells and routes selection, expansion, click and
 * context-menu callbacks through overridable hooks and the items' FxTreeItemHelpers, with every
 * exception sent to handleException.
 * <ul>
 * <li>A click on an item goes to the root item's helper, which passes it on to its child
 * helpers.</li>
 * <li>A context-menu request asks the clicked item's own helper to set the cell's menu; the menu
 * items' actions come back to that helper's contextMenuHandle with the same item.</li>
 * <li>Expansion and collapse of any item reach treeItemExpanded / treeItemCollapsed.</li>
 * </ul>
 */
public class FxTreeView<T> extends TreeView<T> {

	/** Item whose context menu was opened last. */
	private FxTreeItem contextTreeItem;

	/** Handler given to the helpers for their context-menu items. */
	protected EventHandler<ActionEvent> contextMenuEventHandler = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent ev) {
			try {
				// Uses the item stored when the menu was requested rather than the cell's current
				// item, so the action still reaches that item after the cell is reused.
				FxTreeItem treeItem = contextTreeItem;
				if (treeItem != null && treeItem.getTreeItemHelper() != null) {
					treeItem.getTreeItemHelper().contextMenuHandle(ev, treeItem);
				}
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	/**
	 * Kept in fields so the same instances can be removed from a replaced root.
	 */
	private EventHandler<TreeItem.TreeModificationEvent<T>> expandedEventHandler = new EventHandler<TreeItem.TreeModificationEvent<T>>() {
		@Override
		public void handle(TreeItem.TreeModificationEvent<T> ev) {
			try {
				treeItemExpanded(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	private EventHandler<TreeItem.TreeModificationEvent<T>> collapsedEventHandler = new EventHandler<TreeItem.TreeModificationEvent<T>>() {
		@Override
		public void handle(TreeItem.TreeModificationEvent<T> ev) {
			try {
				treeItemCollapsed(ev);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	};

	public FxTreeView() {
		// Starts without a root; the branch handlers are attached once a root is set.
		this(null);
	}

	public FxTreeView(TreeItem<T> root) {
		super(root);
		// Runs inside the constructor, so a subclass override of init sees that subclass's fields
		// still uninitialised.
		init();
	}

	protected void init() {

		// Every cell is an FxTreeCell, whose updateItem requires all items to be FxTreeItems.
		setCellFactory(treeView -> createTreeCell());

		getSelectionModel().selectedItemProperty().addListener(new ChangeListener<TreeItem<T>>() {
			@Override
			public void changed(ObservableValue<? extends TreeItem<T>> observable, TreeItem<T> oldTreeItem, TreeItem<T> newTreeItem) {
				try {
					selectionChanged(observable, oldTreeItem, newTreeItem);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});

		// Expansion events bubble from any item up to the root, so the handlers sit on the
		// current root and move with it.
		rootProperty().addListener(new ChangeListener<TreeItem<T>>() {
			@Override
			public void changed(ObservableValue<? extends TreeItem<T>> observable, TreeItem<T> oldRoot, TreeItem<T> newRoot) {
				if (oldRoot != null) {
					oldRoot.removeEventHandler(TreeItem.<T>branchExpandedEvent(), expandedEventHandler);
					oldRoot.removeEventHandler(TreeItem.<T>branchCollapsedEvent(), collapsedEventHandler);
				}
				addBranchEventHandlers(newRoot);
			}
		});
		// The root listener fires only on later changes, so a root passed to the constructor is
		// hooked here.
		addBranchEventHandlers(getRoot());
	}

	private void addBranchEventHandlers(TreeItem<T> root) {
		if (root != null) {
			root.addEventHandler(TreeItem.<T>branchExpandedEvent(), expandedEventHandler);
			root.addEventHandler(TreeItem.<T>branchCollapsedEvent(), collapsedEventHandler);
		}
	}

	/**
	 * Creates the cells of this tree.
	 */
	protected TreeCell<T> createTreeCell() {
		FxTreeCell<T> treeCell = new FxTreeCell<T>();

		treeCell.addEventHandler(MouseEvent.MOUSE_CLICKED, ev -> {
			try {
				treeCellClicked(ev, treeCell);
			} catch (Exception ex) {
				handleException(ex);
			}
		});

		// A filter runs before the cell shows its context menu, so the helper can set the menu
		// for the item the cell shows at that moment.
		treeCell.addEventFilter(ContextMenuEvent.CONTEXT_MENU_REQUESTED, ev -> {
			try {
				contextMenuRequested(treeCell);
			} catch (Exception ex) {
				handleException(ex);
			}
		});

		return treeCell;
	}

	private void treeCellClicked(MouseEvent ev, FxTreeCell<T> treeCell) throws Exception {
		// Clicks on empty cells, or when the item or root is not an FxTreeItem, are ignored.
		if (treeCell.isEmpty() || !(treeCell.getTreeItem() instanceof FxTreeItem) || !(getRoot() instanceof FxTreeItem)) {
			return;
		}
		FxTreeItemHelper rootTreeItemHelper = ((FxTreeItem) getRoot()).getTreeItemHelper();
		if (rootTreeItemHelper != null) {
			// Only the root helper is called, even for nested items. If it is null, clicks do
			// nothing.
			rootTreeItemHelper.treeItemClicked(ev, (FxTreeItem) treeCell.getTreeItem(), treeCell, FxUtil.isDoubleClicked(ev));
		}
	}

	private void contextMenuRequested(FxTreeCell<T> treeCell) throws Exception {
		// Cells are reused for other items, so a menu set for an earlier item is dropped first.
		treeCell.setContextMenu(null);
		// Cleared so that, when no menu is set this time, a later action cannot reach an earlier
		// item.
		contextTreeItem = null;
		if (treeCell.isEmpty() || !(treeCell.getTreeItem() instanceof FxTreeItem)) {
			return;
		}
		FxTreeItem treeItem = (FxTreeItem) treeCell.getTreeItem();
		FxTreeItemHelper treeItemHelper = treeItem.getTreeItemHelper();
		if (treeItemHelper != null) {
			// Set before the helper builds the menu so that its actions find this item.
			contextTreeItem = treeItem;
			treeItemHelper.setContextMenu(treeItem, treeCell, contextMenuEventHandler);
		}
	}

	/**
	 * 選択変更時
	 */
	protected void selectionChanged(ObservableValue<? extends TreeItem<T>> observable, TreeItem<T> oldTreeItem, TreeItem<T> newTreeItem) throws Exception {
	}

	/**
	 * ツリー展開時
	 */
	protected void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
	}

	/**
	 * ツリー折り畳み時
	 */
	protected void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {
	}

	/**
	 * All hook and handler exceptions end here instead of propagating into JavaFX event dispatch.
	 */
	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}
}
