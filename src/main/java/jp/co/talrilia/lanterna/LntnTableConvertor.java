package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.table.TableModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdStringConverter;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.html.util.HtmlToPlain;
import jp.co.talrilia.sql.SqlUtil;

/**
 * lanterna TableModel変換クラス
 *
 */
public class LntnTableConvertor extends BsLoggableObject {

	/** html -> plain converter */
	protected HtmlToPlain htmlToPlain = new HtmlToPlain();

	/**
	 * Convert BsTableModel to TableModel.
	 * 
	 * @param bcTableModel
	 * @return
	 * @throws Exception
	 */
	public TableModel toTableModel(BsTableModel bcTableModel) throws Exception {

		// get BcTableColumnModel
		BsTableColumnModel bcTableColumnModel = bcTableModel.getTableColumnModel();

		// create context array
		List<LntnColumnContext> columnContextList = new ArrayList<>();

		// create columnIdList
		List<String> columnLabelList = new ArrayList<>();

		// TableModel create
		// Loop TableColumn
		for (int i = 0; i < bcTableColumnModel.getColumnCount(); i++) {

			// The cast assumes every column in the model is a BsTableColumn; any other type fails
			// here with ClassCastException.
			BsTableColumn bcTableColumn = (BsTableColumn) bcTableColumnModel.getColumn(i);

			// validate
			if (!this.isValid(bcTableColumn)) {
				// skip
				continue;
			}

			// create column context
			LntnColumnContext columnContext = this.createColumnContext(bcTableColumn, columnContextList.size());

			// set to array
			columnContextList.add(columnContext);

			// hide header for now.
			String header = Integer.toString(columnContext.lntnColumnId);

			// set to columnIdList
			columnLabelList.add(header);

		}

		// create String[]
		String[] columnLabels = columnLabelList.toArray(new String[columnLabelList.size()]);

		// create TableModel
		TableModel<String> tableModel = new TableModel<String>(columnLabels);

		// Loop TableRow
		for (int i = 0; i < bcTableModel.getRowCount(); i++) {
			// create rowValues List
			List rowValues = bcTableModel.getRow(i);

			// Create tableValueList
			List<String> cellValues = new ArrayList<>();

			// Loop Column Contexts
			for (int j = 0; j < columnContextList.size(); j++) {

				// get column context
				LntnColumnContext columnContext = columnContextList.get(j);

				// get column
				BsTableColumn bcTableColumn = columnContext.bcTableColumn;

				// get cell value
				Object rawValue = BsCollectionUtil.getElement(rowValues, bcTableColumn.getModelIndex());

				// create cell value
				String cellText = this.toCellValue(columnContext.bcTableColumn, rawValue, j);

				// set to list
				cellValues.add(cellText);

				// cellText may be null
				Optional<String> cellTextOptional = Optional.ofNullable(cellText);

				// get width
				int rowWidthMax = BsStringUtil.calcWidth(cellTextOptional.orElse(""));

				// get max width
				columnContext.rowWidthMax = Math.max(columnContext.rowWidthMax, rowWidthMax);

			}

			// addRow cell Values
			tableModel.addRow(cellValues);

		}

		// Loop Column Contexts
		for (int i = 0; i < columnContextList.size(); i++) {

			// get column context
			LntnColumnContext columnContext = columnContextList.get(i);

			// calculate suitable column width between header and row.
			columnContext.widthMax = Math.max(columnContext.headerWidthMax, columnContext.rowWidthMax);

			// Loop Header Rows
			// fill space for headerRow value
			for (int j = 0; j < columnContext.strList.size(); j++) {

				// get label
				String label = columnContext.strList.get(j);

				// calculate diff
				int diff = columnContext.widthMax - BsStringUtil.calcWidth(label);

				// Extend
				if (diff > 0) {
					// Header lines are padded with no-break spaces up to widthMax, so every header
					// line is as wide as the widest cell or header line in this column.
					label += BsStringUtil.fill(BsUnicode.noBreakSpace.chars, diff);

					// The padded line is written back into strList, so the label built below
					// starts from the padded text.
					columnContext.strList.set(j, label);
				}

			}

			// set column Label
			StringBuilder sb = new StringBuilder();
			// Lines are joined with "\n" so that the header renderer can split them again into
			// separate header rows.
			for (int j = 0; j < columnContext.strList.size(); j++) {

				// get label
				String label = columnContext.strList.get(j);

				// add break
				if (j > 0) {
					sb.append("\n");
				}

				// add label
				sb.append(label);

				// calculate diff
				int diff = columnContext.headerWidthMax - BsStringUtil.calcWidth(label);

				// Extend
				if (diff > 0) {
					// This pads only up to headerWidthMax, and the loop above has already padded
					// each line to widthMax, which is never smaller, so this branch adds nothing
					// after that padding.
					sb.append(BsStringUtil.fill(BsUnicode.noBreakSpace.chars, diff));
				}

			}
			// The index i here is the position among the visible columns only, which matches the
			// column labels built in the first loop.
			tableModel.setColumnLabel(i, sb.toString());

			// get MmdField
			MmdField mmdField = columnContext.bcTableColumn.getMmdField();

			// get isRight
			boolean isRight = mmdField.fieldDisplay.horizonalAlignment >= 4 || SqlUtil.isNumber(mmdField.sqlTypeId);

			// right alignment
			if (isRight) {

				// pad left to align right
				for (int j = 0; j < bcTableModel.getRowCount(); j++) {

					// get cell value
					String cellValue = Optional.ofNullable(tableModel.getCell(i, j)).orElse("");

					// calculate diff
					int diff = columnContext.widthMax - BsStringUtil.calcWidth(cellValue);

					// Extend
					if (diff > 0) {
						// Right alignment is done by adding leading no-break spaces up to
						// widthMax. For example, a 3-wide value in a 7-wide column gets 4 spaces
						// in front.
						cellValue = BsStringUtil.fill(BsUnicode.noBreakSpace.chars, diff) + cellValue;

						// update cell value
						tableModel.setCell(i, j, cellValue);
					}

				}

			}
		}

		// Hidden columns are left out, so the returned model's column indexes are positions among
		// the visible columns, not the source column indexes.
		return tableModel;
	}

