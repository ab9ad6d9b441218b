package jp.co.talrilia.base.util;

/**
 * 警告による例外です.
 *
 */
@SuppressWarnings("all")
public class BsWarningException extends Exception {

	private static final long serialVersionUID = 7433559531259470827L;

	/**
	 * Creates a new Exception.
	 */
	public BsWarningException() {
		// With no message given, the shared warning word is used as the message.
		super(BsWords.getInstance().warning);
	}

	/**
	 * Creates a new Exception.
	 */
	public BsWarningException(String msg) {
		super(msg);
	}
}
