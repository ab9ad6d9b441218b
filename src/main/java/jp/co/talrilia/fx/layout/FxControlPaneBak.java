/*
 * A package-private horizontal FlowPane that sorts controls into groups keyed by an integer and
 * shows the groups in ascending key order. Here each group is its own FlowPane, set up with gaps
 * and the current alignment when it is created. getControlPane creates groups on demand and
 * rebuilds this pane's child list, and addControl, removeControl, clear and setAlignmentPos all
 * work through groupNumberMap. Every map value is meant to be a child of this pane, in sorted key
 * order, so callers should change groups only through these methods.
 */
package jp.co.talrilia.fx.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.FlowPane;

import jp.co.talrilia.base.util.BsExceptionHandler;
import jp.co.talrilia.swing.SwgUtil;

/**
 ****************************************************************************************************
 ****************************************************************************************************
 ****************************************************************************************************
 */
class FxControlPaneBak extends FlowPane implements BsExceptionHandler  {
	// ====================================================================================================
	// ----------------------------------------------------------------------------------------------------
	static final int DEFAULT_GROUP_NUMBER = 0;
	
	// ====================================================================================================
	/**
	 * 高さ.
	 */
	private double height = 36d;
	
	/**
	 * コントロール同士の間隔.
	 */
	private double controlGap = 8d;
	
	/**
	 * コントロールの並び.
	 */
	private Pos alignmentPos = Pos.CENTER;
	
	// ----------------------------------------------------------------------------------------------------
	/**
	 * グループ番号とコントロールのマップ.
	 * 
	 * <p>
	 * グループ番号ごとにまとめたコントロールを格納するマップ.<br>
	 * 
	 */
	private Map<Integer, FlowPane> groupNumberMap = new HashMap<Integer, FlowPane>();
	
	// ====================================================================================================
	// ----------------------------------------------------------------------------------------------------
	/**
	 * コンストラクタ.
	 * 
	 * @throws Exception 例外.
	 */
	public FxControlPaneBak() throws Exception {
		// Sets horizontal flow, the current alignmentPos (CENTER) and a preferred height of 36.
		this.setOrientation(Orientation.HORIZONTAL);
		this.setAlignment(alignmentPos);
		this.setPrefHeight(height);
	}
	
	// ====================================================================================================
	/**
	 * クリア.
	 * 
	 * @throws Exception 例外.
	 */
	public void clear() throws Exception{
		// マップをクリア.
		for (FlowPane controlPane : groupNumberMap.values()) {
			// The group panes are emptied before the map is cleared, so controls do not stay
			// attached to panes that are no longer tracked.
			controlPane.getChildren().clear();
		}
		// With the map empty, the next addControl creates groups from scratch.
		groupNumberMap.clear();
		
		// コントロールをクリア.
		this.getChildren().clear();
	}
	
