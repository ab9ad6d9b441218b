/*
 * Extends the labelled code field with a read-only name field placed after it and an optional
 * browse button. browsButtonEnabled must be called to wire the button and add it to the row; its
 * clicks then reach browsButtonAction. That method has an empty body here, so a subclass supplies
 * the behaviour by overriding it.
 */
package jp.co.talrilia.scf4.swg;

import java.awt.event.ActionEvent;

import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgTextField;

/**
 * Ｎａｍｅ付き項目
 *
 */
public class HswgLabelCodeNameControl extends HswgLabelTextControl {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8509329455115046355L;

	protected SwgTextField nameField = new SwgTextField();
	protected SwgButton browsButton = new SwgButton("▼");

	/**
	 * コンストラクタ
	 * @throws Exception 
	 */
	public HswgLabelCodeNameControl() throws Exception {
		super();

		// Both flags are set, so the name field stays read-only; it shows a name and cannot be
		// typed into.
		this.nameField.setNeverEditable(true);
		this.nameField.setEditable(false);
		this.addComponent(this.nameField);
	}

	/**
	 * ActionEvent
	 */
	public void actionPerformed2(ActionEvent ev) throws Exception {
		super.actionPerformed2(ev);
		if (ev.getSource() == browsButton) {
			browsButtonAction();
		}
	}

	/**
	 * 参照ボタン有効化
	 * @throws Exception 
	 */
	public void browsButtonEnabled() throws Exception {
		this.browsButton.addActionListener(actionListener);
		this.addComponent(this.browsButton);
	}

	/**
	 * 参照ボタン押下の処理
	 * @throws Exception 
	 */
	public void browsButtonAction() throws Exception {

	}

}
