package jp.co.talrilia.scf.server;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsRandamUtil;

/**
 * <code>ScfServerLoggerManager</code> は、
 * サーバログをハンドルID単位で管理するクラスです。
 *
 */
public class ScfServerLoggerManager extends BsLoggableObject {

	/** インスタンス */
	private static final class SingletonHolder {
        /**
         * Created lazily on first getInstance call; the holder-class idiom makes that creation
         * thread-safe without locking.
         */
        private static final ScfServerLoggerManager instance = new ScfServerLoggerManager();
	}

	/** ロガーを管理するマップ */
	private Map<String, ScfServerLogger> loggerMap = new HashMap<String, ScfServerLogger>();

	/** 乱数生成 */
	protected Random random = new Random();

	/**
	 * インスタンス取得
	 * @throws Exception
	 */
	public static ScfServerLoggerManager getInstance() throws Exception{
		return SingletonHolder.instance;
	}

	/**
	 * ハンドルIDを採番してロガーを作成します
	 * @throws Exception
	 */
	public synchronized ScfServerLogger createLogger() throws Exception{

		String handleId = null;
		ScfServerLogger serverLogger = null;

		// 重複しないハンドルIDを採番
		do{
			// Arguments NUM_AND_ALPHABET and 32 go to BsRandamUtil.createCode; the loop redraws until the code is
			// not already a key, so handle IDs stay unique among live loggers.
			handleId = BsRandamUtil.createCode(random, BsRandamUtil.NUM_AND_ALPHABET, 32);
		}while(loggerMap.containsKey(handleId));

		// 作成
		serverLogger = new ScfServerLogger(handleId);

		// マップに入れる
		loggerMap.put(handleId, serverLogger);

		// The logger stays in the map until removeLogger is called with its handle ID.
		return serverLogger;
	}

	/**
	 * ハンドルIDを指定して取得します
	 * @throws Exception
	 */
	public ScfServerLogger getLogger(String handleId) throws Exception{
		// Returns null for an unknown or already removed handle ID. Unlike createLogger this is
		// not synchronized, so it reads the HashMap without the lock.
		ScfServerLogger serverLogger = loggerMap.get(handleId);
		return serverLogger;
	}

	/**
	 * ハンドルIDを指定して消去します
	 * @throws Exception
	 */
	public ScfServerLogger removeLogger(String handleId) throws Exception{
		// Returns the removed logger, or null if the ID was not present. This is not synchronized
		// either, so it can run alongside createLogger.
		ScfServerLogger serverLogger = loggerMap.remove(handleId);
		return serverLogger;
	}
}
