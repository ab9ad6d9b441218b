/*
 * Static helpers for Swing tables built on the BsTable column and table models. Column widths come
 * from font metrics of the field's column count and each header line, combined with a cached
 * minimum. Row height and header height also come from the look-and-feel font. Other helpers add
 * rows to the current selection, write one value into every row of given columns, and read
 * selected or given rows back through the table model. They also build the label, field or check
 * box shown for a number, date, boolean or text cell. A fixed three-column, read-only table of
 * condition name and value pairs is assembled in order: column model, then a table model built on
 * it, then the view.
 */
package jp.co.talrilia.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import jp.co.talrilia.awt.AwtColorUtil;
import jp.co.talrilia.awt.AwtFontUtil;
import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.math.BsMath;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdStringConverter;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableContext;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCompareUtil;
import jp.co.talrilia.base.util.BsConditionElement;
import jp.co.talrilia.base.util.BsGeneralComparator;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.swing.lookAndFeel.SwgLafManager;

public class SwgTableViewUtil {

	/**
	 * Column and row margins feed INTERCELL_SPACING once at class load; changing them afterwards
	 * does not update that Dimension.
	 */
	public static int COLUMN_MARGIN = 1;
	public static int ROW_HEIGHT;
	public static int ROW_MARGIN	= 1;
	/**
	 * Pixels added to every measured text width so cell text has room beside the borders; it is
	 * also part of the cached minimum width.
	 */
	static double columnWidthMargin = 4;
	/**
	 * Cache for getMinWidth; a value of zero or less means it has not been computed yet.
	 */
	static double minWidth = 0;

	public static Dimension INTERCELL_SPACING = new Dimension(COLUMN_MARGIN, ROW_MARGIN);;

	static {
		// Row height is the look-and-feel font's text height plus 6 pixels; if measuring fails,
		// the error is logged and ROW_HEIGHT keeps its default of 0.
		try {
			int textHeight = AwtFontUtil.getTextSize(SwgLafManager.getInstance().font).height;
			ROW_HEIGHT = textHeight + 6;
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
	}


	/** コンストラクタ */
	private SwgTableViewUtil() throws Exception {}

	/**
	 * Sets the isEditable flag of every column in the model; each column is cast to BsTableColumn,
	 * so the model must hold only that type.
	 */
	public static void setEditable(BsTableColumnModel tableColumnModel, boolean isEditable) {
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			BsTableColumn tableColumn = (BsTableColumn)tableColumnModel.getColumn(i);
			tableColumn.isEditable = isEditable;
		}
	}

	/**
	 * Stores the computed width as the column's default, preferred and current width; a width of
	 * zero or less also pins min and max width to 0, so the column takes no space.
	 */
	public static void setColumnWidth(BsTableColumn tableColumn, Font font) throws Exception {
		tableColumn.defaultWidth = SwgTableViewUtil.calcColumnWidth(tableColumn, font);
		tableColumn.setPreferredWidth((int)tableColumn.defaultWidth);
		tableColumn.setWidth((int) tableColumn.defaultWidth);

		if (tableColumn.defaultWidth <= 0) {
			tableColumn.setMinWidth(0);
			tableColumn.setMaxWidth(0);
		}
	}

	/**
	 * Combines three candidate widths in pixels with BsMath.max. The first is the text size for
	 * the field's column count plus the margin, skipped when there is no field or the count is
	 * below 0. The second is the widest header string plus the margin, skipped when the header
	 * yields no strings. The third is the cached minimum. A skipped candidate stays at -1. For
	 * example, header strings measuring 30 and 45 pixels give 49 for the header candidate.
	 */
	public static double calcColumnWidth(MmdField mmdField, Object headerValue, Font font) throws Exception {
		// 項目定義の桁数からの幅計算
		double width1 = -1;
		if (mmdField != null) {
			if (mmdField.columnCount > -1) {
					Dimension dim = AwtFontUtil.getTextSize(font, mmdField.columnCount);
					width1 = dim.width + columnWidthMargin;
			}
		}
		// ヘッダからの幅計算
		double width2 = -1;
		// EtcHtmlUtil turns the header value into a list of strings; each is measured separately
		// and only the widest one counts.
		List<String> strList = EtcHtmlUtil.toStringList(headerValue);

		if (!BsCollectionUtil.isEmpty(strList)) {
			for (String str : strList) {
				Dimension dim = AwtFontUtil.getTextSize(font, str);
				width2 = Math.max(width2, dim.width + columnWidthMargin);
			}


		}

		double widthMax = BsMath.max(width1, width2, getMinWidth(font));
		return widthMax;




	}

