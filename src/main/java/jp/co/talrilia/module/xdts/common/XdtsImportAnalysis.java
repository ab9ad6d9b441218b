/*
 * Reads an import file in two passes, acting as the event handler of an import record parser, with
 * mode selecting what parsedRow does for each row. doParse1 picks a parser by the type derived
 * from the file name, detects the charset for CSV and fixed-length files, and builds a read-only
 * preview table whose first column holds the row count and whose further columns are added as
 * wider rows arrive. doParse2 skips rows above the header row, names the columns from the header
 * row, and gathers per-column length and numeric statistics into the context's columnaMap.
 * doParse2 does not set the datasource type itself, so importDefine must already hold an accepted
 * code, as doParse1 leaves it.
 */
package jp.co.talrilia.module.xdts.common;

import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsEncoder;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.module.impt.common.ImptAbstractRecordParser;
import jp.co.talrilia.module.impt.common.ImptConstants;
import jp.co.talrilia.module.impt.common.ImptImportDataParser;
import jp.co.talrilia.module.impt.common.ImptImportUtil;
import jp.co.talrilia.module.impt.common.ImptParseEventHandler;
import jp.co.talrilia.module.impt.model.ImptImportDefine;
import jp.co.talrilia.module.xdts.model.XdtsImportColumn;
import jp.co.talrilia.module.xdts.model.XdtsImportContext;

public class XdtsImportAnalysis extends BsLoggableObject implements ImptParseEventHandler {

	public static final int MODE_1 = 1;
	public static final int MODE_2 = 2;

	/**
	 * Set at the start of each doParse call before parsing begins, because parsedRow consults it
	 * for every row.
	 */
	int mode;
	ImptImportDefine importDefine;
	Map<Integer,XdtsImportColumn> columnaMap;
	XdtsImportContext importContext;
	BsTableColumnModel tableColumnModel;
	BsTableModel tableModel;

	public BsTableModel doParse1(XdtsImportContext importContext) throws Exception{
		this.importContext = importContext;
		this.mode = MODE_1;
		this.importDefine = importContext.importDefine;

		this.importDefine.datasourceType = ImptImportUtil.getInstance().toDatasourceTypeByFileName(importContext.file.getName());
		ImptAbstractRecordParser importDataParser = null;
		if (this.importDefine.datasourceType == ImptConstants.DATASOURCE_TYPE_csv
		 || this.importDefine.datasourceType == ImptConstants.DATASOURCE_TYPE_fixedLength) {
			this.importDefine.charsetName = BsEncoder.detectEncoding(importContext.file);
			importDataParser = new ImptImportDataParser();
			importDataParser.addEventHandler(this);
		} else if (this.importDefine.datasourceType == ImptConstants.DATASOURCE_TYPE_excelBook) {
			 importDataParser = new XdtsWorkbookParser(importContext);
			 importDataParser.addEventHandler(this);
		} else {
			throw new Exception("importDefine.datasourceType="+this.importDefine.datasourceType);
		}

		// Column 0 is the row counter labelled 行, filled from totalCnt in parsedRow_mode1; data
		// columns are added later as rows arrive.
		this.tableColumnModel = new BsTableColumnModel();
		MmdField field = new MmdField();
		field.fieldDisplay.displayValue = "行";
		field.dataClass = Integer.class;
		field.columnCount = 6;
		BsTableColumn col = new BsTableColumn();
		col.setMmdField(field);
		col.isEditable = false;
		this.tableColumnModel.addColumn(col);
		this.tableModel = new BsTableModel(this.tableColumnModel);

		FileInputStream is = new FileInputStream(importContext.file);
		importDataParser.doParse(importDefine, is);
		return this.tableModel;
	}

	public void doParse2(XdtsImportContext importContext) throws Exception{
		this.importContext = importContext;
		this.mode = MODE_2;
		this.importDefine = importContext.importDefine;
		this.columnaMap = importContext.columnaMap;
		// Cleared so that statistics from an earlier run on the same context do not carry over
		// into this analysis.
		this.columnaMap.clear();

		ImptAbstractRecordParser importDataParser = null;
		if (this.importDefine.datasourceType == 11
		 || this.importDefine.datasourceType == 21) {
			importDataParser = new ImptImportDataParser();
			importDataParser.addEventHandler(this);
		} else if (this.importDefine.datasourceType == 31) {
			 importDataParser = new XdtsWorkbookParser(importContext);
			 importDataParser.addEventHandler(this);
		} else {
			throw new Exception("importDefine.formatType="+this.importDefine.datasourceType);
		}

		FileInputStream is = new FileInputStream(importContext.file);
		importDataParser.doParse(importDefine, is);
	}

