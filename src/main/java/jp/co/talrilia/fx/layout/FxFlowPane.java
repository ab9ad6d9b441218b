package jp.co.talrilia.fx.layout;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;

import jp.co.talrilia.base.core.BsDouble;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsExceptionHandler;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.swing.SwgUtil;

/**
 * <pre>
 * ・フローのペインクラス
 * </pre>
 */
public class FxFlowPane extends Region implements BsExceptionHandler {

	// バーティカル 上配置
	public static final int VERTICAL_TOP = 11;

	// ホライズンタル 左配置
	public static final int HORIZONTAL_LEFT = 21;

	// ホライズンタル 中心配置
	public static final int HORIZONTAL_CENTER = 22;

	public static enum Arrangement {

		// Null
		NULL (-1),

		// 連続
		CONTINUE (1),
		;

		/** 値 */
		public final int value;

		/** コンストラクタ */
		private Arrangement(int value) {
			this.value = value;
		}
	}

	// 配置
	private int arrangement = VERTICAL_TOP;

	// 上余白
	public double topMargin = FxUtil.insetDefault;

	// 下余白
	public double bottomMargin = FxUtil.insetDefault;

	// 左余白
	public double leftMargin = FxUtil.insetDefault;

	// 左右スペース
	public double leftRightSpace = 4.0;

	// 右ノードスペース
	public double rightNodeSpace = 2.0;

	// 行スペース
	public double rowSpace = 4;

	// 単位スペース
	public double unitSpace = FxUtil.insetDefault * 2;

	// ノードユニットリスト
	public List<FxNodeUnit> nodeUnitList = new ArrayList<FxNodeUnit>();

	// 保持変数 - 前横サイズ
	private double preWidth;

	// 保持変数 - 前縦サイズ
	private double preHeight;

	// 制御 - 指定なし
	public static final int HANDLING_null = 0;

	// 制御 - 横サイズ無視
	public static final int HANDLING_widthIgnore = 1;

	// デバッグ区分
	public boolean isDebug;

	/**
	 * <pre>
	 * コンストラクタ
	 * </pre>
	 *
	 * @param arrangement
	 */
	public FxFlowPane(int arrangement) {
		this.setArrangement(arrangement);
	}

	/**
	 * <pre>
	 * コンストラクタ
	 * </pre>
	 */
	public FxFlowPane() {
	}

	/**
	 * <pre>
	 * 全部削除する
	 * </pre>
	 * @throws Exception
	 */
	public void removeAll() throws Exception {
		this.getChildren().clear();
		this.nodeUnitList.clear();
		this.preWidth = -1;
		this.preHeight = -1;
	}

	/**
	 * @return the arrangement
	 */
	public int getArrangement() {
		return this.arrangement;
	}

	/**
	 * @param arrangement the arrangement to set
	 */
	public void setArrangement(int arrangement) {
		this.arrangement = arrangement;
		// This runs layout at once. Inside the constructor the size is still 0 by 0, so this pass
		// only records that size.
		this.layoutChildren();
	}

	/**
	 * <pre>
	 * 子レイアウト
	 * </pre>
	 */
	@Override
	protected void layoutChildren() {
		// Layout runs only when the size differs from the last pass. removeAll, addNodeUnit and
		// removeNodeUnit set both sizes to -1 so the next pass always runs.
		if (this.preWidth != this.getWidth() || this.preHeight != this.getHeight()) {
			try {
				this.layoutChildren_L2();
			} catch (Exception ex) {
				this.handleException(ex, this);
			}
		}
		// The size is stored even when layout threw, so the same size is not retried until it
		// changes.
		this.preWidth = this.getWidth();
		this.preHeight = this.getHeight();
	}

	/**
	 * <pre>
	 * 子レイアウトL2
	 * </pre>
	 * @throws Exception
	 */
	protected void layoutChildren_L2() throws Exception {
		// Any value other than the three constants falls through, and children keep their last
		// positions.
		switch(this.arrangement) {
			case VERTICAL_TOP:
				this.verticalLayout_L1();
				break;
			case HORIZONTAL_LEFT:
				this.horizontalLayout_L1();
				break;
			case HORIZONTAL_CENTER:
				this.horizontalLayout_L1();
				break;
		}
	}

	/**
	 * <pre>
	 * ノードユニットを追加する
	 * </pre>
	 * @param nodeUnit
	 * @throws Exception
	 */
	public void addNodeUnit(FxNodeUnit nodeUnit) throws Exception {
		this.nodeUnitList.add(nodeUnit);
		this.preWidth = -1;
		this.preHeight = -1;
		this.addNodeUnit_L2(nodeUnit);
	}

