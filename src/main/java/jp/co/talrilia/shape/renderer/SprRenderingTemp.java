package jp.co.talrilia.shape.renderer;

import java.io.Serializable;

import jp.co.talrilia.awt.AwtRectangle2D;

/// 表示対象一時保存用
/// 
public class SprRenderingTemp implements SprRowElement, Cloneable, Serializable {
	
	/// SerialVersionUID
	/// 
	private static final long serialVersionUID = 8817379751933461402L;

	///区画矩形
	/// 
	public AwtRectangle2D rectangle;

}
