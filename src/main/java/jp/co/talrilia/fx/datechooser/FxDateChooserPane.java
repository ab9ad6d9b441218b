package jp.co.talrilia.fx.datechooser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javafx.scene.Scene;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.skin.DatePickerSkin;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import jp.co.talrilia.fx.layout.FxBorderPane;

/**
 * Calendar pop-up. show opens a modal window with a month calendar and returns the date the user
 * clicked, or null when the window is closed without choosing.
 */
public class FxDateChooserPane extends FxBorderPane {

	/**
	 * The picker itself is never put in a scene. Only its skin's pop-up content is shown.
	 */
	private final DatePicker datePicker = new DatePicker();

	private Stage stage;

	private Date selectedDate;

	public FxDateChooserPane() {
		super();

		// A click on a day chooses it, also when it is the day already shown as selected (which
		// would not change the picker's value).
		datePicker.setDayCellFactory(picker -> {
			DateCell dateCell = new DateCell();
			dateCell.addEventHandler(MouseEvent.MOUSE_CLICKED, ev -> {
				if (ev.getButton() == MouseButton.PRIMARY && !dateCell.isEmpty() && dateCell.getItem() != null
						&& !dateCell.isDisabled()) {
					// choose closes the window, so one click both picks the date and ends show.
					choose(dateCell.getItem());
				}
			});
			return dateCell;
		});

		// Only the calendar of the picker's pop-up is shown, in this pane.
		DatePickerSkin datePickerSkin = new DatePickerSkin(datePicker);
		setCenter(datePickerSkin.getPopupContent());
	}

	/**
	 * Shows the calendar as a modal window and waits until it is closed.
	 *
	 * @param owner owner window, or null
	 * @param initialDate date shown first; null shows today
	 * @return the chosen date (at 00:00 local time), or null if none was chosen
	 */
	public Date show(Window owner, Date initialDate) {
		LocalDate localDate = LocalDate.now();
		if (initialDate != null) {
			// The date is read in the system zone, the same zone choose uses, so a chosen date
			// shows as the same day next time.
			localDate = initialDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
		}
		datePicker.setValue(localDate);
		// Cleared so that a date from an earlier call is not returned when the window is closed
		// without a choice.
		selectedDate = null;

		// A new stage is made on each call, because owner and modality can only be set before a
		// stage is first shown.
		stage = new Stage();
		if (owner != null) {
			stage.initOwner(owner);
			stage.initModality(Modality.WINDOW_MODAL);
		} else {
			stage.initModality(Modality.APPLICATION_MODAL);
		}
		stage.setResizable(false);
		// The pane keeps its scene between calls; the scene is taken off the stage afterwards so
		// that show can be called again.
		Scene scene = getScene() != null ? getScene() : new Scene(this);
		stage.setScene(scene);
		stage.showAndWait();
		stage.setScene(null);
		stage = null;

		return selectedDate;
	}

	private void choose(LocalDate localDate) {
		selectedDate = Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
		// stage is null outside show, so a click then records the date but closes nothing.
		if (stage != null) {
			stage.hide();
		}
	}
}
