/*
 * Static helpers that build JavaFX table columns for FxTableView from column models and field
 * metadata, read and write cell values, and fill cell controls. createColumn walks a
 * BsTableColumnModel and makes one column per entry through the createTableColumn overloads, which
 * pick a checkbox or generic cell factory, a value factory and a preferred width from
 * calcColumnWidth. It then nests the columns under group header columns and sets the header height
 * from the deepest grouping. The cell value helpers choose a path by row type and address cells by
 * FxTableColumn.index, the model index. Shared static state is the width margin and a minimum
 * width computed on first use.
 */
package jp.co.talrilia.fx.table;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingNode;
import javafx.event.Event;
import javafx.geometry.Dimension2D;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;
import javafx.util.Callback;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

import jp.co.talrilia.awt.AwtFontUtil;
import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.math.BsMath;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdStringConverter;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsCellAttribute;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCommonUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.skin.FxCssUtil;
import jp.co.talrilia.fx.util.FxColorUtil;
import jp.co.talrilia.fx.util.FxFontUtil;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.html.ruby.HtmlRubyParser;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.html.util.HtmlToPlain;
import jp.co.talrilia.swing.SwgTableViewUtil;
import jp.co.talrilia.swing.lookAndFeel.SwgLafManager;

public final class FxTableUtil {
	
	/**
	 * Only static members exist; the private constructor prevents instances.
	 */
	private FxTableUtil() {
	}
	
	static HtmlRubyParser rubyHtmlParser = new HtmlRubyParser();
	static HtmlToPlain htmlToPlain = new HtmlToPlain();
	/**
	 * Added to every measured text width in calcColumnWidth and getMinWidth, so each column gets
	 * this many extra pixels beyond its text.
	 */
	static double columnWidthMargin = 14;
	/**
	 * Starts at 0 and is filled by the first getMinWidth call with the font passed then; later
	 * calls reuse that value whatever font they pass.
	 */
	static double minWidth;
	
	/**
	 * テーブルカラムの作成
	 * 
	 * @param tableCellValueFactory
	 * @param isEditable
	 * @param textList
	 * @param dataClass
	 * @return
	 * @throws Exception
	 */
	public static FxTableColumn createTableColumn(Callback<TableColumn.CellDataFeatures<Object, Object>,
			ObservableValue<Object>> tableCellValueFactory,
			boolean isEditable, List<String> textList, Class dataClass) throws Exception {
		
		FxTableColumn TableColumn = new FxTableColumn();
		
		// Header
		if (textList != null) {
			// Each string becomes one stacked header line on the column's header pane, in list
			// order.
			for (int i = 0; i < textList.size(); i++) {
				String text = textList.get(i);
				TableColumn.tableColumnHeaderPane.addText(text);
			}
		}
		
		// Cell
		if (dataClass == Boolean.class && isEditable) {
			// Editable Boolean columns use a CheckBoxTableCell whose callback builds a new
			// BooleanProperty for the requested row index; a null cell value shows as unchecked.
			TableColumn.setCellFactory(column -> {
				CheckBoxTableCell<Object, Boolean> cell = new CheckBoxTableCell<Object, Boolean>((Integer tableViewRowId) -> {
					Object row = TableColumn.getTableView().getItems().get(tableViewRowId);
					Object cellValue = getCellValue(row, TableColumn.index);
					boolean bool = cellValue != null && ((Boolean) cellValue).booleanValue();
					BooleanProperty bp = new SimpleBooleanProperty(bool);
					// Toggling the box writes the new value into the row at the column's model
					// index, selects that cell, and fires a synthetic primary single click on the
					// table so click handlers on the table react to checkbox changes as well.
					bp.addListener((observable, oldValue, newValue) -> {
						setCellValue(TableColumn.getTableView(), tableViewRowId, TableColumn.index, newValue);
						// テーブルのセル選択
						TableColumn.getTableView().getSelectionModel().select(tableViewRowId, TableColumn);
						// クリックイベント
						Event.fireEvent(TableColumn.getTableView(),
								new MouseEvent(
										MouseEvent.MOUSE_CLICKED,
										0, 0, 0, 0,
										MouseButton.PRIMARY, 1,
										true, true, true, true,
										true, true, true, true,
										true, true, null));
					});
					return bp;
				});
				return cell;
			});
		} else {
			// All other columns, read-only Boolean ones included, share the generic cell factory.
			FxTableCellFactory cellFactory = new FxTableCellFactory<>();
			TableColumn.setCellFactory(cellFactory);
		}
		
		// ValueFactory
		if (tableCellValueFactory == null) {
			// Without a caller-supplied value factory the default FxTableCellValueFactory is
			// installed.
			FxTableCellValueFactory f = new FxTableCellValueFactory();
			TableColumn.setCellValueFactory(f);
		} else {
			TableColumn.setCellValueFactory(tableCellValueFactory);
		}
		
		// Editable
		TableColumn.setEditable(isEditable);
		
		return TableColumn;
	}
	
