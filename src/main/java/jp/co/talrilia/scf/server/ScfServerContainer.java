/*
 * Acts as the process-wide container for server modules and the RMI handle manager. Building the
 * single instance installs TERM and INT handlers that log the signal and exit the JVM, and creates
 * a handle manager without cluster support. setConfig keeps the config DOM and uses its
 * handleManager node to set the validation interval and a file logger. start then starts the
 * handle manager before the modules. clientStarted notifies, in table order, each module whose
 * column 2 count is above zero.
 */
package jp.co.talrilia.scf.server;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.scf.common.ScfAbstractModuleContainer;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf.common.ScfHandleManager;
import jp.co.talrilia.scf.common.ScfHandleManagerImpl;
import jp.co.talrilia.scf.common.ScfModule;
import jp.co.talrilia.scf.rmi.server.RmiServerModule;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * サーバーコンテナ。
 * サーバクライアントモード
 * RMIサーバーシステムもこのクラスを介して操作します。
 * 初期化、連鎖的に全てのモジュールの初期化がおこなわれます。
 * 
 * @see ScfModule
 */
public class ScfServerContainer extends ScfAbstractModuleContainer {

	/**
	 * 動作モード
	 */
	private ScfConstants.RunMode runMode;
	/**
	 * コンフィグ用ドキュメント
	 */
	private Document configDom;

	/**
	 * RMIオブジェクトハンドル管理
	 */
	private ScfHandleManagerImpl handleManager;

	/**
	 * RMIサーバーモジュール
	 */
	public RmiServerModule rmiServerModule;

	/**
	 * SingletonHolder
	 *
	 */
	private static final class SingletonHolder {

		/*
		 * シングルトンインスタンス
		 */
		private static final ScfServerContainer instance = new ScfServerContainer();
	}

	/**
	 * 動作モード
	 * @return runMode 動作モード。
	 */
	public ScfConstants.RunMode getRunMode() {
		return runMode;
	}
	/**
	 * 動作モード
	 * @param runMode 動作モード。
	 */
	public void setRunMode(ScfConstants.RunMode runMode) {
		this.runMode = runMode;
	}


	/**
	 * コンストラクタです。
	 */
	private ScfServerContainer() {

		// シグナル受信
		Signal signal_TERM = new Signal("TERM");
		// sun.misc.Signal is an internal JDK API; System.exit(0) also runs any registered shutdown
		// hooks.
		Signal.handle(signal_TERM, new SignalHandler() {

			public void handle(Signal signal) {
				BsLogUtil.info("signal=" + signal.getName());
				System.exit(0);
			}
		});

		Signal signal_INT = new Signal("INT");
		Signal.handle(signal_INT, new SignalHandler() {

			public void handle(Signal signal) {
				BsLogUtil.info("signal=" + signal.getName());
				System.exit(0);
			}
		});

		//クラスタ非対応
		boolean isSupportCluster = false;
		handleManager = new ScfHandleManagerImpl(isSupportCluster);

	}

	/**
	 * インスタンスを取得します。
	 * @return インスタンス。
	 */
	public static ScfServerContainer getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * コンフィグ
	 * @return 設定ファイルのDOM。
	 */
	public Document getConfig() {
		return configDom;
	}


	/**
	 * コンフィグ設定する。
	 * @param xmlNode 設定XMLのＤＯＭ。
	 * @exception Exception 例外。
	 */
	public void setConfig(Document xmlNode) throws Exception {
		this.configDom = xmlNode;

		Node tmpNode = BsXmlUtil.getNode(xmlNode, "handleManager");
		// Without a handleManager node, the validation interval is left as it is and the logger is
		// set at INFO.
		if (tmpNode != null) {
			setConfig_L2(tmpNode);
		} else {
			setHandleManagerLogger(BsLogConstants.LogLevel.INFO);
		}

	}

	/**
	 * コンフィグ設定する。
	 * @param baseNode 設定XMLのＤＯＭ。
	 * @exception Exception 例外。
	 */
	protected void setConfig_L2(Node baseNode) throws Exception {

		String tmpStr = "";
		long tmpValue;

		// handleManager
		tmpStr = BsXmlUtil.getTextValue(baseNode, "validationInterval");
		// An empty or missing value leaves the interval as it is.
		if (BsStringUtil.isEmpty(tmpStr) == false) {
			tmpValue = BsNumberUtil.parseLong(tmpStr, -1L);

			handleManager.setValidationInterval(tmpValue);
		}
		//ログレベル
		tmpStr = BsXmlUtil.getTextValue(baseNode, AfbConstants.LogAttribute.logLevel.name());
		// The second argument is the level used when the text gives none.
		BsLogConstants.LogLevel logLevel = BsLogUtil.parseLogLevel(tmpStr, BsLogUtil.logLevelDefault);
		setHandleManagerLogger(logLevel);

	}

	/**
	 * ハンドルマネージャーのロガー設定
	 * @param logLevel ログレベル。
	 * @throws Exception 例外。
	 */
	protected void setHandleManagerLogger(BsLogConstants.LogLevel logLevel) throws Exception {
		// A null level leaves the handle manager's logger as it was.
		if (logLevel != null) {
			String loggerName = "handle_manager";
			// Logs go to handle_manager.log in the application's log directory.
			File logFile = new File(AfbApplication.getInstance().getLogDir(),
					loggerName + ".log");
			BsLogger logger
					= BsLogUtil.createLogger(loggerName, false, false, logFile);
			logger.setLogLevel(logLevel);
			handleManager.setLogger(logger);
		}
	}


	/**
	 * ハンドルマネージャー
	 * @return ハンドルマネージャー。
	 */
	public ScfHandleManager getHandleManager() {
		return handleManager;
	}


	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.scf.common.ScfModuleContainer#addModule(jp.co.talrilia.scf.common.ScfModule)
	 */
	/**
	 * モジュールを追加する。
	 * @param module モジュール。
	 * @exception Exception 例外。
	 */
	public void addModule(ScfModule module) throws Exception {
		super.addModule(module);

		// This is an exact class match: a subclass of RmiServerModule is added but not kept in
		// rmiServerModule.
		if (module.getClass() == RmiServerModule.class) {
			rmiServerModule = (RmiServerModule)module;
		}
	}

	/*
	 * (非 Javadoc)
	 * @see jp.co.talrilia.scf.common.ScfModuleContainer#start()
	 */
	/**
	 * スタートする。
	 * @exception Exception 例外。
	 */
	public void start() throws Exception {

		// Startup order is fixed: the handle manager first, then the modules through startModule.
		handleManager.start();

		startModule();
	}

	/**
	 * クライアントが接続された(サーバーモード時)
	 * @exception Exception 例外。
	 */
	public void clientStarted() throws Exception {

		// Rows are sorted on column 2 before the loop, so modules are notified in that column's
		// order.
		BsTableUtil.sort(tableModel, true, new int[] {2});
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			// Column 2 must hold an Integer, because a null there fails on unboxing; rows with 0
			// or less are skipped.
			int num = (Integer) tableModel.getValueAt(i, 2);
			if (num > 0) {
				// Column 0 holds the module, which must be a ScfServerModule or the cast fails.
				ScfServerModule module = (ScfServerModule) tableModel.getValueAt(i, 0);
				module.clientStarted();
			}
		}

	}

}
