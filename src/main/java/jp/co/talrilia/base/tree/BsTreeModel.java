/*
 * Extends Swing's DefaultTreeModel and fixes its serialVersionUID. Its single constructor hands
 * the root node straight to the superclass and adds no behaviour of its own.
 */
package jp.co.talrilia.base.tree;

import java.io.Serializable;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 *
 * TreeModelの基底<br>
 * <br>
 *
 */
public class BsTreeModel extends DefaultTreeModel implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3641619643004113398L;


	/**
	 * コンストラクタ<br>
	 *
	 * @param root ルートノード
	 */
	public BsTreeModel(TreeNode root) {
		super(root);
	}
}
