package jp.co.talrilia.module.webserver;

/**
 * 組み込みWebサーバの設定値。
 * XsysWebServerRMOがサイトプロパティ(xsys_*)から値を設定し、XsysHttpServerTaskがJettyの構築に使う。
 */
public class WebConfiguration {

	/** ホスト名(接続を受け付けるアドレス) */
	public String hostName;

	/** ポート番号 */
	public int port;

	/** コンテキストパス */
	public String contextPath;

	/** セッションタイムアウト(秒) */
	public int sessionTimeout;

	/** アクセスを拒否するアドレス(CSV) */
	public String inetExclude;

	/** アクセスを許可するアドレス(CSV) */
	public String inetInclude;

	/** キーストアのパス。設定されている場合はSSLを有効にする */
	public String keyStorePath;

	/** キーストアの種類 */
	public String keyStoreType;

	/** キーストアのパスワード */
	public String keyStorePassword;

	/** キーマネージャのパスワード */
	public String keyManagerPassword;

	/** X-Forwarded-For(リバースプロキシ)に対応する場合true */
	public boolean xff;
}
