/*
 * Runs the server and the client in one process. The server setup and the client setup are both
 * put into stand-alone mode, and both setup and start run the server first. This order matters at
 * start, because the client's local agent is added to the server container's RMI server, which the
 * server start prepares.
 */
package jp.co.talrilia.scf.client;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationSetup;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf.server.ScfServerSetup;

/**
 * Swingフレームワークローカルモードクライアントセットアップ
 */
public class ScfStandAloneSetup extends BsLoggableObject implements
		AfbApplicationSetup {

	/**
	 * Each instance owns its own pair of setups, so setRunMode affects only these two objects.
	 */
	ScfServerSetup serverSetup = new ScfServerSetup();
	ScfClientSetup clientSetup = new ScfClientSetup();

	//-------------------------------------------------------------------
	// セットアップする
	//-------------------------------------------------------------------
	/**
	 * サーバー、クライアントの順にスタンドアロンモードでセットアップします。<br>
	 * セットアップできない場合、回復とシャットダウンの必要があります。<br>
	 *
	 * @param application
	 * アプリケーションオブジェクト
	 */
	@Override
	public void setup(AfbApplication application) throws Exception {

		// The mode is set before setup so that clientSetup.start later takes the local-agent
		// branch instead of opening a network connection.
		serverSetup.setRunMode(ScfConstants.RunMode.standAlone);
		serverSetup.setup(application);

		clientSetup.setRunMode(ScfConstants.RunMode.standAlone);
		clientSetup.setup(application);
	}

	//-------------------------------------------------------------------
	// 開始する
	//-------------------------------------------------------------------
	/**
	 * 開始します。<br>
	 * このメソッドは、実行中に例外をスローする場合があります。<br>
	 * ここで起動に失敗した、回復とシャットダウンが必要です。<br>
	 * パラメータアプリケーション・オブジェクト。
	 *
	 * @param application アプリケーションオブジェクト
	 */
	@Override
	public void start(AfbApplication application) throws Exception {

		serverSetup.start(application);
		clientSetup.start(application);
	}
}
