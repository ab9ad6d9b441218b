package jp.co.talrilia.rmi.connector;

import jp.co.talrilia.rmi.common.RmiConnectionEventHandler;
import jp.co.talrilia.rmi.common.RmiDataRecieveEventHandler;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;

/**
 * One connection: sendRequest returns a reply object, while sendRespons answers without one.
 * Handlers are set separately, and every method may throw.
 */
public interface RmiConnector {

	/**
	 * 接続中かどうか取得
	 * 
	 * @throws Exception
	 */
	public boolean isOpen() throws Exception;

	/**
	 * ソケットクローズ
	 * 
	 */
	public void close(Object operator) throws Exception;

	/**
	 * 接続イベントリスナー設定
	 * 
	 * @param rmiConnectionEventListener
	 */
	public void setConnectionEventListener(RmiConnectionEventHandler rmiConnectionEventListener) throws Exception;

	/**
	 * データ受信ハンドラー設定
	 * 
	 * @param rmiRecieveHandler
	 */
	public void setDataRecieveEventHandler(RmiDataRecieveEventHandler rmiRecieveHandler) throws Exception;

	/**
	 * リクエスト送信
	 * 
	 * @param rmiReq
	 * @throws Exception
	 */
	public RmiRespons sendRequest(RmiRequest rmiReq) throws Exception;

	/**
	 * レスポンス送信
	 * 
	 * @param rmiRes
	 * @throws Exception
	 * 
	 */
	public void sendRespons(RmiRespons rmiRes) throws Exception;

}
