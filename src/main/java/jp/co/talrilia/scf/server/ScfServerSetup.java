/*
 * Configures and starts the server side of the application in two phases that the application
 * framework calls. setup records the run mode on the shared server container and registers an RMI
 * server module; outside standAlone mode it first loads an optional server config XML. It then
 * adds any serverModule entries from the boot config, initializes the container's modules and
 * registers a shutdown task. start then starts those modules, so setup must run before start.
 */
package jp.co.talrilia.scf.server;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationSetup;
import jp.co.talrilia.app.common.AfbShutdownManager;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsArgumentUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf.rmi.server.RmiServerModule;
import jp.co.talrilia.scf.util.ScfSetupUtil;

import org.w3c.dom.Document;

public class ScfServerSetup extends BsLoggableObject implements AfbApplicationSetup {

	/** 起動モード */
	private ScfConstants.RunMode runMode;

	/**
	 * @return runMode の値
	 */
	public ScfConstants.RunMode getRunMode() {
		return runMode;
	}

	/**
	 * @param runMode セットする runMode
	 */
	public void setRunMode(ScfConstants.RunMode runMode) {
		this.runMode = runMode;
	}

	@Override
	public void setup(AfbApplication application) throws Exception {
		getLogger().debug("ScfServerSetup:runMode=" + runMode);

		// サーバコンテナの設定
		ScfServerContainer serverContainer = ScfServerContainer.getInstance();
		serverContainer.setRunMode(runMode);

		// スタンドアローンモードの場合
		if(runMode == ScfConstants.RunMode.standAlone){
			// RMIサーバ起動を追加
			RmiServerModule rmiServerModule = new RmiServerModule();
			rmiServerModule.setInitNo(1);
			rmiServerModule.setStartNo(1);
			rmiServerModule.setEndNo(Integer.MAX_VALUE);
			serverContainer.addModule(rmiServerModule);
		}
		// それ以外のモードの場合
		else{
			// (1) サーバ接続設定ファイルのパス取得
			String vFilePath = BsArgumentUtil.getValue(application.getMainArguments(), ScfConstants.AppArg.serverConfig.value, "-");
			if (BsStringUtil.isEmpty(vFilePath)) {
				// 引数の指定パスがない場合
				vFilePath = ScfConstants.FP_serverConfig;
			}
			// サーバ接続設定ファイルのロード
			String serverCofigPath = application.toReal(vFilePath);
			File file = new File(serverCofigPath);
			// A missing config file is skipped, and setup goes on without giving the container a
			// config.
			if (file.exists()) {
				Document dom = BsXmlUtil.createDocument(file);
				serverContainer.setConfig(dom);
			}

			// RMIサーバ起動を追加
			RmiServerModule rmiServerModule = new RmiServerModule();
			rmiServerModule.setInitNo(1);
			rmiServerModule.setStartNo(1);
			rmiServerModule.setEndNo(Integer.MAX_VALUE);
			serverContainer.addModule(rmiServerModule);
		}

		// bootConfigからシステムモジュールの設定を取得
		if(application.getBootConfig() != null){
			// bootConfigからモジュール情報を取得
			ScfSetupUtil.loadModule(serverContainer, application.getBootConfig(), "serverModule");
		}

		// モジュールの初期化
		serverContainer.initModule();

		// シャットダウンハンドラを追加
		ScfServerShutdownTask serverShutdownTask = new ScfServerShutdownTask();
		// The task stops the container's modules when the application shuts down.
		AfbShutdownManager.getInstance().addShutdownTask(serverShutdownTask);
	}

	@Override
	public void start(AfbApplication application) throws Exception {
		
		// サーバコンテナの取得
		ScfServerContainer serverContainer = ScfServerContainer.getInstance();
		serverContainer.start();
		getLogger().info("Server modules started.");
	}
}