	/**
	 * <pre>
	 * ノードユニットを追加する L2 - 画面から
	 * </pre>
	 * @param nodeUnit
	 * @throws Exception
	 */
	protected void addNodeUnit_L2(FxNodeUnit nodeUnit) throws Exception {
		ObservableList<Node> children = this.getChildren();
		// 左ノード追加
		Node leftNode = nodeUnit.getLeftNode();
		if (leftNode != null) {
			children.add(leftNode);
		}
		// 右ノード追加
		for (int i=0; i<nodeUnit.getRightNodeList().size(); i++) {
			Node rightNode = nodeUnit.getRightNodeList().get(i);
			if (rightNode != null) {
				children.add(rightNode);
			}
		}
	}

	/**
	 * <pre>
	 * ノードユニットを削除する
	 * </pre>
	 * @param nodeUnit
	 * @throws Exception
	 */
	public boolean removeNodeUnit(FxNodeUnit nodeUnit) throws Exception {
		// Children are removed only when the unit was in the list, so an unknown unit changes
		// nothing and returns false.
		boolean removed = this.nodeUnitList.remove(nodeUnit);
		if (removed) {
			this.preWidth = -1;
			this.preHeight = -1;
			ObservableList<Node> children = this.getChildren();
			// 左ノード削除
			Node leftNode = nodeUnit.getLeftNode();
			if (leftNode != null) {
				children.remove(leftNode);
			}
			// 右ノード削除
			for (int i=0; i<nodeUnit.getRightNodeList().size(); i++) {
				Node rightNode = nodeUnit.getRightNodeList().get(i);
				if (rightNode != null) {
					children.remove(rightNode);
				}
			}
		}
		return removed;
	}

	/**
	 * <pre>
	 * ノードユニットを全部削除する
	 * </pre>
	 * @throws Exception
	 */
	public void clearNodeUnit() throws Exception {
		// Only the list is cleared. The nodes stay in the children and keep their places until
		// removeAll or removeNodeUnit.
		this.nodeUnitList.clear();
	}

	/**
	 * <pre>
	 * 縦配置 (レイアウト)
	 * ・コントローラの上から下に配置し、最大高さの列を考慮
	 * </pre>
	 * @throws Exception
	 */
	protected void verticalLayout_L1() throws Exception {
		// 分離
		List<List<FxNodeUnit>> rows = this.separate();

		BsDouble xPos = new BsDouble(this.leftMargin);
		BsDouble yPos = new BsDouble(this.topMargin);
		List<List<FxNodeUnit>> placedRows = new ArrayList<List<FxNodeUnit>>();
		for (int i=0; i<rows.size(); i++) {
			List<FxNodeUnit> row = rows.get(i);
			// 横ユニット高さ
			double unitHeightMax = FxUtil.computeHeightMax(row);
			// 横ユニット残り高さ計算
			double vRest = this.getHeight() - yPos.value - unitHeightMax - this.bottomMargin;

			// 残り高さがマイナスの場合
			if (vRest < 0) {
				// 縦ユニット左幅最大を計算
				double leftWidthMax = FxUtil.computeLeftWidthMax(placedRows);

				// Y座標初期化
				yPos.value = this.topMargin;
				double rowWidthmax = 0;
				// 配置済み行を配置
				for (int j=0; j<placedRows.size(); j++) {
					// 横ユニット配置
					List<FxNodeUnit> placedRow = placedRows.get(j);

					// 行スペース追加
					if (j > 0) {
						yPos.value += this.rowSpace;
					}

					double x2 = xPos.value;

					// 縦_L2
					for (int k=0; k<placedRow.size(); k++) {
						FxNodeUnit nodeUnit = placedRow.get(k);
						// 左幅
						double leftWidth = leftWidthMax;
						// ユニットスペース追加
						if (k > 0) {
							x2 += this.unitSpace;
							// 縦ユニット左幅計算
							leftWidth = FxUtil.computeLeftWidth(nodeUnit);
						}

						// 縦 (レイアウト)_L2
						double rowWidth = this.verticalLayout_L2(x2, yPos.value, leftWidth, nodeUnit);
						x2 += rowWidth;
					}

					// 縦ユニット高さ最大計算
					double unitHeight = FxUtil.computeHeightMax(placedRow);
					yPos.value += unitHeight;

					// Stores the widest row in this column, measured from the column's x, to give
					// the step to the next column.
					rowWidthmax = Math.max(rowWidthmax, x2 - xPos.value);
				}

				placedRows.clear();

				// X座標更新
				xPos.value += this.unitSpace;
				xPos.value += rowWidthmax;

				// Y座標初期化
				yPos.value = this.topMargin;
			}

			// Y座標追加
			yPos.value += unitHeightMax;
			yPos.value += this.rowSpace;

			// 配置済みリスト追加
			placedRows.add(row);
		}

		// Y座標初期化
		yPos.value = this.topMargin;
		double leftMax = FxUtil.computeLeftWidthMax(placedRows);
		for (int j=0; j<placedRows.size(); j++) {
			// 横ユニット配置
			List<FxNodeUnit> placedRow = placedRows.get(j);

			double x2 = xPos.value;

			// 縦_L2
			for (int k=0; k<placedRow.size(); k++) {
				FxNodeUnit nodeUnit = placedRow.get(k);
				// 左幅
				double leftWidth = leftMax;
				// ユニットスペース追加
				if (k > 0) {
					x2 += this.unitSpace;
					// 縦ユニット左幅計算
					leftWidth = FxUtil.computeLeftWidth(nodeUnit);
				}

				// 縦 (レイアウト)_L2
				double rowWidth = this.verticalLayout_L2(x2, yPos.value, leftWidth, nodeUnit);
				x2 += rowWidth;
			}

			// 縦ユニット高さ最大計算
			double unitHeight = FxUtil.computeHeightMax(placedRow);
			yPos.value += unitHeight;
			yPos.value += this.rowSpace;
		}
	}