	/**
	 * Validate TableColumn
	 * 
	 * @param bcTableColumn
	 * @return
	 * @throws Exception
	 */
	public boolean isValid(BsTableColumn bcTableColumn) throws Exception {
		// Only visible columns reach the table, and each one gets the next sequential id.
		return bcTableColumn.isVisible();
	}

	/**
	 * Create ColumnContext
	 * 
	 * @param bcTableColumn
	 * @return
	 * @throws Exception
	 */
	public LntnColumnContext createColumnContext(BsTableColumn bcTableColumn, int lntnColumnId) throws Exception {

		// create instance
		LntnColumnContext columnContext = new LntnColumnContext();

		// set column Id
		columnContext.lntnColumnId = lntnColumnId;

		// set column
		columnContext.bcTableColumn = bcTableColumn;

		// get header label
		String headerLabel = this.toHeaderLabel(bcTableColumn, lntnColumnId);

		// set width
		columnContext.headerWidthMax = 0;

		// explode by break
		columnContext.strList = BsStringUtil.lineSeparete(headerLabel);

		// Loop strArray
		for (int i = 0; i < columnContext.strList.size(); i++) {

			// The header width is the widest line after the label is split on line breaks.
			String str = columnContext.strList.get(i);

			// counr header width
			int headerWidth = BsStringUtil.calcWidth(str);

			// compare width
			columnContext.headerWidthMax = Math.max(columnContext.headerWidthMax, headerWidth);

		}

		// rowWidthMax and widthMax stay 0 here; toTableModel fills them in after it scans the
		// rows.
		return columnContext;
	}

	/**
	 * Convert Header Value to Label.<br>
	 * Replace "<br>" to "," then <br>
	 * Convert html to plain text then...<br>
	 * Replace "," to "\n".<br>
	 * <br>
	 * 
	 * @param bcTableColumn
	 * @return
	 * @throws Exception
	 */
	public String toHeaderLabel(BsTableColumn bcTableColumn, int lntnColumnId) throws Exception {

		// get value
		String text = BsStringUtil.toStringNotNull(bcTableColumn.getHeaderValue());

		// replace
		text = text.replace("<br>", ",");

		// html to plain
		text = this.htmlToPlain.toPlain(text).toString();

		// replace break
		text = text.replace(",", "\n");

		// Because every comma becomes a line break, a comma in the header text itself also starts
		// a new header line.
		return text;

	}

	/**
	 * Convert Value to String.
	 * 
	 * @param bcTableColumn
	 * @param value
	 * @return
	 * @throws Exception
	 */
	public String toCellValue(BsTableColumn bcTableColumn, Object value, int lntnColumnId) throws Exception {
		// get MmdField
		MmdField mmdField = bcTableColumn.getMmdField();

		// get Converter
		MmdStringConverter converter = MmdUtil.getStringConverter(mmdField);

		// convert to string
		return converter.toString(bcTableColumn.getMmdField(), value);
	}

	/**
	 * lanterna column context.
	 *
	 */
	class LntnColumnContext {

		/** bcTableColumn */
		public BsTableColumn bcTableColumn;

		/** id */
		public int lntnColumnId = -1;

		/** header rows */
		public List<String> strList;

		/** header goes width */
		public int headerWidthMax;

		/** text goes width */
		public int rowWidthMax;

		/** goes width max */
		public int widthMax;

	}

}
