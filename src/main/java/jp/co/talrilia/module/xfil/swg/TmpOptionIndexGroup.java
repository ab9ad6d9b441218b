/*
 * A file-import option whose radio button comes with a titled form panel holding a combo box of
 * index group names. The constructor fills the combo box once from the stub's list, so the names
 * shown are those present when the instance was built.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

import jp.co.talrilia.module.xfil.common.XfilWords;
import jp.co.talrilia.module.xfil.model.XfilIndexGroup;
import jp.co.talrilia.module.xfil.stub.XfilIndexGroupStub;
import jp.co.talrilia.swing.SwgComboBox;
import jp.co.talrilia.swing.SwgComponentUnit;
import jp.co.talrilia.swing.SwgFormLayout;
import jp.co.talrilia.swing.SwgLabel;
import jp.co.talrilia.swing.SwgPanel;
import jp.co.talrilia.swing.SwgRadioButton;

/**
 * ファイル取り込みのパラメータを設定するコンポーネント。
 */
class TmpOptionIndexGroup extends TmpAbstractOption {

	SwgRadioButton radioButton = new SwgRadioButton("インデックスグループ設定");
	SwgPanel panel = new SwgPanel();
	SwgComboBox indexGroupComboBox;

	public TmpOptionIndexGroup() throws Exception {
		indexGroupComboBox = new SwgComboBox();
		panel.setBorderTitle(XfilWords.getInstance().indexGroup.toPlain());
		SwgFormLayout formLayout = new SwgFormLayout();
		panel.setLayout(formLayout);

		// Names are added in list order. An empty list leaves the combo box with no items.
		List<XfilIndexGroup> enetityList = XfilIndexGroupStub.getInstance().getList();
		for (int i = 0; i < enetityList.size(); i++) {
			XfilIndexGroup enetity = enetityList.get(i);
			indexGroupComboBox.addItem(enetity.name);
		}

		SwgComponentUnit componentUnit = new SwgComponentUnit(
				new SwgLabel(XfilWords.getInstance().indexGroup.toPlain(), 4), indexGroupComboBox);
		formLayout.componentUnitList.add(componentUnit);
	}

	@Override
	public AbstractButton getButton() {
		return radioButton;
	}

	@Override
	public Component getComponent() {
		// Returning the panel replaces the base null, so this option has a settings component.
		return panel;
	}

}
