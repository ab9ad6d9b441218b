/*
 * Supplies the values shown in a table of URI entity rows, with the column layout chosen by the
 * mode given at construction. getCellValue casts the row item to XfilUriEntity and passes it to
 * one of two layout methods according to the mode. Each layout method picks an entity field by the
 * column's index, and the result is wrapped in a read-only observable. If the mode or the column
 * index matches no case, the cell gets a wrapper holding null.
 */
package jp.co.talrilia.module.xfil.fx;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableValue;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.table.FxTableCellValueFactory;
import jp.co.talrilia.fx.table.FxTableColumn;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;

public class XfilFileCellValueFactory extends FxTableCellValueFactory
{

	/** 切り替えモード */
	int mode;

	/**
	 * @コンストラクタ
	 *
	 */
	public XfilFileCellValueFactory(int mode)
	{
		this.mode = mode;
	}

	/**
	 * The item must be an XfilUriEntity, or the cast throws ClassCastException. A mode other than
	 * the two constants leaves value null, so every cell in the table is empty rather than raising
	 * an error.
	 */
	@Override
	public ObservableValue getCellValue(FxTableColumn tableColumn, Object item)
	{
		XfilUriEntity uriEntity = (XfilUriEntity) item;

		Object value = null;

		switch (mode) {
		case XfilConstants.COLUMN_MODE_1:
			value = getCellValue1(tableColumn, uriEntity);
			break;

		case XfilConstants.COLUMN_MODE_2:
			value = getCellValue2(tableColumn, uriEntity);
			break;
		}
		return new ReadOnlyObjectWrapper(value);
	}

	protected Object getCellValue1(FxTableColumn tableColumn, XfilUriEntity uriEntity)
	{
		Object value = null;
		// Layout 1 maps column 0 to the directory, 1 to the name, 2 to the formatted size, 3 to
		// the extension and 4 to short01. Any higher index yields null.
		switch (tableColumn.index) {
		case 0:
			value = createPath(uriEntity);
			break;

		case 1:
			value = uriEntity.name;
			break;

		case 2:
			// If size formatting fails, the exception is logged and only this cell stays null, so
			// the rest of the row still renders.
			try {
				value = BsNumberUtil.toString(uriEntity.size);
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
			break;

		case 3:
			value = uriEntity.extention;
			break;

		case 4:
			value = uriEntity.short01;
			break;

		}

		return value;
	}

	public Object getCellValue2(FxTableColumn tableColumn, XfilUriEntity uriEntity)
	{
		Object value = null;
		// Layout 2 maps column 0 to the name, 1 to the formatted size and 2 to the child count.
		// Any other index yields null.
		switch (tableColumn.index) {

		case 0:
			value = uriEntity.name;
			break;

		case 1:
			try {
				value = BsNumberUtil.toString(uriEntity.size);
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
			break;

		case 2:
			value = uriEntity.childCount;
			break;

		}

		return value;
	}

	/**
	 * The cell receives the StringBuilder itself, holding just the directory text, not a String.
	 */
	protected StringBuilder createPath(XfilUriEntity uriEntity)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(uriEntity.directory);
		return sb;
	}
}
