/*
 * A JTable built on a caller-supplied column model and set up once in the constructor. Spacing,
 * grid colour, row height and the widths of BsTableColumn columns come from SwgTableViewUtil.
 * getCellRenderer first takes a renderer set on the column, then the table-wide default renderer,
 * and finally JTable's class-based lookup.
 */
package jp.co.talrilia.swing;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import javax.swing.JTable;

import jp.co.talrilia.base.table.BsTableColumn;

/**
 * 表ビュー
 * <p>
 * 与えられたカラムモデルをそのまま使い（モデルから列を作り直さない）、ヘッダーは SwgTableHeader、
 * セルは既定で SwgTableCellRenderer で描く。列幅は BsTableColumn の項目定義（桁数とヘッダー）から決め、
 * 表の幅に合わせて列を伸縮しない。
 * </p>
 */
public class SwgTableView extends JTable {

	/** serialVersionUID */
	private static final long serialVersionUID = -6418327713594519542L;

	/** 既定のセルレンダラ（列に個別のレンダラがない場合に使う） */
	protected TableCellRenderer defaultCellRenderer;

	/**
	 * コンストラクタ
	 * @param tableModel 表モデル
	 * @param tableColumnModel カラムモデル
	 * @throws Exception
	 */
	public SwgTableView(TableModel tableModel, TableColumnModel tableColumnModel) throws Exception {
		super(tableModel, tableColumnModel);

		setDefaultCellRenderer(new SwgTableCellRenderer());
		// With auto-resize off, each column keeps the width set below, and the table grows
		// sideways instead of squeezing its columns to fit.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setIntercellSpacing(SwgTableViewUtil.INTERCELL_SPACING);
		setGridColor(SwgTableViewUtil.toGridColor(getBackground()));
		// A ROW_HEIGHT of zero or less leaves the look-and-feel row height in place.
		if (SwgTableViewUtil.ROW_HEIGHT > 0) {
			setRowHeight(SwgTableViewUtil.ROW_HEIGHT);
		}

		// Only BsTableColumn columns get a width computed from the table font; other columns keep
		// the width they were created with.
		for (int i = 0; i < tableColumnModel.getColumnCount(); i++) {
			TableColumn tableColumn = tableColumnModel.getColumn(i);
			if (tableColumn instanceof BsTableColumn) {
				SwgTableViewUtil.setColumnWidth((BsTableColumn) tableColumn, getFont());
			}
		}
	}

	/**
	 * ヘッダーに SwgTableHeader を使う。
	 */
	@Override
	protected JTableHeader createDefaultTableHeader() {
		return new SwgTableHeader(columnModel);
	}

	/**
	 * 既定のセルレンダラを設定する。
	 * @param cellRenderer セルレンダラ
	 */
	public void setDefaultCellRenderer(TableCellRenderer cellRenderer) {
		// Repainting makes cells already on screen switch to the new renderer.
		this.defaultCellRenderer = cellRenderer;
		repaint();
	}

	/**
	 * 列に個別のレンダラがなければ既定のセルレンダラを返す。
	 */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// column is a view index, so a renderer set on a column follows that column when it is
		// dragged to a new position.
		TableCellRenderer renderer = getColumnModel().getColumn(column).getCellRenderer();
		if (renderer != null) {
			return renderer;
		}
		// After setDefaultCellRenderer(null), cells fall back to JTable's per-class default
		// renderers.
		if (defaultCellRenderer != null) {
			return defaultCellRenderer;
		}
		return super.getCellRenderer(row, column);
	}

	/**
	 * 例外を共通例外ハンドラに渡す。
	 * @param throwable 例外
	 */
	protected void exceptionHandle(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}
}
