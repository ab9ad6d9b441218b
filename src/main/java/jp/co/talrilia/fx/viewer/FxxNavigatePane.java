/*
 * Scrollable thumbnail strip for a content group. setContents clears the flow pane and collects
 * all contents on the calling thread. It then hands them to an image-load task on a new thread
 * pool, which adds one node per content in order and reports clicks to the handler given to
 * setEventHandler.
 */
package jp.co.talrilia.fx.viewer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Orientation;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.FlowPane;

import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * <PRE>
 * 画像コンテンツをナビゲートするクラス。<br>
 * </PRE>
 */
public class FxxNavigatePane extends FxBorderPane {

	FlowPane	tilePane;
	ScrollPane	scrollPane;

	/**
	 * Shared by every navigator and read by the load task as each thumbnail is built; 0.1 gives 10
	 * dpi page renders with the document content's default coefficient.
	 */
	public static double scale = 0.1d;

	EventHandler<? super FxxUrlEvent> eventHandler;

	public FxxNavigatePane() throws Exception {
		tilePane = new FlowPane();
		scrollPane = new ScrollPane();

		FxUtil.setPaddingDefault(tilePane);
		tilePane.setVgap(8);
		tilePane.setHgap(8);
		// A vertical flow fills a column up to the preferred height of 2000 before wrapping into
		// the next column.
		tilePane.setOrientation(Orientation.VERTICAL);
		tilePane.setPrefHeight(2000);

		scrollPane.setContent(tilePane);

		setCenter(scrollPane);
	}

	/**
	 * Must be set before setContents, since the task captures the handler when it is created.
	 */
	protected void setEventHandler(EventHandler<? super FxxUrlEvent> eventHandler) throws Exception {
		this.eventHandler = eventHandler;
	}

	public void setContents(FxxContentGroup contentGroup) throws Exception {

		tilePane.getChildren().clear();

		List<FxxContent> contentList = new ArrayList<>();
		for (int i = 0; i < contentGroup.getContentCount(); i++) {
			FxxContent content = contentGroup.getContent(i);
			contentList.add(content);
		}

		// コンテンツのノードは時間がかかる可能性があるので別スレッドで行う
		FxxImageLoadTask imageLoadTask = new FxxImageLoadTask(contentList, tilePane, eventHandler);
		// A new cached pool per call; the method returns right after submitting, so thumbnails
		// appear later.
		ExecutorService executorService = Executors.newCachedThreadPool();
		executorService.submit(imageLoadTask);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
	}
}