	/**
	 * <pre>
	 * 縦 (レイアウト)_L2
	 * </pre>
	 * @param x
	 * @param y
	 * @param leftWidth
	 * @param nodeUnit
	 * @return 行幅
	 * @throws Exception
	 */
	protected double verticalLayout_L2(double x, double y, double leftWidth, FxNodeUnit nodeUnit) throws Exception {
		// 左コントローラ追加
		Node leftNode =  nodeUnit.getLeftNode();
		if (leftNode != null) {
			double prefWidth = FxUtil.getPrefWidth(leftNode);
			double prefHeight = FxUtil.getPrefHeight(leftNode);

			double x2 = x;

			// ノード制御に応じる
			switch(nodeUnit.leftNodeHandling) {
				case HANDLING_widthIgnore:
					break;
				default:
					// Pushes the left node right by the spare width so it ends at the column's
					// left edge. For example, leftWidth 80 and prefWidth 50 place it at x+30. With
					// HANDLING_widthIgnore it stays at x.
					x2 += (leftWidth - prefWidth);
			}

			// 右揃えで配置
			leftNode.relocate(x2, y);
			leftNode.resize(prefWidth, prefHeight);

			if (leftNode instanceof Label) {
				Label label = (Label)leftNode;
				label.setAlignment(Pos.CENTER_RIGHT);
			}
		}

		// The right nodes begin after the full left width plus leftRightSpace, even when there is
		// no left node.
		double x2 = x + leftWidth + this.leftRightSpace;

		// 右コントローラ追加
		int rightNodeCnt = 0;
		for (int i=0; i<nodeUnit.getRightNodeList().size(); i++) {
			Node rightNode = nodeUnit.getRightNodeList().get(i);
			if (rightNode != null) {
				// Counts only non-null right nodes, so rightNodeSpace falls only between nodes
				// that are drawn.
				if (++rightNodeCnt > 1) {
					// 右ノード間隔追加
					x2 += this.rightNodeSpace;
				}

				double prefWidth = FxUtil.getPrefWidth(rightNode);
				double prefHeight = FxUtil.getPrefHeight(rightNode);
				rightNode.relocate(x2, y);
				rightNode.resize(prefWidth, prefHeight);

				// X座標追加
				x2 += prefWidth;
			}
		}

		// The width runs from x to the right edge of the last right node, with no trailing space.
		double rowWidth = x2 - x;
		return rowWidth;
	}

	/**
	 * <pre>
	 * ノードユニットをリストリストに分ける
	 * </pre>
	 * @return 分離リスト
	 * @throws Exception
	 */
	protected List<List<FxNodeUnit>> separate() throws Exception {
		List<List<FxNodeUnit>> nodeUnitListList = new ArrayList<List<FxNodeUnit>>();

		List<FxNodeUnit> nodeUnitList2 = null;
		for (int i=0; i<this.nodeUnitList.size(); i++) {
			FxNodeUnit nodeUnit = this.nodeUnitList.get(i);
			// A unit opens a new row unless it is marked CONTINUE. The first unit always opens a
			// row, so a leading CONTINUE unit does not fail on a null row list.
			if (i == 0 || nodeUnit.arrangement != Arrangement.CONTINUE.value) {
				nodeUnitList2 = new ArrayList<FxNodeUnit>();
				// 配置リストに追加
				nodeUnitListList.add(nodeUnitList2);
			}
			// ノードユニットを追加する
			nodeUnitList2.add(nodeUnit);
		}
		return nodeUnitListList;
	}

