package jp.co.talrilia.web.jquery.jstree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * jsTreeのitemを表します。
 *
 */
public class JsTreeItem implements  Serializable{
	private static final long serialVersionUID = 5721601329793094920L;

	/** Node id */
	public String   id;
	/** Node name */
	public String   text;
	/** Panel ICON name*/
	public String icon;

	/** 子ノード */
	public List<JsTreeItem>  children = new ArrayList<>();

	/** jsTree state情報 */
	public JsTreeItemState state = new JsTreeItemState();
	/** Item UserObject */
	public Object userObject;

		public String note;

		//ajaxのmessage用
		public String error;
}
