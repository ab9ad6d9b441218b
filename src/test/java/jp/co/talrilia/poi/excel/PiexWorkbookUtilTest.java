/*
 * Exercises the PiexWorkbookUtil singleton on XSSF workbooks created in memory and closed by
 * try-with-resources. The tests cover reading cells as decimals and dates, removing and
 * copy-inserting rows, copying row styles, setting fonts on parts of a cell's text, and a bottom
 * border over a range. The columnA helper turns a sheet's first column into a list, with null for
 * a row that is absent or has no cell in column A, so the effect of a row shift is compared as a
 * whole.
 */
package jp.co.talrilia.poi.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/**
 * PiexWorkbookUtil on workbooks built in memory.
 */
class PiexWorkbookUtilTest {

	private final PiexWorkbookUtil util = PiexWorkbookUtil.getInstance();

	private static List<String> columnA(Sheet sheet) {
		List<String> values = new ArrayList<>();
		// Runs to getLastRowNum inclusive, so rows left empty below the last one are not listed.
		for (int i = 0; i <= sheet.getLastRowNum(); i++) {
			Row row = sheet.getRow(i);
			values.add(row == null || row.getCell(0) == null ? null : row.getCell(0).getStringCellValue());
		}
		return values;
	}

	// Reading cell values

	@Test
	void aNumericCellWithADecimalReadsAsThatDecimal() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Cell cell = wb.createSheet().createRow(0).createCell(0);
			// A double 0.1 is not exactly one tenth; the util must give BigDecimal "0.1" with
			// scale 1, because BigDecimal.equals compares scale as well as value.
			cell.setCellValue(0.1);
			assertEquals(new BigDecimal("0.1"), util.getCellValue(cell));
		}
	}

	@Test
	void aDateFormulaReadsAsItsDateAndABooleanAsNoDateNamingTheCell() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			CellStyle dateStyle = wb.createCellStyle();
			dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy/mm/dd"));
			Row row = wb.createSheet().createRow(0);
			Cell date = row.createCell(0);
			date.setCellValue(LocalDate.of(2024, 1, 5));
			date.setCellStyle(dateStyle);
			Cell formula = row.createCell(1);
			// The formula adds one day to A1's 2024-01-05, and the shared date style makes its
			// result read as 2024-01-06.
			formula.setCellFormula("A1+1");
			formula.setCellStyle(dateStyle);
			// as a workbook saved by Excel holds it: with the formula's result
			wb.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(formula);
			Cell bool = row.createCell(2);
			bool.setCellValue(true);

			// The date comes back as the int 20240106.
			assertEquals(20240106, util.getCellValueAsYyyyMMdd(formula));
			Exception ex = assertThrows(Exception.class, () -> util.getCellValueAsCalendar(bool));
			// C1 is the boolean cell's address, third column of the first row, and the error must
			// name it.
			assertTrue(ex.getMessage().contains("C1"), ex.toString());
		}
	}

	// Removing, copying and inserting rows

	@Test
	void removingARangeWithARowNeverCreatedAndAnEmptyRowMovesTheRowsBelowUp() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("a");
			// row 1 never created, row 2 created without cells
			sheet.createRow(2);
			sheet.createRow(3).createCell(0).setCellValue("d");

			// Rows 0 to 2 are removed and 3 is returned, counting the never-created row 1 and the
			// empty row 2 as well; the "d" of row 3 moves up to row 0, so the sheet ends there.
			assertEquals(3, util.removeRow(sheet, 0, 2));
			assertEquals(List.of("d"), columnA(sheet));
		}
	}

	@Test
	void copyInsertingARangeToARowInsideItCopiesTheOriginalRows() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("a");
			sheet.createRow(1).createCell(0).setCellValue("b");
			sheet.createRow(2).createCell(0).setCellValue("c");

			// Rows 0 and 1 (a, b) are inserted at row 1, inside the range: a, then copies of a and
			// b, then the pushed-down b and c. The copies must come from a and b as they were
			// before row 1 moved down, or a blank row would be copied in.
			util.copyInsertRow(sheet, 0, 1, 1, false);
			assertEquals(List.of("a", "a", "b", "b", "c"), columnA(sheet));
		}
	}

	@Test
	void rowStylesAreCopiedIntoAFreshRow() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet();
			CellStyle style = wb.createCellStyle();
			style.setBorderTop(BorderStyle.THICK);
			Row row1 = sheet.createRow(0);
			row1.createCell(0).setCellStyle(style);
			// Column 1 gets no cell, so the styles must land at the same column indexes, not
			// packed together.
			row1.createCell(2).setCellStyle(style);
			Row row2 = sheet.createRow(1);

			util.copyRowStyle(sheet, row1, row2);
			// Equal style indexes show that the fresh row's cells share the workbook's style, not
			// an equal copy of it.
			assertEquals(style.getIndex(), row2.getCell(0).getCellStyle().getIndex());
			assertEquals(style.getIndex(), row2.getCell(2).getCellStyle().getIndex());
		}
	}

	// Fonts and borders

	private boolean boldAt(Cell cell, int index) {
		XSSFFont font = ((XSSFRichTextString) cell.getRichStringCellValue()).getFontAtIndex(index);
		// A null font, where no formatting run covers the index, counts as not bold.
		return font != null && font.getBold();
	}

	@Test
	void setFontAppliesTheWorkbookFontOfTheIndex() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Font bold = wb.createFont();
			bold.setBold(true);
			Cell cell = wb.createSheet().createRow(0).createCell(0);
			cell.setCellValue("abcd");

			// Characters from 0 up to, but not including, index 2 become bold; index 2 stays
			// plain.
			util.setFont(cell, (short) bold.getIndex(), 0, 2);
			assertTrue(boldAt(cell, 0));
			assertTrue(!boldAt(cell, 2));
		}
	}

	@Test
	void setFontOfATargetTextAppliesItToEveryOccurrence() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Font bold = wb.createFont();
			bold.setBold(true);
			Cell cell = wb.createSheet().createRow(0).createCell(0);
			cell.setCellValue("ab-ab");

			// "ab" occurs at 0 and 3 in "ab-ab"; both occurrences are bolded and the "-" at 2
			// between them stays plain.
			util.setFont(cell, (short) bold.getIndex(), "ab");
			assertTrue(boldAt(cell, 0));
			assertTrue(!boldAt(cell, 2));
			assertTrue(boldAt(cell, 3));
		}
	}

	@Test
	void aBottomBorderOnARangeLeavesCellsOutsideItThatShareTheStyle() throws Exception {
		try (XSSFWorkbook wb = new XSSFWorkbook()) {
			Sheet sheet = wb.createSheet();
			Row row = sheet.createRow(0);
			Cell a1 = row.createCell(0);
			Cell b1 = row.createCell(1);
			Cell c1 = row.createCell(2);

			// A1 to B1 get a thin bottom border while C1, which began with the same default style,
			// keeps none; the range must be given another style rather than have the shared one
			// changed.
			util.setBorderBottom(sheet, a1, b1, BorderStyle.THIN);
			assertEquals(BorderStyle.THIN, a1.getCellStyle().getBorderBottom());
			assertEquals(BorderStyle.THIN, b1.getCellStyle().getBorderBottom());
			assertEquals(BorderStyle.NONE, c1.getCellStyle().getBorderBottom());
		}
	}
}
