package jp.co.talrilia.scf5.swg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.swing.SwgTableView;

/**
 * The list windows' grid: a header click sorts the table model by that column (ascending, then
 * descending on the next click) without moving rows, and the grid (with its icon buttons) hands its model and view to the
 * control panel that exports them. Headless.
 */
class IswgTablePanelTest {

	/**
	 * Rows are added in id order 1, 2, 3 with names b, c, a, so each sort direction gives a
	 * different order.
	 */
	static BsTableModel createModel() {
		BsTableModel tableModel = new BsTableModel();
		for (String header : new String[] { "ID", "NAME" }) {
			BsTableColumn tableColumn = new BsTableColumn();
			tableColumn.setHeaderValue(header);
			tableModel.addColumn(tableColumn);
		}
		tableModel.addRowList(new ArrayList<List>(Arrays.asList(
				new ArrayList<Object>(Arrays.asList(1, "b")),
				new ArrayList<Object>(Arrays.asList(2, "c")),
				new ArrayList<Object>(Arrays.asList(3, "a")))));
		return tableModel;
	}

	static void clickHeader(SwgTableView tableView, int columnIndex) {
		JTableHeader tableHeader = tableView.getTableHeader();
		Rectangle rect = tableHeader.getHeaderRect(columnIndex);
		// A single left click at the centre of the header cell of view column columnIndex.
		tableHeader.dispatchEvent(new MouseEvent(tableHeader, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK,
				(int) rect.getCenterX(), (int) rect.getCenterY(), 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Reads through the view, so the values come in the view's sorted row order.
	 */
	static List<Object> column(SwgTableView tableView, int columnIndex) {
		List<Object> values = new ArrayList<Object>();
		for (int row = 0; row < tableView.getRowCount(); row++) {
			values.add(tableView.getValueAt(row, columnIndex));
		}
		return values;
	}

	@Test
	void headerClickSortsByThatColumnAndTogglesTheDirection() throws Exception {
		IswgTablePanel tablePanel = new IswgTablePanel();
		BsTableModel tableModel = createModel();
		tablePanel.setTableModel(tableModel);
		tablePanel.setTableView(tablePanel.createTableView());
		SwgTableView tableView = tablePanel.getTableView();

		// the control panel exports what the grid shows
		assertSame(tableModel, tablePanel.tableControlPanel.tableModel);
		assertSame(tableView, tablePanel.tableControlPanel.tableView);

		// NAME moved to the left: the click is mapped from the view column to the model column
		tableView.getColumnModel().moveColumn(1, 0);
		// After the move, view column 0 is NAME, so this sorts by model column 1: a(3), b(1),
		// c(2).
		clickHeader(tableView, 0);
		assertEquals(Arrays.asList("a", "b", "c"), column(tableView, 0));
		assertEquals(Arrays.asList(3, 1, 2), column(tableView, 1));
		// rows stay where they were added; only the view order changes
		assertEquals(2, tableModel.toRowId(0));
		assertEquals("b", tableModel.getValueAtModel(0, 1));

		// A second click on the same column reverses the order.
		clickHeader(tableView, 0);
		assertEquals(Arrays.asList("c", "b", "a"), column(tableView, 0));

		// another column starts ascending again
		clickHeader(tableView, 1);
		assertEquals(Arrays.asList(1, 2, 3), column(tableView, 1));
	}
}
