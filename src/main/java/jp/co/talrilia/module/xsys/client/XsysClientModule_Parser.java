/*
 * Checks the Java version at startup and then opens a Java parser pane, looked up by class name,
 * on the FX thread. It shows no license dialog and has no server mode.
 */
package jp.co.talrilia.module.xsys.client;

import javax.swing.JOptionPane;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.scf.client.ScfAbstractClientModule;
import jp.co.talrilia.swing.SwgOptionPane;

/**
 * クライアントモジュール実装クラス<br>
 *
 */
public class XsysClientModule_Parser extends ScfAbstractClientModule {

	BsMonitor monitor = new BsMonitor();
	boolean licenseAgreement;

	@Override
	public void init() throws Exception {
		String javaVersion = BsRuntimeUtil.getJavaVersion();

		// Only 1.x versions other than 1.8 fail; the dialog is shown on the calling thread, and
		// then the process exits with code -1.
		if ( javaVersion.startsWith("1.") && !BsRuntimeUtil.isJava_1_8() ) {
			String msg = "本アプリケーションは Java 1.8 以外では稼動しません。採用された環境は " + javaVersion + " です。";
			SwgOptionPane.showMessageDialog(null, msg, BsWords.getInstance().error, JOptionPane.ERROR_MESSAGE);
			System.exit(-1);
		}
	}

	@Override
	public void start() throws Exception {
		FxPlatform.runLater(new Runnable() {

			@Override
			public void run() {
				try {
					// The pane class is resolved by name only at run time, so if it is missing the
					// error is just logged.
					BsReflectUtil.invoke("jp.co.talrilia.module.xjps.fx.XjpsJavaParserPane", "show", true);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
	}

}
