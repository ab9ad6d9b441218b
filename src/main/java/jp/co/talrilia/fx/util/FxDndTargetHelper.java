/*
 * Makes a node a drop target. setup installs entered, exited, over and dropped handlers that
 * delegate to protected hooks, and catches each hook's exceptions so they reach the shared
 * exception handler. By default every drag event is consumed and drags are accepted only as
 * copies. On drop, any dragged files go to droppedFileList, which by default only logs them.
 * Subclasses override the hooks to change any step.
 */
package jp.co.talrilia.fx.util;

import java.io.File;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 * 汎用ＤｎＤ ドロップ先 ヘルパー。
 *
 */
public class FxDndTargetHelper extends BsLoggableObject {
	public void setup(final Node target) throws Exception {
		target.setOnDragEntered(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent ev) {
				try {
					onDragEntered(ev);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});

		target.setOnDragExited(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent ev) {
				try {
					onDragExited(ev);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});

		target.setOnDragOver(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent ev) {
				try {
					onDragOver(ev);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});

		target.setOnDragDropped(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent ev) {
				try {
					onDragDropped(ev);
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
	}

	protected void onDragEntered(final DragEvent ev) throws Exception {
		ev.consume();
	}

	protected void onDragExited(final DragEvent ev) throws Exception {
		ev.consume();
	}

	/**
	 * Accepting a transfer mode during drag-over is what lets JavaFX deliver the drop. Without it,
	 * onDragDropped is never called.
	 */
	protected void onDragOver(final DragEvent ev) throws Exception {
		ev.acceptTransferModes(TransferMode.COPY);
		ev.consume();
	}

	protected void onDragDropped(final DragEvent ev) throws Exception {
		Dragboard dragboard = ev.getDragboard();
		List<File> fileList = dragboard.getFiles();
		// An exception from droppedFileList is handled here, so the drop still gets its completion
		// status set and is still consumed.
		if (!BsCollectionUtil.isEmpty(fileList)) {
			try {
				droppedFileList(dragboard.getFiles());
			} catch (Exception ex) {
				handleException(ex);
			}
		}
		// Completion is reported from whether the dragboard also holds a string. It does not
		// depend on whether files were present or processed.
		ev.setDropCompleted(dragboard.hasString());
		ev.consume();
	}

	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

	/**
	 * By default it only logs the file count and each path. Override it to act on the files.
	 */
	protected void droppedFileList(List<File> fileList) throws Exception {
		getLogger().debug("droppedFileList:" + "fileList.size()=" + fileList.size());
		for (int i = 0; i < fileList.size(); i++) {
			final File file = fileList.get(i);
			getLogger().debug("file=" + file.getPath());
		}
	}
}
