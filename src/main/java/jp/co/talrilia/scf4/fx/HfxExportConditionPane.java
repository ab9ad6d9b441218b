/*
 * Builds the CSV export-options form inside the wizard, loads it from a PiexExportCondition and
 * writes the user's choices back into it. The wizard calls setDataModel to fill the controls from
 * the condition and the wizard's destination file. When the execute button is pressed,
 * nextButtonAction runs validation, then storeToDataModel, then records the typed path as the
 * wizard's destFile and calls wizard.phase2 to start writing. Changing the encoding re-runs
 * bomSetting, so the BOM option is enabled only while UTF-8 is chosen.
 */
package jp.co.talrilia.scf4.fx;

import java.io.File;
import java.util.Locale;

import javafx.event.ActionEvent;
import javafx.stage.FileChooser;

import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxComboBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.poi.PoiConstants;
import jp.co.talrilia.poi.PoiUtil;
import jp.co.talrilia.poi.PoiWords;
import jp.co.talrilia.poi.excel.PiexExportCondition;

/**
 * CSV出力条件設定ペイン
 *
 */
class HfxExportConditionPane extends XdtsWizardPane {

	/**
	 * コンポーネント
	 */
	protected FxFlowPane centerPane = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
	protected FxTextField filePathField = new FxTextField();
	protected FxButton fileChooseButton = FxUtil.createBrowsButton(null);
	protected FileChooser fileChooser = new FileChooser();
	protected FxComboBox<String> formatTypeComboBox = new FxComboBox<String>();
	protected FxComboBox<String> fieldSeparatorComboBox = new FxComboBox<String>();
	protected FxComboBox<String> lineSeparatorComboBox = new FxComboBox<String>();
	protected FxComboBox quotationMarkPolicyComboBox = new FxComboBox<String>();
	protected FxCheckBox headerEnabledCheckBox = new FxCheckBox();
	protected FxComboBox<String> encodingComboBox = new FxComboBox<String>();
	protected FxLabel bomLabel = new FxLabel(BsWords.getInstance().bom);
	protected FxCheckBox bomCheckBox = new FxCheckBox();
	protected FxCheckBox codeMapCheckBox = new FxCheckBox();
	protected FxCheckBox notVisibleCheckBox = new FxCheckBox();

	protected PiexExportCondition exportCondition;
	protected HfxExportWizard wizard;

	public HfxExportConditionPane(HfxExportWizard wizard) throws Exception {
		this.wizard = wizard;
		setComponant();
		// Runs after setComponant so that every control and node unit already exists when the
		// default initialization is applied.
		FxUtil.defaultInitialize(this);// 最初
	}

