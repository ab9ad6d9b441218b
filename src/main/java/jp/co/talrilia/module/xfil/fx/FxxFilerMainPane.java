/*
 * Shows content nodes for the selected tree item in a multi-touch view pane. handle, registered
 * with the shared event controller, clears the pane on each tree item event. A directory is listed
 * on the calling thread and its entries are added in the background by an InnerTask; any other
 * entry is added at once. currentTask is a shared volatile marker: replacing it or setting it to
 * null makes older tasks stop at their next entry, and each queued UI update checks it again, so
 * nodes from an earlier selection are not added after a new one. Nodes are built by the creator
 * that FilerTemp maps to the extension, or as a generic node showing the name.
 */
package jp.co.talrilia.module.xfil.fx;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.Node;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.tree.FxTreeItem;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.fx.viewer.FxxGeneralContentNode;
import jp.co.talrilia.fx.viewer.FxxMultiTouchViewPane;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;

/**
 * メインペイン
 */
public class FxxFilerMainPane extends FxBorderPane implements BsEventHandler {
	/* ================================================ *
	 * property
	 * ================================================ */
	protected FxxFilerEventController filerEventController;
	protected FxxMultiTouchViewPane multiTouchViewPane;
	FilerTemp filerTemp;
	/**
	 * Volatile because it is written on the event thread and read from pool threads and from
	 * queued UI updates.
	 */
	volatile InnerTask currentTask;

	/* ================================================ *
	 * init
	 * ================================================ */
	{{
		multiTouchViewPane = new FxxMultiTouchViewPane();
		filerTemp = new FilerTemp();
	}}

	/* ================================================ *
	 * constructor
	 * ================================================ */
	/**
	 * コンストラクタ
	 * @param filerEventController
	 * @throws Exception
	 */
	public FxxFilerMainPane(FxxFilerEventController filerEventController) throws Exception {
		this.filerEventController = filerEventController;
		setCenter(multiTouchViewPane);
		filerEventController.getEventHandlerList().addEventHandler(this);
		FxUtil.defaultInitialize(this);
	}

	/* ================================================ *
	 * method
	 * ================================================ */
	public void clear() throws Exception {
		multiTouchViewPane.clear();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handle(BsEvent ev) throws Exception {
		if (ev.getSource() instanceof FxTreeItem) {
			multiTouchViewPane.clear();
			// Resetting the marker makes any running task stop, even when the new item is not a
			// directory.
			currentTask = null;
			FxTreeItem treeItem = (FxTreeItem) ev.getSource();
			if (treeItem.getValue() instanceof XfilUriWrap) {
				XfilUriWrap uriWrap = (XfilUriWrap)treeItem.getValue();
				if (uriWrap.uriEntity.entityType.shortValue() == XfilConstants.FileType.directory.id) {
					Path path = Paths.get(uriWrap.uri);
					List<Path> pathList;
					// try-with-resources closes the directory stream; the listing itself happens
					// here on the calling thread.
					try (Stream<Path> pathStream = Files.list(path)) {
						pathList = pathStream.collect(Collectors.toList());
					}
					InnerTask task = new InnerTask();
					task.pathList = pathList;
					// The marker is set before the task is submitted, so the task counts as
					// current when it first checks.
					currentTask = task;
					executorService.submit(task);
				} else {
					addUri(uriWrap);
				}
			}
		}
	}

	/**
	 * コンテントノード作成
	 * @param uriWrap
	 * @return
	 * @throws Exception
	 */
	public Node createContentNode(XfilUriWrap uriWrap) throws Exception {
		// Lowercasing matches the keys in FilerTemp; for example, "MP4" becomes "mp4" and selects
		// the video creator.
		String extention = BsStringUtil.toLowerCase(uriWrap.uriEntity.extention);
		FxxUriNodeCreator uriNodeCreator = filerTemp.nodeCreatorMap.get(extention);
		Node contentNode = null;
		// An extension with no creator falls back to a generic node that shows only the entry's
		// name.
		if (uriNodeCreator == null) {
			FxxGeneralContentNode generalContentNode = new FxxGeneralContentNode();
			generalContentNode.text.setText(uriWrap.uriEntity.name);
			contentNode = generalContentNode;
		} else {
			contentNode = uriNodeCreator.createNode(uriWrap);
		}
		return contentNode;
	}

	/**
	 * URI追加
	 * @param uriWrap
	 * @return
	 * @throws Exception
	 */
	public Node addUri(XfilUriWrap uriWrap) throws Exception {
		Node contentNode = createContentNode(uriWrap);
		multiTouchViewPane.addContentNode(contentNode);
		return contentNode;
	}

	/**
	 * 内部クラス
	 */
	class InnerTask implements Callable {
		List<Path> pathList;
		@Override
		public final Object call() throws Exception {
			for (Path path : pathList) {
				if (currentTask != this) {
					break;
				}
				// Building the entity and wrapper runs on the pool thread, outside the UI thread.
				XfilUriEntity uriEntity = XfilUtil.toUriEntity(path, true);
				XfilUriWrap uriWrap = XfilUtil.toUriWrap(uriEntity);
				// Adding the node is posted to the FX thread with runLater rather than done from
				// the pool thread.
				FxPlatform.runLater(new Runnable() {
					@Override
					public void run() {
						try {
							// The selection may change between posting and running, so the marker
							// is checked again here.
							if (currentTask == InnerTask.this) {
								addUri(uriWrap);
							}
						} catch (Exception ex) {
							// Failures are logged and not rethrown, so a failed entry does not
							// stop the remaining updates.
							BsLogUtil.error(ex);
						}
					}
				});
			}
			return null;
		}
	}

	/* ================================================ *
	 * async
	 * ================================================ */
	ExecutorService executorService = Executors.newCachedThreadPool();
}
