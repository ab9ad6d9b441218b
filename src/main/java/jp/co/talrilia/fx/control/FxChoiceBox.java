/*
 * ChoiceBox subclass whose two constructors pass straight to the matching ChoiceBox constructors.
 */
package jp.co.talrilia.fx.control;

import javafx.collections.ObservableList;
import javafx.scene.control.ChoiceBox;

public class FxChoiceBox<T> extends ChoiceBox<T> {

	public FxChoiceBox() {
		super();
	}

	public FxChoiceBox(ObservableList<T> items) {
		super(items);
	}

}
