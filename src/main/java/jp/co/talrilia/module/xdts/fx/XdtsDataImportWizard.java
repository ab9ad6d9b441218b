/*
 * Runs a three-step data import for one profile in a single window, swapping a panel into the
 * center of a border pane for each step. Each phase method creates its panel once, calls
 * initComponent on it again on every visit and retitles the window with the step number. Showing
 * the window starts phase 1. phase_finish marks the run as executed and closes, and show blocks
 * until the window closes and then returns that mark. show2 keeps at most one showing wizard per
 * profile entity id through the instance manager.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.EventHandler;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.util.BsInstanceManager;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.module.xdts.model.XdtsImportContext;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.swing.SwgUtil;

public class XdtsDataImportWizard {
	FxBorderPane borderPane = new FxBorderPane();
	XdtsImportPanel1 importPanel1;
	XdtsImportPanel2 importPanel2;
	XdtsImportPanel3 importPanel3;
	XdtsProfile profile;

	XdtsImportContext importContext = new XdtsImportContext();

	BsTableModel tableModel;
	/**
	 * True only after phase_finish; every other way of closing leaves it false.
	 */
	boolean isExec;

	/**
	 * Created anew in each call to show; the phase methods and close need it to be set.
	 */
	Stage stage;

	public XdtsDataImportWizard() throws Exception {
	}

	protected void setProfile(XdtsProfile profile) throws Exception {
		this.profile = profile;
	}

	protected void phase1() throws Exception {
		// Created on the first visit and reused afterwards, so returning to a step refreshes the
		// same panel object instead of building a new one.
		if (importPanel1 == null) {
			importPanel1 = new XdtsImportPanel1(this);
		}

		importPanel1.initComponent();
		borderPane.setCenter(importPanel1);
		stage.setTitle(BsWords.getInstance().import_ + " " + BsWords.getInstance().phase + "-1");//インポートウィザード
	}

	protected void phase2() throws Exception {
		if (importPanel2 == null) {
			importPanel2 = new XdtsImportPanel2(this);
		}

		importPanel2.initComponent();
		borderPane.setCenter(importPanel2);
		stage.setTitle(BsWords.getInstance().import_ + " " + BsWords.getInstance().phase + "-2");
	}

	protected void phase3() throws Exception {
		if (importPanel3 == null) {
			importPanel3 = new XdtsImportPanel3(this);
		}
		importPanel3.initComponent();
		borderPane.setCenter(importPanel3);
		stage.setTitle(BsWords.getInstance().import_ + " " + BsWords.getInstance().phase + "-3");
	}

	protected void phase_finish() throws Exception {
		isExec = true;
		close();
	}

	protected void closeConfirm() {
		close();
	}

	protected void close() {
		stage.close();
	}

	public boolean show(XdtsProfile profile, Window ownerWindow) throws Exception {
		// Reset so that a window closed without finishing returns false.
		isExec = false;
		setProfile(profile);

		stage = new FxStage();

		if (ownerWindow != null) {
			// Only with an owner is the wizard application modal; without one it does not block
			// other windows.
			stage.initModality(Modality.APPLICATION_MODAL);
			stage.initOwner(ownerWindow);
		}

		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				ev.consume();

				try {
					phase1();
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// The frame's close is consumed and handled by close(), which leaves isExec
				// unchanged, so closing this way reports no import.
				ev.consume();

				try {
					close();
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});

		FxScene scene = new FxScene(borderPane);
		stage.setScene(scene);
		stage.setWidth(1280);
		stage.setHeight(860);
		stage.setResizable(true);

		stage.getIcons().add(FxImageHelper.getImage("import_64x64.png"));

		stage.showAndWait();

		return isExec;
	}

	public static boolean show2(XdtsProfile profile, Window ownerWindow) throws Exception {
		XdtsDataImportWizard profileWizard = (XdtsDataImportWizard) BsInstanceManager.getInstance()
				.get(XdtsDataImportWizard.class, profile.getEntityId());
		// A wizard still showing for this profile is brought to the front and the call returns
		// false at once. A closed one is replaced.
		if (profileWizard != null && profileWizard.stage.isShowing()) {
			profileWizard.stage.toFront();
			return false;
		}

		profileWizard = new XdtsDataImportWizard();
		// Registered before showing and never removed on close, so the isShowing check above is
		// what allows a new wizard later.
		BsInstanceManager.getInstance().put(profile.getEntityId(), profileWizard);

		return profileWizard.show(profile, ownerWindow);
	}

	/**
	 * Hands any failure to the Swing utility's shared exception handler, with this wizard as the
	 * source.
	 */
	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}
}
