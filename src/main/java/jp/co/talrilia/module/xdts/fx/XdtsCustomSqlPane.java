/*
 * Edits one custom SQL record (name, group, note and SQL text) in its own window. setCustomQuery
 * loads the record into the fields and must run before show, because show reads it for the title
 * and close reads its data id. Save copies the fields back, validates, stores through the stub and
 * fires an event with the stored result before closing. show2 reuses an already open pane for an
 * existing record through the instance manager, keyed by its data id. show3 always opens a new,
 * unregistered editor with the SQL text filled in.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.event.BsEvent;
import jp.co.talrilia.base.event.BsEventManager;
import jp.co.talrilia.base.util.BsInstanceManager;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsObjectNotFoundException;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.stub.XdtsCustomSqlStub;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.sql.SqlWords;

/**
 * カスタムSQL編集ペイン
 *
 */
public class XdtsCustomSqlPane extends FxDecoratePane {
	FxFlowPane topPane = new FxFlowPane(11);
	FxTextField nameTextField = new FxTextField();
	FxTextField groupTextField = new FxTextField();
	FxTextField noteTextField = new FxTextField();
	FxTextArea sqlTextArea = new FxTextArea();
	XdtsCustomSql customSql1;//編集対称のカスタムクエリ
	public XdtsCustomSql customSql2;//このペインで保存したカスタムクエリ

	Button saveButton;
	Button cancelButton;

	/**
	 * Assigned only in show, so close must not run before show.
	 */
	Stage stage;

	public XdtsCustomSqlPane() throws Exception {
		initComponent();
	}

	protected void initComponent() throws Exception {

		saveButton = FxUtil.createSaveButton(BsWords.getInstance().save, null);
		saveButton.setOnAction(actionEventHandler);
		addControlNode(saveButton);

		cancelButton = FxUtil.createCancelButton();
		cancelButton.setOnAction(actionEventHandler);
		addControlNode(cancelButton);

		nameTextField.setPrefColumnCount(160);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().name), nameTextField);
		topPane.addNodeUnit(nodeUnit);

		groupTextField.setPrefColumnCount(160);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().group), groupTextField);
		topPane.addNodeUnit(nodeUnit);

		noteTextField.setPrefColumnCount(160);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().note), noteTextField);
		topPane.addNodeUnit(nodeUnit);
		topPane.setPrefHeight(84);
		setTop(topPane);

		setCenter(sqlTextArea);

		FxUtil.defaultInitialize(this);
	}

	public void setCustomQuery(XdtsCustomSql customSql1) throws Exception {
		this.customSql1 = customSql1;

		nameTextField.setText(customSql1.name);
		groupTextField.setText(customSql1.group);
		noteTextField.setText(customSql1.note);
		sqlTextArea.setText(customSql1.sql);
	}

	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == saveButton) {
			// Reached only when no record was loaded, in which case a new blank record receives
			// the fields.
			if (customSql1 == null) {
				customSql1 = new XdtsCustomSql();
			}

			customSql1.name = nameTextField.getText();
			customSql1.group = groupTextField.getText();
			customSql1.note = noteTextField.getText();
			customSql1.sql = sqlTextArea.getText();

			XsysValidator validator = XsysValidator.getInstance();
			BsResult result1 = validator.validateForGui(customSql1);
			// On a validation error the messages are joined into one warning dialog and the window
			// stays open with the user's edits intact.
			if (result1.hasError()) {
				String msg = BsMessageCreator.getInstance().createMessage(result1.getErrorList());
				FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
				return;
			}

			// The value put returns, not customSql1, is kept and is what listeners receive.
			customSql2 = XdtsCustomSqlStub.getInstance().put(customSql1);

			// Notifies every handler registered for the XdtsCustomSql class that a record was
			// saved.
			BsEventManager.getInstance().getEventHandlerList(XdtsCustomSql.class)
					.fireEvent(new BsEvent<XdtsCustomSql>(customSql2));

			close();
		} else if (ev.getSource() == cancelButton) {
			close();
		}
	}

	public void close() throws Exception {
		stage.close();

		// Removes the registry entry under this record's data id, so show2 opens a fresh pane next
		// time; customSql1 must be non-null here.
		BsInstanceManager.getInstance().remove(getClass(), customSql1.getDataId());
	}

	public void show(Window ownerWindow) throws Exception {
		stage = new FxStage();
		// Without an owner the window is not modal; show2 and show3 always pass null.
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}

		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				try {
					nameTextField.requestFocus();
				} catch (Exception ex) {
					handleException(ex, XdtsCustomSqlPane.this);
				}
			}
		});
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// The default close is consumed so that closing by the window frame also goes
				// through close() and clears the registry entry.
				ev.consume();
				try {
					close();
				} catch (Exception ex) {
					handleException(ex, XdtsCustomSqlPane.this);
				}
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		stage.setResizable(true);
		String title = SqlWords.getInstance().sql + " : ";
		// A data id of zero or less marks an unsaved record, so the title ends with the word for
		// new instead of the name.
		if (customSql1.getDataId() <= 0) {
			title += BsWords.getInstance().new_;
		} else {
			title += BsStringUtil.toNotNull(customSql1.name);
		}
		stage.setTitle(title);

		Image image = FxImageHelper.getImage("sql_48x48.png");
		stage.getIcons().add(image);

		FxUtil.setWindowCenter(stage, 0.8);

		stage.show();
	}

	/**
	 * For an existing id, brings the open editor to the front if there is one; otherwise it loads
	 * the record and opens a new editor. An id of zero or less starts a new record in the given
	 * data source and group.
	 */
	public static void show2(long dataSourceId, int customSqlId, String group) throws Exception {

		XdtsCustomSqlPane customSqlPane = null;

		if (customSqlId > 0) {// 既存のカスタムSQLなら開いているペインを探す
			customSqlPane = (XdtsCustomSqlPane) BsInstanceManager.getInstance().get(XdtsCustomSqlPane.class,
					customSqlId);
		}

		if (customSqlPane != null) {// すていに　開いている kuerypaneがある
			customSqlPane.stage.toFront();
			return;
		}

		customSqlPane = new XdtsCustomSqlPane();

		XdtsCustomSql customSql = null;
		if (customSqlId <= 0) {//新規
			customSql = new XdtsCustomSql();
			customSql.dataSourceId = (int) dataSourceId;
			customSql.group = group;
		} else {
			customSql = (XdtsCustomSql) XdtsCustomSqlStub.getInstance().getById(customSqlId);
			// An unknown id fails with BsObjectNotFoundException before any window opens.
			if (customSql == null) {
				throw new BsObjectNotFoundException("customSqlId=" + customSqlId);
			}

			//instance manager に登録
			BsInstanceManager.getInstance().put(customSql.getDataId(), customSqlPane);
		}

		customSqlPane.setCustomQuery(customSql);
		customSqlPane.show(null);
	}

	/**
	 * Always opens a new, unregistered editor for an unsaved record with the given SQL; its group
	 * is left unset.
	 */
	public static void show3(long dataSourceId, String sql) throws Exception {

		XdtsCustomSqlPane customSqlPane = new XdtsCustomSqlPane();

		XdtsCustomSql customSql = null;
		//新規
		customSql = new XdtsCustomSql();
		customSql.dataSourceId = (int) dataSourceId;
		customSql.sql = sql;

		customSqlPane.setCustomQuery(customSql);
		customSqlPane.show(null);
	}
}
