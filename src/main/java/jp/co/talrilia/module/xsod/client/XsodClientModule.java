package jp.co.talrilia.module.xsod.client;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.module.xsod.fx.XsodDesktop;
import jp.co.talrilia.module.xupd.client.XupdChacker;
import jp.co.talrilia.scf.client.ScfAbstractClientModule;
import jp.co.talrilia.swing.SwgUtil;

/**
 * クライアントモジュールクラス。
 *
 */
public class XsodClientModule extends ScfAbstractClientModule {

	/** モニター。 */
	public BsMonitor monitor = new BsMonitor();

	/** ライセンス同意した場合はtrue。 */
	boolean licenseAgreement = false;

	/**
	 * 初期化処理を行います。Java 8 より古い環境では終了します。<br>
	 * <br>
	 * @throws Exception 初期化に失敗しました。
	 */
	@Override
	public void init() throws Exception {
		// Java バージョンチェック
		String javaVersion = BsRuntimeUtil.getJavaVersion();
		// A runtime older than Java 8 shows an error and exits the process at once, so start()
		// is never reached.
		if(javaVersion.startsWith("1.") && !BsRuntimeUtil.isJava_1_8()) {
			final String msg = "本アプリケーションは Java 8  以外では稼動しません。採用された環境は " + javaVersion + " です。";
			FxOptionPane.showMessageDialog(msg, BsWords.getInstance().error, FxOptionPane.ERROR_MESSAGE);
			System.exit(AfbConstants.ExitCode.NG.code);
		}
	}

	/**
	 * アップデートチェック後、デスクトップを表示します。<br>
	 * <br>
	 * @throws Exception 例外が発生しました。
	 */
	@Override
	public void start() throws Exception {
		// check update
		int exitCode = chackUpdate();
		// Exit code 21 from the update check ends the application without opening the desktop;
		// other codes continue.
		if(exitCode == 21) {
			AfbApplication.getInstance().exit(exitCode);
			return;
		}


		// The desktop is shown on the FX thread; errors there are only logged, so startup goes on
		// with no window.
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					BsReflectUtil.invoke(XsodDesktop.class.getName(), "show2", true);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
	}

	/**
	 * アップデートチェックします。
	 * @return 終了コード
	 * @throws Exception 更新に失敗しました
	 */
	protected int chackUpdate() throws Exception {
		XupdChacker xupdChacker = new XupdChacker();
		// The check gets the monitor and sync then waits on it, so the exit code is read only
		// after the check releases it.
		int exitCode = xupdChacker.check(this.monitor);
		this.monitor.sync();
		return exitCode;
	}

	/**
	 * すべての例外ハンドラ。
	 * @param ex 例外。
	 */
	protected void handleException(Throwable ex) {
		SwgUtil.getExceptionHandler().handleException(ex, this);
	}
}
