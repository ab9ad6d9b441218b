package jp.co.talrilia.swing;

import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * ラベル
 *
 */
public class SwgLabel extends JLabel implements Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = 7768814811084297631L;

	/** アンチエイリアスフラグ */
	protected boolean antialias = false;

	/**
     * コンストラクタ
	 * @param text
	 * @param icon
	 * @param horizontalAlignment
     */
	public SwgLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	/**
	 * コンストラクタ
	 * @param text
	 * @param horizontalAlignment
	 */
	public SwgLabel(String text, int horizontalAlignment) {
		this(text, null, horizontalAlignment);
	}

	/**
     * コンストラクタ
	 * @param text
     */
	public SwgLabel(String text) {
		// Text-only labels align to the leading edge, icon-only labels to the centre, matching
		// JLabel's defaults.
		this(text, null, SwingConstants.LEADING);
	}

	/**
	 * コンストラクタ
	 * @param image
	 * @param horizontalAlignment
	 */
	public SwgLabel(Icon image, int horizontalAlignment) {
		this(null, image, horizontalAlignment);
	}

	/**
     * コンストラクタ
	 * @param image
     */
	public SwgLabel(Icon image) {
		this(null, image, SwingConstants.CENTER);
	}

	/**
     * コンストラクタ
     */
	public SwgLabel() {
		// Starts with an empty string rather than null.
		this("", null, SwingConstants.LEADING);
	}

	/**
	 * テキストを設定する
	 * @param text
	 */
	public void setText(String text) {
		// Null or empty text is stored as "", so getText never returns null from here.
		if (BsStringUtil.isEmpty(text)) {
			super.setText("");
		}
		else {
			super.setText(text);
		}

	}

	/**
	 * アンチエイリアスフラグを取得する
     * @return アンチエイリアスフラグ
	 */
	public boolean getAntialias() {
		return this.antialias;
	}

	/**
     * アンチエイリアスフラグを設定する
     * @param flag アンチエイリアスフラグ
     */
	public void setAntialias(boolean flag) {
        this.antialias = flag;
    }

	/**
	 * コンポーネントのツールチップを返します。
	 * ラベルのテキストをそのままツールチップとして返します。
	 * @param ev マウスイベント
	 * @return ツールチップ
	 */
	public String getToolTipText(MouseEvent ev) {
		return getText();
	}

}
