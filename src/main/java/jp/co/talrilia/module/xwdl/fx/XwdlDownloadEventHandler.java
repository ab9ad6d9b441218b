package jp.co.talrilia.module.xwdl.fx;

import java.io.File;
import java.net.URL;

/**
 * -----------------------------------------------------------------------------<br>
 * ダウンロードのイベントハンドラです。<br>
 * -----------------------------------------------------------------------------<br>
 * 
 */
public class XwdlDownloadEventHandler {

	/**
	 * 解析対象URLが追加されました。
	 * @param xwdlElemnt
	 * @throws Exception
	 */
	public void parceUrlAdded(XwdlElemnt xwdlElemnt) throws Exception {}

	/**
	 * ダウンロード対象URLが追加されました。
	 * @param xwdlElemnt
	 * @throws Exception
	 */
	public void targetUrlAdded(XwdlElemnt xwdlElemnt) throws Exception {}

	/**
	 * ダウンロードしました。
	 * @param file
	 * @param url
	 * @throws Exception
	 */
	public void downloaded(File file, URL url) throws Exception {}
}
