/*
 * Starts the server by passing the command-line arguments to the shared application object, then
 * ends the JVM with the exit code that start returns.
 */
package jp.co.talrilia.scf.server;

import jp.co.talrilia.app.common.AfbApplication;

/**
 * <pre>
 * ScfServerMainは、サーバの起動を行うエントリポイントです。
 * </pre>
 */
public class ScfServerMain {

	/**
	 * コンストラクタ
	 */
	private ScfServerMain() {
	}

	/**
	 * メイン処理
	 */
	public static void main(String[] args) {
		// アプリケーション起動
		AfbApplication application = AfbApplication.getInstance();
		int exitCode = application.start(args, true);
		System.exit(exitCode);
	}
}
