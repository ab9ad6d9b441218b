package jp.co.talrilia.module.wbfw.common;

/**
 * Implementations receive two lifecycle calls. The method name webServiceStartted must stay
 * spelled exactly as declared.
 */
public interface WbfwWebModule {

	/**
	 * WebModule がセットアップされた直後に呼び出される。
	 * @throws Exception
	 */
	public void setupWebModule() throws Exception;


	/**
	 * Webサービスが開始された時に呼び出されます。
	 *
	 * @throws Exception
	 */
	public void webServiceStartted() throws Exception;

}