	@Override
	public void parseStarted() throws Exception {

	}

	@Override
    public void parseFinished() throws Exception {

	}

	@Override
    public void characterDecodingException(int page, int rowNo, int totalCnt, int columnIndex ,byte[] bytes , Throwable t) throws Exception {
		//ログ出力
		getLogger().error(t);
	}

	@Override
    public void parsedRow(int page, int rowNo, int totalCnt, List<String> valueList) throws Exception {
		// An error in a single row is logged and swallowed, so it never propagates back to the
		// parser.
		try {
			if(mode == MODE_1) {
				parsedRow_mode1(page, rowNo, totalCnt, valueList);
			}else
			if(mode == MODE_2) {
				parsedRow_mode2(page, rowNo, totalCnt, valueList);
			}
		} catch (Exception e) {
			//ログ出力
			getLogger().error(e);
		}
	}

	/**
	 * Value i lands in model column i + 1 because the row counter comes first. Whenever i reaches
	 * tableColumnModel's count minus one, a String column titled with the column word plus i + 1
	 * is added, so a first row of three values adds columns titled with 1, 2 and 3.
	 */
	protected void parsedRow_mode1(int page, int rowNo, int totalCnt, List valueList) throws Exception {

		List<Object> rowList = new ArrayList<>();
		rowList.add(totalCnt);
		for(int i=0; i < valueList.size(); i++ ) {
			Object value = valueList.get(i);
			rowList.add(value);
			if(i >= tableColumnModel.getColumnCount() - 1) {
				MmdField field = new MmdField();
				field.fieldDisplay.displayValue = BsWords.getInstance().column + (i + 1);
				field.dataClass = String.class;
				field.columnCount = 10;
				BsTableColumn col = new BsTableColumn();
				col.setMmdField(field);
				col.isEditable = false;
				this.tableModel.addColumn(col);
			}
		}
		BsTableUtil.addRow(this.tableModel, rowList, null);
	}

	protected void parsedRow_mode2(int page, int rowNo, int totalCnt, List valueList) throws Exception {
		// Rows before headerRow carry nothing this analysis uses.
		if(rowNo < importDefine.headerRow) {
			return;
		}

		// Header cells name the columns, and a blank cell gets a generated name from its 1-based
		// position, so an empty third cell uses createColumnName(3). A map entry that already
		// exists is kept unchanged.
		if(rowNo == importDefine.headerRow) {
			importDefine.setIndexRow(valueList);

			for(int i=0; i < valueList.size(); i++ ) {
				Object value = valueList.get(i);
				XdtsImportColumn column = columnaMap.get(i);
				if(column == null) {
					column = new XdtsImportColumn();
					String text = BsStringUtil.toString(value);
					if(BsStringUtil.isEmpty(text)) {
						column.columnName = XdtsUtil.createColumnName(i+1);
					}
					else {
						column.columnName = text;
					}
					columnaMap.put(i, column);
				}
			}
			return;
		}

		for(int i=0; i < valueList.size(); i++ ) {

			Object value = valueList.get(i);
			XdtsImportColumn column = columnaMap.get(i);
			// A data row wider than the header gets generated names for its extra positions.
			if(column == null) {
				column = new XdtsImportColumn();
				column.columnName = XdtsUtil.createColumnName(i+1);
				columnaMap.put(i, column);
			}

			// A null value counts as an empty string, so it adds length 0 to the maximum.
			String text = "";
			if(value != null) {
				text = value.toString();
			}
			column.maxLength = Math.max(column.maxLength, text.length());

			// Once any value fails the number check or the BigDecimal parse, isNumber stays false
			// and the column's numeric statistics stop changing. Example: values 12.50 and then 3
			// give maxBigDecimal 12.50 and maxScale 2.
			if(column.isNumber) {
				if(!BsNumberUtil.isNumber(text)) {
					column.isNumber = false;
				} else {
					try {
						BigDecimal bigDecimal = BsNumberUtil.parseBigDecimal(text);
						if(column.maxBigDecimal == null) {
							column.maxBigDecimal = bigDecimal;
						}
						else {
							column.maxBigDecimal = bigDecimal.max(column.maxBigDecimal);
						}
						column.maxScale = Math.max(column.maxScale, bigDecimal.scale());
					} catch (Exception e) {
						column.isNumber = false;
					}
				}
			}
		}
	}

}
