/*
 * DatePicker subclass whose constructors only pass through, optionally with an initial date.
 */
package jp.co.talrilia.fx.control;

import java.time.LocalDate;

import javafx.scene.control.DatePicker;

public class FxDatePicker extends DatePicker {

	public FxDatePicker() {
		super();
	}

	public FxDatePicker(LocalDate localDate) {
		super(localDate);
	}

}
