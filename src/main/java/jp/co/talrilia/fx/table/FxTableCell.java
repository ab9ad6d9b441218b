package jp.co.talrilia.fx.table;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.SwingNode;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdStringConverter;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.base.table.BsCellAttribute;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * FxTableCell
 *
 */
public class FxTableCell<S, T> extends TableCell<S, T> {

	/** FxTableColumn */
	private FxTableColumn tableColumn;

	//レンダラ・エディタ共通
	/** Label */
	private Label label;
	/** FxTextField */
	private FxTextField textField;
	/** FxNumberField */
	private FxNumberField numberField;
	/** FxCheckBox */
	private FxCheckBox checkBox;
	/** SwingNode */
	private SwingNode swingNode;

	/** 設定中か */
	private boolean isSettinng;



	/**
	 * コンストラクタ
	 *
	 * @param tableColumn 親カラム
	 */
	public FxTableCell(FxTableColumn tableColumn) {

		// Stored so every graphic rebuild reads the column's index, mmdField and editable flag.
		this.tableColumn = tableColumn;
		//編集可能フラグを設定する
		setEditable(tableColumn.isEditable());

	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.scene.control.Cell#updateItem(java.lang.Object, boolean)
	 */
	@Override
	public void updateItem(T cellValue, boolean empty) {
		super.updateItem(cellValue, empty);
		//行内容をGraphicsに設定する
		Node graphicNode = null;
		// The node is built from the column's editable flag rather than the cell's editing state,
		// so an editable column shows an editor in every row with an item; an empty cell (the
		// rows below the items) shows nothing.
		if (!empty) {
			graphicNode = getGraphicNode(tableColumn.isEditable(), cellValue);
		}
		setGraphic(graphicNode);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.scene.control.Cell#startEdit()
	 */
	@Override
	public void startEdit() {
		//行内容をGraphicsに設定する
		Node graphicNode = getGraphicNode(tableColumn.isEditable(), getItem());
		setGraphic(graphicNode);
		// Focus is requested after the node is in the cell so key input goes straight to the
		// editor.
		graphicNode.requestFocus();
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.scene.control.TableCell#commitEdit(java.lang.Object)
	 */
	@Override
	public void commitEdit(T newValue) {
		//セルの値を設定する
		FxTableUtil.setCellValue(getTableView(), getIndex(), tableColumn.index, newValue);

		//行内容をGraphicsに設定する
		updateItem(newValue, false);
		// The value is written to the row model and the graphic rebuilt before the base commit
		// fires; the cell keeps its row, so a null value redraws its editor with no value.
		super.commitEdit(newValue);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see javafx.scene.control.TableCell#cancelEdit()
	 */
	@Override
	public void cancelEdit() {
		super.cancelEdit();

		//行内容をGraphicsに設定する
		Node graphicNode = getGraphicNode(tableColumn.isEditable(), getItem());
		setGraphic(graphicNode);
	}

	/**
	 * セルのGraphicsを取得します
	 *
	 * @param isEdit true:Editor, false:Renderer
	 * @param cellValue 値
	 * @return セルのGraphics
	 */
	protected Node getGraphicNode(boolean isEdit, T cellValue) {
		// While true, the checkbox listener ignores selection changes made by filling the node, so
		// loading a value does not commit it back.
		isSettinng = true;
		Node node = null;
		try {
			node = getGraphicNode_L2(isEdit, cellValue);
		}
		catch (Exception ex) {
			// Any failure while building the node shows the exception message in the shared label
			// instead of leaving the cell blank.
			getLabel().setText(ex.getMessage());	//エラー内容をラベルに表示する
			node = getLabel();
		}
		// Not in a finally block, but the catch above handles every Exception, so only an Error
		// could leave the flag set.
		isSettinng = false;
		return node;
	}

	/**
	 * セルのGraphicsを取得します。<br>
	 *
	 * @param isEdit true:Editor, false:Renderer
	 * @param cellValue 値
	 * @return セルのGraphics
	 * @throws Exception エラー
	 */
	protected Node getGraphicNode_L2(boolean isEdit, T cellValue) throws Exception {

		//MmdField
		MmdField mmdField = tableColumn.mmdField;
		if (mmdField == null) {
			// A column without metadata falls back to a default field so the converter and
			// alignment lookups still work.
			mmdField = new MmdField();
		}

		//表示値、表示値クラス、変換文字列
		Object displayValue = null;
		Class valueClass = null;
		MmdStringConverter stringConverter = MmdUtil.getStringConverter(mmdField);
		if (cellValue == null) {
			// With no value the type comes from the field's declared class, so an empty cell still
			// gets the matching editor.
			valueClass = mmdField.dataClass;
		}
		else {
			displayValue = cellValue;
			if (mmdField.fieldDisplay.stringConverter != null) {
				stringConverter = mmdField.fieldDisplay.stringConverter;
			}
			displayValue = stringConverter.convertValue(mmdField, cellValue);
			// The node type follows the converted value's class, not the raw cell value's; a value
			// mapped to nothing takes the field's declared class, as an empty cell does.
			valueClass = (displayValue == null) ? mmdField.dataClass : displayValue.getClass();
		}

		//Alignment
		HPos hPos = FxUtil.toHPos(MmdUtil.getHorizonalAlignment(mmdField));
		Pos pos = FxUtil.toPos(hPos, VPos.CENTER);
		setAlignment(pos);

		//Cell Attribute
		BsCellAttribute cellAttribute = FxTableUtil.getCellAttribute(this);

		//Graphics
		Node graphicNode = null;

		//値のクラスに応じてノードを決める
		if (valueClass != null) {
			//Number
			graphicNode = FxTableUtil.getCellNode_Number(mmdField, valueClass, displayValue, isEdit, stringConverter, getLabel(),
					getNumberField(), cellAttribute);
			if (graphicNode != null) {
				processGraphicNode(displayValue, graphicNode, mmdField, isEdit);
				return graphicNode;
			}

			//Calendar( =Date)
			graphicNode = FxTableUtil.getCellNode_Calendar(mmdField, valueClass, displayValue, isEdit, getLabel(),
					cellAttribute);
			if (graphicNode != null) {
				processGraphicNode(displayValue, graphicNode, mmdField, isEdit);
				return graphicNode;
			}

			//Boolean
			graphicNode = FxTableUtil.getCellNode_Boolean(mmdField, valueClass, displayValue, isEdit, getCheckBox(),
					getLabel(), cellAttribute);
			if (graphicNode != null) {
				processGraphicNode(displayValue, graphicNode, mmdField, isEdit);
				return graphicNode;
			}
			//Swing Component
			graphicNode = FxTableUtil.getCellNode_jComponent(mmdField, valueClass, displayValue, isEdit, getSwingNode());
			if (graphicNode != null) {
				processGraphicNode(displayValue, graphicNode, mmdField, isEdit);
				return graphicNode;
			}
		}

		//Text
		graphicNode = FxTableUtil.getCellNode_text(mmdField, displayValue, isEdit, getLabel(), getTextField(), cellAttribute);
		processGraphicNode(displayValue, graphicNode, mmdField, isEdit);
		return graphicNode;
	}

	/**
	 * セルのグラフィックノードに対する追加処理
	 *
	 * @param displayValue 表示値
	 * @param graphicNode グラフィックノード
	 * @param mmdField MmdField
	 * @param isEdit true:Editor, false:Renderer
	 */
	protected void processGraphicNode(Object displayValue, Node graphicNode, MmdField mmdField, boolean isEdit) throws Exception {

	}

	/**
	 * Labelを取得します
	 *
	 * @return Label
	 */
	protected Label getLabel() {
		if (label != null) {
			return label;
		}
		// Controls are created lazily once per cell and reused on each rebuild.
		label = new InnerLabel();
		return label;
	}

	/**
	 * FxTextFieldを取得します
	 *
	 * @return FxTextField
	 */
	protected TextField getTextField() {
		if (textField != null) {
			return textField;
		}
		textField = createTextField();
		return textField;
	}

	/**
	 * Overridable so subclasses can supply their own text field.
	 */
	protected FxTextField createTextField() {
		return new InnerTextField();
	}

	/**
	 * FxNumberFieldを取得します
	 *
	 * @return FxNumberField
	 */
	protected FxNumberField getNumberField() {
		if (numberField != null) {
			return numberField;
		}
		numberField = createNumberField();
		return numberField;
	}

	protected FxNumberField createNumberField() {
		return new InnerNumberField();
	}

	/**
	 * FxCheckBoxを取得します
	 *
	 * @return FxCheckBox
	 */
	protected CheckBox getCheckBox() {
		if (checkBox != null) {
			return checkBox;
		}
		checkBox = new FxCheckBox();
		//常時チェックを検知する。
		checkBox.selectedProperty().addListener((ObservableValue<? extends Boolean> ov, Boolean old_val, Boolean new_val) -> {
			if (isSettinng) {	//設定中はコミットしない
				return;
			}
			commitEdit((T) new_val);
		});
		//フォーカス失効時に常時コミットする
		checkBox.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldVal, Boolean newVal) {
				// Losing focus commits the current state again, even when nothing changed.
				if (!newVal) {
					//フォーカスが失効した場合
					//選択値をコミットする
					Boolean bool = checkBox.isSelected();
					commitEdit((T) bool);
				}
			}
		});
		return checkBox;
	}

	/**
	 * SwingNodeを取得します
	 *
	 * @return SwingNode
	 */
	protected SwingNode getSwingNode() {
		if (swingNode != null) {
			return swingNode;
		}
		swingNode = new SwingNode();
		return swingNode;
	}


	// ======================================================================
	// ◆内部クラス
	// ======================================================================

	/**
	 * Label(非public内部クラス)<br>
	 */
	class InnerLabel extends FxLabel {

		/**
		 *コンストラクタ
		 */
		public InnerLabel() {
			super();
		}

	}

	/**
	 * InnerTextField<br>
	 */
	public class InnerTextField extends FxTextField {

		/*
		 * (非 Javadoc)
		 *
		 * @see jp.co.talrilia.fx.control.FxTextField#textEdited()
		 */
		@Override
		protected void textEdited() throws Exception {
			// Each text edit commits the raw text string as the cell value.
			super.textEdited();

			//変更された値を確定する
			commitEdit((T) getText());
		}

	}

	/**
	 * InnerNumberField<br>
	 */
	public class InnerNumberField extends FxNumberField {

		/*
		 * (非 Javadoc)
		 *
		 * @see jp.co.talrilia.fx.control.FxNumberField#textEdited()
		 */
		@Override
		protected void textEdited() throws Exception {
			// Commits the text string, not a parsed number.
			super.textEdited();

			//変更された値を確定する
			commitEdit((T) getText());
		}

	}

}