	protected void setComponant() throws Exception {

		// The form is placed in the centre of the decorated pane supplied by the base class; each
		// labelled row below is appended to centerPane in display order.
		mainDecoratePane.setCenter(centerPane);

		filePathField.setPrefColumnCount(90);

		fileChooseButton.setOnAction(actionEventHandler);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().destination),filePathField,fileChooseButton);
		centerPane.addNodeUnit(nodeUnit);


		formatTypeComboBox.getItems().add(BsWords.getInstance().csv);

		// 形式の選択は画面に追加しない
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().format),formatTypeComboBox);

		// 項目の区切り
		for( PoiConstants.FieldSeparator fieldSeparator : PoiConstants.FieldSeparator.values()){
			// The display notes added here are the same strings that getNoteBySeparator returns
			// and getSeparatorByNote reads, so loading and storing map a separator to an item and
			// back.
			fieldSeparatorComboBox.getItems().add(fieldSeparator.note);
		}

		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().fieldSeparator),fieldSeparatorComboBox);
		centerPane.addNodeUnit(nodeUnit);

		// 行の区切
		for( BsStringUtil.LineSeparator lineSeparator : BsStringUtil.LineSeparator.values()){
			lineSeparatorComboBox.getItems().add(lineSeparator.note);
		}

		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().lineSeparator),lineSeparatorComboBox);
		centerPane.addNodeUnit(nodeUnit);

		// テキストデータの囲い
		quotationMarkPolicyComboBox.getItems().add(PoiConstants.QuotationMarkPolicy.necessary.note);
		quotationMarkPolicyComboBox.getItems().add(PoiConstants.QuotationMarkPolicy.always.note);

		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().quotationMark),quotationMarkPolicyComboBox);
		centerPane.addNodeUnit(nodeUnit);

		// ヘッダの出力
		nodeUnit = new FxNodeUnit(new FxLabel(PoiWords.getInstance().header_output.toPlain()),headerEnabledCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		// 文字コード
		for (int i = 0; i < PoiUtil.charsetListDefault.size(); i++) {
			String charsetName = PoiUtil.charsetListDefault.get(i);
			encodingComboBox.getItems().add(charsetName);
		}
		// The encoding combo shares actionEventHandler with the browse button; actionPerformed
		// tells them apart by event source.
		encodingComboBox.setOnAction(actionEventHandler);

		// 文字コード - BOM
		bomSetting();

		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().encoding),encodingComboBox);
		centerPane.addNodeUnit(nodeUnit);
		nodeUnit = new FxNodeUnit(bomLabel,bomCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		// コード変換の有無
		nodeUnit = new FxNodeUnit(new FxLabel(PoiWords.getInstance().constant_conversion.toPlain()),codeMapCheckBox);
		centerPane.addNodeUnit(nodeUnit);

		// 非表示列の出力
		nodeUnit = new FxNodeUnit(new FxLabel(PoiWords.getInstance().invisible_column_output.toPlain()),notVisibleCheckBox);
		centerPane.addNodeUnit(nodeUnit);


		// On this pane the next button acts as the execute button that starts the export.
		nextButton.setText(BsWords.getInstance().execute);
		nextButton.setVisible(true);
		cancelButton.setVisible(true);
	}

	/**
	 * 文字コード - BOM
	 */
	public void bomSetting(){

		// The comparison ignores case, so "utf-8" and "UTF-8" both enable the BOM controls; any
		// other charset name disables both the checkbox and its label.
		boolean isUtf8 = BsStringUtil.equalsIgnoreCase(encodingComboBox.getValue(), BsCharsetNames.UTF_8.value);
		// Disabling does not clear the checkbox, so a BOM selection set earlier is still stored by
		// storeToDataModel.
		bomCheckBox.setDisable(!isUtf8);
		bomLabel.setDisable(!isUtf8);

	}

	public void setDataModel(PiexExportCondition exportCondition) throws Exception {
		this.exportCondition = exportCondition;

		// The condition's separator is turned into its display note so the combo selects the
		// matching item.
		fieldSeparatorComboBox.getSelectionModel().select(PoiConstants.FieldSeparator.getNoteBySeparator(exportCondition.fieldSeparator));
		lineSeparatorComboBox.getSelectionModel().select(BsStringUtil.LineSeparator.getNoteBySeparator(exportCondition.lineSeparator));
		// Any policy other than always, including necessary, selects item 0.
		if(exportCondition.quotationMarkPolicy == PoiConstants.QuotationMarkPolicy.always){
			quotationMarkPolicyComboBox.getSelectionModel().select(1);
		}else{
			quotationMarkPolicyComboBox.getSelectionModel().select(0);
		}

		headerEnabledCheckBox.setSelected(exportCondition.headerEnabled);

		// An empty encoding leaves the combo's current selection as it is instead of selecting an
		// empty value.
		if(!BsStringUtil.isEmpty(exportCondition.encoding)){
			encodingComboBox.getSelectionModel().select(exportCondition.encoding);
		}
		bomCheckBox.setSelected(exportCondition.bomEnabled);

		codeMapCheckBox.setSelected(exportCondition.codeMapEnabled);

		notVisibleCheckBox.setSelected(exportCondition.notVisibleEnabled);


		// With no destination file on the wizard, the path field keeps whatever text it already
		// has.
		if (wizard.destFile != null) {
			filePathField.setText(wizard.destFile.getPath());
		}
	}

	protected void storeToDataModel() throws Exception {

		// The inverse of setDataModel: the selected display note is mapped back to its separator
		// value.
		exportCondition.fieldSeparator = PoiConstants.FieldSeparator.getSeparatorByNote(fieldSeparatorComboBox.getValue());
		exportCondition.lineSeparator = BsStringUtil.LineSeparator.getSeparatorByNote(lineSeparatorComboBox.getValue());
		// Index 1 is always; any other index, including -1 when nothing is selected, stores
		// necessary.
		if(quotationMarkPolicyComboBox.getSelectionModel().selectedIndexProperty().get() == 1){
			exportCondition.quotationMarkPolicy = PoiConstants.QuotationMarkPolicy.always;
		}else{
			exportCondition.quotationMarkPolicy = PoiConstants.QuotationMarkPolicy.necessary;
		}
		exportCondition.headerEnabled = headerEnabledCheckBox.isSelected();
		exportCondition.encoding = encodingComboBox.getValue();
		exportCondition.bomEnabled = bomCheckBox.isSelected();
		exportCondition.codeMapEnabled = codeMapCheckBox.isSelected();
		exportCondition.notVisibleEnabled = notVisibleCheckBox.isSelected();
		// The locale is not taken from a control but from the JVM default at the moment the values
		// are stored.
		exportCondition.locale = Locale.getDefault();

	}

	/**
	 * Collects input errors into a BsResult; nothing is added to it here, so the returned result
	 * holds no entries.
	 */
	protected BsResult validateInputValue() throws Exception {

		BsResult result = new BsResult();
		BsInputValidator.getInstance();

		return result;
	}


	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);
		if(ev.getSource() == fileChooseButton){
			// The chooser is prepared from the current path text before the save dialog opens,
			// owned by this pane's window.
			FxUtil.initFileChooser(fileChooser, filePathField.getText());
			File file = fileChooser.showSaveDialog(getScene().getWindow());
			// Cancelling the dialog returns null and leaves the path field unchanged.
			if(file != null){
				filePathField.setText(file.getPath());
			}
		}else if(ev.getSource() == encodingComboBox){
			// Re-evaluates the BOM controls whenever the encoding selection fires an action.
			bomSetting();
		}

	}

	@Override
	protected void nextButtonAction() throws Exception {
		super.nextButtonAction();
		BsResult result = validateInputValue();
		// On an error the method returns before anything is stored, so the condition and destFile
		// keep their previous values.
		if (result.hasError()) {
			BsMessageCreator.getInstance().createMessage( result.getErrorList() );
			return;
		}

		// Values must be stored before phase2, because the background writer reads exportCondition
		// when it starts.
		storeToDataModel();

		// The typed text is used as the output path as it stands; phase2 reads destFile for its
		// progress message and the writer uses it as the target.
		wizard.destFile = new File(filePathField.getText());
		wizard.phase2();

	}

	@Override
	protected void cancelButtonAction() throws Exception {
		// Cancel closes the wizard window directly without a confirmation step.
		wizard.close();
	}
}
