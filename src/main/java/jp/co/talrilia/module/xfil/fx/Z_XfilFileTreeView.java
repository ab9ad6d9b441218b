/*
 * Keeps a lazily filled directory tree under a "PC" root holding one item per file system root.
 * New directory items start unloaded with a placeholder child; setFiles_L2 fills in real
 * subdirectories and marks the item loaded. Both expansion events and setUri's downward walk
 * trigger that load, and selection changes are forwarded to the handler.
 */
package jp.co.talrilia.module.xfil.fx;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.control.TreeCell;
import javafx.scene.control.TreeItem;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.fx.tree.FxTreeCell;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.tree.FxTreeView;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.viewer.FxxUrlEvent;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;

/**
 * ファイルツリービュー（旧版）<br>
 * "PC" の下にファイルシステムのルートを並べ、ディレクトリだけをツリーに表示する。<br>
 * 子要素をまだ読み込んでいないディレクトリのアイテムは uriStr が {@link #dummyUrl} で、
 * 選択または展開されたときに {@link #setFiles_L2(Path, TreeItem)} で子要素を読み込む。<br>
 * 選択されたアイテムは {@link FxxUrlEvent#SELECTED}（ソースはツリーアイテム）でイベントハンドラに通知する。
 */
public class Z_XfilFileTreeView extends FxTreeView<Object> {

	/** 子要素未読み込みのディレクトリの uriStr */
	public static final String dummyUrl = "dummy:";

	/** イベントハンドラ */
	protected EventHandler<? super FxxUrlEvent> eventHandler;

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public Z_XfilFileTreeView() throws Exception {
		// The root's value is the String "PC", not an XfilUriWrap, so getFile cannot be called on
		// the root.
		super(new FxTreeItem<Object>("PC", FxImageHelper.createImageView_icon("pc_64x64.png")));

		File[] files = File.listRoots();
		for (int i = 0; i < files.length; i++) {
			getRoot().getChildren().add(createTreeItem(files[i].toPath()));
		}

		setEditable(false);
		setShowRoot(true);
		getRoot().setExpanded(true);
	}

	public void setEventHandler(EventHandler<? super FxxUrlEvent> eventHandler) throws Exception {
		this.eventHandler = eventHandler;
	}

	/**
	 * ツリーアイテムのファイルを返す
	 *
	 * @param treeItem ツリーアイテム（値は {@link XfilUriWrap}）
	 * @return ファイル
	 * @throws Exception
	 */
	public File getFile(TreeItem treeItem) throws Exception {
		// Works only for items built by createTreeItem; the root's String value fails this cast.
		XfilUriWrap uriWrap = (XfilUriWrap) treeItem.getValue();
		return Paths.get(uriWrap.uri).toFile();
	}

	/**
	 * ディレクトリ直下のディレクトリを子要素として設定し、読み込み済みにする。
	 *
	 * @param path ディレクトリ
	 * @param treeItem ツリーアイテム
	 * @throws Exception
	 */
	public void setFiles_L2(Path path, TreeItem treeItem) throws Exception {
		List<Path> pathList;
		try (Stream<Path> pathStream = Files.list(path)) {
			pathList = pathStream.filter(p -> Files.isDirectory(p)).sorted(Comparator.comparing(Path::getFileName)).collect(Collectors.toList());
		}

		// Clearing first removes the placeholder child, and on a repeated load the old children,
		// so nothing is duplicated.
		treeItem.getChildren().clear();
		for (Path childPath : pathList) {
			treeItem.getChildren().add(createTreeItem(childPath));
		}

		XfilUriWrap uriWrap = (XfilUriWrap) treeItem.getValue();
		// Replacing dummyUrl with the real URI is what makes isNotLoaded false, so later
		// expansions do not list the directory again.
		uriWrap.uriStr = uriWrap.uri.toString();
	}

