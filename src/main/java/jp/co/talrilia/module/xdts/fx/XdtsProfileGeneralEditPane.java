/*
 * A wizard page that hosts a data-source pane in edit mode. When the wizard has no product choice
 * pane, the next button is relabelled as a completion OK button. Next stores the pane's data into
 * its profile and finishes the wizard, and cancel asks the wizard to confirm closing.
 */
package jp.co.talrilia.module.xdts.fx;

import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.scf4.fx.XdtsWizardPane;

class XdtsProfileGeneralEditPane extends XdtsWizardPane {

	XdtsDataSourcePane dataSourcePane = new XdtsDataSourcePane(XdtsDataSourcePane.Mode.edit); // 編集モード

	XdtsProfileWizard wizard;

	public XdtsProfileGeneralEditPane(XdtsProfileWizard wizard) throws Exception {
		super();
		// wizard must be assigned before initComponent, which reads wizard.productChoicePane to
		// decide the next button's label.
		this.wizard = wizard;
		initComponent();
	}

	@Override
	public void initComponent() throws Exception {
		super.initComponent();

		// 接続先設定パレット
		mainDecoratePane.setCenter(dataSourcePane);

		// 次へボタン
		nextButton.setVisible(true);
		if (wizard.productChoicePane == null) {
			nextButton.setText(BsWords.getInstance().completion);
			FxUtil.setOkButton(nextButton, BsWords.getInstance().completion, null);
		}
		// キャンセルボタン
		cancelButton.setVisible(true);

		FxUtil.defaultInitialize(this);

	}

	public void setProfile(XdtsProfile profile) throws Exception {

		dataSourcePane.setData(profile);
	}

	@Override
	protected void nextButtonAction() throws Exception {
		super.nextButtonAction();

		// Writes the edited fields back into the profile the pane already holds before step_finish
		// runs.
		dataSourcePane.storeData(dataSourcePane.getProfile());

		wizard.step_finish();
	}

	@Override
	protected void cancelButtonAction() throws Exception {
		super.cancelButtonAction();

		wizard.closeConfirm();
	}
}
