/*
 * A file-import option with only a radio button, labelled with the shared delete word. It keeps
 * the base getComponent, so it has no settings component.
 */
package jp.co.talrilia.module.xfil.swg;

import javax.swing.AbstractButton;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.swing.SwgRadioButton;

/**
 * ファイル取り込みのパラメータを設定するコンポーネント。
 */
class TmpOptionDlete extends TmpAbstractOption {

	SwgRadioButton radioButton = new SwgRadioButton(BsWords.getInstance().delete);

	public TmpOptionDlete() throws Exception {

	}

	@Override
	public AbstractButton getButton() {
		return radioButton;
	}

}
