package jp.co.talrilia.base.tree;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * TreeNodeの基底<br>
 * <br>
 *
 */
public class BsTreeNode extends DefaultMutableTreeNode implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7176367779377603029L;


	/**
	 * IDなどを保持する領域となります。
	 */
	public int transId = -1;


	/**
	 * コンストラクタ<br>
	 *
	 */
	public BsTreeNode() {
	}

	/**
	 * コンストラクタ<br>
	 *
	 * @param userObject 任意のユーザーオブジェクト
	 */
	public BsTreeNode(Object userObject) {
		super(userObject);
	}

	/**
	 * コンストラクタ<br>
	 *
	 * @param userObject 任意のユーザーオブジェクト
	 * @param allowsChildren 子ノード保持可能性フラグ<br>
	 *                       [true = 可能、false = 不能]
	 */
	public BsTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	/**
	 * コンストラクタ<br>
	 *
	 * @param userObject 任意のユーザーオブジェクト
	 * @param num        値
	 */
	public BsTreeNode(Object userObject, int num) {
		super(userObject);
		// Sets the ID only; the node allows children as with the one-argument constructor.
		this.transId = num;
	}
}
