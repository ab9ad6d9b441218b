/*
 * Builds a modal dialog with two tabs that list the values of one column of the model's table in
 * the profile's data source, one tab sorted descending and one ascending, each limited to rowLimit
 * rows. OK merges the values picked in both tabs into valueList and sets isSelected. Cancel and
 * the window's close button dispose the dialog without setting it. showAsDialog blocks while the
 * dialog is open, then returns isSelected to the caller.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingConstants;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.model.EtcQueryCondition;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.swing.SwgDecoratePanel;
import jp.co.talrilia.swing.SwgTabbedPane;
import jp.co.talrilia.swing.SwgUtil;

public class XdtsControlOptionPanel extends SwgDecoratePanel {

	SwgTabbedPane tabbedPane = new SwgTabbedPane(SwingConstants.TOP);

	XdtsProfile profile;

	MmdModel mmdModel;

	MmdField mmdField;

	/**
	 * Row cap for both queries, also shown in the tab titles: with 40, each tab lists at most 40
	 * rows.
	 */
	int rowLimit = 40;

	boolean isSelected;

	/**
	 * Filled only when OK is pressed: the top tab's values come first, then the bottom tab's, and
	 * a value picked in both tabs appears twice.
	 */
	public List<Object> valueList;

	XdtsTemp1 frequencyTopPanel;
	XdtsTemp1 frequencyBottomPanel;

	Window window;

	public XdtsControlOptionPanel(XdtsProfile profile, MmdModel mmdModel,
			MmdField mmdField) throws Exception {
		this.profile = profile;
		this.mmdModel = mmdModel;
		this.mmdField = mmdField;

		this.setBorderSize(10, 40, 8, 8);
		this.setLine();
		this.setOkButton(BsWords.getInstance().select);
		this.setCancelButton(BsWords.getInstance().cancel);

		this.add(tabbedPane, BorderLayout.CENTER);

		EtcQueryCondition queryCondition = null;

		queryCondition = new EtcQueryCondition();
		queryCondition.datasourceName = profile.name;
		queryCondition.tableName = mmdModel.tableName;
		queryCondition.columNameList = new ArrayList<String>();
		queryCondition.columNameList.add(mmdField.columnName);
		// Descending order feeds the top tab; the second condition below uses ascending order for
		// the bottom tab.
		queryCondition.ascending = false;
		queryCondition.rowLimit = rowLimit;
		frequencyTopPanel = new XdtsTemp1(queryCondition, this);
		tabbedPane.addTab(XdtsWords.getInstance().frequencyTop_$(rowLimit),
				frequencyTopPanel);

		// A separate condition object is built here, so setting ascending to true does not touch
		// the object already handed to the top tab's panel.
		queryCondition = new EtcQueryCondition();
		queryCondition.datasourceName = profile.name;
		queryCondition.tableName = mmdModel.tableName;
		queryCondition.columNameList = new ArrayList<String>();
		queryCondition.columNameList.add(mmdField.columnName);
		queryCondition.ascending = true;
		queryCondition.rowLimit = rowLimit;
		frequencyBottomPanel = new XdtsTemp1(queryCondition, this);
		tabbedPane.addTab(XdtsWords.getInstance().frequencyBottom_$(rowLimit),
				frequencyBottomPanel);
	}

	@Override
	protected void okButtonAction() throws Exception {

		this.valueList = frequencyTopPanel.getValueList();
		// The list returned by the top panel is extended in place with the bottom panel's values.
		this.valueList.addAll(frequencyBottomPanel.getValueList());

		isSelected = true;

		this.close();
	}

	@Override
	public void cancelButtonAction() {
		this.close();
	}

	@Override
	public void close() {

		window.dispose();
	}

	public boolean showAsDialog(Component ownerCompo) throws Exception {
		// Reset on every showing, so reopening the dialog and cancelling returns false even after
		// an earlier OK.
		isSelected = false;

		JDialog dialog = SwgUtil.createDialog(ownerCompo);
		window = dialog;
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ev) {
				// Closing the window counts as cancel, so isSelected stays false.
				cancelButtonAction();
			}
		});

		dialog.setModal(true);
		dialog.setResizable(true);

		dialog.getContentPane().add(this, BorderLayout.CENTER);
		dialog.setTitle(XdtsWords.getInstance().frequencyOfAppearance
				.toPlain());
		SwgUtil.setCenter(window, 640, 620);
		window.setIconImage(AwtImageHelper.getImage("document_64x64.png"));
		// The modal dialog blocks here until OK or cancel disposes it, so the return below sees
		// the final isSelected.
		window.setVisible(true);
		return isSelected;
	}

}
