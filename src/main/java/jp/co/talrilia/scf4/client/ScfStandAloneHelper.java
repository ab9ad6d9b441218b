/*
 * Supplies a stand-alone RMI agent, for use when work must run against a local database connection
 * instead of the server. The agent is created once per process, lazily. Before creating it,
 * setupSessionFactory builds and registers the "main" session factory, using data-source
 * properties and field and word maps fetched through the container's agent.
 */
package jp.co.talrilia.scf4.client;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsConnectionManager;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.datasource.util.DtsWordManagerImpl;
import jp.co.talrilia.rmi.agent.RmiAgent;
import jp.co.talrilia.rmi.client.RmiAgentStandAlone;
import jp.co.talrilia.rmi.client.RmiLocalAgent;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.datasource.ScfDatasourceConfigParser;
import jp.co.talrilia.scf3.stub.ScfDatabaseStub;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlUtil;

public final class ScfStandAloneHelper extends BsLoggableObject {

	/**
	 * Cached once created; it is reused for the life of the singleton.
	 */
	private RmiAgentStandAlone agentStandAlone;

	/**
	 * シングルトンインスタンス化ヘルパー
	 */
	private static final class SingletonHolder {
		/** シングルトンインスタンス */
		private static final ScfStandAloneHelper instance = new ScfStandAloneHelper();
	}

	/**
	 * コンストラクタ
	 */
	private ScfStandAloneHelper() {
	}

	/**
	 * インスタンスを取得します。
	 *
	 * @return インスタンス
	 */
	public static ScfStandAloneHelper getInstance() {
		return SingletonHolder.instance;
	}

	public RmiLocalAgent getLocalAgent(RmiLocalAgent localAgent, boolean isLocal) throws Exception {
		// The agent is replaced only when local use is requested and the given agent is not
		// already stand-alone. Otherwise it is returned unchanged.
		if (isLocal) {
			if (localAgent instanceof RmiAgentStandAlone) {
				return localAgent;
			} else {
				getLogger().info("スタンドアロン用のエージェントが選択されました。");
				return getAgentStandAlon();
			}
		} else {
			return localAgent;
		}
	}

	private RmiAgentStandAlone getAgentStandAlon() throws Exception {
		if (agentStandAlone != null) {
			return agentStandAlone;
		}

		RmiLocalAgent localAgent = ScfClientContainer.getInstance().getAgent();
		// If the container already uses a stand-alone agent, that agent is returned without being
		// cached.
		if (localAgent instanceof RmiAgentStandAlone) {
			return (RmiAgentStandAlone) localAgent;
		}

		synchronized (this) {

			// Checked again under the lock, so two threads racing past the first check create only
			// one agent.
			if (agentStandAlone != null) {
				return agentStandAlone;
			}

			// The session factory is set up before the agent is constructed.
			setupSessionFactory("main");
			agentStandAlone = new RmiAgentStandAlone();
		}

		return agentStandAlone;
	}

	/**
	 * セッションファクトリをセットアップします。
	 * @throws Exception
	 */
	public void setupSessionFactory(String datasourceName) throws Exception {

		DtsSessionFactory sessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory(datasourceName);
		// A factory already registered under this name is kept. The call only logs a warning.
		if (sessionFactory != null) {
			String msg = String.format("データソース名 '%s' の DtsSessionFactory は登録済です。", datasourceName);
			getLogger().warning(msg);
			return;
		}

		RmiAgent agent = ScfClientContainer.getInstance().getAgent();

		Properties dtsProps = ScfDatabaseStub.getInstance().getDatasourceProperties(agent, datasourceName);

		if (dtsProps == null) {
			String msg = String.format("データソース名 '%s' の設定が存在しません。", datasourceName);
			getLogger().warning(msg);
			return;
		}

		String driverClassName = dtsProps.getProperty(SqlConstants.DataSourceProperty.driver.name());
		String dtsUrl = dtsProps.getProperty(SqlConstants.DataSourceProperty.url.name());

		DtsConnectionManager connectionManager = new DtsConnectionManagerImpl();
		// No idle connections are held, and at most 5 connections are open at once.
		connectionManager.setMinIdle(0);
		connectionManager.setMaxIdle(0);
		connectionManager.setMaxConnection(5);
		connectionManager.setup(SqlUtil.createDriver(driverClassName), dtsUrl, dtsProps);

		sessionFactory = new DtsSessionFactory(datasourceName, connectionManager);
		ScfDatasourceConfigParser.setupLogger(sessionFactory, AfbApplication.getInstance().getLogDir());

		DtsWordManagerImpl wordManager = (DtsWordManagerImpl) sessionFactory.wordManager;
		// res holds, by index, the field map for the factory, the word map, and the language code
		// list.
		Object[] res = ScfDatabaseStub.getInstance().getMmdFieldMap(agent, datasourceName);

		sessionFactory.mmdFieldMap = (Map) res[0];

		wordManager.wordMap = (Map) res[1];
		wordManager.langCodeList = (List) res[2];

		// Registration comes last. A failure in any earlier step leaves nothing registered, so a
		// later call starts over.
		DtsSessionFactoryManager.getInstance().addSessionFactory(sessionFactory);
	}
}
