package jp.co.talrilia.base.tree;

import java.util.Hashtable;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import jp.co.talrilia.base.core.BsInteger;

/**
 *
 * TreeModelに関するユーティリティ<br>
 * <br>
 *
 */
public final class BsTreeUtil {
	/**
	 * コンストラクタ(拡張不可)<br>
	 *<br>
	 */
	private BsTreeUtil() {
	}

	/**
	 * 第一引数のTreeModelのRootよりHashtableを構築します。<br>
	 * ※パスを識別子とするのでTreeModelは入れ子構造をオススメいたします<br>
	 * ※識別子にするには名称が冗長を含む場合、ツリー階層は数値で構築するのがベター(もちろんhashCodeで取得も可能ですが...)<br>
	 *
	 * @param treeModel
	 * @param delimiter 区切り文字として使う文字列
	 * @return hashtable
	 */
	public static Hashtable toHashtable(TreeModel treeModel
			, String delimiter){
		Hashtable ht = new Hashtable();
		// The root is not put in the map; only its descendants are, each path starting with the
		// root's text.
		TreeNode root = (TreeNode)treeModel.getRoot();
		toHashtable2(root, ht, delimiter);
		return ht;
	}

	/**
	 * 第一引数のTreeNode以下の子孫ノードをパスをキーとしてMapに格納します。<br>
	 * ※Protectedな為、基本的に使用しないでください<br>
	 *
	 * @param parentTreeNode TreeNode
	 * @param ht Hashtable
	 * @param delimiter 区切り子として使う文字列
	 */
	protected static void toHashtable2(TreeNode parentTreeNode
			, Map ht
			, String delimiter){
		for (int i = 0; i < parentTreeNode.getChildCount(); i++) {
			TreeNode child = parentTreeNode.getChildAt(i);
			// Keys are built from toString, so two nodes with the same path overwrite each other
			// and the last one visited is kept.
			ht.put(getPath(child, delimiter), child);
			toHashtable2(child, ht, delimiter);
		}
	}

	/**
	 * toStringを利用し最上位からのパス文字列を作成します。<br>
	 * ※Protectedな為、基本的に使用しないでください<br>
	 *
	 * @param reefTreeNode TreeNode
	 * @param delimiter 区切り子として使う文字列
	 */
	protected static String getPath(TreeNode reefTreeNode, String delimiter){
		// 1.自分のパス文字列を作成(葉の状態なので...)
		String retStr = reefTreeNode.toString();

		// 2.自分の親要素(枝)を取得
		TreeNode bough = reefTreeNode; // 枝の初期化
		while (true) {
			bough = bough.getParent(); // 枝の親(ルート)をたどる
			if (bough == null) {
				break; // 最上位に到達するとNULL(最上位の親は存在しないことより)
			}
			// Builds the path upward from the node. For example, a root "r", child "a" and leaf
			// "b" with "/" give "r/a/b".
			retStr = bough.toString() + delimiter + retStr;
		}

		return retStr;
	}

	/**
	 * JTreeを全展開します<br>
	 *
	 * @param treeView JTree
	 */
	public static void expandAll(JTree treeView) {
		// 展開すると行数が増える為、getRowCountは毎回実行する
		// The count is read on each pass because expanding adds rows.
		for (int i = 0; i < treeView.getRowCount(); i++) {
			// Rows are expanded from the top so that rows revealed by expansion are visited too.
			treeView.expandRow(i);
		}
	}

	/**
	 * JTreeを全折畳します<br>
	 *
	 * @param treeView JTree
	 */
	public static void collapseAll(JTree treeView) {
		// Rows are collapsed from the bottom so that rows not yet visited keep their indices.
		for (int i = 0, j = treeView.getRowCount(); i < j; i++) {
			// 末尾の行から折り畳む
			treeView.collapseRow(j - i - 1);
		}
	}

	/**
	 * 自分含む全ての子ノード数を取得<br>
	 * ※親ノードを渡すと自分と自分より下のノード数をカウントします。<br>
	 *
	 * @param treeNode 親ノードとなるTreeNode対象者本人
	 * @return カウント数
	 */
	public static int getChiledCountAll(BsTreeNode treeNode) {
		BsInteger count = new BsInteger(0);
		// 自分
		count.value++;
		// 子
		for (int i = 0; i < treeNode.getChildCount(); i++) {
			// Every descendant must be a BsTreeNode, or the cast throws ClassCastException.
			BsTreeNode childNode = (BsTreeNode) treeNode.getChildAt(i);
			getChiledCountAll(childNode, count);
		}
		return count.value;
	}

