/*
 * Shows a single file-path row with a browse button, lets the user pick a file through an open
 * dialog, and moves the wizard back to phase1 when next is pressed. The wizard also uses this pane
 * as the host for its progress indicator during phase2. initComponent rebuilds the content each
 * time it runs, and cancel goes through the wizard's closeConfirm.
 */
package jp.co.talrilia.scf4.fx;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.stage.FileChooser;

import javax.swing.JOptionPane;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * エクスポート - STEP2
 *
 */
class HfxExportPane2 extends XdtsWizardPane{

	/**
	 * コンポーネント
	 */
	FxFlowPane centerPane = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
	FxTextField filePathField = new FxTextField();
	FxButton fileChooseButton = new FxButton(BsWords.getInstance().browse);
	FileChooser fileChooser = new FileChooser();

	/** 親 */
	HfxExportWizard wizard;

	public HfxExportPane2(HfxExportWizard wizard) throws Exception {
		this.wizard = wizard;
	}

	@Override
	public void initComponent() throws Exception {
		super.initComponent();
		// Clearing first keeps repeated initComponent calls from stacking duplicate rows in
		// centerPane.
		centerPane.removeAll();
		mainDecoratePane.setCenter(centerPane);

		String description = "<html><font size=\"4\">取り込み対象のファイルを設定して下さい。<br>「次へ」ボタンを押下により分析を行います。</font></html>";

		mainDecoratePane.setDescription(description);

		filePathField.setPrefColumnCount(100);

		fileChooseButton.setOnAction(actionEventHandler);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().file),filePathField,fileChooseButton);
		centerPane.addNodeUnit(nodeUnit);

		nextButton.setVisible(true);
		cancelButton.setVisible(true);
		// Applied last so the default initialization sees the rows added above.
		FxUtil.defaultInitialize(this);
	}

	protected BsResult validateInputValue() throws Exception {

		BsResult result = new BsResult();
		BsInputValidator.getInstance();

		return result;
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if(ev.getSource() == fileChooseButton){

			// An empty path starts the chooser in the user's home directory; otherwise the typed
			// path is split, so "C:\out\a.csv" opens in "C:\out" with "a.csv" preset as the file
			// name.
			if (BsStringUtil.isEmpty(filePathField.getText())) {
				fileChooser.setInitialDirectory( BsRuntimeUtil.getUserHomeDir() );
			}else{
				File file = new File(filePathField.getText());
				fileChooser.setInitialDirectory(file.getParentFile());
				fileChooser.setInitialFileName(file.getName());
			}
			// The dialog is owned by the wizard's stage; a cancelled dialog returns null and
			// leaves the field as it was.
			File file = fileChooser.showOpenDialog(wizard.stage);
			if(file != null){
				filePathField.setText(file.getPath());
			}
		}

	}

	@Override
	protected void nextButtonAction() throws Exception {

		// バリデート
		BsResult result = validateInputValue();
		// Validation errors are joined into one message and shown in a warning dialog owned by the
		// wizard's stage, and the step does not advance.
		if (result.hasError()) {
			String message = BsMessageCreator.getInstance().createMessage( result.getErrorList() );
			FxOptionPane.showMessageDialog(wizard.stage, message, BsWords.getInstance().warning, JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Moving on hands control back to the wizard's condition step.
		wizard.phase1();

	}

	@Override
	protected void cancelButtonAction() throws Exception {
		wizard.closeConfirm();
	}

}
