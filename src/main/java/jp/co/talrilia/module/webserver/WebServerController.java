package jp.co.talrilia.module.webserver;

import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.web.server.WbsSiteContext;

/**
 * 組み込みWebサーバの起動/停止を行うコントローラ。
 */
public interface WebServerController {

	/**
	 * Webサーバを起動する。
	 * @param siteContext サイトコンテキスト
	 * @param webConfiguration サーバ設定
	 * @return 結果(userObjectにURL)
	 * @throws Exception 起動に失敗した場合
	 */
	BsResult start(WbsSiteContext siteContext, WebConfiguration webConfiguration) throws Exception;

	/**
	 * Webサーバを停止する。
	 * @return 結果
	 * @throws Exception 停止に失敗した場合
	 */
	BsResult stop() throws Exception;

	/**
	 * ロガーを設定する。
	 * @param logger ロガー
	 */
	void setLogger(BsLogger logger);
}
