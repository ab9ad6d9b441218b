package jp.co.talrilia.module.xfil.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import javafx.scene.control.TableView;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.table.FxTableColumn;
import jp.co.talrilia.module.xfil.model.XfilFileHandleConfig;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;

/**
 * The FX side of the Filer's lists and panes: the FX index list's thumbnail cells on the table
 * view's empty rows, and the combo boxes of the D&D crawl and crawler panes once every handler
 * config or group has been deleted. Needs a display (xvfb-run).
 */
class XfilFxListTest {

	@BeforeAll
	static void startToolkit() {
		// Platform.startup throws IllegalStateException when the toolkit is already running in
		// this JVM.
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
			// started by another test in this JVM
		}
	}

	@Test
	void thumbnailCellOnAnEmptyRowHasNoThumbnails() throws Exception {
		// the FX index list fills its 60-pixel rows past the last item with empty cells
		TableView<Object> tableView = new TableView<>();
		tableView.getItems().add(new Object());
		FxTableColumn column = new FxTableColumn();
		// InnerTableCell is not public, so this test sits in its package.
		InnerTableCell<Object, Object> cell = new InnerTableCell<>(column);
		cell.updateTableView(tableView);
		cell.updateTableColumn(column);

		// The table holds one item (index 0), so index 3 is an empty row past the last item.
		cell.updateIndex(3);

		assertNull(cell.getItem());
	}

	@Test
	void comboBoxesOfAnEmptyListShowNotSpecified() throws Exception {
		String notSpecified = BsWords.getInstance().notSpecified;
		XfilFileHandlerConfigComboBox configs = new XfilFileHandlerConfigComboBox(Collections.<XfilFileHandleConfig> emptyList(), false);
		XfilIndexGroupComboBox groups = new XfilIndexGroupComboBox(Collections.<XfilIndexGroup> emptyList(), false);

		assertEquals(notSpecified, configs.toString(configs.getValue()));
		assertEquals(notSpecified, groups.toString(groups.getValue()));
	}
}
