package jp.co.talrilia.base.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.mmd.MmdField;

/**
 * Sorting is a view over the rows: module start order, client host priority and the web data view
 * read the table through it.
 */
class BsTableUtilTest {

	/**
	 * Builds a table with the columns module, initNo and startNo. Each row is copied out of the
	 * fixed-size Arrays.asList view into an ArrayList.
	 */
	private static BsTableModel moduleTable(Object[]... rows) {
		BsTableModel tableModel = BsTableUtil.createTableModelByHeaderValues("module", "initNo", "startNo");
		for (Object[] row : rows) {
			tableModel.addRow(new ArrayList<>(Arrays.asList(row)));
		}
		return tableModel;
	}

	/**
	 * Reads through getValueAt, so the values come in view order, not in the order rows were
	 * added.
	 */
	private static List<Object> column(BsTableModel tableModel, int columnId) {
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			values.add(tableModel.getValueAt(i, columnId));
		}
		return values;
	}

	/** Ties keep the order rows were added in; getRow/toRowId still reach the rows as added. */
	@Test
	void sortIsStableAndLeavesRowsInPlace() {
		BsTableModel tableModel = moduleTable(
				new Object[] { "a", 20, 1 },
				new Object[] { "b", 10, 2 },
				new Object[] { "c", 20, 3 },
				new Object[] { "d", -1, 4 });

		// Ascending by initNo gives -1 (d), 10 (b), then the two 20s: a before c, as they were
		// added.
		BsTableUtil.sort(tableModel, true, new int[] { 1 });

		assertEquals(List.of("d", "b", "a", "c"), column(tableModel, 0));
		assertEquals("a", tableModel.getRow(0).get(0));
		// toRowId maps a view index to a model row. View 0 is "d", which was added fourth, so it
		// is 3.
		assertEquals(3, tableModel.toRowId(0));
		assertEquals(List.of(3, 1, 0, 2), indexerOrder(tableModel));
	}

	/** Column-list sort: the first column decides, each column with its own direction; null sorts low. */
	@Test
	void sortByColumnListUsesEachColumnsDirection() {
		BsTableModel tableModel = moduleTable(
				new Object[] { "a", 1, 5 },
				new Object[] { "b", 2, 5 },
				new Object[] { "c", 1, null },
				new Object[] { "d", 2, 7 });
		BsTableColumn byInitDesc = new BsTableColumn(1);
		byInitDesc.ascending = false;
		BsTableColumn byStartAsc = new BsTableColumn(2);

		// Descending by initNo puts b and d (2) before a and c (1). Within each, startNo ascends:
		// b 5 before d 7, and c with null before a with 5.
		BsTableUtil.sort(tableModel, List.of(byInitDesc, byStartAsc));

		assertEquals(List.of("b", "d", "c", "a"), column(tableModel, 0));
	}

	/** After a sort, added rows go to the end of the view and removal by view index hits the shown row. */
	@Test
	void addAndRemoveAfterSortFollowTheView() {
		BsTableModel tableModel = moduleTable(
				new Object[] { "a", 3, 0 },
				new Object[] { "b", 1, 0 },
				new Object[] { "c", 2, 0 });
		BsTableUtil.sort(tableModel, true, 1);
		// The new row has initNo 0, which would sort first. It still lands at the end of the view,
		// because the view is not re-sorted on add.
		tableModel.addRow(new ArrayList<>(Arrays.asList("d", 0, 0)));
		assertEquals(List.of("b", "c", "a", "d"), column(tableModel, 0));

		// View indices 0 and 2 are "b" and "a" in the view b, c, a, d. The removed rows come back
		// in the order the indices are given.
		List[] removed = tableModel.removeRows(new int[] { 0, 2 });

		assertEquals("b", removed[0].get(0));
		assertEquals("a", removed[1].get(0));
		assertEquals(List.of("c", "d"), column(tableModel, 0));
		// Only c and d remain, so model order and view order agree here.
		assertEquals(List.of("c", "d"), List.of(tableModel.getRow(0).get(0), tableModel.getRow(1).get(0)));
	}

	/** Columns are found by their table column name (ignoring case, as database names come back) and give model ids. */
	@Test
	void columnIdsByTableColumnName() throws Exception {
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();
		for (String name : new String[] { "xfil_entity.id", "xfil_entity.name_" }) {
			MmdField mmdField = new MmdField();
			mmdField.tableColumnName = name;
			BsTableColumn tableColumn = new BsTableColumn();
			tableColumn.setMmdField(mmdField);
			tableColumnModel.addColumn(tableColumn);
		}

		// Ids come back in the order the names are given. The first name matches despite its
		// different case.
		assertArrayEquals(new int[] { 1, 0 },
				BsTableUtil.getColumnIds(tableColumnModel, true, "XFIL_ENTITY.NAME_", "xfil_entity.id"));
		// A name no column has gives -1, not an exception.
		assertEquals(-1, BsTableUtil.getColumnIndexByTableColumnName(tableColumnModel, "xfil_entity.size_"));
	}

	/** CSV: the header row names the columns, rows above it are skipped, short rows are padded. */
	@Test
	void csvHeaderRowNamesColumnsAndShortRowsArePadded() throws Exception {
		// Header row 2 skips "title line". "1,apple" is one value short and "2,pear,ripe,extra"
		// one value long.
		String csv = "title line\nid,name,note\n1,apple\n2,pear,ripe,extra\n";

		BsTableModel tableModel = BsCsvToTable.getInstance().csvToTable(csv, 2);

		BsTableColumnModel tableColumnModel = tableModel.getTableColumnModel();
		// Four columns, not the header's three: the extra value in the longest row adds a column.
		assertEquals(4, tableColumnModel.getColumnCount());
		assertEquals(1, tableColumnModel.getIndexByTableColumnName("name"));
		assertEquals(2, tableModel.getRowCount());
		assertEquals(Arrays.asList("1", "apple", null, null), tableModel.getRow(0));
		assertEquals("extra", tableModel.getValueAt(1, 3));
	}

	/**
	 * Lists model ids in view order, as the indexer holds them.
	 */
	private static List<Integer> indexerOrder(BsTableModel tableModel) {
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < tableModel.getIndexer().getSize(); i++) {
			order.add(tableModel.getIndexer().toModelId(i));
		}
		return order;
	}
}
