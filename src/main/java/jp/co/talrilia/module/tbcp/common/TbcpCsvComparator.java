package jp.co.talrilia.module.tbcp.common;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.table.BsCsvToTable;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsCompareUtil;
import jp.co.talrilia.base.util.BsDifference;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.poi.PoiConstants;
import jp.co.talrilia.poi.PoiCsvWriter4Table;
import jp.co.talrilia.poi.PoiUtil;
import jp.co.talrilia.tika.BsTikaUtil;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * ２つのCSVファイルをセル単位で比較し、差分に印を付けたワークブックや差分CSVを出力します。
 * <p>
 * Every line of a file is a row (no header row), and cells are compared by position: a cell that
 * one file lacks (a shorter row, an added row or column) counts as empty, so it differs only when
 * the other file has a value there. The differences are keyed "row-column" (0-based).
 */
public class TbcpCsvComparator extends BsLoggableObject {

	/** 条件 */
	public TbcpCondition condition;

	/**
	 * 比較
	 * @param file1 ファイル1
	 * @param file2 ファイル2
	 * @return 結果 (a file that is not text gives an error and nothing is written)
	 * @throws Exception
	 */
	public BsResult compare(File file1, File file2) throws Exception {
		BsResult result = new BsResult();

		// Both files are checked before returning, so both errors are reported together.
		for (File file : new File[] { file1, file2 }) {
			if (!BsTikaUtil.isTextFile(file)) {
				result.addError(String.format(TbcpWords.getInstance().$_is_not_a_text_file, file.getName()));
			}
		}
		if (result.hasError()) {
			return result;
		}

		BsTableModel table1 = csvToTable(file1);
		BsTableModel table2 = csvToTable(file2);

		Map<String, BsDifference> diffMap = createDiffMap(table1, table2);
		// The count is logged even when it is 0.
		getLogger().info(String.format("%d %s.", diffMap.size(), TbcpWords.getInstance().differences));

		// Each destination is chosen right before its file is written, so two inputs with the same
		// name still get two output files.
		if (condition.workbook1) {
			File destFile = condition.outputFile1;
			if (destFile == null) {
				destFile = new File(creatDestFilePath(file1, condition.outputDir));
			}
			// Try-with-resources closes the workbook after writing, also when writing throws.
			try (XSSFWorkbook workbook = createWorkbook(file1, table1, diffMap, true, file2)) {
				writeWorkbook(workbook, destFile);
			}
		}
		if (condition.workbook2) {
			File destFile = condition.outputFile2;
			if (destFile == null) {
				destFile = new File(creatDestFilePath(file2, condition.outputDir));
			}
			try (XSSFWorkbook workbook = createWorkbook(file2, table2, diffMap, false, file1)) {
				writeWorkbook(workbook, destFile);
			}
		}
		if (condition.csv) {
			File destFile = condition.csvFile;
			if (destFile == null) {
				// For file 1 named "data.csv" this gives "data_" plus the differences word plus
				// ".csv", and a timestamp is then added to the name.
				String fileName = BsFileUtil.getBaseName(file1.getName()) + "_" + TbcpWords.getInstance().differences + ".csv";
				destFile = BsFileUtil.add_yyyyMMdd_HHmmssSSS(fileName, condition.outputDir);
			}
			createResultCsv(diffMap, destFile);
		}

		return result;
	}

	/**
	 * CSVファイルを読み込む (every line is a data row)
	 * @param csvFile CSVファイル
	 * @return テーブル
	 * @throws Exception
	 */
	protected BsTableModel csvToTable(File csvFile) throws Exception {
		getLogger().info(String.format("Reading CSV file. file=%s", csvFile.getCanonicalFile().getPath()));
		return BsCsvToTable.getInstance().csvToTable(csvFile, 0);
	}

