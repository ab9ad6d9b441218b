/*
 * Imports a data file into a table by choosing a record parser from the import definition's
 * datasource type (11 or 21 for text, 31 for workbook) and registering this task as the parser's
 * event handler. taskProcess prepares one INSERT statement built from the model, then streams the
 * file through the parser. Each parsed-row callback binds that row's values to the shared
 * statement and executes it. setCondition must run before taskProcess, because the definition,
 * model, session and SQL context it stores are read by both the parse setup and the row callbacks.
 */
package jp.co.talrilia.module.xdts.rmo;

import java.io.FileInputStream;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.List;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsObjectConvertor;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.impt.common.ImptAbstractRecordParser;
import jp.co.talrilia.module.impt.common.ImptImportDataParser;
import jp.co.talrilia.module.impt.common.ImptParseEventHandler;
import jp.co.talrilia.module.impt.model.ImptImportDefine;
import jp.co.talrilia.module.xdts.common.XdtsWorkbookParser;
import jp.co.talrilia.module.xdts.model.XdtsImportContext;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.task.TskAbstractCallable;

/***
 * インポートタスク.
 */
class XdtsImportTask extends TskAbstractCallable implements ImptParseEventHandler {
	XdtsImportContext importContext;
	ImptImportDefine importDefine;
	MmdModel mmdModel;
	DtsSession dtsSession;
	SqlContext sqlContext;

	/**
	 * Opened in taskProcess, reused by every row callback, and closed once parsing ends.
	 */
	PreparedStatement ppst;

	public void setCondition(XdtsImportContext importContext, DtsSession dtsSession) throws Exception {
		this.importContext = importContext;
		this.importDefine = importContext.importDefine;
		this.mmdModel = importContext.mmdModel;

		this.dtsSession = dtsSession;
		this.sqlContext = dtsSession.getSqlContext();

	}

	@Override
	protected Object taskProcess() throws Exception {

		ImptAbstractRecordParser recordParser;
		// 11, 21: テキスト形式, 31: ワークブック形式
		if (importDefine.datasourceType == 11
				|| importDefine.datasourceType == 21) {
			recordParser = new ImptImportDataParser();
			recordParser.addEventHandler(this);
		} else if (importDefine.datasourceType == 31) {
			recordParser = new XdtsWorkbookParser(this.importContext);
			recordParser.addEventHandler(this);
		} else {
			// Unknown types abort before any statement is prepared, so nothing needs closing here.
			throw new Exception("importDefine.formatType=" + importDefine.datasourceType);
		}

		String insertQuery = sqlContext.createInsertQueryForPrepareStatement(importContext.mmdModel);
		getLogger().info("insertQuery=" + insertQuery);

		// Prepared before the try, so the finally block closes it even if opening the file fails.
		this.ppst = dtsSession.getConnection().prepareStatement(insertQuery);
		try {
			FileInputStream fileInputStream = new FileInputStream(importContext.file);
			recordParser.doParse(importDefine, fileInputStream);
		} catch (Exception e) {
			throw e;
		} finally {
			ppst.close();
		}

		return null;
	}

	// =========================================================================
	// EventHandler
	// =========================================================================
	@Override
	public void parseStarted() throws Exception {
	}

	@Override
	public void parseFinished() throws Exception {
	}

	@Override
	public void parsedRow(int page, int rowNo, int totalCnt, List<String> valueList) throws Exception {
		// Logs progress only on every 1000th row to keep the log small.
		if (rowNo % 1000 == 0) {
			getLogger().info("page=" + page + " rowNo=" + rowNo + " totalCnt=" + totalCnt);
		}

		// A failing row is logged and skipped, so the parse goes on with the next row instead of
		// stopping the import.
		try {
			parsedRow2(page, rowNo, totalCnt, valueList);
		} catch (Exception e) {
			getLogger().error(e);
			getLogger().debug("valueList=" + valueList);
		}
	}

	protected void parsedRow2(int page, int rowNo, int totalCnt, List valueList) throws Exception {
		// The header row itself names the columns (XdtsImportAnalysis); it is no data row.
		if (rowNo <= importDefine.headerRow) {
			return;
		}

		int mmdModelIndex = -1;
		// The row number takes the first parameter and is totalCnt less headerRow; for example,
		// totalCnt 5 with headerRow 1 stores 4.
		if (importDefine.rowNumberEnabled) {
			mmdModelIndex++;
			int columnIndex = mmdModelIndex + 1;
			int newRowNbr = totalCnt;
			if (importDefine.headerRow > 0) {
				newRowNbr -= importDefine.headerRow;
			}
			ppst.setObject(columnIndex, Integer.valueOf(newRowNbr));
		}

		// Receives the count of model fields left for file values; with 10 fields and the
		// row-number column on, that is 9.
		BsCollectionUtil.fill(valueList, mmdModel.getFieldCount() - (mmdModelIndex + 1), null);
		// Parameters are one-based and follow the optional row-number column, so with it on, value
		// 0 maps to field 1 and parameter 2.
		for (int i = 0; i < valueList.size(); i++) {
			mmdModelIndex++;
			int columnIndex = mmdModelIndex + 1;
			Object value = valueList.get(i);
			MmdField mmdField = mmdModel.getField(mmdModelIndex);

			// LONGVARCHAR用の文字列値
			String strVal = null;
			if (value != null) {
				strVal = value.toString();
			}

			switch (mmdField.sqlTypeId) {
			case Types.LONGVARBINARY:
			case Types.BLOB:
				// バイナリ型はセットしない
				break;
			case Types.LONGVARCHAR:
			{
				// Bound from the string form, which is null when the value is null.
				sqlContext.set_LONGVARCHAR(ppst, columnIndex, strVal);
			}
			break;
			default:
				if (value == null) {
					// Uses the field's SQL type so the driver gets a typed null.
					ppst.setNull(columnIndex, mmdField.sqlTypeId);
					break;
				}

				// Converts the value to the Java class matching the column's SQL type before
				// binding.
				Class javaClassType = SqlUtil.toJavaType(mmdField.sqlTypeId);
				Object convertedValue = BsObjectConvertor.getInstance().convert(value, javaClassType);
				ppst.setObject(columnIndex, convertedValue);
				break;
			}
		}

		// Runs one INSERT per row; no batching or commit happens in this class.
		ppst.executeUpdate();
	}

	@Override
	public void characterDecodingException(int page, int row, int totalCnt, int columnIndex, byte[] bytes, Throwable t)
			throws Exception {
		// Decoding failures are only logged, so this handler does not stop the parse.
		getLogger().error(t);
	}

}
