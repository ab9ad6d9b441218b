/*
 * Makes a node a drag source. setup installs drag-detected and drag-done handlers that forward to
 * protected hooks. Any exception from a hook is caught and sent to the exception handler from
 * SwgUtil, so it does not escape JavaFX event dispatch. Subclasses change the behavior by
 * overriding the hooks.
 */
package jp.co.talrilia.fx.util;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 汎用ＤｎＤ ドラッグ元 ヘルパー。
 *
 */
public class FxDndSourceHelper extends BsLoggableObject {
	public void setup(final Node source) throws Exception {
		getLogger().debug("FxDndSourceHelper#setup:" + "source=" + source);
		source.setOnDragDetected(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent ev) {
				try {
					onDragDetected(ev, source);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});

		source.setOnDragDone(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent ev) {
				try {
					onDragDone(ev);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
	}

	protected void onDragDetected(final MouseEvent ev, final Node source) throws Exception {
		// ANY offers copy, move and link, so the target picks the mode. A snapshot of the node as
		// it is currently rendered becomes the drag image.
		Dragboard dragboard = source.startDragAndDrop(TransferMode.ANY);
		// ドラッグ表示
		dragboard.setDragView(source.snapshot(null, null));
		// 転送されるデータ
		ClipboardContent content = new ClipboardContent();
		// The payload is only an identifying string, the node's class name plus its hash code, not
		// the node's data.
		content.putString(source.getClass().getName() + ":" + source.hashCode());
		dragboard.setContent(content);
	}

	/**
	 * Does nothing. Subclasses override it to react after the drag finishes.
	 */
	protected void onDragDone(DragEvent ev) throws Exception {
	}

	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}
}
