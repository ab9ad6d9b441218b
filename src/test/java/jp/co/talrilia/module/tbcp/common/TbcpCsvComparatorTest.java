/*
 * Exercises TbcpCsvComparator with a TbcpCondition put straight into its field, so no window is
 * needed for the comparison itself. Input CSVs are written as UTF-8 into a per-test temp
 * directory, compared, and the outputs are read back: POI opens the marked workbooks, and Commons
 * CSV reads the differences file after its byte order mark is removed. The diff rule is also
 * checked by calling csvToTable and createDiffMap directly, without any file output. A last test
 * fires the menu pane's button on the FX thread and checks that the desktop window is showing.
 */
package jp.co.talrilia.module.tbcp.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.stage.Stage;

import jp.co.talrilia.TestFx;
import jp.co.talrilia.base.util.BsDifference;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.tbcp.fx.TbcpDesktopPane;
import jp.co.talrilia.module.tbcp.fx.TbcpMenuPane;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TbcpCsvComparatorTest {

	@TempDir
	Path dir;

	/**
	 * Writes the text as UTF-8 and returns a File, the type that compare and csvToTable take.
	 */
	File csv(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text, StandardCharsets.UTF_8).toFile();
	}

	TbcpCsvComparator comparator(TbcpCondition condition) {
		TbcpCsvComparator comparator = new TbcpCsvComparator();
		comparator.condition = condition;
		return comparator;
	}

	/** The GUI/web job: both workbooks with comments and the differences CSV, into outputDir. */
	@Test
	void compareWritesMarkedWorkbooksAndDifferencesCsv() throws Exception {
		File file1 = csv("old.csv", "id,name\n1,Sato\n");
		File file2 = csv("new.csv", "id,name\n1,Suzuki\n2,Ito\n");
		TbcpCondition condition = TbcpConstants.createCondition(true);
		// With csv set, the differences CSV is written next to the two workbooks, which makes
		// three output files.
		condition.csv = true;
		condition.outputDir = dir.resolve("export").toFile();

		BsResult result = comparator(condition).compare(file1, file2);

		assertFalse(result.hasError());
		// listFiles has no fixed order, so each file is told apart by its prefix and extension
		// rather than by its position.
		File[] outputs = condition.outputDir.listFiles();
		assertEquals(3, outputs.length);
		for (File output : outputs) {
			if (output.getName().startsWith("old_") && output.getName().endsWith(".xlsx")) {
				try (XSSFWorkbook workbook = new XSSFWorkbook(output)) {
					XSSFSheet sheet = workbook.getSheetAt(0);
					// Sheet row 1 is the first data row after the header; cell 1 is the name
					// column, the one value that differs in that row.
					XSSFCell changed = sheet.getRow(1).getCell(1);
					assertEquals("Sato", changed.getStringCellValue());
					assertEquals(FillPatternType.SOLID_FOREGROUND, changed.getCellStyle().getFillPattern());
					// The comment on a changed cell holds the other file's name, a line break, and
					// that file's value.
					assertEquals("new.csv:\nSuzuki", changed.getCellComment().getString().getString());
					XSSFCell same = sheet.getRow(1).getCell(0);
					assertEquals(FillPatternType.NO_FILL, same.getCellStyle().getFillPattern());
					assertNull(same.getCellComment());
					// the row only file 2 has is marked with empty cells
					assertEquals("new.csv:\nIto", sheet.getRow(2).getCell(1).getCellComment().getString().getString());
				}
			} else if (output.getName().endsWith(".csv")) {
				assertTrue(output.getName().startsWith("old_differences_"));
				List<List<String>> rows = read(output);
				// Row and Column are 1-based and Cell is the sheet address: the changed name is
				// data row 1, sheet row 2, column 2, so B2. Row 3 exists only in file 2, so both
				// of its cells have an empty File1.
				assertEquals(List.of(
						List.of("Row", "Column", "Cell", "File1", "File2"),
						List.of("2", "2", "B2", "Sato", "Suzuki"),
						List.of("3", "1", "A3", "", "2"),
						List.of("3", "2", "B3", "", "Ito")), rows);
			} else {
				// Any other file must be file 2's workbook; its name is the failure message.
				assertTrue(output.getName().startsWith("new_") && output.getName().endsWith(".xlsx"), output.getName());
			}
		}
	}

	/** Cells are compared by position; a missing cell counts as empty. */
	@Test
	void diffRuleForColumnCountsAndMissingCells() throws Exception {
		// createCondition(false) here, and only the map is built: nothing is written.
		TbcpCsvComparator comparator = comparator(TbcpConstants.createCondition(false));
		Map<String, BsDifference> diffMap = comparator.createDiffMap(
				comparator.csvToTable(csv("a.csv", "a,b\nx,\n")),
				comparator.csvToTable(csv("b.csv", "a,b,c\nx\n")));

		// Worked case: the header rows a,b against a,b,c differ only at column 2, so the key is
		// 0-2, with the header as row 0. In the data row, a's empty second cell and b's missing
		// one compare equal, so that row adds no key.
		assertEquals(List.of("0-2"), new ArrayList<>(diffMap.keySet()));
		// On the side that has no cell, the difference holds null.
		assertNull(diffMap.get("0-2").value1);
		assertEquals("c", diffMap.get("0-2").value2);
	}

	/** A file that is not text is an error and nothing is written. */
	@Test
	void notTextFileIsAnError() throws Exception {
		File zip = dir.resolve("b.zip").toFile();
		// The content is not text; compare must reject it before anything is created.
		Files.write(zip.toPath(), new byte[] { 'P', 'K', 3, 4, 20, 0, 0, 0, 0, 0 });
		TbcpCondition condition = TbcpConstants.createCondition(true);
		condition.outputDir = dir.resolve("export").toFile();

		BsResult result = comparator(condition).compare(csv("a.csv", "a\n"), zip);

		// One error, and outputDir was never made: the check happens before any output is
		// prepared.
		assertEquals(1, result.getErrorList().size());
		assertFalse(condition.outputDir.exists());
	}

	/** The menu pane's compare button opens the comparison window. */
	@Test
	void menuCompareButtonOpensWindow() throws Exception {
		assertTrue(TestFx.callOnFx(() -> {
			// The button is found by its label from TbcpWords, so the lookup follows any change to
			// that word.
			TestFx.button(new TbcpMenuPane(), TbcpWords.getInstance().compare_CSV_files).fire();
			// The window comes from the desktop singleton; it is hidden again so later FX tests do
			// not find it open.
			Stage stage = TbcpDesktopPane.getInstance().getStage();
			boolean showing = stage != null && stage.isShowing();
			if (showing) {
				stage.hide();
			}
			return showing;
		}));
	}

	List<List<String>> read(File file) throws Exception {
		List<List<String>> rows = new ArrayList<>();
		// Removes the byte order mark the CSV may start with; left in, it would stick to the first
		// header, Row.
		String text = Files.readString(file.toPath(), StandardCharsets.UTF_8).replace("\uFEFF", "");
		try (Reader reader = new java.io.StringReader(text)) {
			// RFC4180 parsing handles quoted fields and CRLF line ends.
			for (CSVRecord record : CSVFormat.RFC4180.parse(reader)) {
				rows.add(record.toList());
			}
		}
		return rows;
	}
}
