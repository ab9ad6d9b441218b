/*
 * ListView subclass with only a pass-through no-argument constructor.
 */
package jp.co.talrilia.fx.control;

import javafx.scene.control.ListView;

public class FxListView<T> extends ListView<T> {

	public FxListView() {
		super();
	}

}
