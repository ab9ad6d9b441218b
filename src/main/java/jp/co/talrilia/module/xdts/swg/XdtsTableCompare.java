/*
 * Compares two CSV files cell by cell and shows the result. test1 loads both files into
 * BsTableModels with createTable1 and runs compare. It then builds an XdtsTableComparePanel with
 * two XdtsTablePanelCompare views that share the pointMap from that run, so both sides highlight
 * the same cells. compare records each difference through addPoint, which keeps it in pointMap,
 * keyed by row and column for the renderer, and in pointList, in the order found, for a text
 * report saved to the user directory.
 */
package jp.co.talrilia.module.xdts.swg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.table.BsCsvToTable;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCompareUtil;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;

public class XdtsTableCompare extends BsLoggableObject {

	XdtsTableComparePanel tableComparePanel;

	Map<String, Object> pointMap;
	List<Object> pointList;


	public void test1() throws Exception {
		File baseDir = new File("X:/ext_develop/ews_ext_g32/63_91_11_test/temp");

		File file1 = new File(baseDir, "NLS_処103040_InLightデータレビュー明細_AP更新前.csv");
		File file2 = new File(baseDir, "NLS_処103040_InLightデータレビュー明細_AP更新後.csv");

		BsTableModel tableModel1 = createTable1(file1);
		BsTableModel tableModel2 = createTable1(file2);

		compare(tableModel1, tableModel2);

		this.tableComparePanel = new XdtsTableComparePanel();

		// pointMap is read only after compare has run, because compare replaces the map on each
		// call.
		tableComparePanel.tableView1 = new XdtsTablePanelCompare(tableModel1, tableModel1.getTableColumnModel());
		tableComparePanel.tableView1.pointMap = this.pointMap;

		tableComparePanel.tableView2 = new XdtsTablePanelCompare(tableModel2, tableModel2.getTableColumnModel());
		tableComparePanel.tableView2.pointMap = this.pointMap;

		tableComparePanel.init();
		tableComparePanel.showAsFrame();
	}

	public BsTableModel createTable1(File csvFile) throws Exception {
		getLogger().info("CSVファイルを読み込み中... ファイル=" + csvFile.getPath());
		FileInputStream fileInputStream = new FileInputStream(csvFile);
		InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

		BsTableModel tableModel = BsCsvToTable.getInstance().csvToTable(inputStreamReader, 1);
		return tableModel;
	}


	public void compare(BsTableModel tableModel1, BsTableModel tableModel2) throws Exception {
		pointMap = new HashMap<String, Object>();
		pointList = new ArrayList<Object>();

		// Only the rows and columns of the first table are visited, so rows or columns that exist
		// only in the second table are never reported.
		for (int rowId=0; rowId<tableModel1.getRowCount(); rowId++) {
			for (int columnId=0; columnId<tableModel1.getColumnCount(); columnId++) {

				if (columnId == 0) {
					continue;
				}

				if (columnId == 56) {
					continue;
				}

				// When the second table lacks this row, one point is recorded at the first
				// compared column and the rest of the row is skipped; with 10 rows against 8, rows
				// 8 and 9 each get one point at column 1.
				if (tableModel2.getRowCount() <= rowId) {
					addPoint(rowId, columnId, "行無し");
					break;
				}

				Object value1 = tableModel1.getValueAt(rowId, columnId);
				Object value2 = tableModel2.getValueAt(rowId, columnId);

				if (!BsCompareUtil.equals(value1, value2, false)) {
					StringBuilder sb = new StringBuilder();
					// Row and column are shown one-based; a difference at rowId 2, columnId 4 is
					// logged as row 3, column 5 and stored under the key "2-4".
					sb.append("行=" + (rowId+1) + " 列=" + (columnId+1) + "(" + PiexWorkbookUtil.getInstance().toColumnName(columnId) + ")");
					sb.append("\n value1=" + value1);
					sb.append("\n value2=" + value2);

					getLogger().info(sb);
					addPoint(rowId, columnId, sb);
				}
			}
		}
		getLogger().info("pointMap.size()=" + pointMap.size());

		StringBuilder sb = new StringBuilder();
		for (Object obj : pointList) {
			sb.append(obj);
			sb.append("\n");
			sb.append("\n");
		}

		File userDir = BsRuntimeUtil.getUserDir();
		File destFile = new File(userDir, "csv比較結果_" + BsFileUtil.create_yyyyMMdd_HHmmssSSS() + ".txt");
		getLogger().info("destFile=" + destFile.getPath());
		BsFileUtil.save(destFile, sb.toString());
	}


	/**
	 * A repeated key overwrites its map entry, while the list keeps every call.
	 */
	public void addPoint(int rowId, int columnId, Object obj) throws Exception {
		String key = createKey(rowId, columnId);
		pointMap.put(key, obj);
		pointList.add(obj);
	}


	public static String createKey(int rowId, int columnId) {
		return String.valueOf(rowId) + "-" + columnId;
	}


}