	/**
	 * 自分含む全ての子ノード数を取得(Protectedな為、基本的に使用しないでください)<br>
	 * ※親ノードを渡すと自分と自分より下のノード数をカウントします。<br>
	 *
	 * @param treeNode 親ノードとなるTreeNode対象者本人
	 * @param count カウント数(当メソッド実行時に加算される)
	 */
	protected static void getChiledCountAll(BsTreeNode treeNode, BsInteger count) {
		// 自分
		count.value++;
		// 子
		for (int i = 0; i < treeNode.getChildCount(); i++) {
			BsTreeNode childNode = (BsTreeNode) treeNode.getChildAt(i);
			getChiledCountAll(childNode, count);
		}
	}

	/**
	 * TreeNodeのhashCodeで該当するノードを取得します<br>
	 * ※同じボタンだけではhashCodeは動的に変化するので注意してください。<br>
	 *　(ツリー構造に変更があるなど...)<br>
	 *
	 * @param baseNode 起点とするTreeNode
	 * @param hashcode hashCode
	 * @return 対象ノード(該当なしの場合はnull)
	 */
	public static TreeNode getNodeByHashCode(TreeNode baseNode
			, int hashcode){
		// 1.自分のhashCodeと比較
		int thisHash = baseNode.hashCode();
		// The search is depth-first and returns the first match; hash codes are not unique, so
		// another node may be found.
		if (thisHash == hashcode) {
			return baseNode;
		}

		// 2.ループ-------------------------------------------->
		for (int i = 0; i < baseNode.getChildCount(); i++) {
			TreeNode childNode = baseNode.getChildAt(i);

			// 3.再帰処理
			TreeNode tmpNode = getNodeByHashCode(childNode, hashcode);
			if (tmpNode != null) {
				return tmpNode;
			}
		}

		return null;
	}

	/**
	 * BsTreeNodeのtransIdで該当するノードを取得します<br>
	 *
	 * @param baseNode 起点とするTreeNode
	 * @param transId 探索したいBsTreeNodeのtransId
	 * @return 対象ノード(該当なしの場合はnull)
	 */
	public static BsTreeNode getNodeById(BsTreeNode baseNode
			, int transId){
		// 1.自分のIDを比較
		int thisID = baseNode.transId;
		// The search is depth-first and returns the first match; nodes not yet numbered all hold
		// -1.
		if (thisID == transId) {
			return baseNode;
		}

		// 2.ループ-------------------------------------------->
		for (int i = 0; i < baseNode.getChildCount(); i++) {
			BsTreeNode childNode = (BsTreeNode) baseNode.getChildAt(i);

			// 3.再帰処理
			BsTreeNode tmpNode = getNodeById(childNode, transId);
			if (tmpNode != null) {
				return tmpNode;
			}
		}

		return null;
	}

	/**
	 * ツリーの各ノードのtransIdに1からの連番を設定します。<br>
	 *
	 * @param baseNode ベースとなるBsTreeNode
	 */
	public static  void setSequenceNumber(BsTreeNode baseNode) {
		BsInteger intNum = new BsInteger(0);
		// 設定
		intNum.value++;
		// Numbering is preorder: the base gets 1, then each subtree in child order. For example,
		// the base gets 1, its first child 2, that child's first child 3.
		baseNode.transId = intNum.value;
		// 子
		for (int i = 0; i < baseNode.getChildCount(); i++) {
			BsTreeNode childNode = (BsTreeNode) baseNode.getChildAt(i);
			setNumber(childNode, intNum);
		}
	}

	/**
	 * ※setSequenceNumberはpublic<br>
	 * ※こちらはprotectなので関連メソッドのみの利用です<br>
	 *
	 * @param baseNode ベースとなるBsTreeNode
	 * @param intNum BsInteger
	 */
	protected static void setNumber(BsTreeNode baseNode, BsInteger intNum) {
		// 設定
		intNum.value++;
		baseNode.transId = intNum.value;
		// 子
		for (int i = 0; i < baseNode.getChildCount(); i++) {
			BsTreeNode childNode = (BsTreeNode) baseNode.getChildAt(i);
			setNumber(childNode, intNum);
		}
	}
}
