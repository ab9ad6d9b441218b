/*
 * Unchecked exception for overflow conditions; the no-argument constructor supplies the fixed
 * message "Overflow Exception.".
 */
package jp.co.talrilia.base.runtime;

import java.io.Serializable;

public class BsOverflowException extends RuntimeException implements Serializable {

	private static final long serialVersionUID = 5337303321625268466L;

	public BsOverflowException() {
		super("Overflow Exception.");
	}

	public BsOverflowException(String msg) {
		super(msg);
	}

}
