/*
 * Tracks how many sessions are live in one static counter shared by all listener instances. It
 * adds one on creation, takes one away on destruction and prints the new count to standard output.
 */
package jp.co.talrilia.web.session;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * HTTPセッションリスナー
 *
 */
public class Z_HtsvHttpSessionLitener implements HttpSessionListener {

	private static int count = 0;

	@Override
	public void sessionCreated(HttpSessionEvent hse) {
		count++;
		System.out.println("sessionCreated Count " + count);
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent hse) {
		count--;
		System.out.println("sessionDestroyed Count " + count);
	}
}
