/*
 * Builds what a page needs to show a DataTables table: tags that load the bundled library and its
 * stylesheet, and an initialisation script made from a classpath template. Each template is read
 * once into scriptMap, keyed by file name. On each call a copy is filled by replacing ${...}
 * placeholders with the selector, column definitions and paging settings, then run through
 * SrpClosureCompiler and wrapped in a script tag. The Collection overloads turn column objects
 * into a JSON string and delegate to the String versions, so both paths fill the template in the
 * same order. Small helpers build default element ids and map alignment ids to DataTables body
 * classes.
 */
package jp.co.talrilia.web.jquery.datatables;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.mmd.MmdUtil;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 *
 * datatable機能のutill
 *
 */
public class DataTablesUtil {
	//Initialization-on-demand holder idiom
	private static final class SingletonHolder {
		private static final DataTablesUtil instance = new DataTablesUtil();
	}
	public static DataTablesUtil getInstance() {
		return DataTablesUtil.SingletonHolder.instance;
	}

	/**
	 * Holds raw templates keyed by resource file name; filled copies are never stored back, so
	 * each call starts from the unfilled text.
	 */
	Map<String, String>  scriptMap = new HashMap<String, String>();

	/** datatablesの言語json file */
	public static final String languageUrl = "datatables-2.3.8/plug-ins/i18n/ja.json";

	/** 表示レコード初期値 */
	public static final String displayLength = "100";
	/** 表示レコード選択肢 */
	public static final String lengthMenu = "[25, 50, 100, 500, 1000, 10000, { label: 'All', value: -1 }]";


		/**
		 *
		 * head elementのlink linkを返す
		 *
		 * @return
		 * @throws Exception
		 */
		public List<String> getHeadElementList() throws Exception {
			List<String> list = new ArrayList<String>();
			list.add("<link rel=\"stylesheet\" href=\"datatables-2.3.8/datatables.min.css\">");
			return list;
		}

		/**
		 * body内のscriptのsrc collectionを返す
		 *
		 * @return
		 * @throws Exception
		 */
		public List<String> getBodyScriptSrcList() throws Exception {
			List<String> list = new ArrayList<String>();
			list.add("<script src=\"datatables-2.3.8/datatables.min.js\"></script>");
			return list;
		}


		/**
		 *
		 * javascriptを返す
		 *
		 * data tablesスクリプト(client files)
		 *
		 *
		 * @param selector 画面に記述していないと利用できす、ソート、表示レコード数の選択ができるdatatablesの画面idをcssのselectorで記述する
		 * @param columnDefs data tableのcolumn設定[selectorの画面表示で、ソート、フィルター、レコード・表示数選択ができるstandardのデータ]
		 * @return
		 * @throws Exception
		 */
		public String getScript_standard(String selector, String columnDefs) throws Exception {
			String fileName ="data_tables_standard.js";
			String script = scriptMap.get(fileName);
			if(script == null) {
				script = WbfNewJsUtil.getScript(getClass().getResourceAsStream(fileName));
				scriptMap.put(fileName, script);
			}
			String scriptWk = script;

			// String.replace swaps every ${selector}; a null selector throws NullPointerException,
			// so callers must pass one.
			scriptWk = scriptWk.replace("${selector}", selector);
			// Only a non-empty value gets the option key, e.g. [{"targets":0}] becomes
			// columnDefs:[{"targets":0}]; the prefix must be added before the substitution below.
			if(!BsStringUtil.isEmpty(columnDefs)) {
				columnDefs = "columnDefs:"+columnDefs;
			}
			scriptWk = BsStringUtil.replace2(scriptWk, "${columnDefs}", columnDefs);
			scriptWk = BsStringUtil.replace2(scriptWk, "${languageUrl}", languageUrl);
			scriptWk = BsStringUtil.replace2(scriptWk, "${displayLength}", displayLength);
			scriptWk = BsStringUtil.replace2(scriptWk, "${lengthMenu}", lengthMenu);

			// Compiling comes after every substitution so the compiler sees finished JavaScript
			// rather than ${...} placeholders.
			scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

			return WbfNewJsUtil.addTag(scriptWk);
		}

