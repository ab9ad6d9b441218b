/*
 * Table that installs its own header, cell and default renderers, and turns Enter into a call to
 * the overridable selected hook with the selected row. Exceptions from that hook go to
 * LntnUtil.handleException, after which the key still gets the standard table handling.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.Interactable;
import com.googlecode.lanterna.gui2.table.Table;
import com.googlecode.lanterna.gui2.table.TableRenderer;
import com.googlecode.lanterna.input.KeyStroke;
import com.googlecode.lanterna.input.KeyType;

/**
 * Table
 *
 */
public class LntnTable<V> extends Table {
	/**
	 * @param columnLabels
	 */
	public LntnTable(String... columnLabels) {
		super(columnLabels);

		init();
	}

	private void init() {
		setTableHeaderRenderer(new LntnTableHeaderRenderer<V>());
		setTableCellRenderer(new LntnTableCellRenderer<V>());
	}

	@Override
	protected TableRenderer<V> createDefaultRenderer() {
		return new LntnTableRenderer<V>();
	}

	/**
	 *
	 * @see com.googlecode.lanterna.gui2.table.Table#handleKeyStroke(com.googlecode.lanterna.input.KeyStroke)
	 */
	@Override
	public Interactable.Result handleKeyStroke(KeyStroke keyStroke) {
		try {
			if (keyStroke.getKeyType() == KeyType.Enter) {
				// In an empty table, Enter goes to the standard handling, so selected is only
				// called when the model has at least one row.
				if (getTableModel().getRowCount() > 0) {
					int rowId = getSelectedRow();

					selected(rowId);
					return Interactable.Result.HANDLED;
				}
			}
		}
		catch (Exception ex) {
			handleException(ex);
		}

		return super.handleKeyStroke(keyStroke);
	}

	/**
	 * @param rowId
	 * @throws Exception
	 */
	protected void selected(int rowId) throws Exception {
	}

	/**
	 * Exception共通ハンドラ<br>
	 *
	 * @param throwable
	 */
	protected void handleException(Throwable throwable) {
		LntnUtil.handleException(throwable, this);
	}

	/**
	 * Consumes the x character without any action; every other key, arrows included, goes to the
	 * standard table handling.
	 */
	public Interactable.Result handleKeyStroke_x(KeyStroke keyStroke) {
		if (keyStroke.getKeyType() == KeyType.Character && keyStroke.getCharacter().charValue() == 'x') {
			return Interactable.Result.HANDLED;
		}
		else if (keyStroke.getKeyType() == KeyType.ArrowLeft) {
		}
		else if (keyStroke.getKeyType() == KeyType.ArrowRight) {
			int selectedColumnIndex = getSelectedColumn();
			int selectedRowIndex = getSelectedRow();
		}

		return super.handleKeyStroke(keyStroke);
	}

}
