/*
 * Builds the filer's drive tree: one node labelled PC whose children are the file system roots,
 * with directories loaded only when they are expanded. setup must run first, because it takes the
 * event controller from the view and adds each root through addDrive. creaeTreeItem gives each
 * non-empty directory a dummy child with a null value so it can be expanded, and treeItemExpanded
 * swaps that dummy for the real subdirectories. Clicks are passed to the controller as selected
 * events, and the PC node's cell gets a refresh menu.
 */
package jp.co.talrilia.module.xfil.fx;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;
import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.tree.FxTreeItemHelperImpl;
import jp.co.talrilia.fx.tree.FxTreeView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;

class FxxRootTreeHelper extends XfilTreeItemHelper {

	FxxRootTreeHelper rootTreeHelper;

	/**
	 * Set in setup and used by treeItemClicked, so clicks must not arrive before setup.
	 */
	protected FxxFilerEventController filerEventController;

	ContextMenu contextMenu1;

	MenuItem refreshMenuItem;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setup(FxTreeView treeView) throws Exception {
		super.setup(treeView);
		// The view must be an FxxFilerTreeView, or this cast throws ClassCastException.
		FxxFilerTreeView fileTreeView = (FxxFilerTreeView) treeView;
		filerEventController = fileTreeView.filerEventController;
		File[] files = File.listRoots();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// A root that fails to wrap or add is logged and skipped, so the other roots still
			// appear.
			try {
				addDrive(file.toPath());
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FxTreeItem creaeSubTreeItem() throws Exception {
		FxTreeItem treeItem = creaeTreeItem();
		treeItem.setValue("PC");
		treeItem.setGraphic(FxImageHelper.createImageView_icon("pc_64x64.png"));
		return treeItem;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void treeItemClicked(MouseEvent ev, FxTreeItem treeItem, FxTreeCell treeCell, boolean doubleClicked) throws Exception {
		super.treeItemClicked(ev, treeItem, treeCell, doubleClicked);
		BsEvent event = new BsEvent<>(treeItem, FxxFilerEventController.EventType.selected);
		filerEventController.getEventHandlerList().fireEvent(event);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
		super.treeItemExpanded(ev);
		TreeItem treeItem = ev.getTreeItem();
		// A single child with a null value is the dummy from creaeTreeItem. A real single
		// subdirectory holds an XfilUriWrap, so expanding PC with one drive, or a folder with one
		// subfolder, does not reload it.
		if (treeItem.getChildren().size() == 1) {
			// 子要素がダミー1つだけの場合、実際の子ディレクトリを読み込む。
			TreeItem treeItemChild = (TreeItem) treeItem.getChildren().get(0);
			if (treeItemChild.getValue() == null) {
				XfilUriWrap uriWrap = (XfilUriWrap) treeItem.getValue();
				Path path = Paths.get(uriWrap.uri);

				List<Path> pathList;
				// try-with-resources closes the directory stream. If listing throws, the method
				// leaves before clear, so the dummy stays.
				try (Stream<Path> pathStream = Files.list(path)) {
					// Sorted by file name: entries docs, a.txt and bin become a.txt, bin, docs.
					// The file is then skipped, which leaves bin and docs.
					pathList = pathStream.sorted(Comparator.comparing(Path::getFileName)).collect(Collectors.toList());
				}
				treeItem.getChildren().clear();
				for (Path childPath : pathList) {

					if (Files.isDirectory(childPath)) {
						// ディレクトリのみ追加する
						XfilUriWrap childUriWrap = XfilUtil.toUriWrap(childPath.toUri(), false);
						// Each added subdirectory gets its own dummy when it has entries, so the
						// next level also loads on expansion.
						FxTreeItem childTreeItem = creaeTreeItem(childUriWrap);
						treeItem.getChildren().add(childTreeItem);
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void treeItemCollapsed(TreeItem.TreeModificationEvent ev) throws Exception {
		super.treeItemCollapsed(ev);

		for (FxTreeItemHelperImpl impl : childTreeItemHelperList) {
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setContextMenu(FxTreeItem treeItem, FxTreeCell treeCell, EventHandler contextMeneEventHandler) throws Exception {

		if (contextMenu1 == null) {
			contextMenu1 = new ContextMenu();
			// The handler passed on this first call stays bound to the item, and handlers passed
			// on later calls are not used.
			refreshMenuItem = new MenuItem(BsWords.getInstance().refresh, FxImageHelper.createImageView_icon("refresh_64x64.png"));
			refreshMenuItem.setOnAction(contextMeneEventHandler);
		}
		refreshMenuItem.setUserData(treeCell);

		// Only the PC node's cell gets the menu here, refreshed to hold just the refresh item.
		if (treeItem == getSubTreeItem()) {
			contextMenu1.getItems().clear();
			contextMenu1.getItems().add(refreshMenuItem);
			treeCell.setContextMenu(contextMenu1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void contextMenuHandle(Event ev, FxTreeItem treeItem) throws Exception {
		// The source is compared by identity with the one shared refresh item.
		if (ev.getSource() == refreshMenuItem) {
			refresh();
		}
	}

	/**
	 * ドライブを追加します。
	 *
	 * @param path パス
	 * @throws Exception 例外
	 */
	protected void addDrive(Path path) throws Exception {
		XfilUriWrap uriWrap = XfilUtil.toUriWrap(path.toUri(), false);
		FxTreeItem treeItem = creaeTreeItem(uriWrap);
		getSubTreeItem().getChildren().add(treeItem);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getItemText(FxTreeItem treeItem) throws Exception {
		if (XfilUriWrap.class.isInstance(treeItem.getValue())) {
			XfilUriWrap uriWrap = (XfilUriWrap) treeItem.getValue();
			if (BsStringUtil.isEmpty(uriWrap.uriEntity.name)) {
				return uriWrap.uriEntity.drive;
			}
			return uriWrap.uriEntity.name;
		}
		return super.getItemText(treeItem);
	}

	/**
	 * URIからツリーアイテムを作成します。
	 */
	protected FxTreeItem creaeTreeItem(XfilUriWrap uriWrap) throws Exception {
		FxTreeItem treeItem = creaeTreeItem();
		treeItem.setValue(uriWrap);

		// Whether an item is a directory is decided by the entity type id of its wrap.
		if (uriWrap.uriEntity.entityType.shortValue() == XfilConstants.FileType.directory.id) {
			setDirectoryIcon(treeItem);

			// 中身がある場合は展開可能にするためダミー要素を追加する
			Path path = Paths.get(uriWrap.uri);
			// The dummy goes only to directories for which XfilUtil.hasEntry is true, so
			// treeItemExpanded can find it by its null value.
			if (XfilUtil.hasEntry(path)) {
				FxTreeItem dummyTreeItem = new FxTreeItem<>();
				treeItem.getChildren().add(dummyTreeItem);
			}
		} else {
			setFileIcon(uriWrap, treeItem);
		}
		return treeItem;
	}

	/**
	 * ディレクトリのアイコンを設定します。
	 */
	protected void setDirectoryIcon(FxTreeItem treeItem) throws Exception {
		String iconName = "folder_closed_64x64.png";
		if (treeItem.isExpanded()) {
			iconName = "folder_opened_64x64.png";
		}
		treeItem.setGraphic(FxImageHelper.createImageView_icon(iconName));
	}

	/**
	 * ファイルのアイコンを設定します。
	 */
	protected void setFileIcon(XfilUriWrap uriWrap, FxTreeItem treeItem) throws Exception {
		String iconName = "skull_64x64.png";

		treeItem.setGraphic(FxImageHelper.createImageView_icon(iconName));
	}

}
