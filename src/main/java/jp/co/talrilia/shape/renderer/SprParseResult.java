package jp.co.talrilia.shape.renderer;

import java.awt.font.FontRenderContext;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.awt.AwtRectangle2D;

/// 文字列の解析結果
/// 
public class SprParseResult implements Cloneable, Serializable {
	/// SerialVersionUID
	/// 
	private static final long serialVersionUID = 4720700865197558547L;

	/// 表示文字列列
	// 
	public List<SprRenderingRow> rowList = new ArrayList<SprRenderingRow>();

	/// 境界矩形
	/// 
	public AwtRectangle2D region;

	/// ルビ高さ
	/// 
	public double rubyHeight;

	/// フォントレンダラー
	/// 
	public FontRenderContext fontRenderContext;

	/// レンダリング後の高さ
	/// 
	public double renderingHeigh;
}
