package jp.co.talrilia.module.xdts.server;

import java.io.Serializable;
import java.util.List;

import jp.co.talrilia.web.jquery.jstree.JsTreeItem;

/**
 * <pre>
 * Information about each user, such as e.g., menu.
 * </pre>
 */
public class XdtsUserMenu implements Serializable {

	/**
	 * This is a fixed serial version; change it only when a change to the class breaks
	 * compatibility with stored or sent instances.
	 */
	private static final long serialVersionUID = 4071802358814074092L;

	/** Result timeout period */
	public int resultTimeout;

	/** JsTreeItem tree */
	public List<JsTreeItem> treeList;

	/**
	 * <pre>
	 * コンストラクタ。
	 * </pre>
	 */
	public XdtsUserMenu() {

	}

}
