/*
 * Text field for a date held as a Calendar, shown in a pattern that defaults to yyyy/MM/dd.
 * textEdited parses the typed text into the calendar, and setCalendar redisplays it, handling the
 * empty and maximum-date cases. The context menu gains an item that opens a DatePicker's popup
 * content in its own stage, and a picked date also goes through setCalendar.
 */
package jp.co.talrilia.fx.control;

import javafx.scene.control.skin.DatePickerSkin;

import java.time.LocalDate;
import java.util.Calendar;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.StackPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.util.FxContextMenuHelper;
import jp.co.talrilia.fx.util.FxUtil;

public class FxDateField extends FxTextField {

	private Calendar calendar;

	private String format;

	/**
	 * Only mode 11 changes parsing, by completing year-and-month input; other values keep plain
	 * date input.
	 */
	private int mode = 1;

	/**
	 * When set, an empty calendar is shown as 0000/00/00 instead of blank text.
	 */
	private boolean allZeroEnabled;

	public boolean isAllZeroEnabled() {
		return allZeroEnabled;
	}

	public void setAllZeroEnabled(boolean allZeroEnabled) {
		this.allZeroEnabled = allZeroEnabled;
	}
	FxContextMenuHelper contextMenuHelper = new FxContextMenuHelper();

	public FxDateField() throws Exception {
		super();

		setAlignment(Pos.CENTER_LEFT);
		setFormat("yyyy/MM/dd");

		FxDatePicker datePicker = new FxDatePicker(LocalDate.now());
		// Picking a date stores it and closes the picker window. The stage already exists here
		// because the picker can only be shown through showCalendarStage.
		datePicker.setOnAction(event -> {
			LocalDate selectedDate = datePicker.getValue();
			if (selectedDate == null) {
				return;
			}
			Calendar calendar = BsTimeUtil.toCalendar(selectedDate);
			setCalendar(calendar);
			stage.hide();
		});

		// The skin is built only to borrow its popup content, which showCalendarStage shows in its own Stage.
		DatePickerSkin datePickerSkin = new DatePickerSkin(datePicker);

		Node popupContent = datePickerSkin.getPopupContent();

		ContextMenu contextMenu = new ContextMenu();
		contextMenuHelper.setContextMenu(this, contextMenu);

		contextMenu.getItems().add(new SeparatorMenuItem());

		MenuItem datePickerMenuItem = new MenuItem("Show Date Picker");
		datePickerMenuItem.setOnAction(event -> {
			// Cleared before showing so that picking any date, even the previous one, fires the action.
			datePicker.setValue(null);
			showCalendarStage(popupContent);
		});

		contextMenu.getItems().addAll(datePickerMenuItem);
		setContextMenu(contextMenu);
	}
	private Stage stage;
	// Shows the given calendar node in a modal window, created on first use
	protected void showCalendarStage(Node calendar) {
		// The stage and its scene are built once and reused, so the same popup node stays in one
		// scene; without an owner window neither an owner nor window modality is set.
		if(stage == null) {
			stage = new Stage();
			Window ownerWindow = FxUtil.getWindow(this);
			if(ownerWindow != null) {
				stage.initModality(Modality.WINDOW_MODAL);
				stage.initOwner(ownerWindow);
			}
			StackPane root = new StackPane(calendar);
			Scene scene = new Scene(root, 250, 200);

			stage.setResizable(false);
			stage.setScene(scene);
		}
		// showAndWait blocks until the picker action hides the stage or the user closes it.
		stage.showAndWait();
	}
	@Override
	public void textEdited() {
		// Cleared first so that a failed parse leaves no stale date.
		calendar = null;
		String text = getText();
		if (BsStringUtil.isEmpty(text)) {
			super.setText(null);
			return;
		}

		if (mode == 11) {
			if (text.matches("[0-9]{2,4}/[0-9]{1,2}")) {
				// Example: "12/3" becomes "12/3/01" and "123456" becomes "12345601" before
				// parsing.
				text += "/01";
			} else if (text.matches("[0-9]{5,6}")) {
				text += "01";
			}
		}

		try {
			// The all-nines text, which setCalendar writes for a maximum date, is converted
			// through its integer form instead of being parsed as a date.
			if (BsStringUtil.equals(text, "9999/99/99")) {
				calendar = BsTimeUtil.toCalendar(99999999);
			} else {
				calendar = BsTimeUtil.toCalendar(text);
			}
		} catch (Exception ex) {
			// On a parse error the calendar stays null, so setCalendar below blanks the text or
			// shows all zeros.
			BsLogUtil.error(ex);
		}

		setCalendar(calendar);
	}

	public Calendar getCalendar() throws Exception {
		return calendar;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		if (calendar == null) {
			if (isAllZeroEnabled()) {
				setText("0000/00/00");
			} else {
				setText(null);
			}
		} else if (BsTimeUtil.isMaxDate(calendar)) {
			setText("9999/99/99");
		} else {
			setText(BsTimeUtil.toString(calendar, format));
		}
	}

	public int getYyyyMMdd() throws Exception {
		return BsTimeUtil.toYyyyMMdd(calendar);
	}

	public void setYyyyMMdd(int yyyyMMdd) throws Exception {
		Calendar calendar = BsTimeUtil.toCalendar(yyyyMMdd);
		setCalendar(calendar);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) throws Exception {
		this.format = format;
		// The width follows the pattern: yyyy/MM/dd gives 10 columns.
		setPrefColumnCount(format.length());
	}

}
