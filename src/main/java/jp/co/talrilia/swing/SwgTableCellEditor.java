/*
 * Edits table cells as plain text. JTable asks for the editor component, which is filled from the
 * cell value and returned, then reads the typed text back as the new value. Editing starts from a
 * mouse event only after enough clicks; other starts always proceed. The table, row and column of
 * the current edit stay in fields for subclasses.
 */
package jp.co.talrilia.swing;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * 表の文字列セルエディタ
 * <p>ダブルクリックで編集を始め、テキストフィールドで値を編集する。編集中の表と行は
 * {@link #tableView}、{@link #rowIndex} に入る。</p>
 */
public class SwgTableCellEditor extends AbstractCellEditor implements TableCellEditor {

	/** serialVersionUID */
	private static final long serialVersionUID = 7706524961306131612L;

	/** 編集を始めるクリック数 */
	protected int clickCountToStart = 2;

	/** テキストフィールド */
	protected SwgTextField textField = new SwgTextField();

	/** 編集中の表 */
	protected JTable tableView;

	/** 編集中の行インデックス */
	protected int rowIndex = -1;

	/** 編集中の列インデックス */
	protected int columnIndex = -1;

	/**
	 * コンストラクタ
	 */
	public SwgTableCellEditor() {
		// forTable keeps setEditable from changing the field's background, and removing the border
		// lets the field fill the cell without an extra frame.
		textField.forTable = true;
		textField.setBorder(null);
		// Enter in the field ends the edit, after which JTable reads getCellEditorValue and stores
		// the text.
		textField.addActionListener(ev -> stopCellEditing());
	}

	@Override
	public Component getTableCellEditorComponent(JTable tableView, Object value, boolean isSelected, int rowIndex,
			int columnIndex) {
		this.tableView = tableView;
		this.rowIndex = rowIndex;
		this.columnIndex = columnIndex;
		textField.setFont(tableView.getFont());
		textField.setText(BsStringUtil.toStringNotNull(value));
		return textField;
	}

	@Override
	public Object getCellEditorValue() {
		return textField.getText();
	}

	@Override
	public boolean isCellEditable(EventObject ev) {
		if (ev instanceof MouseEvent) {
			// With clickCountToStart at 2, a single click only selects the cell; a double click
			// returns true and begins editing.
			return ((MouseEvent) ev).getClickCount() >= clickCountToStart;
		}
		return true;
	}
}
