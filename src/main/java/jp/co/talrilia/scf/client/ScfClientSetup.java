/*
 * Prepares and starts the client side of the application. setup loads the "clientModule" entries
 * of the application boot configuration into the client container singleton, runs their init, and
 * registers the client shutdown task. start chooses the agent from runMode. Outside stand-alone
 * mode it builds a network agent from rmix_client.xml, opens it, waits for the connection, and
 * runs the optional updater. In stand-alone mode it creates a local agent and registers it with
 * the in-process RMI server. Both paths end in container.start, so setRunMode must be called
 * before start.
 */
package jp.co.talrilia.scf.client;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationSetup;
import jp.co.talrilia.app.common.AfbShutdownManager;
import jp.co.talrilia.app.common.AfbXmlUtil;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.net.BsAddressPort;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.rmi.client.RmiAgentNet;
import jp.co.talrilia.rmi.client.RmiAgentStandAlone;
import jp.co.talrilia.rmi.model.RmiNetConfig;
import jp.co.talrilia.scf.common.ScfConstants;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.scf.util.ScfSetupUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Swingフレームワーククライアントセットアップ
 */
public class ScfClientSetup extends BsLoggableObject implements
		AfbApplicationSetup {

	// -------------------------------------------------------------------
	// プログラム実行モード取得/設定
	// -------------------------------------------------------------------
	private ScfConstants.RunMode runMode;

	public ScfConstants.RunMode getRunMode() {
		return runMode;
	}

	public void setRunMode(ScfConstants.RunMode runMode) {
		this.runMode = runMode;
	}

	// -------------------------------------------------------------------
	// セットアップ
	// -------------------------------------------------------------------
	/**
	 * セットアップします。<br>
	 * セットアップできない場合、回復とシャットダウンの必要があります。<br>
	 *
	 * @param application
	 * アプリケーションオブジェクト
	 */
	@Override
	public void setup(AfbApplication application) throws Exception {

		this.getLogger().debug("ScfClientSetup:runMode=" + runMode);

		ScfClientContainer container = ScfClientContainer.getInstance();
		// 最初にブート設定の読み込み
		if (application.getBootConfig() != null) {
			// Module loading and initModule are skipped when the application has no boot
			// configuration, but the shutdown task below is still registered.
			ScfSetupUtil.loadModule(container, application.getBootConfig(),
					"clientModule");

			// initメッセッージ
			container.initModule();
		}
		// シャットダウンタスクの登録
		ScfClientShutdownTask scfClientShutdownTask = new ScfClientShutdownTask();
		// Each call to setup adds one more task, so calling setup twice registers two shutdown
		// tasks.
		AfbShutdownManager.getInstance().addShutdownTask(scfClientShutdownTask);
	}

	// -------------------------------------------------------------------
	// 開始する
	// -------------------------------------------------------------------
	/**
	 *　<br>
	 * このメソッドは、実行中に例外をスローする場合があります。<br>
	 * ここで起動に失敗した、回復とシャットダウンが必要です。<br>
	 * パラメータアプリケーション・オブジェクト。
	 *
	 * @param application アプリケーションオブジェクト
	 */
	@Override
	public void start(AfbApplication application) throws Exception {

		ScfClientContainer container = ScfClientContainer.getInstance();

		// Any value other than standAlone takes the network path, including a runMode that was
		// never set (null).
		if (runMode != ScfConstants.RunMode.standAlone) {
			// クライアントエージェントの準備
			RmiAgentNet agent = new RmiAgentNet();

			// パラメータのセット
			RmiNetConfig conf = createNetConfig();
			agent.setNetConfig(conf);
			// The agent is stored before open so that its locale is filled and the container can
			// see it; container.start later checks isOpen on this same agent.
			container.setAgent(agent);

			// エージェント オープン
			agent.open();

			// 接続完了を待つ
			while (agent.isOpen() == false) {
				// Polls every 200 ms with no upper bound: start returns only when isOpen becomes
				// true, or when an InterruptedException from the sleep is thrown.
				Thread.sleep(200);
			}

			// サーバーパーツアップデータ設定実施
			updaterSetting();

		} else {
			// ローカルエージェントの準備
			RmiAgentStandAlone agent = new RmiAgentStandAlone();
			container.setAgent(agent);

			ScfServerContainer serverContainer = ScfServerContainer
					.getInstance();
			// Needs the server container's rmiServerModule and rmiServer to be set already;
			// ScfStandAloneSetup calls serverSetup.start before clientSetup.start.
			serverContainer.rmiServerModule.rmiServer.addAgent(agent);
		}


		// In network mode the agent is open by this point, so the container fetches the server
		// boot configuration before it starts the modules.
		container.start();
	}

	// -------------------------------------------------------------------
	// ネットワークの設定を作成する
	// -------------------------------------------------------------------
	protected RmiNetConfig createNetConfig() throws Exception {
		// The fixed relative path from ScfConstants is resolved against the application by toReal;
		// a missing file fails at once with the resolved path in the message.
		File f = new File(AfbApplication.getInstance().toReal(ScfConstants.FP_rmiClientConfig));
		if (f.exists() == false) {
			throw new FileNotFoundException(f.getPath());
		}
		RmiNetConfig conf = parseRmiClientConfig(f);

		return conf;
	}

	// -------------------------------------------------------------------
	// rmix_client.xmlを解析する
	// -------------------------------------------------------------------
	protected RmiNetConfig parseRmiClientConfig(File configFile) throws Exception {

		// XMLでDOMを作る
		Document dom = BsXmlUtil.createDocument(configFile);

		// rmix定義の展開
		Node connectionNode = BsXmlUtil.getNode(dom, "connection");
		// A configuration without a "connection" element is reported with the same exception type
		// as a missing file.
		if (connectionNode == null) {
			throw new FileNotFoundException("Node 'connection' not exists.");
		}

		// パラメータの展開
		RmiNetConfig conf = new RmiNetConfig();

		// Only element children are read; each "remoteHost" element adds one table row, and all
		// other element names are ignored in this loop.
		List<Node> nodeList = BsXmlUtil.getNodeList(connectionNode,
				Node.ELEMENT_NODE);
		for (int index = 0; index < nodeList.size(); index++) {
			Node elementNode = nodeList.get(index);

			if (elementNode.getNodeName().equals("remoteHost")) {
				parseRemoteHostConfig(elementNode, conf.remoteHostAddressTable);

			}
		}

		// 優先順位順にテーブルをソート
		BsTableUtil.sort(conf.remoteHostAddressTable, true, new int[]{1});

		// By this point the table is sorted ascending on priority (column 1), so priorities 3, 1
		// and none give the order 1, 3, MAX_VALUE. The local address defaults to an empty
		// BsAddressPort.
		if (conf.localHostAddressPort == null) {
			conf.localHostAddressPort = new BsAddressPort();
		}
		Node localHostNode = BsXmlUtil.getNode(connectionNode, "localHost");
		// Without a "localHost" element, the default address object created above is returned
		// unchanged.
		if (localHostNode != null) {
			// ローカルホスト設定をパース
			AfbXmlUtil.parseAddressPort(localHostNode,
					conf.localHostAddressPort);
		}

		return conf;
	}

	// -------------------------------------------------------------------
	// リモートホスト設定をパースする
	// -------------------------------------------------------------------
	private void parseRemoteHostConfig(Node node,
									   BsTableModel remoteHostAddressTable) throws Exception {

		// アドレス/ポートを作成する
		BsAddressPort addressPort = AfbXmlUtil.parseAddressPort(node);

		// 優先順位を取得する
		String priorityStr = BsXmlUtil.getTextValue(node, "priority");

		// addressPortを追加する
		List<Object> tableRow = new ArrayList<Object>();
		// Row layout is column 0 for the address/port and column 1 for the priority; the sort in
		// parseRmiClientConfig depends on that column.
		tableRow.add(addressPort);

		// 優先順位(なければ最低の優先順位を設定)
		int priority = BsNumberUtil.parseInteger(priorityStr);
		// Zero or negative results become Integer.MAX_VALUE, so hosts without a usable priority
		// sort after every host with a positive one; for example, -5 becomes MAX_VALUE.
		if (priority <= 0) {
			priority = Integer.MAX_VALUE;
		}
		tableRow.add(priority);
		remoteHostAddressTable.addRow(tableRow);
	}

	// -------------------------------------------------------------------
	// upadater setting
	// -------------------------------------------------------------------
	protected void updaterSetting() throws Exception {

		// Reads the application's own boot configuration, not the one fetched from the server; it
		// is called only on the network path, after the agent is open.
		Document configDom = AfbApplication.getInstance().getBootConfig();
		// parse clientUpdator Node
		Node updatorNode = BsXmlUtil.getNode(configDom, "clientUpdator");
		if (updatorNode == null) {
			return;
		}

		String className = BsXmlUtil.getAttribute(updatorNode, "class");
		String methodName = BsXmlUtil.getAttribute(updatorNode, "method");
		// Calls by reflection the method named in the "method" attribute on the class named in the
		// "class" attribute; nothing happens when the clientUpdator element is absent.
		BsReflectUtil.invoke(className, methodName, true);
	}

}
