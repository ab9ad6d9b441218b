/*
 * A text field with a small red button on its right. Pressing the button opens an option-selection
 * dialog, and when that dialog is closed with OK, the chosen values are written into the field as
 * one comma-separated string. setProfile must run before the first press, because the dialog panel
 * is built from the stored profile, model and field on that press and then reused, so later
 * setProfile calls do not change it.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.etc.model.EtcInputText;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.swing.SwgBorderPanel;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgTextField;
import jp.co.talrilia.swing.SwgUtil;

public class XdtsTextFiledControl extends SwgBorderPanel implements EtcInputText {
	private static final long serialVersionUID = 3614706784501886806L;

	SwgTextField textField = new SwgTextField();
	SwgButton button = new SwgButton();

	XdtsProfile profile;
	MmdModel mmdModel;
	MmdField mmdField;

	XdtsControlOptionPanel optionSelectionPanel;

	public XdtsTextFiledControl() throws Exception {
		setBorderSize(0, 0, 0, 0);
		BorderLayout borderLayout = new BorderLayout();
		this.centerPanel.setLayout(borderLayout);

		// 0 xxxxxxxxxxxxxxxxxxxxxxxx [ ]
		textField.setPreferredSize(SwgUtil.getTextFieldSize(this.getFont(), 12));
		this.centerPanel.add(textField, BorderLayout.CENTER);

		// The button has a fixed 10x22 size in the EAST slot, so BorderLayout gives the text field
		// in CENTER all the remaining width.
		button.setPreferredSize(new Dimension(10, 22));
		button.setBackground(Color.RED);
		button.addActionListener(this.actionListener);
		this.centerPanel.add(button, BorderLayout.EAST);
	}

	public void setProfile(XdtsProfile profile, MmdModel mmdModel, MmdField mmdField) throws Exception {
		this.profile = profile;
		this.mmdModel = mmdModel;
		this.mmdField = mmdField;
	}

	@Override
	public String getInputText() throws Exception {
		return textField.getText();
	}

	@Override
	public void setInputText(String value) throws Exception {
		textField.setText(BsStringUtil.toString(value));
	}

	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {
		// ボタンの押下を検出
		super.actionPerformed2(ev);
		if (ev.getSource() == button) {
			// Later presses reuse this same panel instance instead of building a new one.
			if (optionSelectionPanel == null) {
				// 初回選択時作成
				optionSelectionPanel = new XdtsControlOptionPanel(profile, mmdModel, mmdField);
			}
			boolean isSelected = optionSelectionPanel.showAsDialog(this);
			if (isSelected) {
				// OKボタンで閉じられた場合
				List<Object> valueList = optionSelectionPanel.valueList;
				// A null list leaves the current text as it is; otherwise the values are merged
				// with BsStringUtil.COMMA_STR between them and replace the whole text.
				if (valueList != null) {
					textField.setText(BsStringUtil.marge(valueList, BsStringUtil.COMMA_STR).toString());
				}
			}
		}
	}
}
