package jp.co.talrilia.app.common;

import java.util.EventListener;

/**
 * アプリケーションにより発生されたイベントを処理するメソッドを定義します。
 */
public interface AfbApplicationEventHandler extends EventListener {

	/**
	 * アプリケーションイベント処理を定義します。
	 */
	public void actionPerformed(AfbApplicationEvent vEvent) throws Exception;

}
