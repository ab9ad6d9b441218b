/*
 * SQLException subtype with no state of its own; the message constructor uses msg.toString(), so a
 * null argument throws NullPointerException.
 */
package jp.co.talrilia.sql;

import java.io.Serializable;
import java.sql.SQLException;

public class SqlLockTimeoutException extends SQLException implements Serializable {
	private static final long	serialVersionUID	= -8185599630376199772L;
	public SqlLockTimeoutException() {
	}
	public SqlLockTimeoutException(Object msg) {
		super(msg.toString());
	}
}
