/*
 * Renders JTable cells by turning each value into text, number, date or check-box display through
 * one shared set of reusable components, then coloring that component by row parity, editability,
 * selection and focus. getTableCellRendererComponent first derives the odd and even row
 * backgrounds from the table once, resets the per-cell colors, and looks up the column's MmdField.
 * getRendererComponent_L2 then converts the value and asks the SwgTableViewUtil helpers in turn
 * for a component. A cell attribute can change that cell's colors here. The second setColor
 * finally applies colors, border, opacity and font to whatever component was chosen.
 */
package jp.co.talrilia.swing;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.math.BsMath;
import jp.co.talrilia.base.mmd.MmdCellAttribute;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdStringConverter;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsTableColumn;

/**
 * JTableのセル描画クラス<br>
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SwgTableCellRenderer implements TableCellRenderer,Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 3725527174648294999L;

	/** コンポーネント */
	public SwgLabel label = new SwgLabel();
	// Passed as the last argument to the text helper, so text cells are drawn with the shared
	// label unless this field is reassigned.
	protected JComponent textComponent = label;
	public SwgTextField textField = new SwgTextField();
	public SwgTextArea textArea = new SwgTextArea();
	protected SwgCheckBox checkBox = new SwgCheckBox();
	// A one-pixel empty border, the same width as a typical focus border, so text does not shift
	// when focus moves between cells.
	protected Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

	/** 背景色・前景色 */
	public Color oddRowBg1; // 奇数行・背景色１
	// The "2" colors are working copies, reset from the "1" colors for each cell and overridden
	// for that cell only by an MmdCellAttribute.
	public Color oddRowBg2; // 奇数行・背景色２
	public Color oddRowFg1; // 奇数行・前景色１
	public Color oddRowFg2; // 奇数行・前景色２
	public Color evenRowBg1; // 偶数行・背景色１
	public Color evenRowBg2; // 偶数行・背景色２
	public Color evenRowFg1; // 偶数行・前景色１
	public Color evenRowFg2; // 偶数行・前景色２
	public Color editableOddRowBg1; // 編集可奇数行・背景色１
	public Color editableOddRowFg1; // 編集可奇数行・前景色１
	public Color editableEvenRowBg1; // 編集可偶数行・背景色１
	public Color editableEvenRowFg1; // 編集可偶数行・前景色１

	/** Tableの背景色を素とする行背景色の自動設定がまだ行われていないか */
	boolean isFirst = true;

	/**
	 * コンストラクタ
	 * 
	 * @throws Exception 
	 */
	public SwgTableCellRenderer()  throws Exception {

		// The label is reused for every cell, so disabling HTML here keeps cell text from being
		// interpreted as HTML markup.
		SwgUtil.setHtmlDisabled(label, true);
		checkBox.setHorizontalAlignment(SwingConstants.CENTER);
		// The field and area are disabled and flagged for table use because they only display
		// values; editing goes through a separate editor.
		textField.setEnabled(false);
		textField.forTable = true;
		textArea.setEnabled(false);
		textArea.setLineWrap(true);
		textArea.forTable = true;
	}

	/**
	 * 描画コンポーネント取得
	 */
	@Override
	public Component getTableCellRendererComponent(JTable tableView, Object value, boolean isSelected, boolean hasFocus, int rowrIndex, int columnIndex) {
		// Only the first call changes anything; later calls return at once because isFirst is
		// already false.
		setColor(tableView.getBackground(), tableView.getForeground());
		Component component = null;
		// JComponentが渡されたらそれを描画
		if (value != null && JComponent.class.isAssignableFrom(value.getClass())) {
			// A component passed in as the value is returned as is, skipping conversion and all of
			// the coloring below.
			return (JComponent) value;
		}
		// Resets the working colors before each cell; without this, a color set by one cell's
		// MmdCellAttribute would carry over to every later cell.
		oddRowBg2 = oddRowBg1;
		oddRowFg2 = oddRowFg1;
		evenRowBg2 = evenRowBg1;
		evenRowFg2 = evenRowFg1;
		TableColumn tableColumn = tableView.getColumnModel().getColumn(columnIndex);
		MmdField mmdField = null;
		if (BsTableColumn.class.isAssignableFrom(tableColumn.getClass())) {
			BsTableColumn bsTableColumn = (BsTableColumn) tableColumn;
			mmdField = bsTableColumn.getMmdField();

		}
		// Columns that are not BsTableColumn, or that have no field, get a blank MmdField so
		// converter lookup still has something to work from.
		if (mmdField == null) {
			mmdField = new MmdField();
			BsLogUtil.debug("mmdField Is Null.");
		}
		// Any exception from the editability check, the conversion or the component lookup is
		// logged, and the cell shows the text "error" instead of failing the whole table paint.
		try {
			boolean isEditable = tableView.isCellEditable(rowrIndex, columnIndex);
			component = getRendererComponent_L2(mmdField, value, isEditable);
		} catch (Exception ex) {

			BsLogUtil.error(ex);
			label.setText("error");
			component = label;
		}
		setColor(tableView, isSelected, hasFocus, rowrIndex, columnIndex, component);
		return component;
	}

	/**
	 * 色設定
	 */
	protected void setColor(JTable tableView, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex, Component component) {

		// Components that are not JComponents are returned without any color, border or font
		// change.
		if (JComponent.class.isAssignableFrom(component.getClass())) {

			JComponent jComponent = (JComponent) component;
			if (isSelected) {
				// 選択中の背景色・前景色
				if (BsMath.isEven(rowIndex)) {
					jComponent.setBackground(tableView.getSelectionBackground());
					jComponent.setForeground(tableView.getSelectionForeground());
				} else {
					jComponent.setBackground(tableView.getSelectionBackground());
					jComponent.setForeground(tableView.getSelectionForeground());
				}
			} else {
				// For unselected cells, editability picks the editable palette. Otherwise row
				// parity picks between the even-row and odd-row working colors.
				if (tableView.isCellEditable(rowIndex, columnIndex)) {
					// 編集可能の背景色・前景色
					if (BsMath.isEven(rowIndex)) {
						jComponent.setBackground(editableEvenRowBg1);
						jComponent.setForeground(editableEvenRowFg1);
					} else {
						jComponent.setBackground(editableOddRowBg1);
						jComponent.setForeground(editableOddRowFg1);
					}
				} else {
					// その他の背景色・前景色
					if (BsMath.isEven(rowIndex)) {
						jComponent.setBackground(evenRowBg2);
						jComponent.setForeground(evenRowFg2);
					} else {
						jComponent.setBackground(oddRowBg2);
						jComponent.setForeground(oddRowFg2);
					}
				}
			}

			// Every call sets the border, because the same component instances are shared by all
			// cells.
			if (hasFocus) {
				jComponent.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				if (tableView.isCellEditable(rowIndex, columnIndex)) {
					// Focused editable cells take the look-and-feel focus colors, replacing the
					// row colors set above.
					jComponent.setBackground(UIManager.getColor("Table.focusCellBackground"));
					jComponent.setForeground(UIManager.getColor("Table.focusCellForeground"));
				}
			} else {
				jComponent.setBorder(noFocusBorder);
			}
			final Color bg = jComponent.getBackground();
			// When the cell background equals the background of an opaque table, the component is
			// made non-opaque and the table paints behind it. Any other background makes the
			// component paint itself.
			boolean colorMatch = (bg != null) && bg.equals(tableView.getBackground()) && tableView.isOpaque();
			jComponent.setOpaque(!colorMatch);
			jComponent.setFont(tableView.getFont());
		}
	}

	/**
	 * MmdFieldに合った描画コンポーネントを取得
	 * 
	 * @param mmdField MmdField
	 * @param cellValue1 セルの値
	 * @param isEditable セルが編集可能か
	 * @return 描画コンポーネント
	 */
	protected Component getRendererComponent_L2(MmdField mmdField, Object cellValue1, boolean isEditable) throws Exception {

		Object cellValue2 = null;
		// The converter chosen for the field turns the raw cell value into the display value. A
		// null result shows an empty label.
		MmdStringConverter stringConverter = MmdUtil.getStringConverter(mmdField);
		cellValue2 = stringConverter.convertValue(mmdField, cellValue1);

		if (cellValue2 == null) {
			label.setText(null);
			return label;
		}

		Class valueClass = cellValue2.getClass();
		// Cell attributes apply only when the field has a valueMap. The attribute's javaClassType
		// replaces the runtime class used to choose the renderer below. Its colors replace both
		// parity colors for this cell only.
		if (mmdField.valueMap != null && MmdCellAttribute.class.isAssignableFrom(cellValue2.getClass())) {
			MmdCellAttribute cellAttribute = (MmdCellAttribute) cellValue2;
			if (cellAttribute.javaClassType != null) {
				valueClass = cellAttribute.javaClassType;
			}
			if (cellAttribute.background != null) {
				oddRowBg2 = cellAttribute.background;
				evenRowBg2 = cellAttribute.background;
			}
			if (cellAttribute.foreground != null) {
				oddRowFg2 = cellAttribute.foreground;
				evenRowFg2 = cellAttribute.foreground;
			}
		}

		// 数値の場合
		boolean isEditor = false;
		// Helpers are tried in a fixed order: number, then date, then boolean, then text. The
		// first non-null component wins, so a value matched by an earlier helper never reaches a
		// later one.
		Component component = SwgTableViewUtil.getCellComponent_Number(mmdField, cellValue2, valueClass, isEditor, stringConverter, null, label);
		if (component != null) {
			return component;
		}

		// 日付の場合
		component = SwgTableViewUtil.getCellComponent_Calendar(mmdField, cellValue2, valueClass, isEditor, null, label);
		if (component != null) {
			return component;
		}

		// 真偽の場合
		component = SwgTableViewUtil.getCellComponent_Boolean(mmdField, cellValue2, valueClass, isEditor, isEditable, checkBox, label);
		if (component != null) {
			return component;
		}

		// 文字列の場合
		component = SwgTableViewUtil.getCellComponent_Text(mmdField, cellValue2, valueClass, isEditor, null, label, textComponent);
		return component;
	}

	/**
	 * 背景色・前景色設定
	 * 
	 * @param backgroundColor Tableの背景色
	 * @param foregroundColor Tableの前景色
	 */
	public void setColor(Color backgroundColor, Color foregroundColor) {
		// Row backgrounds are derived from the first table background seen. A later change to the
		// table's background does not update them.
		if (!isFirst) {
			return;
		}
		// Tableの背景色から奇数行・偶数行の背景色を作る
		oddRowBg1 = SwgTableViewUtil.toRowOddBg(backgroundColor);
		evenRowBg1 = SwgTableViewUtil.toRowEvenBg(backgroundColor);
		isFirst = false;
	}

	/**
	 * 「山」の文字だけ赤くするHTMLに変換
	 * 
	 * @param text 元テキスト
	 * @return 変換後テキスト
	 */
	protected String conv(String text) throws Exception {
		// The text must be non-null, since indexOf is called on it directly. Text without the
		// character is returned unchanged. If the replace helper substitutes the match, "富士山"
		// becomes <html>富士<font color="#FF0000">山</font></html>.
		String target = "山";
		int index = text.indexOf(target);
		if (index < 0) {
			return text;
		}
		StringBuilder strbuf1 = new StringBuilder();
		strbuf1.append("<font color=\"#FF0000\">");
		strbuf1.append(target);
		strbuf1.append("</font>");
		StringBuilder strbuf2 = new StringBuilder(BsStringUtil.replace(text, target, strbuf1));
		strbuf2.insert(0, "<html>");
		strbuf2.append("</html>");
		return strbuf2.toString();
	}
}