	/**
	 * 差分を作成
	 * @param table1 テーブル1
	 * @param table2 テーブル2
	 * @return "row-column" をキーとした差分 (in row, then column order)
	 * @throws Exception
	 */
	protected Map<String, BsDifference> createDiffMap(BsTableModel table1, BsTableModel table2) throws Exception {
		getLogger().info("Comparing...");
		// A LinkedHashMap keeps insertion order (row, then column), and the workbook marks and CSV
		// lines follow that order.
		Map<String, BsDifference> diffMap = new LinkedHashMap<>();

		// The larger size of the two tables is used, so cells present in only one table are
		// visited; with 3 rows against 5, rows 3 and 4 are compared with null.
		int rowCount = Math.max(table1.getRowCount(), table2.getRowCount());
		int columnCount = Math.max(table1.getColumnCount(), table2.getColumnCount());
		for (int rowId = 0; rowId < rowCount; rowId++) {
			for (int columnId = 0; columnId < columnCount; columnId++) {
				Object value1 = getValue(table1, rowId, columnId);
				Object value2 = getValue(table2, rowId, columnId);
				// A missing cell (null) equals an empty string.
				if (!BsCompareUtil.equals(value1, value2, true)) {
					// A1-style name without "$": row 2, column 27 gives "AB3".
					String cellName = new CellReference(rowId, columnId).formatAsString(false);
					// The cell name becomes the difference's source, which the CSV writes in its
					// "Cell" column.
					BsDifference difference = new BsDifference(value1, value2, cellName, null);
					getLogger().debug(difference);
					diffMap.put(createKey(rowId, columnId), difference);
				}
			}
		}
		return diffMap;
	}

	/**
	 * 出力先ファイルパスを作成
	 * @param baseFile 元ファイル
	 * @param destDir 出力先ディレクトリ
	 * @return "<base name>_yyyyMMdd_HHmmssSSS.xlsx" in destDir
	 * @throws Exception
	 */
	protected String creatDestFilePath(File baseFile, File destDir) throws Exception {
		String fileName = BsFileUtil.createFileName(BsFileUtil.getBaseName(baseFile.getName()), PoiConstants.Extention.xlsx.name());
		return BsFileUtil.add_yyyyMMdd_HHmmssSSS(fileName, destDir).getPath();
	}

