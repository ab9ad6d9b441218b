package jp.co.talrilia.scf.server;

import jp.co.talrilia.scf.common.ScfModule;

/**
 * <code>ScfServerModule</code> は、
 * アプリケーションのサーバ側モジュールが実装すべきインタフェースを表します。
 * <p>
 * 
 */
public interface ScfServerModule extends ScfModule {

	/**
	 * クライアント起動通知を受け取ります。
	 * 
	 * @throws Exception
	 */
	default void clientStarted() throws Exception{};
	
}
