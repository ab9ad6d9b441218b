/*
 * Edits the tag column. Editing starts from the stored string with delimiters stripped. On commit,
 * the text is split as a CSV row, each entry is cleaned of disallowed characters, and entries left
 * empty are dropped. The rest is joined into the persisted form and sent to the server, and the
 * value before the edit is kept in case that update fails.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.module.xfil.common.HashtagUtil;
import jp.co.talrilia.module.xfil.common.XfilTagUtil;
import jp.co.talrilia.module.xfil.stub.XfilUriEntityStub;
import jp.co.talrilia.swing.SwgTableCellEditor;

class XfilTagCellEditor extends SwgTableCellEditor {

	/**
	 * Column in the table model that holds the row's entity id; the update reads the id from this
	 * column.
	 */
	int columnId_entityId;

	/**
	 * Kept from the start of each edit so that a failed server update can put it back.
	 */
	Object originalValue;

	public XfilTagCellEditor() throws Exception {
	}


	@Override
	public Component getTableCellEditorComponent(JTable tableView, Object value, boolean isSelected, int rowIndex, int columnIndex) {
		originalValue = value;
		try {
			// If stripping fails, the error is logged and the editor opens with the raw value.
			value = XfilTagUtil.stripDelimiters(BsStringUtil.toString(value));
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
		return super.getTableCellEditorComponent(tableView, value, isSelected, rowIndex, columnIndex);
	}

	@Override
	public Object getCellEditorValue() {
		Object res = null;
		try {
			Object tmpValue = super.getCellEditorValue();
			// toStringNotNull means an empty edit is parsed as an empty string and gives an empty
			// tag list.
			String tmpStr = BsStringUtil.toStringNotNull(tmpValue);
			BsLogUtil.debug("getCellEditorValue:tmpValue=" + tmpValue + " tmpStr=" + tmpStr);
			List<String> parsedValueList = BsCsvUtil.parseCsvRow(tmpStr, true);
			List<String> cleanValueList = new ArrayList<>();
			for (String parsedValue : parsedValueList) {
				String cleanValue = HashtagUtil.getInstance().removeNotAllowedCharacter(parsedValue);
				if (!BsStringUtil.isEmpty(cleanValue)) {
					cleanValueList.add(cleanValue);
				}
			}
			res = XfilTagUtil.toPersistenceString(cleanValueList);
			// If the server update fails, the value from before the edit is returned and shown
			// in the table.
			try {
				BsTableModel tableModel = (BsTableModel)tableView.getModel();
				// The cast expects the id cell to hold a Long; anything else goes to the catch and
				// restores the original value.
				long entityId = (Long)tableModel.getValueAt(rowIndex, columnId_entityId);
				XfilUriEntityStub.getInstance().update(entityId, (String)res);
			} catch (Exception ex) {
				BsLogUtil.error(ex);
				res = originalValue;
			}
			return res;
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
		return res;
	}

}
