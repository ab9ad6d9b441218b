/*
 * Edit window for one extraction condition, with name, group and note fields on top and one tab
 * per select in the condition. conditionEdit1_L3 must run before show or any button. It stores the
 * SQL context and condition and builds the FX-side condition that every tab edits. Completion
 * copies the fields, validates and writes the tab state back into the model. It then saves through
 * the stub, fires an event to listeners of the condition class and closes. Build SQL goes through
 * the same copy, validate and store steps, then renders a select query for the condition's data
 * source in a data view frame. The stage is created on the first show and reused afterwards.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventManager;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsQueryCreator;
import jp.co.talrilia.module.xdts.common.XdtsSqlParserUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.model.XdtsTempContext;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xdts.stub.XdtsExtractionConditionStub;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.module.xdts.swg.XdtsDataViewPanel_Sql;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * 抽出条件編集画面
 */
public class XdtsExtractionConditionEditPane extends FxDecoratePane {

	/**
	 * Holds the tab pane in its center; it is itself the center of this decorated pane.
	 */
	FxBorderPane centerPane = new FxBorderPane();

	// 上
	FxFlowPane topPane = new FxFlowPane(7 + 4);
	FxTextField nameTextField = new FxTextField();
	FxTextField groupTextField = new FxTextField();
	FxTextField noteTextField = new FxTextField();

	// 中央
	TabPane tabPane = new TabPane();

	// 下
	FxButton buildSqlButton;
	FxButton completionButton;
	FxButton cancelButton;

	Stage stage;

	SqlContext sqlContext;
	/**
	 * The model being edited, changed in place by both buttons and by storeData.
	 */
	XdtsExtractionCondition extractionCondition;
	XdtsConditionModelToFx conditionModelToFx = XdtsConditionModelToFx.getInstance();
	/**
	 * Built once per conditionEdit1_L3 and shared by every tab's edit pane, so edits from all tabs
	 * collect in one object that storeData later reads.
	 */
	XdtsFxCondition fxConditionBase;

	/**
	 * コンストラクタ
	 * @throws Exception
	 */
	public XdtsExtractionConditionEditPane() throws Exception {

		// 名称
		nameTextField.setPrefColumnCount(80);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(XdtsWords.getInstance().extractionConditionName.toPlain()), nameTextField);
		topPane.addNodeUnit(nodeUnit);

