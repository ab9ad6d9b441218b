/*
 * Background task that turns each content of a list into a node and adds it to a pane. The loop
 * runs off the JavaFX thread, but every getNode call, click wiring and pane insertion is posted
 * with runLater, so nodes are built and added on the application thread in list order. Clicking a
 * node sends a SELECTED event carrying that content to the optional handler.
 */
package jp.co.talrilia.fx.viewer;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.layout.Pane;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.task.TskAbstractCallable;

class FxxImageLoadTask extends TskAbstractCallable {

	List<FxxContent>							contentList;
	Pane										tilePane;
	EventHandler<? super FxxUrlEvent>			eventHandler;

	public FxxImageLoadTask(List<FxxContent> contentList, Pane tilePane, EventHandler<? super FxxUrlEvent> eventHandler) throws Exception {
		this.contentList = contentList;
		this.tilePane = tilePane;
		this.eventHandler = eventHandler;
	}

	@Override
	protected Object taskProcess() throws Exception {
		for (int i = 0; i < contentList.size(); i++) {
			final FxxContent fxxContent = contentList.get(i);

			FxPlatform.runLater(new Runnable() {

				@Override
				public void run() {

					try {
						// Reads the navigator's shared static scale when each runnable executes,
						// not when the task was created.
						final Node contentNode = fxxContent.getNode(FxxNavigatePane.scale);
						contentNode.setOnMouseClicked(ev -> {
							if (eventHandler != null) {
								FxxUrlEvent urlEvent = new FxxUrlEvent(contentNode, null, FxxUrlEvent.SELECTED);
								urlEvent.value = fxxContent;
								eventHandler.handle(urlEvent);
							}
						});
						tilePane.getChildren().add(contentNode);
					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}
				}
			});
		}
		return null;
	}

}
