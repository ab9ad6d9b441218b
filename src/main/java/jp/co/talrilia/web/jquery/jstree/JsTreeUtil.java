/*
 * Builds what a page needs for a jsTree view: tags that load the jsTree stylesheet and script from
 * an external host, an initialisation script filled from classpath templates, and the ids and
 * icons of a JsTreeItem tree. getScript fills the cached jsTree_1.js template with the selector,
 * the Ajax URL, the context-menu code and the click hook from the overridable onClickScript, then
 * compiles the result and wraps it in a tag. setTreeItemId assigns path-style ids such as 1-2-1,
 * and find looks nodes up by those ids.
 */
package jp.co.talrilia.web.jquery.jstree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.script.SrpClosureCompiler;
import jp.co.talrilia.web.javascript.WbfNewJsUtil;

/**
 *
 * JsTree情報クラス
 *
 */
public class JsTreeUtil {

	/**
	 * jsTreeのIcon name
	 *
	 */
	public static enum JsTreeIcon{
		/** directory style icon*/
		jstree_folder,
		/** file style icon*/
		jstree_file,
		;
		/** jstree iconの実際のValue */
		public final String value;
		private JsTreeIcon() {
			// Each constant's value is its name passed through CssUtil.underScoreToHyphen;
			// setTreeItemId stores this value in JsTreeItem.icon.
			this.value = CssUtil.underScoreToHyphen(name());
		}
	}



	//Initialization-on-demand holder idiom
	private static final class SingletonHolder {
		private static final JsTreeUtil instance = new JsTreeUtil();
	}
	public static JsTreeUtil getInstance() {
		return JsTreeUtil.SingletonHolder.instance;
	}

	/**
	 * Holds raw templates by file name; only jsTree_1.js is cached here.
	 */
	Map<String, String>  scriptMap = new HashMap<String, String>();

		/**
		 *
		 * head elementのlink linkを返す
		 *
		 * @return
		 * @throws Exception
		 */
		public List<String> getHeadElementList() throws Exception {
			List<String> list = new ArrayList<String>();
			list.add("<link rel=\"stylesheet\" href=\"https://cdnjs.cloudflare.com/ajax/libs/jstree/3.3.17/themes/default/style.min.css\">");
			return list;
		}

		/**
		 * body内のscriptのsrc collectionを返す
		 *
		 * @return
		 * @throws Exception
		 */
		public List<String> getBodyScriptList() throws Exception {
			List<String> list = new ArrayList<String>();
			list.add("<script src=\"https://cdnjs.cloudflare.com/ajax/libs/jstree/3.3.17/jstree.min.js\"></script>");
			return list;
		}

		/**
		 *
		 * javascriptを返す
		 *
		 * @param selector
		 * @param ajaxUrl
		 * @return
		 * @throws Exception
		 */
		public String getScript(String selector, String ajaxUrl) throws Exception {
			String fileName ="jsTree_1.js";
			String script = scriptMap.get(fileName);
			if(script==null) {
				// Logs the stream returned by the resource lookup, which shows whether the
				// template was found.
				BsLogUtil.debug("is="+getClass().getResourceAsStream(fileName));
				script = WbfNewJsUtil.getScript(JsTreeUtil.class.getResourceAsStream(fileName));
				scriptMap.put(fileName, script);
			}
			String scriptWk = script;

			// Selector and URL are replaced before the context menu is inserted, so any
			// ${selector} or ${ajaxUrl} inside the menu script stays as written.
			scriptWk = scriptWk.replace("${selector}", selector);
			scriptWk = scriptWk.replace("${ajaxUrl}", ajaxUrl);

			// The menu code is read from its resource on every call and is not kept in scriptMap.
			String contextMenu = WbfNewJsUtil.getScript(JsTreeUtil.class.getResourceAsStream("jsTree_contextMenu.js"));
			scriptWk = scriptWk.replace("${contextMenu}", contextMenu);
			// ${onClick} is replaced after the menu is inserted, so this placeholder is filled in
			// either template; the text comes from onClickScript.
			scriptWk = BsStringUtil.replace2(scriptWk, "${onClick}", onClickScript());

			scriptWk = SrpClosureCompiler.getInstance().compile(scriptWk);

			return WbfNewJsUtil.addTag(scriptWk);
		}

	/**
	 * 番号からElementのidを作る
	 *
	 * @param num
	 * @return
	 * @throws Exception
	 */
	public String toElementId(int num) throws Exception {
		// For example, 2 gives jsTree_2; elementIdDefault uses 1.
		return "jsTree_"+num;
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

		// ==================================================
		// method
		// ==================================================

			/**
			 *
			 * Recursiveしてtree treeItemのitem id x-x-xの形で設定する
			 *
			 * @param treeItemCollection
			 * @param parentId
			 * @throws Exception
			 */
			public void setTreeItemId(Collection<JsTreeItem> treeItemCollection, String parentId) throws Exception {
				// cnt restarts at 0 for every sibling list, so numbering is per level: under
				// parent 1-2 the children become 1-2-1, 1-2-2 and so on.
				int cnt = 0;
				for(JsTreeItem treeItem :treeItemCollection) {
					++cnt;
					treeItem.id = parentId+"-"+cnt;

					//未設定の場合のみIconNameを設定する
					if(BsStringUtil.isEmpty(treeItem.icon)) {
						// A node with no children gets the file icon and one with children gets
						// the folder icon; an icon already set is kept.
						if(BsCollectionUtil.isEmpty(treeItem.children)) {
							treeItem.icon = JsTreeIcon.jstree_file.value;
						}else {
							treeItem.icon = JsTreeIcon.jstree_folder.value;
						}
					}

					// Recursing with this node's new id as the prefix numbers the whole subtree
					// depth first; each collection passed in must not be null.
					setTreeItemId(treeItem.children, treeItem.id);
				}

			}

			/**
			 * ROOT treeItemからRecursiveしてtree treeItemのitem idを設定する
			 *
			 * @param treeItem
			 * @throws Exception
			 */
			public void setTreeItemId(JsTreeItem treeItem) throws Exception {
				// The root always gets id 1 and text 1, replacing any earlier values, so its
				// children start at 1-1.
				treeItem.id = "1";
				//TextNameを設定する
				treeItem.text = "1";
				if(BsStringUtil.isEmpty(treeItem.icon)) {
					// The root defaults to the folder icon even when it has no children.
					treeItem.icon = JsTreeIcon.jstree_folder.value;
				}

				setTreeItemId(treeItem.children, treeItem.id);
			}

			/**
			 * on click script lineを返す
			 *
			 * @return
			 * @throws Exception
			 */
			protected String onClickScript() throws Exception {
				// The base version supplies no click-handler text; a subclass overrides this to
				// fill ${onClick}.
				return null;
			}
			/**
			 * 指定treeItemからidの一致するnodeを探す(recursive)
			 *
			 * @param treeItem
			 * @param id
			 * @return
			 * @throws Exception
			 */
			public static JsTreeItem find(JsTreeItem treeItem, String id) throws Exception {
				// Runs a pre-order, depth-first search and returns the first match. id must be
				// non-null because it is the receiver of equals, while a node with a null id
				// simply fails to match. For example, find(root, "1-2-1") checks 1, then 1-1 and
				// its subtree, then 1-2, then 1-2-1.
				if(id.equals(treeItem.id)) {
					return treeItem;
				}else {
					for(JsTreeItem child :treeItem.children) {
						JsTreeItem result =  find(child, id);
						if(result!=null) {
							return result;
						}
					}
				}
				return null;
			}

}
