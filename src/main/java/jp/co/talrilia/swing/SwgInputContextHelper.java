/*
 * Keeps a chosen input-method mode for one text component, applies it when the component gains
 * focus, and puts back the earlier composition state when focus is lost. The owner stores a mode
 * with setImeMode and forwards focus events to focusEvent. On focus gain, the current composition
 * state is saved first, and then the stored mode is applied again if the component is enabled and
 * editable. Input-context changes are made only when the OS type is Windows.
 */
package jp.co.talrilia.swing;

import java.awt.event.FocusEvent;
import java.awt.im.InputSubset;

import javax.swing.text.JTextComponent;

import jp.co.talrilia.base.runtime.BsRuntimeUtil;

/**
 * インプットコンテキストヘルパー
 *
 */

public class SwgInputContextHelper {

	/** JTextComponent */
	protected JTextComponent jTextComponent;

	/** OS種別 */
	protected BsRuntimeUtil.OsType osType;

	/** 入力モード('-1:何もしない', '1:OFF', '2:ON') */
	protected int imeMode = -1;

	/** FOCUS_LOSTの時に入力モードを元に戻すフラグ */
	protected boolean preCompositionEnabled;


	/**
	 * コンストラクタ
	 * @param jTextComponent
	 */
	public SwgInputContextHelper(JTextComponent jTextComponent) {
		this.jTextComponent = jTextComponent;

		osType = BsRuntimeUtil.getOsType();
	}

	/**
	 * 入力モード設定
	 * @param imeMode 入力モード('-1:何もしない', '1:OFF', '2:ON')
	 */
	public void setImeMode(int imeMode) {

		this.imeMode = imeMode;

		// The mode is stored before this check, so a component with no input context still keeps
		// it for a later focus gain.
		if (this.jTextComponent.getInputContext() == null) {
			return;
		}

		switch (imeMode) {
		case SwgInputMethodEditor.IME_OFF:
			if (osType == BsRuntimeUtil.OsType.Windows) {
				this.jTextComponent.getInputContext().setCompositionEnabled(false);
			}
			break;
		case SwgInputMethodEditor.IME_ON:
			if (osType == BsRuntimeUtil.OsType.Windows) {
				this.jTextComponent.getInputContext().setCharacterSubsets(new Character.Subset[]{InputSubset.KANJI});
			}
			break;
		}
	}

	/**
	 * フォーカスイベント
	 * @param ev
	 */
	public void focusEvent(FocusEvent ev) {
		if (this.jTextComponent.getInputContext() == null) {
			return;
		}

		switch (ev.getID()) {
			case FocusEvent.FOCUS_GAINED:

				if (osType == BsRuntimeUtil.OsType.Windows) {
					// This is saved before the mode is applied so that FOCUS_LOST can restore the
					// state the component had when focus arrived.
					preCompositionEnabled = this.jTextComponent.getInputContext().isCompositionEnabled();
				}

				// 使用可、編集可の場合のみ入力モードを設定する
				if (this.jTextComponent.isEnabled() && this.jTextComponent.isEditable()) {
					setImeMode(imeMode);
				}
				break;
			case FocusEvent.FOCUS_LOST:
				if (osType == BsRuntimeUtil.OsType.Windows) {
					this.jTextComponent.getInputContext().setCompositionEnabled(preCompositionEnabled);
				}
				break;
		}
	}

}
