/*
 * Row factory that creates plain TableRows with drag handlers. A drag gesture on a row starts a
 * copy-mode drag on the whole table view with empty clipboard content. Drag-entered events on the
 * row are received and nothing is done with them.
 */
package jp.co.talrilia.fx.table;

import javafx.event.EventHandler;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.util.Callback;

/**
 * FxTableRowFactory
 */
public class FxTableRowFactory<T1,T2> implements Callback<TableView, TableRow> {


	// ======================================================================
	// ◆コンストラクタ
	// ======================================================================

	/**
	 * コンストラクタ
	 */
	public FxTableRowFactory() {
	}


	// ======================================================================
	// ◆メソッド
	// ======================================================================

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.util.Callback#call(java.lang.Object)
	 */
	@Override
	public TableRow call(TableView tableView) {
		TableRow tableRow = new TableRow();

		//ドラッグ進入時(処理なし)
		tableRow.setOnDragEntered(new EventHandler<DragEvent>() {
			@Override
			public void handle(DragEvent ev) {
			}
		});

		//ドラッグ動作
		tableRow.setOnDragDetected(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent ev) {
				// The drag starts on the table view rather than the row, so the table is the
				// gesture source; no row data is placed on the dragboard.
				Dragboard db = tableRow.getTableView().startDragAndDrop(TransferMode.COPY);
				ClipboardContent cc = new ClipboardContent();
				db.setContent(cc);
				// Consuming the event keeps the detected gesture from reaching parent handlers.
				ev.consume();
			}
		});
		return tableRow;
	}

}