	/**
	 * テーブルカラムの適切な列幅を返します。
	 *
	 * @param tableColumn カラム
	 * @param font		フォント
	 */
	public static double calcColumnWidth(TableColumn tableColumn, Font font) throws Exception {
		// Only a BsTableColumn carries an MmdField; any other TableColumn is sized from its header
		// and the minimum width alone.
		MmdField mmdField = null;
		if (BsTableColumn.class.isAssignableFrom(tableColumn.getClass())) {
			BsTableColumn tableColumn2 = (BsTableColumn) tableColumn;
			mmdField = tableColumn2.getMmdField();
		}

		return calcColumnWidth(mmdField, tableColumn.getHeaderValue(), font);


	}

	/**
	 * Computed once from the first font passed, using the count-based text size for 1 plus the
	 * margin; later calls return the cached value even for a different font.
	 */
	public static double getMinWidth(Font font) {

		if (minWidth <= 0) {
			Dimension dim = AwtFontUtil.getTextSize(font, 1);
			minWidth = dim.width + columnWidthMargin;

		}

		return minWidth;

	}

	/**
	 * Adds each in-range index to the existing selection without clearing it. Negative or
	 * too-large indexes are skipped, and the count covers only the indexes actually added, so a
	 * repeated index is counted twice.
	 */
	public static int addRowSelection(JTable tableView,  int[] indexs) {
		int cnt = 0;
		for (int index : indexs) {
			if (index < 0) continue;
			if (index > tableView.getRowCount() - 1) continue;

			tableView.addRowSelectionInterval(index, index);
			cnt++;
		}
		return cnt;
	}

	/**
	 * Adds the range index1 to index2 when index1 is not negative and index2 is within the row
	 * count; otherwise nothing is selected and 0 is returned. The count is the span size, so 2 to
	 * 5 gives 4.
	 */
	public static int addRowSelection(JTable tableView, int index1, int index2) {
		int cnt = 0;
		if (index1 >= 0 && index2 <= tableView.getRowCount() - 1	) {
			tableView.addRowSelectionInterval(index1, index2);
			cnt += Math.abs(index1 - index2) + 1;
		}

		return cnt;
	}
	public static int addRowSelection(JTable tableView, int index) {
		return addRowSelection(tableView, index, index);
	}
	/**
	 * Writes through JTable.setValueAt, so the column indexes are view indexes; the table is
	 * repainted once after all writes.
	 */
	public static void setValueAllRow(JTable tableView, Object value, int... columnIndexes) {
		for (int i = 0; i < tableView.getRowCount(); i++) {
			for (int j = 0; j < columnIndexes.length; j++) {
				tableView.setValueAt(value, i, columnIndexes[j]);
			}
		}
		tableView.repaint();
	}

