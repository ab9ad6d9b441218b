/*
 * Collects a template workbook path, a destination path and an open-after-export flag, then builds
 * a table definition workbook while a processing pane shows progress. The execute button creates
 * an InnerProcessingPane and shows it, and that pane's doConnect override calls creatDefinitione.
 * creatDefinitione loads the profile's word list into a word manager. It fetches models and table
 * metadata for the schema objects selected in parentPane, reads the template and lets
 * InnerDefinitionCreator fill it. It then writes the result, optionally opens it and finally
 * closes the processing pane. creatDefinitione and InnerDefinitionCreator.msg both write to
 * processingPane's console, so that field must be set before either runs.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.stage.FileChooser;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.util.DtsWordManager;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.etc.model.EtcWord;
import jp.co.talrilia.etc.util.EtcWordUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxCheckBox;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsDefinitionCreator;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.stub.XdtsSchemaStub;
import jp.co.talrilia.module.xdts.stub.XdtsWordStub;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf4.fx.HfxProcessingPane;
import jp.co.talrilia.sql.context.SqlTableMetadata;

import org.apache.poi.ss.usermodel.Workbook;

class XdtsDefinitionIndicationPane2 extends FxDecoratePane {

	FxFlowPane centerPane = new FxFlowPane(7 + 4);
	FxTextField templeteFilePathField = new FxTextField();
	FxButton templeteFileChooseButton = FxUtil.createBrowsButton(null);
	FxTextField destFilePathField = new FxTextField();
	FxButton destFileChooseButton = FxUtil.createBrowsButton(null);
	/**
	 * A single chooser serves both browse buttons; it is re-initialised from the matching field's
	 * current text before each dialog.
	 */
	FileChooser fileChooser = new FileChooser();
	FxCheckBox fileOpenCheckBox = new FxCheckBox();

	Button executeButton;
	Button closeButton;

	/**
	 * Supplies the stage, title, profile, schema object selection and close action used by this
	 * pane.
	 */
	XdtsDefinitionCreatePane parentPane;
	/**
	 * Replaced on every execute click and read by creatDefinitione and InnerDefinitionCreator.msg
	 * for console output.
	 */
	InnerProcessingPane processingPane;

	public XdtsDefinitionIndicationPane2(XdtsDefinitionCreatePane parentPane) throws Exception {
		this.parentPane = parentPane;
		initComponent();
	}

	protected void initComponent() throws Exception {
		// ボタン
		this.executeButton = FxUtil.createExecuteButton();
		// Every button shares one handler, and actionPerformed tells them apart by event source.
		this.executeButton.setOnAction(actionEventHandler);
		addControlNode(this.executeButton);

		this.closeButton = FxUtil.createCloseButton();
		this.closeButton.setOnAction(actionEventHandler);
		addControlNode(this.closeButton);

		{
			// テンプレートファイル
			templeteFilePathField.setPrefColumnCount(100);
			templeteFileChooseButton.setOnAction(actionEventHandler);

			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel("テンプレート"), templeteFilePathField, templeteFileChooseButton);
			centerPane.addNodeUnit(nodeUnit);
		}
		{
			// 出力先ファイル
			destFilePathField.setPrefColumnCount(100);
			destFileChooseButton.setOnAction(actionEventHandler);

			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().destination), destFilePathField, destFileChooseButton);
			centerPane.addNodeUnit(nodeUnit);
		}
		{
			// ファイルを開く
			FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().openFile), fileOpenCheckBox);
			centerPane.addNodeUnit(nodeUnit);
			// Selected by default, so the written workbook is opened unless the user unchecks it.
			fileOpenCheckBox.setSelected(true);
		}
		setCenter(centerPane);

		{
			// テンプレートファイルの初期値
			File tempateDir = new File(AfbApplication.getInstance().toReal(XdtsConstants.DIR_template));
			// The default template is table_definition.xlsx inside the template directory,
			// resolved to a real path by the application.
			File templeteFile = new File(tempateDir, "table_definition.xlsx");
			String templeteFilePath = templeteFile.getPath();
			templeteFilePathField.setText(templeteFilePath);
		}

		{
			File destDir = new File(AfbApplication.getInstance().toReal(ScfConstants.DIR_export));
			// The default destination sits in the export directory under a time-stamped name, such
			// as table_definition_ followed by the stamp and .xlsx.
			String destFileName = new StringBuilder().append("table_definition_").append(BsFileUtil.create_yyyyMMdd_HHmmssSSS()).append(".xlsx")
					.toString();
			File destFile = new File(destDir, destFileName);
			String destFilePath = destFile.getPath();
			destFilePathField.setText(destFilePath);
		}

		FxUtil.defaultInitialize(this);
	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		// The base handling runs first, then the source check picks one of the four buttons.
		super.actionPerformed(ev);
		if (ev.getSource() == templeteFileChooseButton) {
			FxUtil.initFileChooser(this.fileChooser, templeteFilePathField.getText());
			// A null result means the dialog was cancelled, so the field keeps its old path.
			File file = this.fileChooser.showOpenDialog(parentPane.getStage());
			if (file != null) {
				templeteFilePathField.setText(file.getPath());
			}
		} else if (ev.getSource() == destFileChooseButton) {
			FxUtil.initFileChooser(this.fileChooser, destFilePathField.getText());
			File file = this.fileChooser.showSaveDialog(parentPane.getStage());
			if (file != null) {
				destFilePathField.setText(file.getPath());
			}
		} else if (ev.getSource() == executeButton) {
			// A fresh processing pane is created per run, and it is shown with the parent's title
			// and stage.
			this.processingPane = new InnerProcessingPane();
			this.processingPane.show(parentPane.title, parentPane.getStage());
		} else if (ev.getSource() == closeButton) {
			parentPane.close();
		}
	}

	/**
	 * Exceptions from any step propagate to InnerProcessingPane.doConnect. The steps after the
	 * failing one are skipped, including the closing of the processing pane.
	 */
	protected void creatDefinitione() throws Exception {
		processingPane.consolePane.addLine("スキーマオブジェクトを取得中...");

		// ワードマッチ
		List<EtcWord> wordList = XdtsWordStub.getInstance().getWordList(parentPane.profile.getEntityId());
		DtsWordManager wordManager = new DtsWordManagerImpl();
		EtcWordUtil.setWordCollection(wordManager, wordList);

		List<XdtsSchemaObject> schemaObjectList = parentPane.schemaObjectSelectionPane.getSelecteSchemaObjectList();
		List<String> objectNameList = XdtsUtil.toNameList(schemaObjectList);
		// Models are looked up by the names of the selected schema objects; only the map values
		// are used afterwards.
		Map<String, MmdxModel> mdxMap = XdtsSchemaStub.getInstance().getXmmdModelMap(parentPane.profile.getEntityId(), objectNameList);
		processingPane.consolePane.addLine("mdxMap.size()=" + mdxMap.size());
		Map<String, SqlTableMetadata> tableMetadataMap = XdtsSchemaStub.getInstance().getTableMetadataMap(parentPane.profile.getEntityId(),
				objectNameList);

		// Listに変換
		List<MmdxModel> mdxList = new ArrayList<MmdxModel>();
		// The list takes the map's iteration order, which is the order the creator receives the
		// models in.
		for (Map.Entry<String, MmdxModel> mapEntry : mdxMap.entrySet()) {
			mdxList.add(mapEntry.getValue());
		}

		processingPane.consolePane.addLine("テンプレートを読み込み中...");
		processingPane.consolePane.addLine("ファイル=" + templeteFilePathField.getText());
		File templateFile = new File(templeteFilePathField.getText());
		BsFileUtil.notEexistsException(templateFile);
		// The template is read fully into an in-memory workbook; the template file itself is never
		// written.
		Workbook workbook = PiexWorkbookUtil.getInstance().createWorkbook(new FileInputStream(templateFile));

		// 定義書データを作成
		InnerDefinitionCreator definitionCreator = new InnerDefinitionCreator();
		// The creator fills the in-memory workbook and reports progress through msg. Nothing
		// reaches disk until the write below.
		definitionCreator.create(mdxList, wordManager, tableMetadataMap, workbook);

		// ワークブックを書き込み
		File destFile = new File(destFilePathField.getText());
		PiexWorkbookUtil.getInstance().writeWorkbook(workbook, destFile);

		// The file is opened only after it has been written.
		if (fileOpenCheckBox.isSelected()) {
			AwtUtil.openFile(destFile);
		}

		// Closing is posted to the FX thread with runLater, and a failure there is logged rather
		// than rethrown.
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					processingPane.close();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
	}

	/**
	 * Keeps the base creator's behaviour and echoes every progress message to the processing
	 * console.
	 */
	class InnerDefinitionCreator extends XdtsDefinitionCreator {

		public InnerDefinitionCreator() throws Exception {
			super();
		}

		@Override
		protected void msg(String msg) throws Exception {
			super.msg(msg);
			processingPane.consolePane.addLine(msg);
		}
	}

	class InnerProcessingPane extends HfxProcessingPane {

		public InnerProcessingPane() throws Exception {
			super();
		}

		@Override
		protected void loopL1() {
		}

		@Override
		protected void doConnect() {
			try {
				// Failures are handed to exceptionOccurred instead of escaping the override.
				creatDefinitione();
			} catch (Exception ex) {
				exceptionOccurred(ex);
			}
		}
	}

}
