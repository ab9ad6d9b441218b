/*
 * Cell value factory that reads each cell from the row through FxTableUtil, using the column's
 * index, and wraps a non-null value in a read-only property. Columns that are not FxTableColumn
 * are logged as unsupported and give null, and so does a null cell value. getCellValue is public
 * so a subclass can override it to convert the value.
 */
package jp.co.talrilia.fx.table;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * FxTableCellValueFactory
 *
 */
public class FxTableCellValueFactory implements Callback<TableColumn.CellDataFeatures<Object, Object>, ObservableValue<Object>> {


	// ======================================================================
	// ◆コンストラクタ
	// ======================================================================

	/**
	 * コンストラクタ
	 */
	public FxTableCellValueFactory() {
	}


	// ======================================================================
	// ◆メソッド
	// ======================================================================

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.util.Callback#call(java.lang.Object)
	 */
	@Override
	public ObservableValue call(TableColumn.CellDataFeatures<Object, Object> cellDataFeatures) {
		ObservableValue cellValue = null;

		//FxTableColumn
		TableColumn tableColumn = (TableColumn)cellDataFeatures.getTableColumn();

		// Only FxTableColumn carries the index needed to read the row, so other column types
		// cannot be resolved.
		if(tableColumn instanceof FxTableColumn){
			FxTableColumn fxTableColumn = (FxTableColumn)tableColumn;

			//セルの値を取得
			cellValue = getCellValue(fxTableColumn, cellDataFeatures.getValue());
		}
		else {
			BsLogUtil.warning("Not suported. tableColumn="+tableColumn);
		}

		// With no observable value, the cell gets a null item.
		return cellValue;
	}

	/**
	 * セルの値を ObservableValue として取得します。<br>
	 * オーバーライドした場合は、値を変換して返します。
	 *
	 * @param tableColumn TableColumn
	 * @param row 行
	 * @return セルの値(値がnullの場合はnull)
	 */
	public ObservableValue getCellValue(FxTableColumn tableColumn, Object row) {

		//セルの値を取得
		Object value = FxTableUtil.getCellValue(row, tableColumn.index);

		//ObservableValueを生成
		ObservableValue cellValue = null;
		if (value != null) {
			// A new wrapper holding a fixed value is made on each call. It does not follow later
			// changes in the row model, so an edit shows only when the table asks for the value
			// again.
			cellValue = new ReadOnlyObjectWrapper<Object>(value);
		}

		return cellValue;
	}

}