		// グループ
		groupTextField.setPrefColumnCount(80);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().group), groupTextField);
		topPane.addNodeUnit(nodeUnit);

		// 備考
		noteTextField.setPrefColumnCount(80);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteTextField);
		topPane.addNodeUnit(nodeUnit);

		topPane.setPrefHeight(60);
		setTop(topPane);

		// 中央
		centerPane.setCenter(tabPane);
		setCenter(centerPane);

		// 下
		buildSqlButton = new FxButton(XdtsWords.getInstance().buildSql.toPlain());
		buildSqlButton.setOnAction(actionEventHandler);
		buildSqlButton.setGraphic(FxImageHelper.createImageView_icon("sql_48x48.png"));
		addControlNode(buildSqlButton);

		completionButton = FxUtil.createCompletionButton();
		completionButton.setOnAction(actionEventHandler);
		addControlNode(completionButton);

		cancelButton = FxUtil.createCancelButton();
		cancelButton.setOnAction(actionEventHandler);
		addControlNode(cancelButton);

		FxUtil.defaultInitialize(this);
	}

	/**
	 * 初期化処理を行います。
	 * @param sqlContext
	 * @param extractionCondition
	 * @throws Exception
	 */
	public void conditionEdit1_L3(SqlContext sqlContext, XdtsExtractionCondition extractionCondition) throws Exception {
		this.sqlContext = sqlContext;
		this.extractionCondition = extractionCondition;

		// 変換
		XdtsUserSetting userSetting = new XdtsUserSetting();
		XdtsTempContext tempContext = new XdtsTempContext();
		tempContext.isEdit = true;
		// The name, group and note fields are filled from the model after conversion, so they show
		// the condition's stored values.
		this.fxConditionBase = conditionModelToFx.createFxCondition(extractionCondition, userSetting, tempContext);
		nameTextField.setText(extractionCondition.name);
		groupTextField.setText(extractionCondition.group);
		noteTextField.setText(extractionCondition.note);

		// Every call rebuilds all tabs from the condition; the fields above are filled here only.
		repaint();
	}

	/**
	 * 再描画処理を行う
	 * @throws Exception
	 */
	public void repaint() throws Exception {
		// タブの中身を再作成
		tabPane.getTabs().clear();
		// One tab is made per select, in list order; an empty selectList leaves the tab pane
		// empty.
		for (int i = 0; i < extractionCondition.selectList.size(); i++) {
			XdtsSelect selectContext = extractionCondition.selectList.get(i);

			// タブを作成
			Tab tab = new Tab();
			tab.setClosable(false);
			// The select with id 0 is the main query; any other id is named by
			// XdtsSqlParserUtil.toSubSelectName.
			if (selectContext.id == 0) {
				tab.setText("Main SQL");
			} else {
				tab.setText(XdtsSqlParserUtil.toSubSelectName(selectContext.id));
			}
			tabPane.getTabs().add(tab);

			{
				// Each tab gets a new edit pane that points back to this pane and is bound to the
				// shared FX condition.
				XdtsSelectQueryEditPane selectQueryEditPane = new XdtsSelectQueryEditPane(this);
				selectQueryEditPane.setup(selectContext, fxConditionBase);
				tab.setContent(selectQueryEditPane);
			}
		}

		// Re-applied after the tabs are rebuilt so the new content gets the default
		// initialisation.
		FxUtil.defaultInitialize(this);
	}

	/**
	 * アクションを実行します。
	 */
	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		if (ev.getSource() == buildSqlButton) {
			// Fields and tab state are pushed into the model before the query is built, so the SQL
			// reflects what is on screen.
			createExtractionCondition();
			XdtsQueryCreator queryCreator = new XdtsQueryCreator();
			String query = queryCreator.createSelectQuery(this.sqlContext, this.extractionCondition);

			// SQL表示
			XdtsProfile profile = XdtsProfileStub.getInstance().getProfileById(this.extractionCondition.dataSourceId);
			SqlConstants.DatabaseProduct databaseProduct = SqlConstants.DatabaseProduct.getById(profile.productId);

			XdtsCustomSql customSql = new XdtsCustomSql();
			customSql.sql = query;

			XdtsDataViewPanel_Sql dataViewPanel = new XdtsDataViewPanel_Sql();
			dataViewPanel.setProfile(profile);
			dataViewPanel.setCustomSql(customSql);
			// For a profile named Sales on a product named PostgreSQL, the title reads "SQL :
			// Sales [PostgreSQL]".
			dataViewPanel.setTitle("SQL : " + profile.name + " [" + databaseProduct.productName + "]");
			dataViewPanel.init();
			dataViewPanel.showAsFrame();
		} else if (ev.getSource() == completionButton) {

			// 抽出条件作成
			extractionCondition.name = nameTextField.getText();
			extractionCondition.group = groupTextField.getText();
			extractionCondition.note = noteTextField.getText();

			XsysValidator validator = XsysValidator.getInstance();
			BsResult result = validator.validateForGui(extractionCondition);
			// On a validation error the messages are joined into one error dialog and the handler
			// returns. Nothing is saved and the window stays open, though name, group and note are
			// already copied into the model.
			if (result.hasError()) {
				String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().error, FxOptionPane.ERROR_MESSAGE);
				return;
			}

			XdtsUserSetting userSetting = new XdtsUserSetting();
			XdtsFxToConditionModel fxToConditionModel = XdtsFxToConditionModel.getInstance();
			// Writes the tab edits held in fxConditionBase back into extractionCondition using the
			// SQL context.
			fxToConditionModel.storeData(this.sqlContext, this.extractionCondition, fxConditionBase, userSetting);

			// 保存
			XdtsExtractionCondition savedCondition = XdtsExtractionConditionStub.getInstance().put(this.extractionCondition);

			// Listeners registered for XdtsExtractionCondition receive this.extractionCondition,
			// not the object returned by put.
			BsEventManager.getInstance().getEventHandlerList(XdtsExtractionCondition.class)
					.fireEvent(new BsEvent<XdtsExtractionCondition>(this.extractionCondition));

			// The window closes only after the save and the event have both finished.
			close();
		} else if (ev.getSource() == cancelButton) {
			close();
		}
	}

	/**
	 * 抽出条件データを作成します。<br>
	 * @throws Exception
	 */
	protected void createExtractionCondition() throws Exception {
		// 抽出条件作成
		extractionCondition.name = nameTextField.getText();
		extractionCondition.group = groupTextField.getText();
		extractionCondition.note = noteTextField.getText();

		// On failure this shows the error dialog and returns before storeData, so the tab state is
		// not written into the model.
		XsysValidator validator = XsysValidator.getInstance();
		BsResult result = validator.validateForGui(extractionCondition);
		if (result.hasError()) {
			String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
			FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().error, FxOptionPane.ERROR_MESSAGE);
			return;
		}

		XdtsUserSetting userSetting = new XdtsUserSetting();
		XdtsFxToConditionModel fxToConditionModel = XdtsFxToConditionModel.getInstance();
		fxToConditionModel.storeData(this.sqlContext, this.extractionCondition, fxConditionBase, userSetting);
	}

	/**
	 * 画面を閉じる
	 */
	protected void close() {
		// Relies on show having created the stage; closing keeps the stage, so a later show
		// reopens the same window.
		this.stage.close();
	}

	/**
	 * 画面を表示します。
	 * @throws Exception
	 */
	public void show() throws Exception {
		// Later calls reuse the existing window and bring it to the front instead of rebuilding
		// the scene.
		if (this.stage != null) {
			this.stage.show();
			this.stage.toFront();
			return;
		}

		this.stage = new FxStage();
		this.stage.setOnCloseRequest(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent ev) {
				// The window's own close request is consumed and routed through close(), and
				// errors go to handleException with this pane.
				ev.consume();
				try {
					close();
				} catch (Exception ex) {
					handleException(ex, XdtsExtractionConditionEditPane.this);
				}
			}
		});
		FxScene scene = new FxScene(this);
		this.stage.setScene(scene);
		this.stage.setResizable(true);
		FxUtil.setWindowCenter(this.stage, 0.8d);
		this.stage.setTitle(XdtsWords.getInstance().createExtractionConditions);
		this.stage.getIcons().add(FxImageHelper.getImage("form_64x64.png"));
		this.stage.show();
	}
}
