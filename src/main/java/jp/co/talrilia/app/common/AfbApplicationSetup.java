package jp.co.talrilia.app.common;

/**
 * アプリケーションのセットアップを行うクラスを抽象化します。
 */
public interface AfbApplicationSetup {

	/**
	 * アプリケーションセットアップを行います。
	 */
	public void setup(AfbApplication vApp) throws Exception;

	/**
	 * アプリケーションを開始します
	 */
	public void start(AfbApplication vApp) throws Exception;

}
