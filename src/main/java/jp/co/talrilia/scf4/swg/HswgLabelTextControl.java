/*
 * Adds an editable code text field as the first component after the label. createCodeField
 * supplies the field, and subclasses can override it. The default field calls setCodeX with its
 * text each time it loses focus, so a subclass that overrides setCodeX reacts to every edited
 * code. setCodeFieldValue fills the field, and setCodeFieldSize sizes it by character count.
 */
package jp.co.talrilia.scf4.swg;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.swing.SwgTextField;
import jp.co.talrilia.swing.SwgUtil;

/**
 * ラベル付きテキスト項目
 *
 */
public class HswgLabelTextControl extends HswgLabelComponentControl {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 5270642030906204411L;

	/**
	 * キー項目フィールド
	 */
	public SwgTextField codeField;

	/**
	 * コンストラクタ
	 * @throws Exception 
	 */
	public HswgLabelTextControl() throws Exception {
		super();


		// createCodeField runs inside the constructor, before any subclass field initialisers, so
		// an override must not depend on subclass fields.
		this.codeField = this.createCodeField();
		// Added here, the code field comes before anything a subclass adds later, such as a name
		// field.
		this.addComponent(this.codeField);
	}

	
	/**
	 * codeField の作成
	 * @return
	 */
	protected SwgTextField createCodeField() throws Exception {
		return new InnerTextField();
	}


	public JTextField getCodeField() {
		return codeField;
	}

	/**
	 * codeField の値を返す
	 * @return
	 * @throws Exception 
	 */
	public String getCodeFieldValue() throws Exception {
		return this.codeField.getText();
	}

	/**
	 * codeField の値をセットする
	 * @throws Exception 
	 */
	public void setCodeFieldValue(Object value) throws Exception {
		// A null value clears the field instead of showing the text "null".
		if (value != null) {
			this.codeField.setText(value.toString());
		} else {
			this.codeField.setText("");
		}
		
	}

	/**
	 * コード項目のサイズ設定を行う
	 * @param charSize
	 * @throws Exception 
	 */
	public void setCodeFieldSize(int charSize) throws Exception {
		Dimension dim = SwgUtil.getTextFieldSize(this.codeField.getFont(), charSize);
		this.codeField.setPreferredSize(dim);
		this.refreashtArrangement();
	}

	/**
	 * ActionEvent
	 */
	public void actionPerformed2(ActionEvent ev) throws Exception {
		super.actionPerformed2(ev);
	}

	/**
	 * フォーカス喪失時に入力値をコードとしてセットするキー項目フィールド
	 */
	@SuppressWarnings("serial")
	protected class InnerTextField extends SwgTextField {
		public InnerTextField() throws Exception {
			super();
		}
		public void focusEvent(FocusEvent ev) {
			super.focusEvent(ev);
			switch(ev.getID()) {
				case java.awt.event.FocusEvent.FOCUS_LOST :
					try {
						// focusEvent cannot throw checked exceptions, so a failure in setCodeX is
						// logged and focus handling goes on.
						setCodeX(this.getText());
					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}
					break;
			}
		}
	};
	
}
