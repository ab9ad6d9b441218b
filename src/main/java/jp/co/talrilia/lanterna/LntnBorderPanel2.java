/*
 * Border panel that puts an EmptySpace on the top, bottom, left and right, leaving only the center
 * factory for subclasses to fill.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.Component;
import com.googlecode.lanterna.gui2.EmptySpace;

public class LntnBorderPanel2 extends LntnBorderPanel {

	public LntnBorderPanel2() throws Exception {
	}

	/**
	 * Only delegates; the margins come from the overridden factories that super.init() calls.
	 */
	@Override
	public void init() throws Exception {
		super.init();
	}

	@Override
	protected Component createTop() throws Exception {
		return new EmptySpace();
	}

	@Override
	protected Component createBottom() throws Exception {
		return new EmptySpace();
	}

	@Override
	protected Component createLeft() throws Exception {
		return new EmptySpace();
	}

	@Override
	protected Component createRight() throws Exception {
		return new EmptySpace();
	}

}
