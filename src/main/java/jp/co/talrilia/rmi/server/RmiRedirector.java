package jp.co.talrilia.rmi.server;

import java.util.EventListener;

import jp.co.talrilia.base.net.BsAddressPort;

/**
 * Chooses a redirect target based on the requesting address. Returning null means the request is
 * not redirected.
 */
public interface RmiRedirector extends EventListener {

	/**
	 * リダイレクト先を取得
	 *
	 * @param remoteAddress	リクエスト要求元のアドレス
	 * @param reAccessableAddressPort リダイレクト先から除外する、受付側自身のアドレスとポート
	 * @return リダイレクト先。リダイレクトしない場合はnull
	 * @throws Exception
	 */
	public BsAddressPort getRedirect( String remoteAddress, BsAddressPort reAccessableAddressPort ) throws Exception;
}