	/**
	 * テーブルカラムの作成
	 * 
	 * @param mmdField
	 * @param tableCellValueFactory
	 * @param isEditable
	 * @param headerValue
	 * @throws Exception
	 */
	public static FxTableColumn createTableColumn(MmdField mmdField, Callback<TableColumn.CellDataFeatures<Object, Object>,
			ObservableValue<Object>> tableCellValueFactory,
			boolean isEditable, Object headerValue) throws Exception {
		// The header value is turned into header lines once, and the same value is measured again
		// for the width below.
		List<String> textList = EtcHtmlUtil.toStringList(headerValue);
		FxTableColumn tableColumn = createTableColumn(tableCellValueFactory, isEditable, textList, mmdField.dataClass);
		tableColumn.mmdField = mmdField;
		
		// 列幅の設定
		Font font = FxFontUtil.getDefaultFont();
		// Width is the widest of the field's character count, the header lines and the minimum
		// width, all measured in the default font.
		double width = calcColumnWidth(mmdField, headerValue, font);
		tableColumn.setPrefWidth(width);
		
		return tableColumn;
	}
	
	/**
	 * テーブルカラムの作成
	 * 
	 * @param bsTableColumn
	 * @param tableCellValueFactory
	 * @throws Exception
	 */
	public static FxTableColumn createTableColumn(BsTableColumn bsTableColumn,
			Callback<TableColumn.CellDataFeatures<Object, Object>,
			ObservableValue<Object>> tableCellValueFactory) throws Exception {
		
		MmdField mmdField = bsTableColumn.getMmdField();
		FxTableColumn tableColumn = null;
		// Columns without field metadata get a null data class, so they never use checkbox cells,
		// and keep their default width.
		if (mmdField == null) {
			List<String> textList = EtcHtmlUtil.toStringList(bsTableColumn.getHeaderValue());
			
			tableColumn = createTableColumn(tableCellValueFactory, bsTableColumn.isEditable, textList,
					null);
		} else {
			tableColumn = createTableColumn(mmdField, tableCellValueFactory, bsTableColumn.isEditable, bsTableColumn.getHeaderValue());
		}
		
		// Every get/setCellValue call on this column relies on index being the model index, so it
		// must be set here after construction.
		tableColumn.index = bsTableColumn.getModelIndex();
		tableColumn.setVisible(bsTableColumn.isVisible());
		return tableColumn;
	}
	
	/**
	 * テーブルカラムの作成
	 * 
	 * @param tableColumnModel
	 * @param tableView
	 * @param tableCellValueFactory
	 * @throws Exception
	 */
	public static void createColumn(BsTableColumnModel tableColumnModel, FxTableView tableView, Callback<TableColumn.CellDataFeatures<Object, Object>, ObservableValue<Object>> tableCellValueFactory) throws Exception {
		
		List<FxTableColumn> tableColumnList = new ArrayList<>();
		
		// モデルからテーブルカラムの作成
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			BsTableColumn bsTableColumn = (BsTableColumn) tableColumnModel.getColumn(i);
			FxTableColumn tableColumn = createTableColumn(bsTableColumn, tableCellValueFactory);
			tableColumnList.add(tableColumn);
		}
		
