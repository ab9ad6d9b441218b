/*
 * Holds the node state flags sent with each jsTree item; a new node starts opened, enabled and
 * unselected.
 */
package jp.co.talrilia.web.jquery.jstree;

import java.io.Serializable;

/**
 * jsTreeの{@link JsTreeItem}の自身のstateを示すclass
 *
 */
public class JsTreeItemState implements Serializable {
	private static final long serialVersionUID = -6956790809570817396L;

	/** true:open false:close */
	public boolean opened = true;
	/** default:false */
	public boolean disabled;
	/** default:false */
	public boolean selected;


}
