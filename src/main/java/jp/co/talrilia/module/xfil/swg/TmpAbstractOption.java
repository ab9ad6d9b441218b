/*
 * Base for file-import options: each supplies a button and, optionally, a settings component.
 */
package jp.co.talrilia.module.xfil.swg;

import java.awt.Component;

import javax.swing.AbstractButton;

/**
 * ファイル取り込みのパラメータを設定するコンポーネント。
 */
abstract class TmpAbstractOption {

	abstract AbstractButton getButton();

	Component getComponent() {
		return null;
	}

}