		// The header starts at 2 text rows and each group level adds 2; for example a group string
		// "A,B" gives 2 + 2*2 = 6 rows, and the maximum over all columns is used.
		int hearderRowCount = 2;
		// Group columns are keyed by name alone, so one name reused at another level or under
		// another parent maps to the single column created first.
		Map<String, TableColumn> groupColumnMap = new HashMap<>();
		for (int i = 0; i < tableColumnList.size(); i++) {
			FxTableColumn tableColumn = tableColumnList.get(i);
			TableColumn groupTableColumnPre = null;
			
			if (tableColumn.mmdField != null) {
				// Group names are read outermost first; each later name nests under the previous
				// one, e.g. "A,B" puts the column under B inside A.
				List<String> groupList = BsCsvUtil.parseCsvRow(tableColumn.mmdField.fieldDisplay.group, true);
				hearderRowCount = Math.max(hearderRowCount, 2 + (groupList.size() * 2));
				for (int j = 0; j < groupList.size(); j++) {
					String group = groupList.get(j);
					TableColumn groupTableColumnWk = groupColumnMap.get(group);
					if (groupTableColumnWk == null) {
						groupTableColumnWk = new FxTableColumn(group);
						groupColumnMap.put(group, groupTableColumnWk);
						// Only a newly created group column is attached; an existing one is reused
						// as the parent for the next level.
						if (groupTableColumnPre == null) {
							tableView.getColumns().add(groupTableColumnWk);
						} else {
							groupTableColumnPre.getColumns().add(groupTableColumnWk);
						}
					}
					groupTableColumnPre = groupTableColumnWk;
				}
			}
			
			// Ungrouped columns go straight onto the table, keeping model order relative to the
			// group columns.
			if (groupTableColumnPre == null) {
				tableView.getColumns().add(tableColumn);
			} else {
				groupTableColumnPre.getColumns().add(tableColumn);
			}
		}
		
