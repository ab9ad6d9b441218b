/*
 * Lays out a right-aligned label and any number of components in a single row. setArrangementHint
 * computes absolute positions from the hint's margins, label width, column spacing and row height.
 * Subclasses add their fields with addComponent, and the fields appear left to right in that
 * order. The computed end position becomes the panel's preferred size, so an enclosing container
 * can stack these rows. toString reports the class name and the label text.
 */
package jp.co.talrilia.scf4.swg;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import jp.co.talrilia.swing.SwgArrangementHint;
import jp.co.talrilia.swing.SwgLabel;
import jp.co.talrilia.swing.SwgUtil;

/**
 * ラベル付き項目
 *
 */
public class HswgLabelComponentControl extends HswgAbstractControl {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -6088786729725298669L;

	// ラベル
	protected SwgLabel label = new SwgLabel("", SwingConstants.RIGHT);
	/**
	 * Components placed after the label, left to right in the order they were added.
	 */
	protected List<JComponent> componentList = new ArrayList<JComponent>();

	/**
	 * Data オブジェクト
	 */
	protected Object data;

	/**
	 * コンストラクタ
	 * @param labelName 		ラベル名
	 * @throws Exception 
	 */
	public HswgLabelComponentControl(String labelName) throws Exception {
		super();
		this.setLabelName(labelName);
	}

	/**
	 * コンストラクタ
	 * @throws Exception 
	 */
	public HswgLabelComponentControl() throws Exception {
		super();
	}
	
	public void setLabelName(String labelName) throws Exception {
		this.label.setText(labelName);
	}

	public void setData(Object data) throws Exception {
		this.data = data;
	}

	public List<JComponent> getComponentList() {
		return componentList;
	}

	/**
	 * @param component
	 */
	public void addComponent(JComponent component) {
		componentList.add(component);
	}

	/**
	 * ActionEvent
	 */
	public void actionPerformed2(ActionEvent ev) throws Exception {
		super.actionPerformed2(ev);
	}

	/**
	 * レイアウト定義を行う
	 * @param arrangementHint
	 * @param column
	 */
	public void setArrangementHint(SwgArrangementHint arrangementHint, int column) {
		super.setArrangementHint(arrangementHint, column);

		int lx = arrangementHint.leftMargin;	// ｘ：左マージンが初期値
		int ly = 0;

		// ラベル（レイアウトの指定なし）
		if (column == 0) {
			// In column 0 the label gets the hint's fixed labelWidth, so first-column labels line
			// up; in other columns it takes only its own preferred width.
			SwgUtil.setLocation(this, label, lx, ly, arrangementHint.labelWidth, arrangementHint.rowHeight);
		} else {
			SwgUtil.setLocation(this, label, lx, ly, label.getPreferredSize().width, arrangementHint.rowHeight);
		}
		lx += label.getWidth();

		// componentsを配置する
		for (int i=0; i<componentList.size(); i++) {
			JComponent component = componentList.get(i);
			// Example: leftMargin 8, label width 100, columnSpace 4 and one component 60 wide put
			// the label at x 8 and the component at x 112, and lx ends at 172.
			lx += arrangementHint.columnSpace;
			SwgUtil.setLocation(this, component, lx, ly, component.getPreferredSize().width, arrangementHint.rowHeight);
			// getWidth returns a double, and the compound assignment truncates it back to int.
			lx += component.getPreferredSize().getWidth();
		}

		// 右端の隙間
		lx += arrangementHint.leftMargin;

		// パネルのサイズ設定（ｘ:最後のデータ項目まで＋左マッージン）
		ly += arrangementHint.rowHeight;
		// After the left margin is added again as the right-hand gap, the example above reaches a
		// preferred width of 180; the height is one rowHeight, because every item sits at y 0.
		Dimension dim = new Dimension(lx, ly);
		this.setPreferredSize(dim);
	}

	/**
	 * コード項目へコードをセットする
	 * @param code
	 * @throws Exception 
	 */
	public void setCodeX(String code) throws Exception {

	}
	
	/**
	 * ラベル名を返す
	 */
    public String toString() {
        StringBuilder stb = new StringBuilder();
        stb.append(getClass().getSimpleName());
        stb.append(":");
        stb.append(this.label.getText());
        return stb.toString();
    }
}
