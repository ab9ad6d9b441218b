/*
 * Draws table header cells on top of the platform's header renderer. A null value becomes empty
 * text. A Component value is used directly. A List is joined into one string by
 * EtcHtmlUtil.connectBrTag before the superclass draws it. Any other value goes straight to the
 * superclass. Every result that is a JLabel is then centered and given a raised bevel border.
 */
package jp.co.talrilia.swing;

import java.awt.Component;
import java.io.Serializable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;

import jp.co.talrilia.html.util.EtcHtmlUtil;

import sun.swing.table.DefaultTableCellHeaderRenderer;

/**
 * JTableのヘッダー描画クラス
 * 
 */
public class SwgTableHeaderRenderer extends DefaultTableCellHeaderRenderer implements TableCellRenderer,Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -4873403536596600946L;

	/**
	 * 描画コンポーネント取得
	 * 
	 * @param tableView JTableView
	 * @param value 値
	 * @param isSelected 選択されているか
	 * @param hasFocus フォーカスがあるか
	 * @param rowId 行ID
	 * @param columnId カラムID
	 * @return 描画コンポーネント
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Component getTableCellRendererComponent(JTable tableView, Object value, boolean isSelected, boolean hasFocus, int rowId, int columnId) {

		// A null header value is drawn as empty text.
		if (value == null) {
			value = "";
		}
		Component component = null;
		// A Component given as the header value is returned itself, not copied. If it is a JLabel,
		// the alignment and border below change that same object.
		if (value instanceof Component) {
			component = (Component) value;
		} else if (value instanceof List) {
			List list = (List) value;
			String connected = EtcHtmlUtil.connectBrTag(list, true, true);
			// The joined string goes through the superclass like plain text, so it gets the same
			// header font and colors.
			component = super.getTableCellRendererComponent(tableView, connected, isSelected, hasFocus, rowId, columnId);
		} else {
			component = super.getTableCellRendererComponent(tableView, value, isSelected, hasFocus, rowId, columnId);
		}
		if (component != null && component instanceof JLabel) {
			JLabel label = (JLabel) component;
			label.setHorizontalAlignment(SwingConstants.CENTER);
			// A new BevelBorder is created on each call, replacing any border the superclass or
			// caller set.
			label.setBorder(new BevelBorder(BevelBorder.RAISED));
		}
		return component;
	}
}
