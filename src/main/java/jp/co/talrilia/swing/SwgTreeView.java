package jp.co.talrilia.swing;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * ツリービュー
 *
 */
public class SwgTreeView extends JTree {

	/** serialVersionUID */
	private static final long serialVersionUID = -4722331036700807316L;

	/**
	 * コンストラクタ
	 * @param treeModel ツリーモデル
	 */
	public SwgTreeView(TreeModel treeModel) {
		super(treeModel);
	}

	/**
	 * モデルの中で最も深いノードのパスの長さ（ルートだけなら 1、空なら 0）を返す。
	 * @return パスの長さの最大
	 */
	public int getPathCountMax() {
		TreeModel treeModel = getModel();
		Object root = treeModel.getRoot();
		if (root == null) {
			return 0;
		}
		// The root counts as 1, e.g. root, child and grandchild give 3.
		return getPathCountMax(treeModel, root, 1);
	}

	/**
	 * ノード以下で最も深いノードのパスの長さを返す。
	 * @param treeModel ツリーモデル
	 * @param node ノード
	 * @param pathCount ノードのパスの長さ
	 * @return パスの長さの最大
	 */
	protected int getPathCountMax(TreeModel treeModel, Object node, int pathCount) {
		int max = pathCount;
		// Recursion depth equals the tree depth. The child count is asked of the model on every
		// pass.
		for (int i = 0; i < treeModel.getChildCount(node); i++) {
			max = Math.max(max, getPathCountMax(treeModel, treeModel.getChild(node, i), pathCount + 1));
		}
		return max;
	}
}
