/*
 * Straight line shape held in an SpmLine2D, with width, type code and color that clear() resets to
 * the SpmConstants defaults; getX/getY/setX/setY address the start point only.
 */
package jp.co.talrilia.shape;

import java.awt.Color;

/**
 * 線を定義するクラス。
 */
public class SpmLineShape extends SpmAbstractShape {

	/////////////////////////////////////////////////////////////////////////////////////////////
	// 1.フィールド
	/////////////////////////////////////////////////////////////////////////////////////////////
	private static final long serialVersionUID = 8902225366859759500L;

	protected SpmLine2D line;
	
	public double lineWidth;
	
	/**
	 * Holds a LineType code string such as SpmConstants.LineType.solid.code, not the enum itself.
	 */
	public String lineType;

	public Color lineColor;
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// 2.コンストラクタ
	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ。
	 * @throws Exception 
	 */
	public SpmLineShape() throws Exception {
		clear();
	}

	/**
	 * コンストラクタ。
	 * @param name 線の名前。
	 * @param x1 開始座標のｘ座標
	 * @param y1 開始座標のｙ座標
	 * @param x2 終了座標のｘ座標
	 * @param y2 終了座標のｙ座標
	 * @throws Exception
	 */
	public SpmLineShape(String name, double x1, double y1, double x2, double y2) throws Exception {
		// The super constructor already cleared this object; this call repeats it so the defaults
		// and a new SpmLine2D are in place before the endpoints are set.
		clear();
		setName(name);
		line.setLine(x1, y1, x2, y2);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// 3.データ制御系
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * データを初期化する。
	 * @throws Exception 
	 */
	public void clear() throws Exception {
		super.clear();
		setLine(new SpmLine2D());
		lineWidth = SpmConstants.DEFAULT_LINE_WIDTH;
		lineType = SpmConstants.DEFAULT_lineType;
		lineColor = SpmConstants.DEFAULT_LINE_COLOR;
	}

	public void setX(double x) throws Exception {
		// Only the start point moves and the end point stays, so setX changes the line's direction
		// and length rather than translating it.
		line.x1 = x;
	}

	public double getX() throws Exception {
		return line.x1;
	}

	public void setY(double y) throws Exception {
		line.y1 = y;
	}

	public double getY() throws Exception {
		return line.y1;
	}

	public SpmLine2D getLine() throws Exception {
		return line;
	}

	public void setLine(SpmLine2D line) throws Exception {
		this.line = line;
	}

	public void setLine(double x1, double y1, double x2, double y2) throws Exception {
		line.setLine(x1, y1, x2, y2);
	}

	/**
	 * オブジェクトをコピーする。
	 * @return Object コピーされたオブジェクト
	 */
	public Object clone() throws CloneNotSupportedException {
		SpmLineShape obj = null;
		try {
			obj = (SpmLineShape)super.clone();
			// Gives the copy its own line so endpoint changes do not leak between copies;
			// lineColor and lineType stay shared references.
			obj.setLine((SpmLine2D)line.clone());
			return obj;
		} catch (Exception ex) {
			throw new CloneNotSupportedException(ex.getMessage());
		}
	}
}
