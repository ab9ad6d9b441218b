/*
 * Listener called with a value and returning a result; `TmpControler.reload` logs the result.
 */
package jp.co.talrilia.scf4.fx;

import java.util.EventListener;

@FunctionalInterface
public interface TmpEventHandler<T,R> extends EventListener {

	R dataSelected(T data);
}
