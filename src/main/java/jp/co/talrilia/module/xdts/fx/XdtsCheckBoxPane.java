/*
 * Flow pane for check boxes with all default margins removed and a running width total. Each added
 * box adds its preferred width plus one unit space.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.scene.control.CheckBox;

import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;

/**
 * チェックボックスをフローレイアウトするペイン.
 */
public class XdtsCheckBoxPane extends FxFlowPane {

	/** ペインの幅. */
	public double width = 0.0;

	/**
	 * コンストラクタ.
	 *
	 * @param arrangement 配置
	 */
	public XdtsCheckBoxPane(int arrangement) throws Exception {
		// The margins are zeroed after super(), so the flow pane's default offsets never apply.
		super(arrangement);
		// デフォルトのフローペインのオフセット値を無効にする
		topMargin = 0.0;
		leftMargin = 0.0;
		leftRightSpace = 0.0;
	}

	/**
	 * チェックボックスを追加する.<br>
	 * 
	 * @param checkBox チェックボックス
	 */
	public void addCheckBox(CheckBox checkBox) throws Exception {

		// ノードユニットに追加
		FxNodeUnit nodeUnit = new FxNodeUnit(null, checkBox);
		this.addNodeUnit(nodeUnit);

		// 幅調整
		FxUtil.setPrefSize(checkBox);

		// 幅加算
		width += checkBox.getPrefWidth();
		// One gap is counted per box. For example, boxes of 80 and 60 with a unitSpace of 5 give a
		// width of 150.
		width += super.unitSpace;
	}
}