	/**
	 * URIのディレクトリ（ファイルの場合はその親ディレクトリ）までツリーを展開して選択する。
	 *
	 * @param uri URI
	 * @throws Exception
	 */
	public void setUri(URI uri) throws Exception {
		Path target = Paths.get(uri);
		if (!Files.isDirectory(target)) {
			// A file, or a path that does not exist, falls back to its parent; a root has no
			// parent, which gives null.
			target = target.getParent();
		}
		if (target == null) {
			return;
		}

		TreeItem treeItem = getRoot();
		while (true) {
			TreeItem next = null;
			for (Object child : treeItem.getChildren()) {
				TreeItem childItem = (TreeItem) child;
				Path childPath = getFile(childItem).toPath();
				// Path.startsWith compares whole name elements, so /ab does not match a child /a.
				// Example: target /a/b walks PC, then /, then a, then b.
				if (target.startsWith(childPath)) {
					next = childItem;
					break;
				}
			}
			if (next == null) {
				// When no child lies on the path, for example an unlisted or vanished directory,
				// the walk ends at the deepest item found.
				break;
			}
			treeItem = next;
			if (target.equals(getFile(treeItem).toPath())) {
				// Stops before loading or expanding the target itself, so only its ancestors are
				// opened.
				break;
			}
			if (isNotLoaded(treeItem)) {
				setFiles_L2(getFile(treeItem).toPath(), treeItem);
			}
			treeItem.setExpanded(true);
		}

		// Skips selecting when only the root was reached or the item is already selected, which
		// avoids a repeated SELECTED event.
		if (treeItem != getRoot() && treeItem != getSelectionModel().getSelectedItem()) {
			getSelectionModel().select(treeItem);
			scrollTo(getRow(treeItem));
		}
	}

	/**
	 * 選択されたディレクトリをイベントハンドラに通知する
	 */
	@Override
	protected void selectionChanged(ObservableValue observable, TreeItem oldTreeItem, TreeItem newTreeItem) throws Exception {
		// Ignores a cleared selection, the "PC" root (its value is a String) and the case where no
		// handler is set.
		if (newTreeItem == null || !(newTreeItem.getValue() instanceof XfilUriWrap) || eventHandler == null) {
			return;
		}
		eventHandler.handle(new FxxUrlEvent(newTreeItem, this, FxxUrlEvent.SELECTED));
	}

	/**
	 * 未読み込みのディレクトリが展開されたら子要素を読み込む
	 */
	@Override
	protected void treeItemExpanded(TreeItem.TreeModificationEvent ev) throws Exception {
		TreeItem treeItem = ev.getTreeItem();
		// Only the first expansion lists the directory; after setFiles_L2 the item counts as
		// loaded.
		if (isNotLoaded(treeItem)) {
			setFiles_L2(getFile(treeItem).toPath(), treeItem);
		}
	}

	/**
	 * ディレクトリ名（ルートの場合はドライブ）を表示するセル
	 */
	@Override
	protected TreeCell<Object> createTreeCell() {
		return new FxTreeCell<Object>() {
			@Override
			public String getItemText_L2() throws Exception {
				Object value = getTreeItem().getValue();
				if (value instanceof XfilUriWrap) {
					XfilUriWrap uriWrap = (XfilUriWrap) value;
					// A root path has no file name, so the drive is shown instead.
					if (BsStringUtil.isEmpty(uriWrap.uriEntity.name)) {
						return uriWrap.uriEntity.drive;
					}
					return uriWrap.uriEntity.name;
				}
				return BsStringUtil.toStringNotNull(value);
			}
		};
	}

	/**
	 * ディレクトリのツリーアイテムを作成する（子要素は未読み込み）。
	 * 中身がある場合は展開できるようにダミー要素を追加する。
	 */
	protected FxTreeItem<Object> createTreeItem(Path path) throws Exception {
		XfilUriWrap uriWrap = XfilUtil.toUriWrap(path.toUri(), false);
		uriWrap.uriStr = dummyUrl;

		FxTreeItem<Object> treeItem = new FxTreeItem<Object>(uriWrap, FxImageHelper.createImageView_icon("folder_closed_64x64.png"));

		if (XfilUtil.hasEntry(path)) {
			// The value-less placeholder only makes the item expandable; a directory holding only
			// files ends up with no children once loaded.
			treeItem.getChildren().add(new FxTreeItem<Object>());
		}
		return treeItem;
	}

	/**
	 * 子要素未読み込みか
	 */
	protected boolean isNotLoaded(TreeItem treeItem) {
		// The instanceof check keeps the "PC" root and placeholder children from ever counting as
		// unloaded.
		return treeItem.getValue() instanceof XfilUriWrap && dummyUrl.equals(((XfilUriWrap) treeItem.getValue()).uriStr);
	}

}
