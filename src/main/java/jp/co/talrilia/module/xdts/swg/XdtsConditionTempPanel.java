/*
 * Shows any content in a modal, fixed-size dialog. Callers add components to this border-layout
 * panel and then call showAsDialog, which blocks until close disposes the window.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.swing.SwgPanel;
import jp.co.talrilia.swing.SwgUtil;

public class XdtsConditionTempPanel extends SwgPanel {

	/**
	 * Set only by showAsDialog, so close must not run before the dialog has been shown.
	 */
	Window window;

	public XdtsConditionTempPanel() throws Exception {
		this.setLayout(new BorderLayout());
	}

	@Override
	public void close() {

		window.dispose();
	}

	public void showAsDialog(Component ownerCompo, String title)
			throws Exception {

		JDialog dialog = SwgUtil.createDialog(ownerCompo);
		window = dialog;
		// The frame's own close is turned off so that the close button goes through the listener
		// below and through close().
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				try {
					close();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});

		dialog.setModal(true);
		dialog.setResizable(false);

		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.setTitle(title);
		SwgUtil.setCenter(window, 800, 500);
		window.setIconImage(AwtImageHelper.getImage("document_64x64.png"));
		// The dialog is modal, so this call does not return until close disposes the window.
		window.setVisible(true);
	}
}
