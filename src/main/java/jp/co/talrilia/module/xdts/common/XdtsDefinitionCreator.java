/*
 * Fills an Apache POI workbook with one definition sheet per table model by copying a sheet named
 * TEMPLATE and replacing ${...} tags in its cells. create stores the word manager and metadata map
 * in fields, runs create_L2 for each model, then deletes the template sheet and sets workbook
 * properties, so the template must exist until every model is done. create_L2 fills table-level
 * tags, expands the field template row into one row per field through create_L3, then expands the
 * index template block through the two createIndexInfo methods and stamps the creation date.
 */
package jp.co.talrilia.module.xdts.common;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdIndexElement;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.html.util.HtmlToPlain;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.module.mmdx.model.MmdxIndex;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.poi.excel.PiexTextReplace;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;
import jp.co.talrilia.sql.SqlType;
import jp.co.talrilia.sql.context.SqlTableMetadata;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class XdtsDefinitionCreator extends BsLoggableObject {

	/** タグ：テーブル名 */
	public static final String TAG_tableName = "${tableName}";
	/** タグ：論理テーブル名 */
	public static final String TAG_tableLogicalName = "${tableLogicalName}";
	/** タグ: テーブルの備考 */
	public static final String TAG_tableRemark = "${tableRemark}";
	/** タグ：スキーマー名 */
	public static final String TAG_schemaName = "${schemaName}";
	/** タグ：列番号 */
	public static final String TAG_ordinalPosition = "${ordinalPosition}";
	/** タグ：カラム名 */
	public static final String TAG_columnName = "${columnName}";
	/** タグ：データ型 */
	public static final String TAG_dataType = "${dataType}";
	/** タグ: データサイズ */
	public static final String TAG_dataSize = "${dataSize}";
	/** タグ：NULL許可可否 */
	public static final String TAG_nullable = "${nullable}";
	/** タグ：Index列名 */
	public static final String TAG_indexColumnName = "${indexColumnName}";
	/** タグ：カラム論理名 */
	public static final String TAG_columnLogicalName = "${columnLogicalName}";
	/** タグ：データの説明 */
	public static final String TAG_note = "${note}";
	/** タグ：インデックス名 */
	public static final String TAG_indexName = "${indexName}";
	/** タグ：一意 */
	public static final String TAG_indexIsUnique = "${indexIsUnique}";
	/** タグ：プライマリーインデックス */
	public static final String TAG_isPrimaryIndex = "${isPrimaryIndex}";
	/** タグ：Index列番号 */
	public static final String TAG_indexColumnOrdinalPosition = "${indexColumnOrdinalPosition}";
	/** タグ：昇順 */
	public static final String TAG_isAscending = "${isAscending}";
	/** タグ：作成日 */
	public static final String TAG_createDate = "${createDate}";

	/**
	 * Set only by create and read while sheets are built, so create_L2 and create_L3 rely on
	 * create having run first.
	 */
	protected DtsWordManager wordManager;
	protected Map<String, SqlTableMetadata> tableMetadataMap;

	/**
	 * Name of the sheet each table sheet is cloned from and that create deletes at the end.
	 */
	String templateSheetName = "TEMPLATE";

	HtmlToPlain htmlToPlain = new HtmlToPlain();


	public XdtsDefinitionCreator() throws Exception {
	}

	public void create(final List<MmdxModel> mdxList, final DtsWordManager wordManager_, final Map<String, SqlTableMetadata> tableMetadataMap_, final Workbook workbook) throws Exception {
		wordManager = wordManager_;
		tableMetadataMap = tableMetadataMap_;

		boolean isSuccess = false;
		try {


			for (int i = 0; i < mdxList.size(); i++) {
				// Counts from 1 so progress is logged after every 100th model, for example at 100
				// and 200.
				final int cnt = i + 1;
				if (cnt % 100 == 0) {
					getLogger().info("cnt=" + cnt);
				}
				final MmdxModel mdx = mdxList.get(i);
				create_L2(mdx, workbook);
			}

		} catch (final Exception ex) {
			// The exception propagates before the template removal below, so a failed run leaves
			// the TEMPLATE sheet in the workbook.
			throw ex;
		}

		// テンプレートシートの削除とプロパティ設定
		workbook.removeSheetAt(workbook.getSheetIndex(templateSheetName));
		XsysConstants.setWorkbookProperties(workbook, null);
	}


	protected void create_L2(final MmdxModel mmdxModel, final Workbook workbook) throws Exception {
		msg("テーブル名=" + mmdxModel.tableName);

		final Sheet templeteSheet =
				workbook.getSheet(templateSheetName);

		final int templeteSheetIndex =
				workbook.getSheetIndex(templateSheetName);

		final Sheet sheet =
				PiexWorkbookUtil.getInstance().cloneSheet(workbook, templeteSheetIndex);

		PiexWorkbookUtil.getInstance().setSheetName(sheet, mmdxModel.tableName, true);

		// テーブル名の置換
		PiexTextReplace.getInstance().replaceText(sheet, TAG_tableName, mmdxModel.tableName);

		// テーブルの論理名の置換
		final String logicalName = wordManager.getWord(mmdxModel.tableName, Locale.getDefault().getLanguage());
		// The logical table name comes from the word manager in the language of the JVM default
		// locale.
		PiexTextReplace.getInstance().replaceText(sheet, TAG_tableLogicalName, logicalName);


		// テーブルの備考の置換
		PiexTextReplace.getInstance().replaceText(sheet, TAG_tableRemark, mmdxModel.note);

		// テーブル・メタデータの取得
		final SqlTableMetadata tableMetadata = getTableMetadata(mmdxModel.tableName);
		// getTableMetadata never returns null, so a table missing from the metadata map still
		// yields an empty metadata object here.
		PiexTextReplace.getInstance().replaceText(sheet, TAG_schemaName, tableMetadata.TABLE_SCHEM);

		// フィールド出力
		final Cell cell_ordinalPosition = PiexWorkbookUtil
				.getInstance().findCell(sheet, TAG_ordinalPosition);
		if(cell_ordinalPosition != null){
			final Row row_templete_columnOrdinalPosition = sheet.getRow(cell_ordinalPosition.getRowIndex());
			for (int i = 0; i < mmdxModel.getFieldCount(); i++) {
				final MmdxField mmdxField = mmdxModel.getField(i);
				create_L3(mmdxModel, mmdxField,
						sheet, row_templete_columnOrdinalPosition);
			}
			// テンプレート行の削除
			msg("テンプレート行を削除中...");
			// Field rows go below the template row, at its number plus each ordinal position, so
			// the template row's number is still valid here for removal.
			PiexWorkbookUtil.getInstance().removeRow(sheet, row_templete_columnOrdinalPosition.getRowNum());
		}

		// Index tags are searched only after field rows are written and the field template row
		// removed, so their positions reflect the grown sheet.
		createIndexInfo(mmdxModel, sheet);


		// 作成日
		final Calendar now = BsTimeUtil.createCalendar();
		final String dateStr = BsTimeUtil.toString(now, "yyyy/MM/dd");
		PiexTextReplace.getInstance().replaceText(sheet, TAG_createDate, dateStr);


	}

	protected void create_L3(final MmdxModel mdx, final MmdxField mmdxField,
			final Sheet sheet, final Row row_templete_columnOrdinalPosition) throws Exception {

		// フィールド行を追加
		final int rowId = row_templete_columnOrdinalPosition.getRowNum() + mmdxField.ordinalPosition;
		// With the template on row 5, a field with ordinal 1 lands on row 6 and ordinal 3 on row
		// 8; the new row copies the template's cells so their tags can be replaced below.
		final Row ssRow2 = PiexWorkbookUtil.getInstance().insertRow(sheet, rowId);
		PiexWorkbookUtil.getInstance().copyRow(sheet, row_templete_columnOrdinalPosition, ssRow2, false/*isNoFormula*/);

		// カラム列番号
		PiexTextReplace.getInstance().replaceText(ssRow2, TAG_ordinalPosition, Integer.toString(mmdxField.ordinalPosition));

		// カラム名
		PiexTextReplace.getInstance().replaceText(ssRow2, TAG_columnName, mmdxField.columnName);

		// データ型
		final SqlType sqlType = SqlType.getById(mmdxField.sqlTypeId);
		String sqlTypeStr = null;
		// Unknown type ids fall back to the numeric id as text instead of a type name.
		if (sqlType != null) {
			sqlTypeStr = sqlType.name();
		} else {
			sqlTypeStr = Integer.toString(mmdxField.sqlTypeId);
		}
		PiexTextReplace.getInstance().replaceText(ssRow2, TAG_dataType, sqlTypeStr);

		// データサイズ
		String dataSizeStr = null;
		dataSizeStr = BsNumberUtil.toString(Integer.valueOf(mmdxField.dataSize));
		// Only DECIMAL and NUMERIC append the decimal digits, so size 10 with 2 digits prints 10,2
		// while a VARCHAR of size 10 prints 10.
		if ((sqlType == SqlType.DECIMAL) || (sqlType == SqlType.NUMERIC)) {
			dataSizeStr += ",";
			dataSizeStr += Integer.toString(mmdxField.decimalDigit);
		}
		PiexTextReplace.getInstance().replaceText(ssRow2, TAG_dataSize, dataSizeStr);


		// NULL許可可否
		PiexTextReplace.getInstance().replaceText(ssRow2, TAG_nullable, BsBooleanUtil.toYN(mmdxField.nullable));

		// カラム論理名
		String logicalName = XdtsUtil.getLogicalName(mdx.logicalName, mmdxField, wordManager);
		// Converts the logical name from HTML to plain text before writing it to the cell.
		logicalName = htmlToPlain.toPlain(logicalName);
		PiexTextReplace.getInstance().replaceText(ssRow2, TAG_columnLogicalName, logicalName);

		// データの説明
		PiexTextReplace.getInstance().replaceText(ssRow2, TAG_note, mmdxField.note);
	}

	/**
	 * Maps each index column, qualified by the model's logical name, to its 1-based position in
	 * the element list; a column listed twice keeps its later position.
	 */
	protected Map<String, Integer> createIndexMap(final MmdxModel mdx, final MmdxIndex mmdxIndex) throws Exception {
		final Map<String, Integer> indexMap = new HashMap<String, Integer>();

		for (int i = 0; i < mmdxIndex.indexElementList.size(); i++) {
			final MmdIndexElement indexElement = mmdxIndex.indexElementList.get(i);

			final String tableColumnName = MmdUtil.createTableColumnName(mdx.logicalName, indexElement.columnName);
			indexMap.put(tableColumnName, i + 1);
		}
		return indexMap;
	}

	protected void createIndexInfo(final MmdxModel mmdxModel, final Sheet sheet) throws Exception {
		final Cell cell1 =
				PiexWorkbookUtil.getInstance().findCell(sheet, TAG_indexName);
		// Missing index tags end the method early, leaving any index template rows on the sheet
		// untouched.
		if (cell1 == null) {
			getLogger().debug("Not found " + TAG_indexName);
			return;
		}
		final Row row_templete_indexName =
				cell1.getRow();

		final Cell cell2 =
				PiexWorkbookUtil.getInstance().findCell(sheet, TAG_indexColumnOrdinalPosition);
		if (cell2 == null) {
			getLogger().debug("Not found " + TAG_indexColumnOrdinalPosition);
			return;
		}
		final Row row_templete_indexColumnOrdinalPosition =
				cell2.getRow();

		final int gap = row_templete_indexColumnOrdinalPosition.getRowNum() - row_templete_indexName.getRowNum() - 1;
		// gap counts the rows strictly between the index-name row and the index-column row; a
		// negative value means the column row sits at or above the name row.
		if (gap < 0) {
			getLogger().debug("gap=" + gap);
			return;
		}

		// Copies go just below the column template row, so the template rows keep their row
		// numbers for the final removal.
		int rowId_insert = row_templete_indexColumnOrdinalPosition.getRowNum() + 1;

		for (final Map.Entry<String, MmdxIndex> mapEntry : mmdxModel.indexNameMap.entrySet()) {
			final MmdxIndex mmdxIndex = mapEntry.getValue();

			boolean isPrimaryIndex = false;
			if (!BsStringUtil.isEmpty(mmdxModel.primaryIndexName)) {
				// An index counts as primary only when the model names a primary index and that
				// name matches ignoring case.
				isPrimaryIndex = mmdxModel.primaryIndexName.equalsIgnoreCase(mmdxIndex.indexName);
			}

			final int rowCount =
					createIndexInfo(mmdxIndex, isPrimaryIndex, sheet,
							row_templete_indexName, row_templete_indexColumnOrdinalPosition, rowId_insert);

			// Skips the block just written plus one more row, leaving a blank row between blocks;
			// a block of 2 header rows and 2 column rows starting at 13 moves the next one to 18.
			rowId_insert += rowCount;
			rowId_insert++;
		}

		getLogger().debug("row_templete_indexName.getRowNum()=" +
				row_templete_indexName.getRowNum());
		getLogger().debug("row_templete_indexColumnOrdinalPosition.getRowNum()=" +
				row_templete_indexColumnOrdinalPosition.getRowNum());

		// Removes the whole template block, from the index-name row through the column row, once
		// all copies exist.
		PiexWorkbookUtil.getInstance().removeRow(sheet,
				row_templete_indexName.getRowNum(),
				row_templete_indexColumnOrdinalPosition.getRowNum());
	}

	protected int createIndexInfo(final MmdxIndex mmdxIndex, final boolean isPrimaryIndex, final Sheet sheet,
			final Row row_templete_indexName, final Row row_templete_indexColumnOrdinalPosition,
			final int rowId_insert) throws Exception {

		// Copies the header rows, from the index-name row to the row above the column row, to
		// rowId_insert; with template rows 10 and 12 and rowId_insert 13, rows 10 and 11 become
		// rows 13 and 14.
		List<Row> rowList1 = PiexWorkbookUtil.getInstance().copyInsertRow(
				sheet,
				row_templete_indexName.getRowNum(), row_templete_indexColumnOrdinalPosition.getRowNum() - 1,
				rowId_insert, true);
		Row row_indexName = BsCollectionUtil.getFirst(rowList1);

		// インデックス名
		PiexTextReplace.getInstance().replaceText(row_indexName, TAG_indexName, mmdxIndex.indexName);

		// インデックスの“一意性”
		PiexTextReplace.getInstance().replaceText(row_indexName, TAG_indexIsUnique, BsBooleanUtil.toYN(mmdxIndex.isUnique));


		// プライマリーインデックス
		PiexTextReplace.getInstance().replaceText(
				row_indexName, TAG_isPrimaryIndex, BsBooleanUtil.toYN(isPrimaryIndex));

		final int gap = row_templete_indexColumnOrdinalPosition.getRowNum() - row_templete_indexName.getRowNum() - 1;

		for (int i = 0; i < mmdxIndex.indexElementList.size(); i++) {
			final MmdIndexElement mmdIndexElement = mmdxIndex.indexElementList.get(i);
			{
				final String msg = " ordinalPosition=" + mmdIndexElement.ordinalPosition
						+ "  columnName=" + mmdIndexElement.columnName
						+ " isAscending=" + mmdIndexElement.isAscending

						;
				msg(msg);
			}

			// Places each column after the copied header rows by its ordinal position: with the
			// header at 13 and gap 1, ordinal 1 goes to row 15 and ordinal 2 to row 16.
			final int rowId = row_indexName.getRowNum() + gap + mmdIndexElement.ordinalPosition;
			Row ssRow2 = PiexWorkbookUtil.getInstance().copyInsertRow(sheet, row_templete_indexColumnOrdinalPosition.getRowNum(),
					rowId, false/*isNoFormula*/);

			// カラム列番号
			PiexTextReplace.getInstance().replaceText(ssRow2,
					TAG_indexColumnOrdinalPosition, Integer.toString(mmdIndexElement.ordinalPosition));

			// カラム名
			PiexTextReplace.getInstance().replaceText(ssRow2,
					TAG_indexColumnName, mmdIndexElement.columnName);

			// 照合順序
			PiexTextReplace.getInstance().replaceText(ssRow2,
					TAG_isAscending, BsBooleanUtil.toYN(mmdIndexElement.isAscending));
		}
		// Reports header rows plus column rows, for example 2 + 2 = 4, which the caller uses to
		// place the next index block.
		return rowList1.size() + mmdxIndex.indexElementList.size();
	}

	/**
	 * Returns the mapped metadata, or a new empty SqlTableMetadata when the map is null or lacks
	 * the table name, so callers never get null.
	 */
	protected SqlTableMetadata getTableMetadata(final String tableName) throws Exception {
		SqlTableMetadata tableMetadata = null;
		if (tableMetadataMap != null) {
			tableMetadata = tableMetadataMap.get(tableName);
		}
		if (tableMetadata == null) {
			tableMetadata = new SqlTableMetadata();
		}
		return tableMetadata;
	}

	protected void msg(final String msg) throws Exception {
		getLogger().debug(msg);
	}

}
