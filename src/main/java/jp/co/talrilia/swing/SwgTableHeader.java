/*
 * Sets up a table header with column reordering and resizing allowed, and with
 * SwgTableHeaderRenderer as its default renderer. Both constructors run init after the superclass
 * has been built. The ComponentListener callbacks are empty, so receiving those events has no
 * effect.
 */
package jp.co.talrilia.swing;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.Serializable;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * JTableHeader
 * 
 */
public class SwgTableHeader extends JTableHeader implements ComponentListener,Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 8465100816942842177L;

	/**
	 * コンストラクタ
	 */
	public SwgTableHeader() {

		super();
		// init runs after super so that its settings override the defaults set by JTableHeader.
		init();
	}

	/**
	 * コンストラクタ
	 * 
	 * @param tableColumnModel TableColumnModel
	 */
	public SwgTableHeader(TableColumnModel tableColumnModel) {

		super(tableColumnModel);
		init();
	}

	/**
	 * 初期化
	 */
	public void init() {

		setReorderingAllowed(true);
		setResizingAllowed(true);
		setDefaultRenderer(new SwgTableHeaderRenderer());
	}

	@Override
	public void componentResized(ComponentEvent evt) {}

	@Override
	public void componentMoved(ComponentEvent evt) {}

	@Override
	public void componentShown(ComponentEvent evt) {}

	/**
	 * Unlike the other three callbacks, this one is final, so subclasses cannot give it behavior.
	 */
	@Override
	public final void componentHidden(ComponentEvent evt) {}
}