	// ====================================================================================================
	/**
	 * グループ番号からコントロールを取得.
	 * 
	 * @param groupNumber グループ番号.
	 * @param doCreate 作成する場合はtrue、それ以外の場合はfalse.
	 * @return コントロール.
	 * 
	 * @throws Exception 例外.
	 */
	public FlowPane getControlPane(int groupNumber, boolean doCreate) throws Exception {
		// 指定されたグループ番号からコントロールを取得.
		FlowPane controlPane = groupNumberMap.get(groupNumber);
		// A group found in the map is returned even when doCreate is false.
		if (controlPane != null) {
			return controlPane;
		}
		
		// A missing group with doCreate false gives null, and nothing is attached.
		if (doCreate == false) {
			return controlPane;
		}
		
		// グループ番号からコントロールを取得できない場合は、ここで作成.
		controlPane = new FlowPane();
		
		// コントロールパネルの設定を適用.
		controlPane.setHgap(controlGap);
		// The same controlGap (8) is used for the horizontal and vertical gaps, so controls that
		// wrap inside a group keep the same spacing between rows.
		controlPane.setVgap(controlGap);
		// Each group flows horizontally like this outer pane and wraps to a new row when it runs
		// out of width.
		controlPane.setOrientation(Orientation.HORIZONTAL);
		// The alignment is copied at creation, so a group created after setAlignmentPos still
		// matches the others.
		controlPane.setAlignment(alignmentPos);
		
		// マップに登録.
		groupNumberMap.put(groupNumber, controlPane);
		
		// キーのリストを作成.
		List<Integer> groupNumberList = new ArrayList<Integer>();
		// The keys are copied into a list so they can be sorted, because HashMap keys have no
		// fixed order.
		groupNumberList.addAll(groupNumberMap.keySet());
		
		// 並び替え、0,1,2,3,4,5・・・という順番にする.
		Collections.sort(groupNumberList);
		
		// アタッチをクリア.
		this.getChildren().clear();
		
		// リスト順に追加.
		for (int i = 0; i < groupNumberList.size(); i++) {
			// For example, with groups 0 and 5 present, adding 3 gives [0, 3, 5]. The children are
			// cleared and rebuilt in that order, which places the new group between the other two.
			Integer groupNumber2 = groupNumberList.get(i);
			FlowPane groupPane = groupNumberMap.get(groupNumber2);
			
			// コンポーネントを追加.
			this.getChildren().add(groupPane);
		}
		
		// The caller gets the new pane, already attached in sorted order.
		return controlPane;
	}
	
	// ====================================================================================================
	/**
	 * コントロールを追加.
	 * 
	 * <p>
	 * 任意のグループ番号を指定してコントロールを追加する.<br>
	 * 
	 * @param groupNumber コントロールのグループ番号.
	 * @param node コントロール.
	 * @throws Exception 例外.
	 */
	public void addControl(int groupNumber, Node node) throws Exception{
		// コントロールパネルを取得または作成.
		FlowPane controlPane = getControlPane(groupNumber, true);
		
		// パネルにコントロールを追加.
		controlPane.getChildren().add(node);
	}
	
	// ====================================================================================================
	/**
	 * コントロールを追加.
	 * 
	 * <p>
	 * コントロールを規定のグループ番号で追加する.<br>
	 * 
	 * @param node コントロール.
	 * @throws Exception 例外.
	 */
	public void addControl(Node node) throws Exception{
		// Uses group 0.
		addControl(DEFAULT_GROUP_NUMBER, node);
	}
	
	// ====================================================================================================
	/**
	 * コントロールの削除.
	 * 
	 * <p>
	 * 指定したコンポーネントをコントロール群から削除する.<br>
	 * 
	 * @param node コンポーネント.
	 * @return 指定したコンポーネントが削除されたかどうか.
	 * @throws Exception 例外.
	 */
	public boolean removeControl(Node node) throws Exception {
		// The result stays false if no groups exist or if none contains the node.
		boolean isSuccess = false;
		for (FlowPane controlPane : groupNumberMap.values()) {
			// Group panes are searched in HashMap order, and only the first match is removed.
			isSuccess = controlPane.getChildren().remove(node);
			if (isSuccess) {
				// The group pane stays in the map and stays attached, even when this removal
				// leaves it empty.
				break;
			}
		}
		
		// True means the node was removed from one group.
		return isSuccess;
	}
	
	// ====================================================================================================
	/**
	 * コントロールの並び方向を設定.
	 * 
	 * @param alignmentPos コントロールの並び方向.
	 * @throws Exception 例外.
	 */
	public void setAlignmentPos(Pos alignmentPos) throws Exception {
		// 更新.
		this.alignmentPos = alignmentPos;
		
		// 各コントロールの並び方向を更新.
		for (FlowPane controlPane : groupNumberMap.values()) {
			// This changes how controls line up inside each existing group, and the line below
			// changes how the groups line up in this pane.
			controlPane.setAlignment(alignmentPos);
		}
		
		// コントロールパネルの並び方向を更新.
		this.setAlignment(alignmentPos);
	}

	// ====================================================================================================
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleException(Throwable throwable, Object src) {
		// Sends the exception on to the handler that SwgUtil returns.
		SwgUtil.getExceptionHandler().handleException(throwable, src);
	}
}