		// テーブルヘッダーの高さ設定
		tableView.headerHeight = calcHeaderHeight(hearderRowCount);
		
	}
	
	/**
	 * テーブルカラムの作成
	 * 
	 * @param tableColumnModel
	 * @param tableView
	 * @throws Exception
	 */
	public static void createColumn(BsTableColumnModel tableColumnModel, FxTableView tableView) throws Exception {
		createColumn(tableColumnModel, tableView, null);
	}
	
	/**
	 * テーブルカラムのソート切り替え
	 * 
	 * @param tableView
	 * @param sortable
	 */
	public static void setSortable(TableView tableView, boolean sortable) {
		// Only top-level columns are changed; columns nested under group headers keep their own
		// setting.
		ObservableList<TableColumn> c = tableView.getColumns();
		for (int i = 0; i < c.size(); i++) {
			TableColumn column = c.get(i);
			column.setSortable(sortable);
		}
	}
	
	/**
	 * セル値の取得
	 * 
	 * @param row 行データ（List or FxTableRow or FxCellAccessor）
	 * @param columnId 列番号（0～）
	 * @return セル値
	 */
	public static Object getCellValue(Object row, int columnId) {
		// A null row yields null instead of an exception.
		if (row == null) {
			return null;
		}
		
		Object value = null;
		// The checks run in this order, so a row that is both a List and an FxCellAccessor is read
		// as a List; an out-of-range columnId fails in List.get.
		if (row instanceof List) {
			List aRow = (List) row;
			value = aRow.get(columnId);
		}
		else if (row instanceof FxTableRow) {
			FxTableRow aRow = (FxTableRow) row;
			value = aRow.getValue(columnId);
		}
		else if (row instanceof FxCellAccessor) {
			FxCellAccessor aRow = (FxCellAccessor) row;
			value = aRow.getCellValue(columnId);
		} else {
			String msg = new StringBuilder()
					.append("Not supported row type. ")
					.append(row.getClass().getName()).toString();
			throw new RuntimeException(msg);
		}
		return value;
	}
	
	/**
	 * セル値の取得
	 * 
	 * @param OoservableList 行データのリスト
	 * @param rowId 行番号（0～）
	 * @param columnId 列番号（0～）
	 * @return セル値
	 */
	public static Object getCellValue(ObservableList OoservableList, int rowId, int columnId) {
		// rowId indexes the item list, so after sorting it refers to the visible order of items.
		Object row = OoservableList.get(rowId);
		return getCellValue(row, columnId);
	}
	
	/**
	 * セル値の取得
	 * 
	 * @param tableView
	 * @param rowId 行番号（0～）
	 * @param tableColumnName
	 * @return
	 * @throws Exception
	 */
	public static Object getCellValue(TableView tableView, int rowId, String tableColumnName) throws Exception {
		// Only top-level columns are searched, matching the field's tableColumnName without regard
		// to case.
		FxTableColumn tableColumn = getTableColumnByTableColumnName(tableView.getColumns(), tableColumnName);
		if (tableColumn == null) {
			String msg = String.format("列 '%s' は存在しません。", tableColumnName);
			throw new Exception(msg);
		} else {
			// Reads by the column's model index, not its visual position.
			return getCellValue(tableView.getItems(), rowId, tableColumn.index);
		}
	}
	
	/**
	 * セル値のリストの取得
	 * 
	 * @param rowList 行データのリスト
	 * @param tablePositionList セル位置のリスト
	 * @param columnId 列番号（0～）
	 * @return セル値のリスト
	 */
	public static List<Object> getCellValueList(ObservableList rowList, ObservableList<TablePosition> tablePositionList, int columnId) throws Exception {
		List<Object> valueList = new ArrayList<>();
		// Each position adds one value from the fixed columnId, ignoring the position's own
		// column, so two selected cells in one row give that row's value twice.
		for(TablePosition tablePosition: tablePositionList) {
			Object row = rowList.get(tablePosition.getRow());
			valueList.add(getCellValue(row, columnId));
		}
		return valueList;
	}
	
	/**
	 * セル値の設定
	 * 
	 * @param row 行データ（List or FxTableRow or FxCellAccessor）
	 * @param columnId 列番号（0～）
	 * @param value セル値
	 */
	public static void setCellValue(Object row, int columnId, Object value) {
		// Same row-type order as getCellValue; unlike that method a null row is not handled before
		// the type checks.
		if (row instanceof List) {
			List aRow = (List) row;
			aRow.set(columnId, value);
		}
		else if (row instanceof FxTableRow) {
			FxTableRow aRow = (FxTableRow) row;
			aRow.setValue(columnId, value);
		}
		else if (row instanceof FxCellAccessor) {
			FxCellAccessor aRow = (FxCellAccessor) row;
			aRow.setCellValue(columnId, value);
		} else {
			String msg = new StringBuilder()
					.append("Not supported row type. ")
					.append(row.getClass().getName()).toString();
			throw new RuntimeException(msg);
		}
	}
	
	/**
	 * セル値の設定
	 * 
	 * @param rowList 行データのリスト
	 * @param rowId 行番号（0～）
	 * @param columnId 列番号（0～）
	 * @param value セル値
	 */
	public static void setCellValue(ObservableList rowList, int rowId, int columnId, Object value) {
		Object row = rowList.get(rowId);
		setCellValue(row, columnId, value);
	}
	
	/**
	 * セル値の設定
	 * 
	 * @param tableView
	 * @param rowId 行番号（0～）
	 * @param columnId 列番号（0～）
	 * @param value セル値
	 */
	public static void setCellValue(TableView tableView, int rowId, int columnId, Object value) {
		setCellValue(tableView.getItems(), rowId, columnId, value);
	}
	
	/**
	 * @param tableColumCollection
	 * @param tableColumnName
	 * @return
	 */
	public static FxTableColumn getTableColumnByTableColumnName(Collection<? extends TableColumn> tableColumCollection, String tableColumnName) {
		// Every element is cast to FxTableColumn and columns without metadata are skipped;
		// children of group columns are not searched.
		for (TableColumn tableColumn : tableColumCollection) {
			FxTableColumn FxTableColumn = (FxTableColumn) tableColumn;
			MmdField mmdField = FxTableColumn.mmdField;
			if (mmdField != null) {
				if (BsStringUtil.equalsIgnoreCase(mmdField.tableColumnName, tableColumnName)) {
					return FxTableColumn;
				}
			}
		}
		return null;
	}
	
	/**
	 * @param tableColumCollection
	 * @param tableColumnName
	 * @return
	 */
	public static int getColumnIdByTableColumnName(Collection<? extends TableColumn> tableColumCollection, String tableColumnName) {
		
		FxTableColumn FxTableColumn = getTableColumnByTableColumnName(tableColumCollection, tableColumnName);
		if (FxTableColumn != null) {
			return FxTableColumn.index;
		} else {
			// -1 marks a name that matched no column.
			return -1;
		}
	}
	
	public static int[] getColumnIds(Collection<? extends TableColumn> tableColumCollection, String... tableColumnNames) {
		int[] columnIds = new int[tableColumnNames.length];
		for (int i = 0; i < tableColumnNames.length; i++) {
			String tableColumnName = tableColumnNames[i];
			int columnIndex = getColumnIdByTableColumnName(tableColumCollection, tableColumnName);
			// A missing name is only logged; -1 stays in the array so each position still lines up
			// with its name.
			if (columnIndex < 0) {
				BsLogUtil.warning(new StringBuilder()
						.append("Not found column. name='").append(tableColumnName).append("'")
						.toString());
			}
			columnIds[i] = columnIndex;
		}
		return columnIds;
	}
	
	/**
	 * カラムIdより、値のリストを作成する。
	 * 
	 * @param row
	 * @param columnIds
	 * @return
	 */
	public static List createValueList(Object row, int[] columnIds) {
		List valueList = new ArrayList();
		// List rows are read through BsCollectionUtil.getElement and FxTableRow rows through
		// getValue; any other row type, FxCellAccessor included, throws here.
		if (row instanceof List) {
			List aRow = (List) row;
			for (int i = 0; i < columnIds.length; i++) {
				int columnId = columnIds[i];
				Object value = BsCollectionUtil.getElement(aRow, columnId);
				valueList.add(value);
			}
			return valueList;
		}
		else if (row instanceof FxTableRow) {
			FxTableRow aRow = (FxTableRow) row;
			for (int i = 0; i < columnIds.length; i++) {
				int columnId = columnIds[i];
				Object value = aRow.getValue(columnId);
				valueList.add(value);
			}
			return valueList;
		} else {
			throw new RuntimeException(new StringBuilder()
					.append("row=").append(row)
					.toString());
		}
		
	}
	
	/**
	 * Result rows follow the order of rowIds, each holding values in the order of columnIds.
	 */
	public static List<List> createRowList(List rowList, int[] rowIds, int[] columnIds) {
		List<List> newRowList = new ArrayList<>();
		for (int i = 0; i < rowIds.length; i++) {
			int rowId = rowIds[i];
			Object row = rowList.get(rowId);
			List newRow = createValueList(row, columnIds);
			newRowList.add(newRow);
		}
		return newRowList;
	}
	
	/**
	 * 行のリストを作成する
	 * 
	 * @param tableView
	 * @param rowIds
	 * @param tableColumnNames
	 * @return
	 */
	public static List<List> createRowList(FxTableView tableView, int[] rowIds, String... tableColumnNames) {
		ObservableList<TableColumn> tableColumnList = tableView.getColumns();
		// 列IDの配列の取得
		int[] columnIds = getColumnIds(tableColumnList, tableColumnNames);
		return createRowList(tableView.getItems(), rowIds, columnIds);
	}
	
	public static List<List> createRowList(FxTableView tableView, List<Integer> rowIdist, String... tableColumnNames) {
		// Boxed row indices are unboxed into an int array for the array-based overload.
		int[] rowIds = rowIdist.stream().mapToInt(Integer::intValue).toArray();
		return createRowList(tableView, rowIds, tableColumnNames);
	}
	
	/**
	 * 選択された行のリストを作成する
	 * 
	 * @param tableView
	 * @param tableColumnNames
	 * @return
	 */
	public static List<List> createSelectedRowList(FxTableView tableView, String... tableColumnNames) {
		// Rows come back in the order the selection model lists its selected indices.
		ObservableList<Integer> rowIdList = tableView.getSelectionModel().getSelectedIndices();
		return createRowList(tableView, rowIdList, tableColumnNames);
	}
	
	/**
	 * テーブルのカラム幅を求める。
	 * 
	 * @param mmdField
	 * @param headerValue
	 * @param font
	 * @return
	 */
	public static double calcColumnWidth(MmdField mmdField, Object headerValue, Font font) throws Exception {
		// -1 means "no value" for both candidates, so only the measured sources and the minimum
		// width decide the result.
		double width1 = -1;
		if (mmdField != null && mmdField.columnCount > -1) {
			Dimension2D dim = FxUtil.getTextFieldSize(font, mmdField.columnCount);
			// columnCount is treated as a character count and measured as a text field of that
			// many characters, then the margin is added.
			width1 = dim.getWidth() + columnWidthMargin;
		}
		double width2 = -1;
		List<String> strList = EtcHtmlUtil.toStringList(headerValue);
		if (BsCollectionUtil.isEmpty(strList) == false) {
			// For header lines "Name" and "Customer Name" the wider second line sets width2, plus
			// the 14-pixel margin.
			for (String str : strList) {
				Dimension2D dim = FxUtil.getTextFieldSize(font, str);
				width2 = Math.max(width2, dim.getWidth() + columnWidthMargin);
			}
		}
		
		// The result is never below the width of a one-character text field plus margin.
		double widthMax = BsMath.max(width1, width2, getMinWidth(font));
		
		return widthMax;
	}
	
	public static double getMinWidth(Font font) {
		// Computed once and cached in the static field; a value of 0 or less triggers the
		// measurement.
		if (minWidth <= 0) {
			Dimension2D dim = FxUtil.getTextFieldSize(font, 1);
			
			minWidth = dim.getWidth() + columnWidthMargin;
		}
		return minWidth;
	}
	
	/**
	 * 数値のセルNodeを取得
	 * 
	 * @param mmdField
	 * @param valueClass
	 * @param cellValue
	 * @param isEdit
	 * @param mmdStringConverter
	 * @param labeled
	 * @param numberField
	 * @param cellAttribute セル属性（nullの場合あり）
	 * @return
	 * @throws Exception
	 */
	public static Node getCellNode_Number(MmdField mmdField, Class valueClass, Object cellValue,
			boolean isEdit, MmdStringConverter mmdStringConverter,
			Labeled labeled, FxNumberField numberField, BsCellAttribute cellAttribute) throws Exception {
		// Null tells the caller the value class is not numeric and no node was prepared.
		if (Number.class.isAssignableFrom(valueClass) == false) {
			return null;
		}
		
		Number number = (Number) cellValue;
		if (isEdit) {
			// Integer classes edit with 0 decimals and floating-point classes with -1; a
			// BigDecimal uses its scale, e.g. 12.50 has scale 2 and gets 2 decimals.
			if (BsNumberUtil.isIntegeraClass(valueClass)) {
				numberField.setDecimalDigits(0);
			} else if (BsNumberUtil.isFloatingaPointClass(valueClass)) {
				numberField.setDecimalDigits(-1);
			} else if (valueClass.equals(BigDecimal.class) && cellValue != null) {
				BigDecimal bigDec = (BigDecimal) cellValue;
				// A negative scale, as in 1E+3 with scale -3, cannot be used as a decimal digit
				// count and is rejected with an exception.
				if (bigDec.scale() < 0) {
					throw new Exception(new StringBuilder()
							.append("bigDec.scale()=").append(bigDec.scale())
							.toString());
				}
				numberField.setDecimalDigits(bigDec.scale());
			}
			// The field allows null only when its nullable flag equals the Existence.True value.
			numberField.nullable = (mmdField.nullable == BsConstants.Existence.True.value);
			numberField.setValue(number);
			// Selecting all text lets the first keystroke replace the shown value.
			numberField.selectAll();
			return numberField;
		} else {
			String text = null;
			// A null value is shown as null label text; otherwise the field's converter formats
			// it.
			if (cellValue != null) {
				text = mmdStringConverter.toString(mmdField, cellValue);
			}
			
			labeled.setText(text);
			setCellAttribute(labeled, cellAttribute);
			
			return labeled;
		}
	}
	
	/**
	 * Calendar型のセルNodeを取得
	 * 
	 * @param mmdField
	 * @param valueClass
	 * @param cellValue
	 * @param isEdit
	 * @param labeled
	 * @param cellAttribute セル属性（nullの場合あり）
	 * @return
	 * @throws Exception
	 */
	public static Node getCellNode_Calendar(MmdField mmdField, Class valueClass, Object cellValue,
			boolean isEdit,
			Labeled labeled, BsCellAttribute cellAttribute) throws Exception {
		Calendar calendar = null;
		// Calendar values are used as they are and Date values converted; any other class, or a
		// null value, leaves calendar null.
		if (Calendar.class.isAssignableFrom(valueClass) || Date.class.isAssignableFrom(valueClass)) {
			if (Calendar.class.isAssignableFrom(valueClass)) {
				calendar = (Calendar) cellValue;
			} else if (Date.class.isAssignableFrom(valueClass)) {
				calendar = BsTimeUtil.toCalendar((Date) cellValue);
			}
		}
		
		if (calendar == null) {
			return null;
		}
		
		// Editing is not supported for dates, so isEdit is not consulted and the label is always
		// returned.
		BsCommonUtil.improvement("JavaFX:セルCalendar型の編集モード未対応");
		
		// Text follows the field's format string, and alignment follows the field's horizontal
		// alignment.
		String str = BsTimeUtil.toString(calendar, mmdField.fieldDisplay.formatStr);
		labeled.setText(str);
		TextAlignment textAlignment = FxUtil.toTextAlignment(MmdUtil.getHorizonalAlignment(mmdField));
		labeled.setTextAlignment(textAlignment);
		setCellAttribute(labeled, cellAttribute);
		return labeled;
	}
	
	/**
	 * boolean型のセルNodeを取得
	 * 
	 * @param mmdField
	 * @param valueClass
	 * @param cellValue
	 * @param isEdit
	 * @param checkBox
	 * @param labeled
	 * @param cellAttribute セル属性（nullの場合あり）
	 * @return
	 * @throws Exception
	 */
	public static Node getCellNode_Boolean(MmdField mmdField, Class valueClass, Object cellValue,
			boolean isEdit,
			CheckBox checkBox, Labeled labeled, BsCellAttribute cellAttribute) throws Exception {
		if (Boolean.class.isAssignableFrom(valueClass) == false) {
			return null;
		}
		
		boolean bool = false;
		if (cellValue != null) {
			bool = ((Boolean) cellValue).booleanValue();
		}
		// "編集"の選択状態に関係なく表示したい
		checkBox.setSelected(bool);
		if (isEdit) {
			return checkBox;
		} else {
			// Display mode shows the value as text from BsBooleanUtil.toYN instead of a checkbox.
			labeled.setText(BsBooleanUtil.toYN(bool));
			TextAlignment textAlignment = FxUtil.toTextAlignment(MmdUtil.getHorizonalAlignment(mmdField));
			labeled.setTextAlignment(textAlignment);
			setCellAttribute(labeled, cellAttribute);
			return labeled;
		}
	}
	
	/**
	 * JComponent型のセルNodeを取得
	 * 
	 * @param mmdField
	 * @param valueClass
	 * @param cellValue
	 * @param isEdit
	 * @param swingNode
	 * @return
	 * @throws Exception
	 */
	public static Node getCellNode_jComponent(MmdField mmdField, Class valueClass, Object cellValue,
			boolean isEdit,
			SwingNode swingNode) throws Exception {
		// isEdit is not consulted; the cell value is cast to JComponent and placed in the given
		// SwingNode.
		if (JComponent.class.isAssignableFrom(valueClass) == false) {
			return null;
		}
		
		JComponent jComponent = (JComponent) cellValue;
		swingNode.setContent(jComponent);
		return swingNode;
	}
	
	/**
	 * 文字列のセルNodeを取得
	 * 
	 * @param mmdField
	 * @param cellValue
	 * @param isEdit
	 * @param labeled
	 * @param textInputControl
	 * @param cellAttribute
	 * @return
	 * @throws Exception
	 */
	public static Node getCellNode_text(MmdField mmdField, Object cellValue,
			boolean isEdit,
			Labeled labeled, TextInputControl textInputControl, BsCellAttribute cellAttribute) throws Exception {
		// Non-String values are turned into text by BsStringUtil.toString.
		String strValue = null;
		if (cellValue instanceof String) {
			strValue = (String) cellValue;
		} else {
			strValue = BsStringUtil.toString(cellValue);
		}
		if (isEdit) {
			// In edit mode the text is fully selected so typing replaces it.
			textInputControl.setText(strValue);
			textInputControl.selectAll();
			
			return textInputControl;
		} else {
			labeled.setText(strValue);
			
			// 行数が2以上なら折り返して表示
			if (mmdField.fieldDisplay.rowCount > 1) {
				labeled.setWrapText(true);
			}
			
			TextAlignment textAlignment = FxUtil.toTextAlignment(MmdUtil.getHorizonalAlignment(mmdField));
			labeled.setTextAlignment(textAlignment);
			
			setCellAttribute(labeled, cellAttribute);
			
			return labeled;
		}
	}
	
	/**
	 * テーブルヘッダーの高さを取得
	 * 
	 * @param rowCount 行数
	 * @return ヘッダーの高さ
	 */
	public static double calcHeaderHeight(int rowCount) {
		// Header height is derived from the text height of the Swing look-and-feel font, not a
		// JavaFX font.
		int textHeight = AwtFontUtil.getTextSize(SwgLafManager.getInstance().font).height;
		double headerHeight = SwgTableViewUtil.calcHeaderHeight(textHeight, rowCount);
		return headerHeight;
	}
	
	/**
	 * セル属性を取得
	 * 
	 * @param tableCell
	 * @throws Exception
	 */
	public static BsCellAttribute getCellAttribute(TableCell tableCell) throws Exception {
		// Attributes exist only for an FxTableView with an attribute table, looked up by the
		// cell's row index and the column's model index.
		TableView tableView = tableCell.getTableView();
		BsCellAttribute cellAttribute = null;
		if (tableView instanceof FxTableView) {
			FxTableView fxTableView = (FxTableView) tableView;
			TableModel attributeTable = fxTableView.getAttributeTable();
			
			if (attributeTable != null) {
				TableColumn tableColumn = tableCell.getTableColumn();
				FxTableColumn fxTableColumn = (FxTableColumn) tableColumn;
				Object attribute = attributeTable.getValueAt(tableCell.getIndex(), fxTableColumn.index);
				// Any value that is not a BsCellAttribute, null included, returns null and leaves
				// the cell style unchanged.
				if (attribute instanceof BsCellAttribute == false) {
					return null;
				}
				cellAttribute = (BsCellAttribute) attribute;
				// The background color goes on the table cell itself; the text color is applied
				// separately to the inner node by setCellAttribute.
				if (cellAttribute.cellBackgroundColor != null) {
					Color bgColor = FxColorUtil.convFromAwt(cellAttribute.cellBackgroundColor);
					tableCell.setStyle(FxCssUtil.css_BG_FG(bgColor, null));
				}
			}
		}
		
		return cellAttribute;
	}
	
	/**
	 * セル属性を表示
	 * 
	 * @param node
	 * @param cellAttribute
	 */
	public static void setCellAttribute(Node node, BsCellAttribute cellAttribute) throws Exception {
		// A null attribute leaves the node's style untouched; otherwise its style is replaced by
		// one carrying only the text fill, with no background.
		if (cellAttribute != null) {
			Color textFillColor = null;
			if (cellAttribute.textFillColor != null) {
				textFillColor = FxColorUtil.convFromAwt(cellAttribute.textFillColor);
			}
			node.setStyle(FxCssUtil.css_BG_FG(null, textFillColor));
		}
	}
	
	// ---
	// 行ID(index)を取得
	// ---
	public static List<Integer> getRowIdList(ObservableList rowList, int columnId, Collection<Object> valueCollection) throws Exception {
		// Rows are scanned in list order, so the returned indices ascend.
		List<Integer> rowIdList = new ArrayList<>();
		for (int i = 0; i < rowList.size(); i++) {
			Object row = rowList.get(i);
			Object celValue = getCellValue(row, columnId);
			// Null cell values are skipped, so they never match even if the collection contains
			// null.
			if (celValue == null) {
				continue;
			}
			// Matching uses the collection's contains, so values must be equal by equals to the
			// stored cell value.
			if (valueCollection.contains(celValue)) {
				rowIdList.add(i);
			}
		}
		return rowIdList;
	}
	
	public static void selectRow(TableView tableView, int columnId, Collection<Object> valueCollection) throws Exception {
		// Selection is added row by row without clearing the current one; in single selection mode
		// the last matching row remains selected.
		List<Integer> rowIdList = getRowIdList(tableView.getItems(), columnId, valueCollection);
		for (int rowId : rowIdList) {
			tableView.getSelectionModel().select(rowId);
		}
	}
}
