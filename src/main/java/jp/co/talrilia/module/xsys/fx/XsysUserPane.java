/*
 * Edits one user record (name, password, password expiry date, permission ids) in its own window,
 * loading it from and saving it to XsysGeneralStub. show2 reuses an open pane for the same id, or
 * builds a new one, loads the model, registers the pane with BsInstanceManager and opens the
 * window, which blocks until it closes. Completion copies the fields into the model, requires a
 * user name, saves, fires a BsProgressEvent with the saved user to the handlers and closes. The
 * close button and the window's close box both go through close(), which closes the stage and
 * removes the registration.
 */
package jp.co.talrilia.module.xsys.fx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.event.BsEventHandlerList;
import jp.co.talrilia.base.event.BsProgressEvent;
import jp.co.talrilia.base.util.BsInputValidator;
import jp.co.talrilia.base.util.BsInstanceManager;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsObjectNotFoundException;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.control.FxDateField;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxPasswordField;
import jp.co.talrilia.fx.control.FxTextArea;
import jp.co.talrilia.fx.control.FxTextField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xsys.model.XsysUser;
import jp.co.talrilia.module.xsys.stub.XsysGeneralStub;

public class XsysUserPane extends FxDecoratePane {
	FxFlowPane centerPane = new FxFlowPane(11);

	FxTextField userNameField = new FxTextField();
	FxPasswordField passwordField = new FxPasswordField();
	FxDateField expirationDateField = new FxDateField();
	FxTextArea permissionIdsTextArea = new FxTextArea();

	// Model
	XsysUser user;

	/**
	 * Created in initComponent; actionPerformed tells the two buttons apart by comparing the event
	 * source with these references.
	 */
	Button completionButton;
	Button cancelButton;

	/**
	 * Set only by show(); close() and the toFront call in show2 use it, so they need show() to
	 * have run first.
	 */
	Stage stage;

	// イベントハンドラ
	BsEventHandlerList eventHandlerList = new BsEventHandlerList();

	public XsysUserPane() throws Exception {
		initComponent();
	}

	/**
	 * Rows appear in the order they are added to centerPane.
	 */
	protected void initComponent() throws Exception {
		completionButton = createButton(BsWords.getInstance().completion);
		cancelButton = createButton(BsWords.getInstance().close);

		// ユーザ名
		userNameField.setPrefColumnCount(40);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().userName), userNameField);
		centerPane.addNodeUnit(nodeUnit);

		// パスワード
		passwordField.setPrefColumnCount(40);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().password), passwordField);
		centerPane.addNodeUnit(nodeUnit);

		// パスワード有効期限
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().passwordExpirationDate), expirationDateField);
		centerPane.addNodeUnit(nodeUnit);

		// パーミッション
		permissionIdsTextArea.setPrefColumnCount(80);
		permissionIdsTextArea.setPrefRowCount(2);
		nodeUnit = new FxNodeUnit(new FxLabel(BsWords.getInstance().permission), permissionIdsTextArea);
		centerPane.addNodeUnit(nodeUnit);

		// センターペインのセット
		setCenter(centerPane);

		FxUtil.defaultInitialize(this);
	}

	/**
	 * The field values are copied once, and the same object is kept so that completion writes the
	 * edits back into it; user must not be null because its fields are read straight away.
	 */
	public void setUser(XsysUser user) throws Exception {
		this.user = user;

		userNameField.setText(user.userName);
		passwordField.setText(user.password);
		expirationDateField.setYyyyMMdd(user.passwordExpirationDate);
		permissionIdsTextArea.setText(user.permissionIds);
	}

	// アクションイベント
	@Override
	protected void actionPerformed(ActionEvent ev) throws Exception {
		super.actionPerformed(ev);

		if (ev.getSource() == completionButton) {
			// Covers a pane whose setUser was never called, so completion still has a model to
			// fill.
			if (user == null) {
				user = new XsysUser();
			}
			user.userName = userNameField.getText();
			user.password = passwordField.getText();
			user.passwordExpirationDate = expirationDateField.getYyyyMMdd();
			user.permissionIds = permissionIdsTextArea.getText();

			// 入力チェック
			BsResult result = new BsResult();
			// Only the user name is required; the other fields may be empty.
			BsInputValidator.getInstance().notNullable(BsWords.getInstance().userName, user.userName, result.getErrorList());
			if (result.hasError()) {
				String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				// Returning leaves the window open for correction, but the model already holds the
				// edited values.
				FxOptionPane.showMessageDialog(stage, message, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
				return;
			}

			// 保存
			user = XsysGeneralStub.getInstance().putUser(user);

			eventHandlerList.fireEvent(new BsProgressEvent(user));

			close();
		} else if (ev.getSource() == cancelButton) {

			close();
		}
	}

	public void close() throws Exception {
		stage.close();
		// Removing the entry under the user's data id lets a later show2 for that id build a new
		// pane instead of bringing this closed one to the front.
		BsInstanceManager.getInstance().remove(this.getClass(), user.getDataId());
	}

	/**
	 * A new stage is built on each call; with a null owner the window gets no owner and no window
	 * modality.
	 */
	public void show(Window ownerWindow) throws Exception {
		stage = new FxStage();

		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}

		// Focus is requested only after the window is shown.
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				try {
					userNameField.requestFocus();
				} catch (Exception ex) {
					handleException(ex, XsysUserPane.this);
				}
			}
		});

		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// Consuming the request stops the default close, so the close box also runs
				// close() and drops the registration.
				ev.consume();

				try {
					close();
				} catch (Exception ex) {
					handleException(ex, XsysUserPane.this);
				}
			}
		});

		FxScene scene = new FxScene(this);
		stage.setScene(scene);
		stage.setWidth(920);
		stage.setHeight(640);
		stage.setResizable(true);
		stage.setTitle(BsWords.getInstance().user);
		// showAndWait does not return until the window closes.
		stage.showAndWait();
	}

	public static void show2(int userId, BsEventHandler eventHandler) throws Exception {
		// At most one registered pane per user id: a repeat request brings the existing window
		// forward instead of opening another.
		XsysUserPane userPane = (XsysUserPane) BsInstanceManager.getInstance().get(XsysUserPane.class, userId);
		if (userPane != null) {
			userPane.stage.toFront();
			return;
		}

		userPane = new XsysUserPane();
		userPane.eventHandlerList.addEventHandler(eventHandler);

		// ---------- Model生成
		XsysUser user = null;
		// An id of 0 or below means a new user; these panes are never registered, so several
		// new-user windows can be open at once.
		if (userId <= 0) {
			user = new XsysUser();
		} else {
			user = XsysGeneralStub.getInstance().getUser(userId);
			if (user == null) {
				throw new BsObjectNotFoundException();
			}

			// The pane is registered before the window opens, because show() blocks until it
			// closes.
			BsInstanceManager.getInstance().put(user.getDataId(), userPane);
		}

		userPane.setUser(user);

		// Opened with no owner, so this window is not modal to any other.
		userPane.show(null);
	}
}
