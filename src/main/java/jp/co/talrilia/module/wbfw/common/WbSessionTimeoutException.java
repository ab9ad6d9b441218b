/*
 * A checked exception that carries a message and an optional cause to Exception, so callers must
 * declare it or catch it.
 */
package jp.co.talrilia.module.wbfw.common;

import java.io.Serializable;

public class WbSessionTimeoutException extends Exception implements Serializable
{
	private static final long serialVersionUID = 2600378888449302232L;

	public WbSessionTimeoutException(String message)
	{
		super(message);
	}

	public WbSessionTimeoutException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
