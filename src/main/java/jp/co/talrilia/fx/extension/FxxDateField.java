package jp.co.talrilia.fx.extension;

import java.util.Date;

import javafx.scene.input.MouseEvent;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.control.FxDateField;
import jp.co.talrilia.fx.datechooser.FxDateChooserPane;

public class FxxDateField extends FxDateField {

	public FxxDateField() throws Exception {
		super();

	}

	/**
	 * Only clicks reach here after the base handling (FxTextField registers the handler for
	 * MOUSE_CLICKED alone); a click opens the date chooser.
	 */
	@Override
	protected void mouseEvent(MouseEvent ev) throws Exception {
		super.mouseEvent(ev);

		FxDateChooserPane dateChooserPane = new FxDateChooserPane();

		Date date = dateChooserPane.show(getScene().getWindow(), null);

		BsLogUtil.debug("date=" + date);

		// A null date means the chooser was cancelled, so the current value is kept.
		if (date!= null) {

			setYyyyMMdd(BsTimeUtil.toYyyyMMdd(date));
		}
	}

}
