package jp.co.talrilia.shape.renderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextLayout;
import java.io.Serializable;

import jp.co.talrilia.shape.SpmConstants;

/// 表示文字列要素
/// 
public class SprRenderingText implements SprRowElement, Cloneable, Serializable {

	/// SErialVersionUID
	/// 
	private static final long serialVersionUID = -8249153142116917223L;

	/// フォント
	/// 
	public Font font;

	/// 文字列
	/// 
	public String text;

	/// テキストレイアウト
	/// 
	public TextLayout textLayout;

	/** 下線の種類 */
	public byte underLineType=SpmConstants.UnderLineType.none.id;

	/** 文字色 */
	public Color color;

	/** ルビ */
	public String ruby;

	/** 下線の太さ*/
	public float underLineWeight;

	/** 下線の色*/
	public Color underLineColor;
}
