/*
 * Declares a single release hook that can throw any exception.
 */
package jp.co.talrilia.scf.common;

public interface ScfHandleResource {

	public void releaseResource() throws Exception;
	
}
