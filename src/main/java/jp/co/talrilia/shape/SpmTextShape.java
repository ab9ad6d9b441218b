/*
 * A rectangle element that carries text layout settings: padding on each side, line gap,
 * alignment, orientation and rotation, number format, wrapping, clipping, shrink-to-fit, an
 * element list and ruby settings. clear() first resets everything inherited from SpmRectangleShape
 * and then sets the text defaults, and clone hands the whole object to BsCloneUtil.
 */
package jp.co.talrilia.shape;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

import jp.co.talrilia.base.util.BsCloneUtil;

public class SpmTextShape extends SpmRectangleShape {

	private static final long serialVersionUID = -6447530170180022200L;
	// ------------------------------------------------------------------ public
    // members
    /**
     * パディングです。
     */
    public double paddingTop;
    /**
     * パディングです。
     */
    public double paddingLeft;
    /**
     * パディングです。
     */
    public double paddingBottom;
    /**
     * パディングです。
     */
    public double paddingRight;
    /**
     * 改行間隔です。
     */
    public double rowGap;
    /**
     * 垂直位置調整
     */
    public int verticalAlign;
    /**
     * 水平位置調整
     */
    public int horizontalAlign;
    /**
     * テキスト回転種別
     */
    public int textOrientation;
    /**
     * 数値のフォーマットです。
     */
    public String format;
    /**
     * 位詰めを揃えます。※数値用です。
     */
    public boolean equalDistance;
    /**
     * テキストを折り返します。
     */
    public boolean wrapText;
    /**
     * ボックス枠線外にテキストがあふれる場合、枠線にクリップします。
     */
    public boolean doClip;
    /**
     * テキストの回転度数です。※テキスト回転種別=角度指定時のみ。
     */
    public double textDegrees;
    /**
     * 縮小して表示
     */
    public boolean shrinkToFit;
    /**
     * 要素のリストです。
     */
    public List<SpmElement> elementList;
    /**
     * ルビフラグです。
     */
    public boolean rubyEnabled;
    /**
     * ルビ間隔です。
     */
    public double rubyGap;
    /**
     * ルビフォントです。
     */
    public Font rubyFont;
    /**
     * ルビテキストの色です。
     */
    public Color rubyColor;

    // ------------------------------------------------------------ constructor

    public SpmTextShape() throws Exception {
        // The superclass constructor's clear() call already dispatches to this override, so the
        // text defaults are applied there and then again here.
        super();
        clear();
    }

    public void clear() throws Exception {

        super.clear();
        paddingLeft = 1.0;
        paddingRight = 1.0;
        paddingTop = 1.0;
        paddingBottom = 1.0;
        // The padding defaults to 1.0 on every side and rowGap to 1.65.
        rowGap = 1.65;

        verticalAlign = SpmConstants.DEFAULT_verticalAlign;

        horizontalAlign = SpmConstants.DEFAULT_horizontalAlign;

        textOrientation = SpmConstants.DEFAULT_textOrientation;

        format = null;
        equalDistance = false;

        wrapText = false;

        doClip = false;

        textDegrees = 0;

        shrinkToFit = false;

        // There are no elements by default, so code that reads elementList must handle null.
        elementList = null;

        rubyEnabled = false;

        // rubyGap starts at -2.0 while ruby is off, and rubyFont and rubyColor stay null until
        // set.
        rubyGap = -2.0;
        rubyFont = null;
        rubyColor = null;
    }

    public Object clone() throws CloneNotSupportedException {
        return BsCloneUtil.createClone(this);
    }
}