	/**
	 * <pre>
	 * 横配置 (レイアウト)
	 * ・コントローラの左から右に配置し、最大幅の列を考慮
	 * </pre>
	 * @throws Exception
	 */
	protected void horizontalLayout_L1() throws Exception {

		// 左ノードユニットの最大幅計算
		double leftMax = FxUtil.computeLeftWidthMax(this.nodeUnitList);

		BsDouble xPos = new BsDouble(this.leftMargin);
		BsDouble yPos = new BsDouble(this.topMargin);

		// 最大高さ
		double heightMax = 0;

		// 中心配置の場合
		if (this.arrangement == HORIZONTAL_CENTER) {

			// 幅合計
			double unitWidthSum = 0;
			for (int i=0; i<this.nodeUnitList.size(); i++) {
				FxNodeUnit nodeUnit = this.nodeUnitList.get(i);
				// ユニット幅計算
				unitWidthSum += FxUtil.computeNodeUnitWidth(nodeUnit, this.leftRightSpace, this.rightNodeSpace);
			}
			// ユニット間隔含める
			if (this.nodeUnitList.size() > 0) {
				// Centering counts rowSpace between units, but the placement loop steps by
				// unitSpace. The centered block therefore matches only when the two are equal.
				unitWidthSum += this.rowSpace * (this.nodeUnitList.size() - 1);
			}

			// 中心位置をセット
			if (unitWidthSum + this.leftMargin*2 <= this.getWidth()) {
				xPos.value = (this.getWidth() - unitWidthSum) / 2d;
			}
		}

		for (int i=0; i<this.nodeUnitList.size(); i++) {
			FxNodeUnit nodeUnit = this.nodeUnitList.get(i);
			// ユニット幅計算
			double nodeUnitWidth = FxUtil.computeNodeUnitWidth(nodeUnit, this.leftRightSpace, this.rightNodeSpace);

			// ユニット残り幅
			double rest = this.getWidth() - xPos.value - nodeUnitWidth;
			// 残り幅がない場合、新しい行に移動する
			if (rest < 0) {
				// X座標初期化
				xPos.value = this.leftMargin;
				// Y座標更新
				yPos.value += heightMax;
				yPos.value += this.rowSpace;
				// 高さ最大リセット
				heightMax = 0;
			}

			// ユニット高さ最大更新
			heightMax = Math.max(heightMax, FxUtil.computeHeight(nodeUnit));

			// ノードユニット横配置 (レイアウト)
			this.horizontalLayout_L2(xPos, yPos, nodeUnit, leftMax);

			// X座標更新
			xPos.value += this.unitSpace;
		}
	}

	/**
	 * <pre>
	 * ノードユニット横配置 (レイアウト)_L2
	 * </pre>
	 * @param cursorX
	 * @param cursorY
	 * @param nodeUnit
	 * @param leftMax
	 * @throws Exception
	 */
	protected void horizontalLayout_L2(BsDouble cursorX, BsDouble cursorY, FxNodeUnit nodeUnit, double leftMax) throws Exception {

		// 左コントローラはラベルの場合
		Node leftNode =  nodeUnit.getLeftNode();
		if (leftNode != null) {
			double prefHeight = FxUtil.getPrefHeight(leftNode);
			leftNode.relocate(cursorX.value, cursorY.value);
			leftNode.resize(leftMax, prefHeight);

			if (leftNode instanceof Label) {
				Label label = (Label)leftNode;
				label.setAlignment(Pos.CENTER_RIGHT);
			}
		}
		// Every left node is resized to the shared leftMax. The cursor moves past it only when
		// some unit has a left node width above 0.
		if (leftMax > 0) {
			// 左幅、左右スペース追加
			cursorX.value += leftMax;
			cursorX.value += this.leftRightSpace;
		}

		// 右コントローラ追加
		for (int i=0; i<nodeUnit.getRightNodeList().size(); i++) {
			Node rightNode = nodeUnit.getRightNodeList().get(i);
			if (rightNode != null) {
				double prefWidth = FxUtil.getPrefWidth(rightNode);
				double prefHeight = FxUtil.getPrefHeight(rightNode);
				rightNode.relocate(cursorX.value, cursorY.value);
				rightNode.resize(prefWidth, prefHeight);

				// X座標追加
				cursorX.value += prefWidth;

				// 右コントローラスペース追加
				cursorX.value +=this.rightNodeSpace;
			}
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.talrilia.base.util.BsExceptionHandler#handleException(java.lang.Throwable, java.lang.Object)
	 */
	@Override
	public void handleException(Throwable throwable, Object src) {
		SwgUtil.getExceptionHandler().handleException(throwable, src);
	}

	/**
	 * <pre>
	 * デバッグログ
	 * </pre>
	 * @param log
	 */
	protected void debugLog(Object log) {
		if(this.isDebug) {
			BsLogUtil.debug(log);
		}
	}
}
