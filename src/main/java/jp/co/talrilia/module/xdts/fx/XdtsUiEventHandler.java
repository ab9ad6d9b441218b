/*
 * Callback interface whose defaults allow a window to close and ignore the close parameter.
 */
package jp.co.talrilia.module.xdts.fx;

public interface XdtsUiEventHandler<T> {

	default boolean windowClosing(Object ev) throws Exception {
		return true;
	}

	default void closeWindow(T param) throws Exception {
	}

}
