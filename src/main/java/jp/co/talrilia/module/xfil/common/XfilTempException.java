/*
 * Checked exception that carries the BsWords notSupported message by default, or a message the
 * caller gives.
 */
package jp.co.talrilia.module.xfil.common;

import jp.co.talrilia.base.util.BsWords;

public class XfilTempException extends Exception {
	private static final long serialVersionUID = 692411399924297603L;

	public XfilTempException() {
		super(BsWords.getInstance().notSupported);
	}
	public XfilTempException(String msg) {
		super(msg);
	}
}