	/**
	 *
	 * javascriptを返す
	 *
	 * data tablesスクリプト(client files)
	 *
	 * @param selector 画面に記述していないと利用できす、ソート、表示レコード数の選択ができるdatatablesの画面id
	 * @param columnCollection data tableの表示column collection、用意していないと表示されない [selectorの画面表示で、ソート、フィルター、レコード・表示数選択ができるstandardのデータ]
	 * @return
	 * @throws Exception
	 */
	public String getScript_standard(String selector, Collection<DataTablesColumn> columnCollection) throws Exception {
		// Jackson writes the collection as a JSON array, so an empty collection yields [] and is
		// still prefixed as columnDefs.
		String jsonStr = JacksonUtil.getObjectMapper().writeValueAsString(columnCollection);

		return getScript_standard(selector, jsonStr);
	}
		/**
		 *
		 * javascriptを返す
		 *
		 * data tablesスクリプト(server files)
		 *
		 *
		 * @param selector 画面に記述していないと利用できす、ソート、表示レコード数の選択ができるdatatablesの画面idをcssのselectorで記述する
		 * @param ajaxUrl ajaxサーバーのURL
		 * @param columnDefs data tableのcolumn設定[selectorの画面表示で、ソート、フィルター、レコード・表示数選択ができるserver sideのデータ]
		 * @param serverSide server side処理を行うか
		 * @return
		 * @throws Exception
		 */
		public String getScript_serverSide(String selector, String ajaxUrl, String columnDefs, boolean serverSide) throws Exception {
			String fileName ="data_tables_server_side.js";
			String script = scriptMap.get(fileName);
			if(script == null) {
				script = WbfNewJsUtil.getScript(DataTablesUtil.class.getResourceAsStream(fileName));
				scriptMap.put(fileName, script);
			}
			String scriptWk = script;

			// Selector and URL go in through String.replace and must be non-null; the remaining
			// values use BsStringUtil.replace2.
			scriptWk = scriptWk.replace("${selector}", selector);
			scriptWk = scriptWk.replace("${ajaxUrl}", ajaxUrl);

			if(!BsStringUtil.isEmpty(columnDefs)) {
				columnDefs = "columnDefs:"+columnDefs;
			}
			scriptWk = BsStringUtil.replace2(scriptWk, "${columnDefs}", columnDefs);
			scriptWk = BsStringUtil.replace2(scriptWk, "${displayLength}", displayLength);
			scriptWk = BsStringUtil.replace2(scriptWk, "${lengthMenu}", lengthMenu);

			// Boolean.toString inserts the bare text true or false.
			scriptWk = BsStringUtil.replace2(scriptWk, "${serverSide}", Boolean.toString(serverSide));

			// The info text follows the system language through DataTablesWords, e.g. the Japanese
			// sentence when the system language is Japanese.
			scriptWk = BsStringUtil.replace2(scriptWk, "${info}", DataTablesWords.getInstance().Showing_START_to_END_of_TOTAL_results);
			scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

			return WbfNewJsUtil.addTag(scriptWk);
		}
	/**
	 *
	 * javascriptを返す
	 *
	 * data tablesスクリプト(server files)
	 *
	 *
	 * @param selector 画面に記述していないと利用できす、ソート、表示レコード数の選択ができるdatatablesの画面idをcssのselectorで記述する
	 * @param ajaxUr ajaxサーバーのURL
	 * @param columnCollection data tableの表示column collection、用意していないと表示されない [selectorの画面表示で、ソート、フィルター、レコード・表示数選択ができるstandardのデータ]
	 * @param serverSide server side処理を行うか
	 * @return
	 * @throws Exception
	 */
	public String getScript_serverSide(String selector, String ajaxUr, Collection<DataTablesColumn> columnCollection, boolean serverSide) throws Exception {
		// Uses the same serialization as the standard overload, then delegates, passing ajaxUr on
		// as the Ajax URL.
		String jsonStr = JacksonUtil.getObjectMapper().writeValueAsString(columnCollection);

		return getScript_serverSide(selector, ajaxUr, jsonStr, serverSide);
	}
		/**
		 * 番号からElementのidを作る
		 *
		 * @param num
		 * @return
		 * @throws Exception
		 */
		public String toElementId(int num) throws Exception {
			// For example, 3 gives dataTables_3; elementIdDefault uses 1.
			return "dataTables_"+num;
		}

		/**
		 *
		 * Element idのdefaultを返す
		 *
		 * @return
		 * @throws Exception
		 */
		public String elementIdDefault() throws Exception {
			return toElementId(1);
		}

		/**
		 * alignmentのidをdatatablesのclass名に変換する
		 * 中央、右以外は左寄せにする
		 *
		 * @param horizonalAlignmentId
		 * @return
		 * @throws Exception
		 */
		public static String toDtAlignment(int horizonalAlignmentId) throws Exception {
			String str = null;
			// Only the CENTER and RIGHT ids are matched; any other value, including an unknown id,
			// falls to dt-body-left. These are DataTables classes that align cell content in the
			// table body.
			if(horizonalAlignmentId == MmdUtil.Alignment.CENTER.id) {
				str = "dt-body-center";
			}else if(horizonalAlignmentId == MmdUtil.Alignment.RIGHT.id) {
				str = "dt-body-right";
			}else {
				str = "dt-body-left";
			}
			return str;
		}
}
