/*
 * Scrollable free-layout canvas for dropped files, with a control bar below. Dropped files become
 * content nodes placed from the shared layout cursor and made movable. TempTask drains the file
 * manager's URI queue, looks each URI up in uriMap and, on the JavaFX thread, fills that node's
 * centre with an image-backed node. clear resets the map, the shared URI queue, the region's
 * children and the layout cursor together.
 */
package jp.co.talrilia.fx.viewer;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.extension.FxxMouseEventUtil;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.util.FxDndTargetHelper;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.task.TskAbstractCallable;

public class FxxMultiTouchViewPane extends FxBorderPane {

	class TempTask extends TskAbstractCallable {

		/**
		 * Set to stop the loop before the next poll; the loop also ends by itself once the queue
		 * is empty.
		 */
		boolean exit;

		boolean finished = true;

		@Override
		protected Object taskProcess() throws Exception {

			while (!exit) {
				// ファイル管理から読み出し
				URI uri = FxxFileManager.getInstance().pollUri();
				if (uri == null) {
					break;
				}

				// 表示データの読み出し
				final FxxGeneralContentNode contentNode = (FxxGeneralContentNode) uriMap.get(uri.toString());

				FxPlatform.runLater(new Runnable() {

					@Override
					public void run() {
						try {

							// Image loading and node creation run on the application thread; the
							// manager's cache means a repeated URI is not loaded again.
							Image image = FxxFileManager.getInstance().getImage(uri);

							final Node node = FxxMouseEventUtil.createNode(uri, image);

							contentNode.setCenter(node);
						} catch (Exception ex) {
							handleException(ex);
						}
					}
				});

			}

			finished = true;

			return null;
		}
	}

	FxxMultiTouchRegion		multiTouchRegion;
	ScrollPane				scrollPane;
	public FxxViewControlPane	viewControlPane;

	FxxLayoutCondition		layoutCondition;

	/**
	 * Maps URI strings to their display nodes for the worker; emptied by clear.
	 */
	Map<String, Node>	uriMap;

	InnerDndTargetHelper	dndTargetHelper;

	public FxxMultiTouchViewPane() throws Exception {
		multiTouchRegion = new FxxMultiTouchRegion();
		scrollPane = new ScrollPane();
		viewControlPane = new FxxViewControlPane();
		layoutCondition = new FxxLayoutCondition();
		uriMap = new HashMap<>();
		dndTargetHelper = new InnerDndTargetHelper();

		// The control bar acts on the region's children and shares this pane's layout cursor with
		// drops.
		viewControlPane.setFxxOvserver(multiTouchRegion);
		viewControlPane.setLayoutCondition(layoutCondition);
		viewControlPane.setPrefHeight(60d);

		setBottom(viewControlPane);

		multiTouchRegion.setOpacity(1d);

		scrollPane.setContent(multiTouchRegion);
		scrollPane.setFitToWidth(true);
		FxUtil.setMinSizeBinding(scrollPane, multiTouchRegion);

		setCenter(scrollPane);

		// This also empties the singleton file manager's queue, so building another pane drops
		// URIs queued earlier.
		clear();

		StringBuilder style = new StringBuilder();
		BsStringUtil.appendExceptEmpty(style, ";", FxCssUtil.css_backgroundColor_linearGradient("#1B314B", "#465B77", 4));
		setStyle(style.toString());

		// ドラッグ＆ドロップイベント処理のセットアップ
		dndTargetHelper.setup(multiTouchRegion);
	}

	public void clear() throws Exception {
		uriMap.clear();
		FxxFileManager.getInstance().clear();
		multiTouchRegion.getNodeList().clear();
		layoutCondition.clear();
	}

	public void addContentNode(Node contentNode) throws Exception {
		// Positions the node from the layout cursor before adding it, then attaches move and
		// rotate handling.
		FxxMouseEventUtil.layoutChildren(multiTouchRegion, contentNode, layoutCondition);
		multiTouchRegion.getNodeList().add(contentNode);
		FxxMouseEventUtil.setMoveLotate(contentNode);
	}

	class InnerDndTargetHelper extends FxDndTargetHelper {

		@Override
		protected void droppedFileList(List<File> fileList) {
			// Each file is handled on its own, so one that fails is reported and the rest are
			// still added.
			for (int i = 0; i < fileList.size(); i++) {
				File file = fileList.get(i);
				try {
					URI uri = file.toURI();
					Node mediaNode = FxxMouseEventUtil.createMediaNode(uri);
					FxxGeneralContentNode contentNode = new FxxGeneralContentNode();
					contentNode.setCenter(mediaNode);
					addContentNode(contentNode);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		}
	}

}