	/**
	 * ワークブックを作成
	 * <p>
	 * The sheet holds the table's values as text; the cells that differ are filled, also where
	 * only the other file has a cell, and with condition.comment carry the other file's value.
	 */
	private XSSFWorkbook createWorkbook(File file, BsTableModel table, Map<String, BsDifference> diffMap, boolean isFile1, File otherFile) throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		// createSafeSheetName swaps out characters that sheet names cannot hold and shortens the
		// name to 31 characters.
		XSSFSheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(file.getName()));

		for (int rowId = 0; rowId < table.getRowCount(); rowId++) {
			for (int columnId = 0; columnId < table.getColumnCount(); columnId++) {
				Object value = table.getValueAt(rowId, columnId);
				// Null and empty values create no cell, so an empty value leaves the sheet blank
				// there.
				if (value != null && value.toString().length() > 0) {
					getCell(sheet, rowId, columnId).setCellValue(value.toString());
				}
			}
		}

		// One style per workbook, shared by every cell that differs.
		XSSFCellStyle diffStyle = workbook.createCellStyle();
		diffStyle.setFillForegroundColor(IndexedColors.ROSE.getIndex());
		diffStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

		CreationHelper creationHelper = workbook.getCreationHelper();
		Drawing<?> drawing = null;
		for (Map.Entry<String, BsDifference> entry : diffMap.entrySet()) {
			int[] position = parseKey(entry.getKey());
			// getCell creates the cell when it is missing, so a difference where this file has no
			// value is still filled.
			XSSFCell cell = getCell(sheet, position[0], position[1]);
			cell.setCellStyle(diffStyle);

			if (condition.comment) {
				// The drawing is created only when the first comment is needed.
				if (drawing == null) {
					drawing = sheet.createDrawingPatriarch();
				}
				// The comment shows the other file's value: value2 in workbook 1, value1 in
				// workbook 2.
				Object otherValue = isFile1 ? entry.getValue().value2 : entry.getValue().value1;
				ClientAnchor anchor = creationHelper.createClientAnchor();
				// The comment box starts one column right of the cell and spans 3 columns and 3
				// rows; for row 2, column 1 it covers columns 2 to 5 and rows 2 to 5.
				anchor.setCol1(position[1] + 1);
				anchor.setCol2(position[1] + 4);
				anchor.setRow1(position[0]);
				anchor.setRow2(position[0] + 3);
				Comment comment = drawing.createCellComment(anchor);
				// A missing value shows as an empty line after the file name.
				String text = otherFile.getName() + ":\n" + (otherValue == null ? "" : otherValue);
				comment.setString(creationHelper.createRichTextString(text));
				cell.setCellComment(comment);
			}
		}
		return workbook;
	}

	/**
	 * ワークブックを書き出す
	 * @param workbook ワークブック
	 * @param destFile 出力先
	 * @throws Exception
	 */
	protected void writeWorkbook(XSSFWorkbook workbook, File destFile) throws Exception {
		getLogger().info(String.format("Creating workbook. file=%s", destFile.getCanonicalFile().getPath()));
		// Parent folders are created before the stream opens, or opening would fail for a new
		// output folder.
		BsFileUtil.makeParent(destFile);
		// FileOutputStream replaces any file already at this path.
		try (FileOutputStream os = new FileOutputStream(destFile)) {
			workbook.write(os);
		}
	}

	/**
	 * 差分CSVを出力
	 * <p>
	 * One line per difference: row and column (1-based), the cell name, and the values of file 1
	 * and file 2.
	 * @param difMap 差分
	 * @param destCsvFile 出力先
	 * @throws Exception
	 */
	protected void createResultCsv(final Map<String, BsDifference> difMap, final File destCsvFile) throws Exception {
		BsTableModel tableModel = BsTableUtil.createTableModelByHeaderValues("Row", "Column", "Cell", "File1", "File2");
		for (Map.Entry<String, BsDifference> entry : difMap.entrySet()) {
			int[] position = parseKey(entry.getKey());
			BsDifference difference = entry.getValue();
			List<Object> row = new ArrayList<>();
			// Row and column are written 1-based: key "0-0" becomes row 1, column 1.
			row.add(position[0] + 1);
			row.add(position[1] + 1);
			row.add(difference.source);
			row.add(difference.value1);
			row.add(difference.value2);
			tableModel.addRow(row);
		}

		getLogger().info(String.format("Creating Differences CSV. file=%s", destCsvFile.getCanonicalFile().getPath()));
		// Any existing file at the path is removed before the new one is written.
		BsFileUtil.deleteIfExists(destCsvFile);
		BsFileUtil.makeParent(destCsvFile);

		PoiCsvWriter4Table poiCsvWriter = new PoiCsvWriter4Table();
		poiCsvWriter.setCondition(PoiUtil.createExportCondition());
		poiCsvWriter.writeTable(tableModel.getTableColumnModel(), tableModel, destCsvFile);
	}

	/**
	 * キーを作成 (row 3, column 12 gives "3-12")
	 */
	private static String createKey(int rowId, int columnId) {
		// Row and column are never negative here, so the "-" is the only separator, which parseKey
		// depends on.
		return rowId + "-" + columnId;
	}

	/**
	 * キーを分解 ({row, column})
	 */
	private static int[] parseKey(String key) {
		// The key is split at its first '-': "3-12" gives {3, 12}.
		int pos = key.indexOf('-');
		return new int[] { Integer.parseInt(key.substring(0, pos)), Integer.parseInt(key.substring(pos + 1)) };
	}

	/**
	 * Value of a cell, or null when the table has no such cell.
	 */
	private static Object getValue(BsTableModel table, int rowId, int columnId) {
		// Only bounds above are checked; callers pass indices starting at 0.
		if (rowId >= table.getRowCount() || columnId >= table.getColumnCount()) {
			return null;
		}
		return table.getValueAt(rowId, columnId);
	}

	private static XSSFCell getCell(XSSFSheet sheet, int rowId, int columnId) {
		// An existing row or cell is reused, so styling a cell keeps the value written in the
		// first pass.
		XSSFRow row = sheet.getRow(rowId);
		if (row == null) {
			row = sheet.createRow(rowId);
		}
		XSSFCell cell = row.getCell(columnId);
		if (cell == null) {
			cell = row.createCell(columnId);
		}
		return cell;
	}
}