	/**
	 * Unlike setValueAllRow, writes through the BsTableModel with setValueAtModel, so the ids are
	 * model column ids and every model row is written.
	 */
	public static void setValueAllRowAtModel(SwgTableView tableView, Object value, int... columnIds) {
		BsTableModel tableModel = (BsTableModel)tableView.getModel();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			for (int j = 0; j < columnIds.length; j++) {
				tableModel.setValueAtModel(value, i, columnIds[j]);
			}
		}
		tableView.repaint();
	}
	/**
	 * 指定列のリストを返します
	 */
	public static List<List> getRowList(SwgTableView tableView, int[] rowIndexes, int[] columnIds) {
		// The row indexes go straight to the table model, so they are used as model row positions.
		TableModel tableModel = tableView.getModel();
		List<List> rowList = BsTableUtil.getValues(tableModel, rowIndexes, columnIds);
		return rowList;
	}
	/**
	 * 指定列のリストを返します
	 */
	public static List<List> getRowList(SwgTableView tableView, int[] rowIds, String... tableColumnNames) throws Exception {
		BsTableColumnModel tableColumnModel = (BsTableColumnModel)tableView.getColumnModel();
		// Column names are resolved to column ids through BsTableUtil.getColumnIds before the rows
		// are read.
		int[] columnIds = BsTableUtil.getColumnIds(tableColumnModel, true, tableColumnNames);
		return getRowList(tableView, rowIds, columnIds);
	}

	/**
	 * 指定列のリストを返します
	 */
	public static List<List> getRowList(SwgTableView tableView, int rowId, String... tableColumnNames) throws Exception {
		int[] rowIds = new int[1];
		rowIds[0] = rowId;
		return getRowList(tableView, rowIds, tableColumnNames);
	}
	/**
	 * 選択行リストを返します
	 */
	public static List<List> getSelectedRowList(SwgTableView tableView, int... columnIds) throws Exception {
		// Rows come from JTable.getSelectedRows, which lists selected view rows in ascending
		// order.
		int[] rowIndexes = tableView.getSelectedRows();
		return getRowList(tableView, rowIndexes, columnIds);
	}
	/**
	 * 選択行リストを返します
	 */
	public static List<List> getSelectedRowList(SwgTableView tableView, String... tableColumnNames) throws Exception {
		BsTableColumnModel tableColumnModel = (BsTableColumnModel)tableView.getColumnModel();
		int[] columnIds = BsTableUtil.getColumnIds(tableColumnModel, true, tableColumnNames);
		return getSelectedRowList(tableView, columnIds);
	}
	/**
	 * 選択行リストの先頭を返します
	 */
	public static List getSelectedRowTop(SwgTableView tableView, String... tableColumnNames) throws Exception {

		List<List> rowList = getSelectedRowList(tableView, tableColumnNames);
		List row = null;
		// Returns null rather than an empty row when the list has no rows.
		if (rowList.size() > 0) {
			row = rowList.get(0);
		}
		return row;
	}
	public static List getSelectedValueList(SwgTableView tableView, String tableColumnName) throws Exception {
		// 選択行を取得
		List<List> rowList = SwgTableViewUtil.getSelectedRowList(tableView, tableColumnName);

		// 行ごとの値リスト作成
		List valueList = new ArrayList();
		// Only one column is requested, so element 0 of each row is that column's value.
		for (int i = 0; i < rowList.size(); i++) {
			List row = rowList.get(i);
			valueList.add(row.get(0));
		}

		return valueList;
	}

	/**
	 * Adds to the current selection every row whose value in the column matches a value in the
	 * collection under the comparator. The returned array holds every index BsTableUtil found,
	 * including any that addRowSelection skipped as out of range.
	 */
	public static int[] selectSameValueRow(JTable tableView, int columnId, Collection<?> valueCollection, Comparator comparator) throws Exception {

		TableModel tableModel = tableView.getModel();
		List<Integer> rowIndexList = BsTableUtil.getSameValueRowIndex(tableModel, columnId, valueCollection, comparator);
		int[] rowIndexes = BsNumberUtil.toIntArray(rowIndexList);
		SwgTableViewUtil.addRowSelection(tableView, rowIndexes);

		return rowIndexes;
	}

	public static int[] selectSameValueRow(JTable tableView, int columnId, Collection<?> valueCollection) throws Exception {
		return selectSameValueRow(tableView, columnId, valueCollection, BsGeneralComparator.getInstance());
	}

	/**
	 * Counts by scanning from the lowest to the highest selected index, so gaps are handled: with
	 * 3, 5 and 7 selected, the loop checks 3 through 7 and returns 3. Returns 0 when either bound
	 * is -1, meaning nothing is selected.
	 */
	public static int getSelectedCount(ListSelectionModel listSelectionModel) {
		int iMin = listSelectionModel.getMinSelectionIndex();
		int iMax = listSelectionModel.getMaxSelectionIndex();

		if ((iMin == -1) || (iMax == -1)) {
			return 0;
		}

		int cnt = 0;
		for (int i = iMin; i <= iMax; i++) {
		      if ( listSelectionModel.isSelectedIndex(i) ) {
		    	  cnt++;
		      }
		}
		return cnt;
	}

	/**
	 * Returns null when valueClass is not a Number type, so the caller can try another type.
	 * Otherwise it fills and returns the given number field when editing, or the given label when
	 * rendering.
	 */
	public static Component getCellComponent_Number(MmdField mmdField, Object cellValue, Class valueClass, boolean isEditor, MmdStringConverter stringConverter, SwgNumberField numberField, JLabel label) throws Exception {
		if (!Number.class.isAssignableFrom(valueClass))  return null;

		Number number = (Number)cellValue;
		if (isEditor) {
			// Integer field types edit with no decimal places; floating-point and BigDecimal types
			// use the field's decimal digit count and its nullable setting.
			if (BsNumberUtil.isIntegeraClass(mmdField.dataClass)) {
				numberField.setDecimalPosition(0);
			} else if (BsNumberUtil.isFloatingaPointClass(mmdField.dataClass) || mmdField.dataClass.equals(BigDecimal.class)) {
				numberField.setDecimalPosition(mmdField.decimalDigit);
				numberField.setNullable(BsBooleanUtil.toBoolean(mmdField.nullable));
			}
			numberField.setValue(number);
			// Selecting all text lets the first keystroke replace the old value.
			numberField.selectAll();
			return numberField;
		} else {
			String text = stringConverter.toString(mmdField, cellValue);
			label.setText(text);

			int horizonalAlignment = MmdUtil.getHorizonalAlignment(mmdField);
			label.setHorizontalAlignment(horizonalAlignment);
			return label;
		}
	}


	/**
	 * Accepts Calendar values as they are and converts Date values with BsTimeUtil. The editor and
	 * the renderer both format with the field's display format string, so the edited text matches
	 * what was shown.
	 */
	public static Component getCellComponent_Calendar(MmdField mmdField, Object cellValue, Class valueClass, boolean isEditor, SwgTextField textField, JLabel label) throws Exception {
		Calendar calendar = null;
		if (Calendar.class.isAssignableFrom(valueClass) || Date.class.isAssignableFrom(valueClass)) {
			if (Calendar.class.isAssignableFrom(valueClass)) {
				calendar = (Calendar) cellValue;
			} else if (Date.class.isAssignableFrom(valueClass)) {
				Date date = (Date) cellValue;
				calendar = BsTimeUtil.toCalendar(date);
			}
		}

		// Null when valueClass is neither Calendar nor Date, or when the Calendar value itself is
		// null, leaving the caller to try another type.
		if (calendar == null) return null;

		if (isEditor) {
			String str = BsTimeUtil.toString(calendar, mmdField.fieldDisplay.formatStr);
			textField.setText(str);
			textField.selectAll();
			return textField;
		} else {
			String str = BsTimeUtil.toString(calendar, mmdField.fieldDisplay.formatStr);
			label.setText(str);

			int horizonalAlignment = MmdUtil.getHorizonalAlignment(mmdField);
			label.setHorizontalAlignment(horizonalAlignment);
			return label;
		}
	}

	/**
	 * Returns null for non-Boolean classes. A cell that is neither being edited nor editable shows
	 * BsBooleanUtil's yes/no text in a label; an editable cell is drawn with the same check box
	 * used for editing. A null value counts as false.
	 */
	public static Component getCellComponent_Boolean(MmdField mmdField, Object cellValue, Class valueClass, boolean isEditor, boolean isEditable, JCheckBox checkBox, JLabel label) throws Exception {
		if (!Boolean.class.isAssignableFrom(valueClass))  return null;

		Boolean bool = (Boolean)cellValue;
		if (!isEditor && !isEditable) {
			label.setText(BsBooleanUtil.toYN(Boolean.TRUE.equals(bool)));
			int horizonalAlignment = MmdUtil.getHorizonalAlignment(mmdField);
			label.setHorizontalAlignment(horizonalAlignment);
			return label;
		} else {
			checkBox.setSelected(Boolean.TRUE.equals(bool));
			return checkBox;
		}
	}

	/**
	 * The editor path always uses the given text field. The renderer path picks a component by the
	 * runtime type of jComponent (label, text field, or a text area with line wrap) and returns
	 * null for any other type. cellValue must not be null, because its toString is called
	 * directly.
	 */
	public static Component getCellComponent_Text(MmdField mmdField, Object cellValue, Class valueClass, boolean isEditor, JTextField textField, JLabel label, JComponent jComponent) throws Exception {
		Component component = null;
		if (isEditor) {
			textField.setText(cellValue.toString());

			if (mmdField != null) {
				int horizonalAlignment = MmdUtil.getHorizonalAlignment(mmdField);
				textField.setHorizontalAlignment(horizonalAlignment);
			}
			textField.selectAll();
			component = textField;
		} else {
			JLabel label2 = label;
			if (jComponent instanceof JLabel) {
				label2 = (JLabel)jComponent;
				label2.setText(cellValue.toString());

				int horizonalAlignment = MmdUtil.getHorizonalAlignment(mmdField);
				label2.setHorizontalAlignment(horizonalAlignment);
				component = label2;
			} else if (jComponent instanceof JTextField) {
				JTextField jTextField = (JTextField) jComponent;
				jTextField.setText(cellValue.toString());

				if (jTextField != null) {
					int horizonalAlignment = MmdUtil.getHorizonalAlignment(mmdField);
					jTextField.setHorizontalAlignment(horizonalAlignment);
				}
				component = jTextField;
			} else if (jComponent instanceof JTextArea) {
				JTextArea jTextArea = (JTextArea) jComponent;
				jTextArea.setText(cellValue.toString());
				jTextArea.setLineWrap(true);
				component = jTextArea;
			}
		}
		return component;
	}

	/**
	 * Reads the column from each selected row in ascending row order. With isUnique, a value is
	 * added only if the comparator finds no equal entry already in the list, so first occurrences
	 * win: values A, B, A give [A, B]. The search is linear for each row, so the cost grows with
	 * the square of the selection size.
	 */
	public static List getSelectedValueList(JTable tableView, int columnIndex, boolean isUnique, Comparator comparator) {
		List<Object> valueList = new ArrayList<Object>();

		Object obj1;
		Object obj2;
		int tmpId = -1;
		int[] rowIds = tableView.getSelectedRows();
		if (rowIds.length > 0) {
			for (int i = 0; i < rowIds.length; i++) {
				obj1 = tableView.getValueAt(rowIds[i], columnIndex);
				if (isUnique) {
					tmpId = -1;
					for (int j = 0; j < valueList.size(); j++) {
						obj2 = valueList.get(j);
						if (comparator.compare(obj1, obj2) == BsCompareUtil.Comparison.equals.value) {
							tmpId = j;
							break;
						}
					}
					if (tmpId < 0) {
						valueList.add(obj1);
					}
				} else {
					valueList.add(obj1);
				}
			}
			return valueList;
		}
		return valueList;
	}

	/**
	 * Adds six pixels above, six below and six between each pair of text lines. For text height 14
	 * and 2 rows: 12 + 28 + 6 = 46, rounded to an int. Fractional row counts are accepted.
	 */
	public static int calcHeaderHeight(double textHeight, double rowCount) {
		int topMargin = 6;
		int botomMargin = 6;
		int rowDiff = 6;
		double headerHeight = topMargin + botomMargin + textHeight * rowCount + rowDiff * (rowCount - 1);
		return (int) Math.round(headerHeight);
	}


	/**
	 * The cell rectangle includes the intercell spacing; it is returned so the caller can reuse
	 * the area scrolled into view.
	 */
	public static Rectangle scrollRectToVisible(JTable jTable, int rowId, int columnId) {
		Rectangle rectangle = jTable.getCellRect(rowId, columnId, true);
		jTable.scrollRectToVisible(rectangle);
		return rectangle;

	}




	public static List getSelectedValueList(JTable tableView, int columnIndex, boolean isUnique) {
		return getSelectedValueList(tableView, columnIndex, isUnique, BsGeneralComparator.getInstance());
	}

	/**
	 * Grid and row colours are all derived from one base colour through AwtColorUtil with fixed
	 * offsets; odd and even rows use different offsets so they alternate.
	 */
	public static Color toGridColor(Color baseColor) {
		return AwtColorUtil.toColor(baseColor, -40);
	}
	public static Color toRowOddBg(Color baseColor) {
		return AwtColorUtil.toColor(baseColor, -15);
	}
	public static Color toRowEvenBg(Color baseColor) {
		return AwtColorUtil.toColor(baseColor, -25);
	}

	/**
	 * Selection colours use AwtColorUtil's selection and complementary colour helpers instead of a
	 * plain offset.
	 */
	public static Color toRowSelectedBg(Color baseColor) {
		return AwtColorUtil.toSelectionColor(baseColor, -20);
	}
	public static Color toRowSelectedFg(Color baseColor) {
		return AwtColorUtil.toComplementaryColor(baseColor, 0);
	}

	public static void setHeaderHeight(JTableHeader tableHeader, int height) throws Exception {
		// Keeps the header's preferred width and replaces only the height.
		Dimension dim = tableHeader.getPreferredSize();
		dim.height = height;
		tableHeader.setPreferredSize(dim);
	}

	public static int setHeaderRowCount(JTableHeader tableHeader, double rowCount) throws Exception {

		// Measures the look-and-feel font, not the header's own font, then applies
		// calcHeaderHeight and returns the height it set.
		int textHeight = AwtFontUtil.getTextSize(SwgLafManager.getInstance().font).height;
		int height = SwgTableViewUtil.calcHeaderHeight(textHeight, rowCount);
		SwgTableViewUtil.setHeaderHeight(tableHeader, height);
		return height;
	}

	/**
	 * The column model must be filled first because the table model is built on it; rows are then
	 * added, and the view is created over both.
	 */
	public static SwgTableView createConditionTableView(BsTableContext tableContext) throws Exception {
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();
		createConditionTableColumnModel(tableColumnModel);
		BsTableModel tableModel = new BsTableModel(tableColumnModel);
		createConditionTable(tableContext.getConditionList(), tableModel);
		SwgTableView tableView = new BcConditionTableView(tableModel, tableColumnModel);

		return tableView;
	}
	/**
	 * Each condition becomes one row of name, a ":" separator and value, matching the three
	 * columns made by createConditionTableColumnModel.
	 */
	public static void createConditionTable(List<? extends BsConditionElement> conditionList, BsTableModel tableModel) {
		for (int i = 0; i < conditionList.size(); i++) {
			BsConditionElement conditionElement = conditionList.get(i);
			List<Object> row = new ArrayList<Object>();
			row.add(conditionElement.name);
			row.add(":");
			row.add(conditionElement.value);
			tableModel.addRow(row);
		}
	}

	/**
	 * Adds three read-only String columns with fixed widths: a right-aligned name at 140 pixels, a
	 * centred separator at 10 and a left-aligned value at 200. Each model index is the column
	 * count at the moment of adding, so an empty model gets indexes 0, 1 and 2, matching the row
	 * order.
	 */
	public static void createConditionTableColumnModel(BsTableColumnModel tableColumnModel) {
		BsTableColumn tableColumn = null;
		MmdField mmdField			= null;
		{
			tableColumn 				= new BsTableColumn();
			mmdField					= new MmdField();
			mmdField.dataClass			= String.class;
			mmdField.fieldDisplay.horizonalAlignment = SwingConstants.RIGHT;
			tableColumn.setMmdField(mmdField);
			tableColumn.setModelIndex(tableColumnModel.getColumnCount());
			tableColumn.setMinWidth(140);
			tableColumn.setMaxWidth(140);
			tableColumn.isEditable	= false;
			tableColumnModel.addColumn(tableColumn);
		}
		{
			tableColumn 				= new BsTableColumn();
			mmdField					= new MmdField();
			mmdField.dataClass			= String.class;
			mmdField.fieldDisplay.horizonalAlignment = SwingConstants.CENTER;
			tableColumn.setMmdField(mmdField);
			tableColumn.setModelIndex(tableColumnModel.getColumnCount());
			tableColumn.setMinWidth(10);
			tableColumn.setMaxWidth(10);
			tableColumn.isEditable	= false;
			tableColumnModel.addColumn(tableColumn);
		}
		{
			tableColumn 				= new BsTableColumn();
			mmdField					= new MmdField();
			mmdField.dataClass			= String.class;
			mmdField.fieldDisplay.horizonalAlignment = SwingConstants.LEFT;
			tableColumn.setMmdField(mmdField);
			tableColumn.setModelIndex(tableColumnModel.getColumnCount());
			tableColumn.setMinWidth(200);
			tableColumn.setMaxWidth(200);
			tableColumn.isEditable	= false;
			tableColumnModel.addColumn(tableColumn);
		}
	}
}
