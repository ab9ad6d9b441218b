/*
 * Listener contract for receiving a selected data-model item as an untyped object.
 */
package jp.co.talrilia.module.mmdx.fx;

import java.util.EventListener;

public interface MmdxEventHandler extends EventListener
{
	public void mmdSelected(Object data) throws Exception;
}
