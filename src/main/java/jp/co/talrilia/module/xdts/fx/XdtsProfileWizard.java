/*
 * Window that adds or edits a data source profile. show2 is the entry point: it keeps at most one
 * wizard per entity id in BsInstanceManager, and if one is already open it brings that window to
 * the front and returns null. show sets the profile, builds the stage and blocks in showAndWait.
 * It then returns resProfile, which step_finish fills only after validation and saving both
 * succeed. Any other way of closing leaves resProfile null.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.event.EventHandler;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsInstanceManager;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.layout.FxBorderPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxImageHelper;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsProfileStub;
import jp.co.talrilia.module.xsys.validation.XsysValidator;
import jp.co.talrilia.swing.SwgUtil;

/**
 * プロファイル登録ウィザード
 */
public class XdtsProfileWizard extends BsLoggableObject {
	// 全体のパネル
	FxBorderPane borderPane = new FxBorderPane();

	// プロダクト選択ウィンドウ
	XdtsProductChoicePane productChoicePane;

	// 全体プロファイルウィンドウ
	XdtsProfileGeneralEditPane profileGeneralEditPane;

	// プロファイル
	XdtsProfile profile1;

	// 更新したプロファイルを保存
	XdtsProfile resProfile;

	// ウィンドウ タイトル
	String title;


	// ステージ
	Stage stage;

	/**
	 * 編集対象プロファイルをセット
	 * 
	 * @param profile
	 * @throws Exception
	 */
	protected void setProfile(XdtsProfile profile) throws Exception {
		this.profile1 = profile;

		// An entity id of zero or below marks a new profile and selects the "add" title; a
		// positive id selects the "edit" title.
		if (profile.getEntityId() <= 0) {
			title = XdtsWords.getInstance().addDataSourceProfile;
		} else {
			title = XdtsWords.getInstance().editDataSourcePProfile;
		}

		step1();
	}

	protected void step1() throws Exception {
		profileGeneralEditPane = new XdtsProfileGeneralEditPane(this);
		profileGeneralEditPane.setProfile(profile1);
		borderPane.setCenter(profileGeneralEditPane);
	}

	/**
	 * 終了
	 * 
	 * @throws Exception
	 */
	protected void step_finish() throws Exception {
		Object object = BsInstanceManager.getInstance().remove(getClass(), profile1.getDataId());
		getLogger().debug("close:object=" + object);

		BsResult result = validateInputValue(profile1);

		// On a validation error, a warning is shown and the method returns without closing, so the
		// user can correct the input and finish again.
		if (result.hasError()) {
			String message = BsMessageCreator.getInstance().createMessage(result.getErrorList());

			FxOptionPane.showMessageDialog(stage, message, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);

			return;
		}

		BsResult putResult = XdtsProfileStub.getInstance().putProfile(profile1);

		// If the stub reports errors while saving, the window likewise stays open and resProfile
		// remains null.
		if (putResult.hasError()) {
			String message = BsMessageCreator.getInstance().createMessage(putResult.getErrorList()).toString();

			FxOptionPane.showMessageDialog(stage, message, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);

			return;
		}

		// 登録結果のプロファイルを保持
		resProfile = (XdtsProfile) putResult.getUserObject();

		close();
	}

	/**
	 * 入力値妥当性チェック
	 * 
	 * @throws Exception
	 */
	protected BsResult validateInputValue(XdtsProfile profile) throws Exception {
		XsysValidator validator = XsysValidator.getInstance();

		BsResult result = validator.validateForGui(profile);

		return result;
	}

	/**
	 * 終了確認
	 */
	protected void closeConfirm() {
		close();
	}

	/**
	 * 終了
	 */
	protected void close() {
		stage.close();
		// The instance is removed from BsInstanceManager after the stage closes, so show2 can open
		// a new wizard for the same profile.
		BsInstanceManager.getInstance().remove(XdtsProfileWizard.class, profile1.getDataId());
	}

	/**
	 * ステージを表示
	 * 
	 * @param profile
	 * @param ownerWindow
	 * @throws Exception
	 */
	public XdtsProfile show(XdtsProfile profile, Window ownerWindow) throws Exception {
		setProfile(profile);

		stage = new FxStage();

		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// The close request is consumed so the window always closes through close(), which
				// also unregisters the instance.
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
		stage.setWidth(940);
		stage.setHeight(420);
		// The size is fixed at 940 by 420 and cannot be changed by the user.
		stage.setResizable(false);
		stage.setTitle(title);
		stage.getIcons().add(FxImageHelper.getImage("db_add_64x64.png"));
		// Blocks until the stage closes. The return value is null unless step_finish saved
		// successfully before closing.
		stage.showAndWait();

		return resProfile;
	}

	/**
	 * ステージを表示
	 * 
	 * @throws Exception
	 */
	public static XdtsProfile show2(XdtsProfile profile, Window ownerWindow) throws Exception {

		// Wizards are looked up by the profile's entity id to stop two windows editing the same
		// profile.
		XdtsProfileWizard profileWizard = (XdtsProfileWizard) BsInstanceManager.getInstance().get(
				XdtsProfileWizard.class, profile.getEntityId());

		if (profileWizard != null) {
			profileWizard.stage.toFront();
			// A null return tells the caller that nothing was saved; the row pane then skips its
			// redraw.
			return null;
		}

		profileWizard = new XdtsProfileWizard();
		// The instance is registered before show blocks, so a second request for the same profile
		// finds it while this window is open.
		BsInstanceManager.getInstance().put(profile.getEntityId(), profileWizard);

		return profileWizard.show(profile, ownerWindow);
	}

	/**
	 * 例外処理ハンドル
	 * 
	 * @param throwable
	 */
	protected void handleException(Throwable throwable) {
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}
}
