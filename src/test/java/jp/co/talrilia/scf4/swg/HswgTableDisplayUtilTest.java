/*
 * Builds a three-column model whose columns carry MmdField table column names and lower-case
 * headers. The first test takes the original layout as a baseline, saves a changed layout under a
 * title, and reads the written XML back into a view. It checks the column order, the hidden column
 * and the mapping from view to model, and then checks that saving the original layout deletes the
 * file. The second test applies a layout, sorts, exports CSV through HswgExportWizerd and compares
 * the exact text. Both tests share one static application directory, which is set on the singleton
 * before any test runs.
 */
package jp.co.talrilia.scf4.swg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.scf4.table.ScfColumnContext;
import jp.co.talrilia.scf4.table.ScfDisplayContext;
import jp.co.talrilia.swing.SwgTableView;

/**
 * Column mapping of the list windows (saved column order and hidden columns, keyed by the table
 * column name) and the CSV export of a grid, which follows the view: column order, hidden columns
 * left out, rows in sorted order, UTF-8 BOM first. Headless.
 */
class HswgTableDisplayUtilTest {

	/**
	 * Static so that the static BeforeAll method can use it; one directory serves the whole class.
	 */
	@TempDir
	static Path appDir;

	@BeforeAll
	static void setUpApplication() throws Exception {
		// Set once on the JVM-wide singleton before any test saves a layout or exports.
		AfbApplication.getInstance().setAppDirectry(appDir.toFile());
	}

	/**
	 * tableColumnName is the key that layouts use, while the lower-case header value is what the
	 * CSV header shows; the second row's "a,c" exercises CSV quoting.
	 */
	static BsTableModel createModel() {
		BsTableModel tableModel = new BsTableModel();
		for (String name : new String[] { "ID", "NAME", "NOTE" }) {
			BsTableColumn tableColumn = new BsTableColumn();
			MmdField mmdField = new MmdField();
			mmdField.tableColumnName = name;
			tableColumn.setMmdField(mmdField);
			tableColumn.setHeaderValue(name.toLowerCase());
			tableModel.addColumn(tableColumn);
		}
		tableModel.addRowList(new ArrayList<List>(Arrays.asList(
				new ArrayList<Object>(Arrays.asList(1, "b", "x")),
				new ArrayList<Object>(Arrays.asList(2, "a,c", "y")),
				new ArrayList<Object>(Arrays.asList(3, "a", "z")))));
		return tableModel;
	}

	/**
	 * Takes name/index pairs, so an odd count throws ArrayIndexOutOfBoundsException and a wrong
	 * type throws ClassCastException; these tests use -1 to mark a hidden column.
	 */
	static ScfDisplayContext displayContext(Object... nameIndex) {
		ScfDisplayContext displayContext = new ScfDisplayContext();
		for (int i = 0; i < nameIndex.length; i += 2) {
			ScfColumnContext columnContext = new ScfColumnContext();
			columnContext.name = (String) nameIndex[i];
			columnContext.index = (Integer) nameIndex[i + 1];
			displayContext.columnContextMap.put(columnContext.name, columnContext);
		}
		return displayContext;
	}

	/**
	 * Renders entries like "ID=0 NAME=1 NOTE=2"; trim drops the trailing space.
	 */
	static String order(List<ScfColumnContext> columnContextList) {
		StringBuilder sb = new StringBuilder();
		for (ScfColumnContext columnContext : columnContextList) {
			sb.append(columnContext.name).append('=').append(columnContext.index).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	void savedLayoutIsAppliedByColumnNameAndRoundTripsThroughTheFile() throws Exception {
		BsTableModel tableModel = createModel();
		BsTableColumnModel tableColumnModel = tableModel.getTableColumnModel();
		SwgTableView tableView = new SwgTableView(tableModel, tableColumnModel);

		ScfDisplayContext origin = new ScfDisplayContext();
		// The unchanged layout, used as the baseline that save compares against.
		origin.columnContextMap = HswgTableDisplayUtil.toMap(HswgTableDisplayUtil.createColumnContextList(tableColumnModel));
		assertEquals("ID=0 NAME=1 NOTE=2", order(new ArrayList<ScfColumnContext>(origin.columnContextMap.values())));

		// NOTE first, then ID; NAME hidden
		ScfDisplayContext saved = displayContext("ID", 1, "NAME", -1, "NOTE", 0);
		// The title contains ':' and '/', which matter in paths; findXmlFile is given the same
		// title, so the test checks whatever file save wrote.
		HswgTableDisplayUtil.save("Orders: 2024/01", saved, origin);
		File xmlFile = HswgTableDisplayUtil.findXmlFile("Orders: 2024/01");
		assertTrue(xmlFile.exists());

		// Applies what was parsed from the file, so this is a real round trip and not a reuse of
		// the in-memory context.
		HswgTableDisplayUtil.applyDisplayContext(tableView, HswgTableDisplayUtil.parseXml(xmlFile));
		// The hidden column comes last with index -1, after the visible ones in their saved order.
		assertEquals("NOTE=0 ID=1 NAME=-1", order(HswgTableDisplayUtil.createColumnContextList(tableColumnModel)));
		// After reordering, position 2 holds NAME, the hidden column.
		assertFalse(((BsTableColumn) tableColumnModel.getColumn(2)).isVisible());
		// the model columns do not move: the view maps to them
		assertEquals("z", tableView.getValueAt(2, 0));

		// saving the original layout again removes the file
		HswgTableDisplayUtil.save("Orders: 2024/01", displayContext("ID", 0, "NAME", 1, "NOTE", 2), origin);
		// A layout equal to the baseline is not stored; the existing file is removed.
		assertFalse(xmlFile.exists());
	}

	@Test
	void csvExportFollowsTheViewOrderHiddenColumnsAndSort() throws Exception {
		BsTableModel tableModel = createModel();
		BsTableColumnModel tableColumnModel = tableModel.getTableColumnModel();
		SwgTableView tableView = new SwgTableView(tableModel, tableColumnModel);
		// NAME comes first, then ID; NOTE is hidden and so must not appear in the export.
		HswgTableDisplayUtil.applyDisplayContext(tableView, displayContext("NAME", 0, "ID", 1, "NOTE", -1));
		// Applied after the layout; the expected CSV lists the rows as ids 3, 2, 1.
		BsTableUtil.sort(tableModel, false, 0);

		File destFile = appDir.resolve("export/orders.csv").toFile();
		HswgExportWizerd exportWizerd = new HswgExportWizerd();
		exportWizerd.setData(tableModel, tableColumnModel);
		exportWizerd.setDestFile(destFile);
		// A fixed separator keeps the expected string the same on every platform.
		exportWizerd.exportCondition.lineSeparator = "\n";
		exportWizerd.exportCondition.bomEnabled = true;
		exportWizerd.execute();

		String csv = new String(Files.readAllBytes(destFile.toPath()), StandardCharsets.UTF_8);
		// The header "name,id" comes from the header values in view order without NOTE, and "a,c"
		// is quoted because it contains a comma.
		assertEquals("\uFEFFname,id\na,3\n\"a,c\",2\nb,1\n", csv);
	}
}
