/*
 * A horizontal FlowPane that puts controls into HBox groups keyed by an integer group number and
 * shows the groups in ascending key order. getControlPane creates a group on demand and rebuilds
 * this pane's children each time it does. addControl goes through getControlPane, removeControl
 * searches the groups, and clear empties both the map and the children. The map values and this
 * pane's children stay in step, one child per group in sorted key order, as long as callers do not
 * edit getChildren() directly.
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
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

import jp.co.talrilia.base.util.BsExceptionHandler;
import jp.co.talrilia.swing.SwgUtil;

/**
 ****************************************************************************************************
 ****************************************************************************************************
 ****************************************************************************************************
 */
public class FxControlPane extends FlowPane implements BsExceptionHandler {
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
	private double spacing = 8d;
	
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
	private Map<Integer, HBox> groupNumberMap = new HashMap<Integer, HBox>();
	
	// ====================================================================================================
	// ----------------------------------------------------------------------------------------------------
	/**
	 * コンストラクタ.
	 * 
	 * @throws Exception 例外.
	 */
	public FxControlPane() throws Exception {
		// The defaults are horizontal flow, centre alignment and a preferred height of 36. The
		// spacing field is used only when a group box is created.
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
		for (Pane controlPane : groupNumberMap.values()) {
			// Each group box is emptied before the map forgets it.
			controlPane.getChildren().clear();
		}
		// After this, the next addControl starts a fresh set of groups.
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
	public HBox getControlPane(int groupNumber, boolean doCreate) throws Exception {
		// 指定されたグループ番号からコントロールを取得.
		HBox controlPane = groupNumberMap.get(groupNumber);
		// An existing group is returned whatever doCreate is.
		if (controlPane != null) {
			return controlPane;
		}
		
		// When the group is missing and doCreate is false, the result is null.
		if (doCreate == false) {
			return controlPane;
		}
		
		// グループ番号からコントロールを取得できない場合は、ここで作成.
		controlPane = new HBox();
		// Spacing (8) is copied at creation time. Alignment is not set here, so a new box keeps
		// the HBox default until setAlignmentPos is called again.
		controlPane.setSpacing(spacing);
		// The box is registered before the rebuild below so that it is included in the sorted key
		// list.
		groupNumberMap.put(groupNumber, controlPane);
		
		// キーのリストを作成.
		List<Integer> groupNumberList = new ArrayList<Integer>();
		// The keys are copied into a list because a HashMap keySet has no order that can be sorted
		// in place.
		groupNumberList.addAll(groupNumberMap.keySet());
		
		// 並び替え、0,1,2,3,4,5・・・という順番にする.
		Collections.sort(groupNumberList);
		
		// アタッチをクリア.
		this.getChildren().clear();
		
		// リスト順に追加.
		for (int i = 0; i < groupNumberList.size(); i++) {
			// For example, with groups 2 and 0 present, creating group 1 gives [0, 1, 2]. The
			// children are cleared and re-added as the boxes for 0, 1 and then 2.
			Integer groupNumber2 = groupNumberList.get(i);
			HBox groupPane = groupNumberMap.get(groupNumber2);
			
			// コンポーネントを追加.
			this.getChildren().add(groupPane);
		}
		
		// The caller gets the new, already attached box.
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
		HBox controlPane = getControlPane(groupNumber, true);
		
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
		// Controls added without a group number all go into group 0.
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
		// The result stays false when the map is empty or when no group holds the node. A group
		// box left empty is kept and stays attached.
		boolean isSuccess = false;
		// HashMap iteration order is unspecified, but removal stops at the first box that held the
		// node.
		for (HBox controlPane : groupNumberMap.values()) {
			isSuccess = controlPane.getChildren().remove(node);
			if (isSuccess) {
				break;
			}
		}
		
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
		for (HBox controlPane : groupNumberMap.values()) {
			// This aligns the controls inside every existing group box, and the line below aligns
			// the boxes inside this pane.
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
