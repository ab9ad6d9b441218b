/*
 * Builds a one-column editable String table with a single row and shows it in a 300 by 300 stage
 * so the view creates its cells. It then checks that only the cell of that one row carries a
 * TextField editor, while the filler rows below stay empty.
 */
package jp.co.talrilia.fx.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static jp.co.talrilia.TestFx.onFx;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.fx.scene.FxScene;

/**
 * The cells of a table built as the screens build theirs (a column model, FxTableUtil.createColumn, an
 * FxTableRowList). Needs a display (run under xvfb-run).
 */
class FxTableCellTest {

	@Test
	void anEditableColumnShowsEditorsOnlyInRowsWithAnItem() throws Exception {
		onFx(() -> {
			BsTableColumnModel columnModel = new BsTableColumnModel();
			BsTableColumn column = new BsTableColumn();
			MmdField mmdField = new MmdField();
			mmdField.fieldDisplay.displayValue = "name";
			mmdField.dataClass = String.class;
			mmdField.columnCount = 20;
			column.setMmdField(mmdField);
			column.isEditable = true;
			columnModel.addColumn(column);
			// The model's one row holds "code", the value of the only column.
			BsTableModel tableModel = new BsTableModel(columnModel);
			tableModel.addRow(List.of("code"));
			FxTableView tableView = new FxTableView();
			FxTableUtil.createColumn(columnModel, tableView, null);
			tableView.setItems(new FxTableRowList(tableModel));
			tableView.setEditable(true);
			Stage stage = new Stage();
			stage.setScene(new FxScene(tableView));
			stage.setWidth(300);
			stage.setHeight(300);
			// Cells exist only once the view has a scene and is laid out, hence show and layout
			// before the lookup.
			stage.show();
			tableView.layout();

			List<Node> cells = tableView.lookupAll(".table-cell").stream().filter(FxTableCell.class::isInstance).toList();
			// The cells are collected before the stage closes; the assertions run on that list.
			stage.close();
			assertEquals(1, cells.stream().filter(cell -> ((FxTableCell) cell).getGraphic() instanceof TextField).count());
			assertTrue(cells.stream().anyMatch(cell -> ((FxTableCell) cell).isEmpty()));
		});
	}
}
