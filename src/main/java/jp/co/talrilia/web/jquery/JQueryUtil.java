/*
 * Hands out, through one shared instance, the tag that loads the bundled minified jQuery from a
 * page-relative path, plus the data-id attribute name.
 */
package jp.co.talrilia.web.jquery;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.web.server.WbsArgument;

/**
*
* jQueryを使うためのutil
*
*/
public class JQueryUtil {


	//Initialization-on-demand holder idiom
	private static final class SingletonHolder {
		private static final JQueryUtil instance = new JQueryUtil();
	}
	public static JQueryUtil getInstance() {
		return JQueryUtil.SingletonHolder.instance;
	}


	/** tagに埋め込むデータID */
	public static final String   data_id = "data-id";

	/**
	 *
	 * BodyのElementで加えるscriptfile一覧を返す(参照先は、./jquery/jquery-3.7.1.min.js)
	 *
	 * @param wcbArg
	 * @return
	 * @throws Exception
	 */
	public List<String> getBodyScriptSrcList(WbsArgument wcbArg) throws Exception {
		// A fresh list is built per call, so a caller can append its own tags without affecting
		// later calls.
		List<String> list = new ArrayList<String>();
		list.add("<script src=\"./jquery/jquery-3.7.1.min.js\"></script>");
		return list;
	}

}
