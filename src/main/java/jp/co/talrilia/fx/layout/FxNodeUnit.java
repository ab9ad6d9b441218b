package jp.co.talrilia.fx.layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;

/**
 * <pre>
 * ・ノードユニットのクラス
 * </pre>
 */
public class FxNodeUnit {

	// 左ノード
	private Node leftNode;

	// 右ノードリスト
	private List<Node> rightNodeList = new ArrayList<Node>();

	// 配置
	public int arrangement;

	// 左ノード制御
	public int leftNodeHandling;

	/**
	 * <pre>
	 * コンストラクタ
	 * </pre>
	 * @throws Exception
	 */
	public FxNodeUnit() throws Exception {
		// Sets arrangement to NULL (-1), so a new unit opens its own row unless it is set to
		// CONTINUE.
		this.clear();
	}

	/**
	 * <pre>
	 * コンストラクタ
	 * </pre>
	 * @throws Exception
	 */
	public FxNodeUnit(Node leftNode, Node... rightNodes) throws Exception {
		this.clear();
		this.setLeftNode(leftNode);
		// Null entries are kept in the list. The layout and add/remove code skip them.
		this.addRightNodes(rightNodes);
	}

	/**
	 * <pre>
	 * クリア
	 * </pre>
	 * @throws Exception
	 */
	public void clear() throws Exception {
		this.rightNodeList.clear();
		this.arrangement = FxFlowPane.Arrangement.NULL.value;
		// 0 equals FxFlowPane.HANDLING_null, which right-aligns the left node in vertical layout.
		this.leftNodeHandling = FxFlowPane.HANDLING_null;
	}

	/**
	 * @return the leftNode
	 */
	public Node getLeftNode() {
		return this.leftNode;
	}

	/**
	 * @param leftNode the leftNode to set
	 */
	public void setLeftNode(Node leftNode) throws Exception {
		this.leftNode = leftNode;
	}

	/**
	 * @return the rightNodeList
	 */
	public List<Node> getRightNodeList() {
		return this.rightNodeList;
	}

	/**
	 * @param rightNodes the rightNodes to add
	 */
	public void addRightNodes(Node... rightNodes) throws Exception {
		List<Node> nodeList = Arrays.asList(rightNodes);
		// Adds to the existing nodes and does not replace them. Calling this again appends more
		// right nodes.
		this.rightNodeList.addAll(nodeList);
	}
}
