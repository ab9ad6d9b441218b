/*
 * Swing table model listing MMDX fields in the order of a name list. For a cell, the row index
 * selects a name from filedNameList, the name is looked up in fieldMap, and the column index picks
 * a property of that field. The five reported columns are position, column name, SQL type, data
 * size and decimal digits.
 */
package jp.co.talrilia.module.mmdx.fx;

import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.module.mmdx.model.MmdxField;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.sql.SqlType;

/**
 * MMDXの行リストテーブルのモデルです。
 */
public class MmdxFieldTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 8631074177425323436L;
	
	protected String tableName;
	
	/**
	 * Defines row order and row count; every name is expected to be a key in fieldMap.
	 */
	public List<String> filedNameList;
	protected Map<String ,MmdxField> fieldMap;

	protected DtsWordManager wordManager;
	
	/**
	 * インスタンスを構築します。
	 */
	public MmdxFieldTableModel(String tableName, List<String> filedNameList, Map<String ,MmdxField> fieldMap
			, DtsWordManager wordManager) throws Exception
	{
		this.tableName = tableName;
		this.filedNameList = filedNameList;
		this.fieldMap = fieldMap;
		this.wordManager = wordManager;
	}

	
	/*
	 * テーブルのカラム数を取得して返します。
	 */
	public int getColumnCount()
	{
		// Fixed count, so table components that respect it only ask for column indexes 0 to 4.
		return 5;
	}
	
	public Class<?> getColumnClass(int columnId)
	{
		return Object.class;
	}
	
	/*
	 * テーブルの行数を取得して返します。
	 */
	public int getRowCount()
	{
		return filedNameList.size();
	}

	/*
	 * 表示する値を取得して返します。
	 */
	public Object getValueAt(int rowId, int columnId)
	{
		Object value = null;
		try
		{
			// AbstractTableModel cannot throw checked exceptions here, so failures are logged and
			// rethrown as RuntimeException.
			value = getValueAt_L2(rowId, columnId);
		}
		catch( Exception ex )
		{
			BsLogUtil.error(ex);
			throw new RuntimeException(ex);
		}
		return value;
	}

	public Object getValueAt_L2(int rowId, int columnId)
			throws Exception
	{
		String fieldName = filedNameList.get(rowId);
		// A name missing from the map yields null, and reading its properties then throws
		// NullPointerException, which reaches callers wrapped in RuntimeException.
		MmdxField mmdxField = fieldMap.get(fieldName);
		
		Object value = null;
		switch (columnId)
		{
			case 0:
				value = mmdxField.ordinalPosition;
				break;
			case 1:
				value = mmdxField.columnName;
				break;
			case 2:
				// A known type id is shown by its enum name; an unknown id falls back to the raw
				// numeric id.
				SqlType sqlType = SqlType.getById(mmdxField.sqlTypeId);
				if( sqlType != null )
				{
					value = sqlType.name();
				}
				else
				{
					value = mmdxField.sqlTypeId;
				}
				break;
			case 3:
				value = mmdxField.dataSize;
				break;
			case 4:
				value = mmdxField.decimalDigit;
				break;
			case 5:
				value = BsBooleanUtil.toYN(mmdxField.nullable);
				break;
			case 6:
				value = XdtsUtil.getLogicalName(tableName, mmdxField, wordManager);
				break;
		}
		return value;		
	}
	
}
