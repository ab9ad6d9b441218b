/*
 * Starts the update client: it checks the Java version and adds a lib directory next to the
 * application directory to the class path. It then runs XupdUpdater with its own monitor, waits on
 * that monitor, and exits the application with the OK code.
 */
package jp.co.talrilia.module.xupd.client;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.scf.client.ScfAbstractClientModule;

/**
 * バージョンチェックアップデートクライアントモジュールクラス。
 */
public class XupdClientModule extends ScfAbstractClientModule {

	/**
	 * Passed to doUpdate, which holds it locked while the update runs; sync below waits on it.
	 */
	BsMonitor monitor = new BsMonitor();

	/**
	 * モジュールを開始し、アップデートを実行する。
	 * @throws Exception 処理時例外。
	 */
	@Override
	public void start() throws Exception {
		String javaVersion = BsRuntimeUtil.getJavaVersion();
		// Only version strings in the old 1.x form that isJava_1_8 rejects enter this branch; a
		// string such as 11.0.2 never does.
		if (javaVersion.startsWith("1.") && !BsRuntimeUtil.isJava_1_8()) {
			String message = "本アプリケーションは Java 8  以外では稼動しません。採用された環境は " + javaVersion + " です。";
		}
		//アップデーターライブラリのパスを追加する。
		{
			AfbApplication application = AfbApplication.getInstance();
			// The lib directory sits beside the application directory, under its parent.
			File upperLibDir = new File(application.getAppDirectry().getParentFile(), "lib");
			if (upperLibDir.exists()) {
				ClassLoader classLoader = BsRuntimeUtil.addClassPath(getClass().getClassLoader(), upperLibDir);
				// The widened loader is set as the thread's context loader, so lookups through it
				// also see the jars in that directory.
				Thread.currentThread().setContextClassLoader(classLoader);
			}
		}
		XupdUpdater updater = new XupdUpdater();
		updater.doUpdate(monitor);
		//中断されるまで待機する。
		monitor.sync();
		//アプリケーションを終了する。
		AfbApplication.getInstance().exit(AfbConstants.ExitCode.OK.code);
	}
}
