/*
 * Entry point: prints the class loader that loaded this class, then passes the command-line
 * arguments to the AfbApplication singleton through start(args, true).
 */
package jp.co.talrilia.scf.client;

import jp.co.talrilia.app.common.AfbApplication;

/**
 * 
 * Swingフレームワーククライアントメイン実行用サブクラス<br>
 */
public class ScfClientMain2 {

	//--------------------------------------------------------------------
	// メイン処理
	//--------------------------------------------------------------------
	public static void main(String[] args) {

		System.out.println("ScfClientMain2.class.getClassLoader()="+ScfClientMain2.class.getClassLoader());

		AfbApplication application = AfbApplication.getInstance();
		application.start(args,true);
	}
}
