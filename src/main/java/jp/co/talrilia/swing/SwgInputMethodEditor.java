package jp.co.talrilia.swing;

/**
 * IME(Input Method Editor)
 *
 */
public class SwgInputMethodEditor {

	/** 何もしない */
	public static final int IME_NULL = -1;

	/** OFF */
	public static final int IME_OFF = 1;

	/** ON */
	public static final int IME_ON = 2;

}
