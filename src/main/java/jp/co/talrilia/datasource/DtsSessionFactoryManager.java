/*
 * Keeps a process-wide registry of session factories keyed by data source name, reached through a
 * lazily created singleton. Factories are registered with addSessionFactory and looked up by name,
 * optionally failing when one is missing. "main" names the shared data source. createSession
 * resolves a factory and delegates to it, and close shuts every registered factory, logging any
 * failure and moving on to the next.
 */
package jp.co.talrilia.datasource;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsWords;

public class DtsSessionFactoryManager extends BsLoggableObject implements AutoCloseable {
	private Map<String, DtsSessionFactory> dtsSessionFactoryMap;

	/**
	 * 共通データソース名 {@value #DTS_NAME_main}
	 */
	public static final String DTS_NAME_main = "main";

	public static final String MSG_データソース名_0_のセッションファクトリは存在しません = "データソース名 '{0}' のセッションファクトリは存在しません。";


	/**
	 * シングルトンクラスのためprivateにします。
	 */
	private DtsSessionFactoryManager() {
		// ConcurrentHashMap lets threads register and look up factories without extra locking.
		dtsSessionFactoryMap = new ConcurrentHashMap<String, DtsSessionFactory>();
	}

	/**
	 * シングルトンにするためのSingletonHolder
	 */
	private static final class SingletonHolder {
		/**
		 * The holder class is only initialized on the first getInstance call, so the instance is
		 * built lazily, and class initialization makes that creation happen once.
		 */
		private static final DtsSessionFactoryManager instance = new DtsSessionFactoryManager();
	}

	/**
	 * インスタンスを取得します。
	 *
	 * @return インスタンス
	 */
	public static DtsSessionFactoryManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * データソースのセッションファクトリを追加します。
	 *
	 * @param dtsSessionFactory
	 *            セッションファクトリ
	 * @throws Exception
	 */
	public void addSessionFactory(DtsSessionFactory dtsSessionFactory) throws Exception {
		getLogger().info("addSessionFactory:datasourceName=" + dtsSessionFactory.getName());
		// An empty name is refused before registration. Registering a second factory under an
		// existing name replaces the first in the map without closing it.
		if (BsStringUtil.isEmpty(dtsSessionFactory.getName())) {
			String msg = "Datasource name is not defined.";
			throw new Exception(msg);
		}
		dtsSessionFactoryMap.put(dtsSessionFactory.getName(), dtsSessionFactory);
	}

	/**
	 * データソースのセッションファクトリマップを取得します。
	 *
	 * @return コネクションマネージャークラスマップ
	 */
	public Map<String, DtsSessionFactory> getSessionFactoryMap() {
		return dtsSessionFactoryMap;
	}

	/**
	 * データソースのセッションファクトリを取得します。
	 *
	 * @param dtsName
	 *            データソース名
	 * @return コネクションマネージャークラス
	 * @throws Exception
	 */
	public DtsSessionFactory getSessionFactory(String dtsName) throws Exception {
		return dtsSessionFactoryMap.get(dtsName);
	}

	/**
	 * データソースのセッションファクトリを取得します。
	 *
	 * @param dtsName
	 *            データソース名
	 * @param checkExistence
	 *            trueの場合、存在しなければ例外を送出します
	 * @return コネクションマネージャークラス
	 * @throws Exception
	 */
	public DtsSessionFactory getSessionFactory(String dtsName, boolean checkExistence) throws Exception {
		DtsSessionFactory f = this.getSessionFactory(dtsName);
		if (f == null && checkExistence) {
			// Only a missing factory with checkExistence true throws. With false, the caller
			// receives null.
			String msg = BsWords.getInstance().$_does_not_exists(BsStringUtil.singleQuotation(dtsName));
			throw new Exception(msg);
		}
		// The name is looked up again rather than returning f, so the caller gets whatever the map
		// holds at this moment.
		return this.getSessionFactory(dtsName);
	}

	/**
	 * 共通データソースのセッションファクトリを取得します。
	 *
	 * @return コネクションマネージャークラス
	 * @throws Exception
	 */
	public DtsSessionFactory getSessionFactoryMain() throws Exception {
		return this.getSessionFactory(DTS_NAME_main, true);
	}

	/**
	 *
	 * @param dtsName
	 *            データソース名
	 * @param owner
	 *            オーナー
	 * @return セッション
	 * @throws Exception
	 */
	public DtsSession createSession(String dtsName, Object owner) throws Exception {
		// データソースからセッションファクトリの取得
		DtsSessionFactory sessionFactory = this.getSessionFactory(dtsName);
		if (sessionFactory == null) {
			String msg = null;
			// dtsName fills the {0} placeholder of the message constant. Unlike
			// getSessionFactory(name, true), this message comes from BsMessageCreator rather than
			// BsWords.
			msg = BsMessageCreator.getInstance().bindMessage(MSG_データソース名_0_のセッションファクトリは存在しません, dtsName);
			throw new Exception(msg);
		}

		// セッションファクトリからセッションの生成
		DtsSession dtsSession = sessionFactory.createSession(owner);

		return dtsSession;
	}

	

	@Override
	public void close() throws Exception {
		
		// Factories are closed but stay in the map. Because each close is wrapped in its own try,
		// a failure on one factory is logged and the remaining factories are still closed.
		for (Iterator ite = dtsSessionFactoryMap.entrySet().iterator(); ite.hasNext();) {
			//MAPから一つずつ取り出し、それをClose
		    Map.Entry<String, DtsSessionFactory> mapEntry = (Map.Entry<String, DtsSessionFactory>)ite.next();
		    DtsSessionFactory sessionFactory = mapEntry.getValue();
		    try {
		    	sessionFactory.close();
	    	} catch (Exception e) {
	    		getLogger().error(e);;
	    	}
		}
	}

}
