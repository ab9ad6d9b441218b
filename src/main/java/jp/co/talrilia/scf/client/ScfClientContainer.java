/*
 * Keeps one process-wide client container that holds the RMI local agent and the boot
 * configuration DOM fetched from the server. It also starts the client modules it inherits from
 * the module container. Setup code must call setAgent before start, because start reads the agent
 * to decide whether to fetch the server configuration. start then runs the inherited startModule,
 * which calls modules in startNo order, and finally reports the client start to the server stub.
 * isClient and the locale default also depend on the agent stored by setAgent.
 */
package jp.co.talrilia.scf.client;

import java.util.Locale;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationEvent;
import jp.co.talrilia.rmi.client.RmiAgentNet;
import jp.co.talrilia.rmi.client.RmiLocalAgent;
import jp.co.talrilia.scf.common.ScfAbstractModuleContainer;
import jp.co.talrilia.scf.stub.ScfSystemStub;

import org.w3c.dom.Document;

/**
 * 
 * Swingフレームワーククライアントコンテナ
 * <p>
 * rmi通信エージェント、モジュールコンテナ　<br>
 * サーバーからとってきたサーバーbootコンフィグファイルDOMを保持<br>
 * </p>
 */
public class ScfClientContainer extends ScfAbstractModuleContainer {

	//--------------------------------------------------------------------
	// フィールド
	//--------------------------------------------------------------------

	/** サーバーからとってきたサーバーbootコンフィグファイルDOM */
	protected Document serverBootConfigDom;

	/** ローカルエージェント */
	protected RmiLocalAgent localAgent;

	//--------------------------------------------------------------------
	// プライベートコンストラクタ
	//--------------------------------------------------------------------
	private ScfClientContainer() {
		super();
	}

	//--------------------------------------------------------------------
	// SingletonHolder
	//--------------------------------------------------------------------
	private static final class SingletonHolder {
		/**
		 * Holder idiom: the JVM creates the instance once, on the first getInstance call, and
		 * class initialization makes that creation single and thread-safe without locking.
		 */
		private static final ScfClientContainer instance = new ScfClientContainer();
	}

	//--------------------------------------------------------------------
	// インスタンスの取得
	//--------------------------------------------------------------------
	/**
	 * このクラスのインスタンスを取得します。
	 */
	public static ScfClientContainer getInstance() {
		return SingletonHolder.instance;
	}

	//--------------------------------------------------------------------
	// サーバboot config dom
	//--------------------------------------------------------------------
	/**
	 * @return サーバboot config domを取得します。
	 */
	public Document getServerBootConfig() {
		// Stays null until start has run with an open agent; it is also null in any run where the
		// agent was not open at start.
		return serverBootConfigDom;
	}

	//--------------------------------------------------------------------
	// ローカルエージェント
	//--------------------------------------------------------------------
	/**
	 * @return ローカルエージェントを取得します。
	 */
	public RmiLocalAgent getAgent() {
		// Returns null until setAgent has been called, so isClient and the shutdown task depend on
		// setup having reached setAgent.
		return localAgent;
	}

	/**
	 * @param localAgent ローカルエージェントを設定します。
	 */
	public void setAgent(RmiLocalAgent localAgent) {
		this.localAgent = localAgent;

		// localAgent must be non-null, because getContext is called on it right away; a context
		// with no locale gets the JVM default locale, and an existing locale is kept.
		if(localAgent.getContext().getLocale()==null) {
			localAgent.getContext().setLocale(Locale.getDefault());
		}
	}
	//--------------------------------------------------------------------
	// isClient
	//--------------------------------------------------------------------
	/**
	 * @return クライアントか判定　<br>
	 */
	public boolean isClient() {
		// True only when the agent's runtime class is RmiAgentNet or a subclass of it; any other
		// agent class gives false.
		if(RmiAgentNet.class.isAssignableFrom(getAgent().getClass())) {
			return true;
		}
		return false;
	}

	//--------------------------------------------------------------------
	// 開始
	//--------------------------------------------------------------------
	/**
	 * エージェントが接続済みの場合、サーバーからboot configを取得する
	 * <br>
	 * モジュールの開始<br>
	 */
	public void start() throws Exception {

		// サーバーboot config取得
		if(localAgent!=null && localAgent.isOpen()) {
			String msg = "Loading server boot config...";

			AfbApplication application = AfbApplication.getInstance();
			application.fireEvent(new AfbApplicationEvent(this,AfbApplicationEvent.STATUS_CHANGED,msg));

			// The fetch runs only inside the isOpen check, so a closed or missing agent leaves
			// serverBootConfigDom unchanged.
			serverBootConfigDom = ScfSystemStub.getInstance().getBootConfig();

			// The second event carries a null message; if getBootConfig throws, this event is
			// never fired and the exception leaves start before any module starts.
			application.fireEvent(new AfbApplicationEvent(this,AfbApplicationEvent.STATUS_CHANGED,null));
		}

		// モジュール開始
		this.startModule();

		// Reached whether or not the server configuration was loaded, but only after every module
		// with a positive startNo has started without throwing.
		ScfSystemStub.getInstance().clientStarted();
	}
}
