/*
 * Single desktop window that hosts the CSV comparison form and adds a language submenu to the
 * window menu. The one instance is created eagerly and returned by getInstance. show2 is a static
 * entry point that shows it. The form's close request is routed to this window's closeRequested,
 * so the form's close button closes the desktop window.
 */
package jp.co.talrilia.module.tbcp.fx;

import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.stage.Window;

import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsys.fx.XsysAbstractDesktopPane;
import jp.co.talrilia.module.xsys.fx.XsysLanguageMenuHelper;

public class TbcpDesktopPane extends XsysAbstractDesktopPane {
	private static TbcpDesktopPane instance = new TbcpDesktopPane();

	public static TbcpDesktopPane getInstance() throws Exception {
		return instance;
	}

	private TbcpDesktopPane() {
	}

	XsysLanguageMenuHelper languageMenuHelper = new XsysLanguageMenuHelper();
	InnerInstructionPane instructionPane;

	@Override
	protected void init() throws Exception {
		instructionPane = new InnerInstructionPane();
		setContentNode(instructionPane);
		super.init();
	}

	@Override
	protected Menu createWindowMenu() throws Exception {
		Menu menu = super.createWindowMenu();
		// The language submenu is appended after the base items. Its actions arrive through
		// actionPerformed, which gives the base class the event first and then forwards it to the
		// helper.
		Menu lagMenu = languageMenuHelper.createMenu(actionEventHandler);
		menu.getItems().add(lagMenu);
		return menu;
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		languageMenuHelper.actionPerformed(ev);
	}

	@Override
	protected void setWindowLocation(Window window) throws Exception {
		// Fixes the window size at 1154 by 446 pixels instead of computing a position.
		FxUtil.setWindowSize(window, 1154, 446, true);
	}

	public static void show2() throws Exception {
		getInstance().show();
	}

	class InnerInstructionPane extends TbcpInstructionPane {

		public InnerInstructionPane() throws Exception {
			super();
		}

		@Override
		protected void closeRequested(Object src) throws Exception {
			// Routes the form's close button to this window, passing null as the source.
			TbcpDesktopPane.this.closeRequested(null);
		}
	}

}
