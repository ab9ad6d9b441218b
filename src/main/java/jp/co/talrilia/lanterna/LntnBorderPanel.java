/*
 * Panel with a BorderLayout whose init() asks five overridable factories for the top, bottom,
 * left, right and center components, in that order. It adds each non-null result at the matching
 * location. Every factory returns null here, so a plain instance gets no children.
 */
package jp.co.talrilia.lanterna;

import com.googlecode.lanterna.gui2.BorderLayout;
import com.googlecode.lanterna.gui2.Component;
import com.googlecode.lanterna.gui2.Panel;

public class LntnBorderPanel extends Panel {
	/**
	 * 自身のDIコンストラクタ
	 *
	 * @throws Exception
	 */
	public LntnBorderPanel() throws Exception {
		super(new BorderLayout());
	}

	/**
	 * The constructor does not call this, so subclass fields are already initialized when the
	 * factories run; callers must invoke it once after construction.
	 */
	public void init() throws Exception {
		// Top
		Component top = createTop();
		if (top != null) {
			addComponent(top, BorderLayout.Location.TOP);
		}

		// Bottom
		Component bottom = createBottom();
		if (bottom != null) {
			addComponent(bottom, BorderLayout.Location.BOTTOM);
		}

		Component left = createLeft();
		if (left != null) {
			addComponent(left, BorderLayout.Location.LEFT);
		}

		Component right = createRight();
		if (right != null) {
			addComponent(right, BorderLayout.Location.RIGHT);
		}

		Component center = createCenter();
		if (center != null) {
			addComponent(center, BorderLayout.Location.CENTER);
		}
	}

	protected Component createTop() throws Exception {
		return null;
	}

	protected Component createBottom() throws Exception {
		return null;
	}

	protected Component createLeft() throws Exception {
		return null;
	}

	protected Component createRight() throws Exception {
		return null;
	}

	protected Component createCenter() throws Exception {
		return null;
	}
}
