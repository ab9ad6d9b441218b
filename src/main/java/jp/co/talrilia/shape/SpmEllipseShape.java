/*
 * Ellipse shape whose position is the upper-left corner of its bounding frame and whose size is
 * one value stored as both frame width and height.
 */
package jp.co.talrilia.shape;

import java.awt.Color;
import java.awt.geom.Ellipse2D;

/**
 * 円を定義するクラス。
 */
public class SpmEllipseShape extends SpmAbstractShape {

	/////////////////////////////////////////////////////////////////////////////////////////////
	// 1.フィールド
	/////////////////////////////////////////////////////////////////////////////////////////////
	private static final long serialVersionUID = 4909260662252237657L;

	protected Ellipse2D.Double ellipse;
	/**
	 * Neither lineColor nor isFill is reset by clear(); they default to null and false.
	 */
	public Color lineColor;
	public boolean isFill;
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	// 2.コンストラクタ
	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ。
	 * @throws Exception 
	 */
	public SpmEllipseShape() throws Exception {
		clear();
	}
	
	/**
	 * データを初期化する。
	 * @throws Exception 
	 */
	public void clear() throws Exception {
		super.clear();
		setEllipse(new Ellipse2D.Double());
	}

	/**
	 * コンストラクタ。
	 * @param name 円の名前。
	 * @param x 外接矩形の左上のx座標
	 * @param y 外接矩形の左上のy座標
	 * @param radius 半径
	 * @throws Exception 
	 */
	public SpmEllipseShape(String name, double x, double y, double radius) throws Exception {
		// The super constructor has already run this class's clear(), so the ellipse allocated
		// there is replaced below.
		setName(name);
		setEllipse(new Ellipse2D.Double());
		// Width and height both take radius: radius 10 gives a 10 × 10 frame, a circle whose
		// geometric radius is 5.
		ellipse.setFrame(x, y, radius, radius);
	}

	public Ellipse2D.Double getEllipse() throws Exception {
		return ellipse;
	}

	public void setEllipse(Ellipse2D.Double ellipse) throws Exception {
		this.ellipse = ellipse;
	}

	public void setX(double x) throws Exception {
		ellipse.x = x;
	}

	public double getX() throws Exception {
		return ellipse.x;
	}

	public void setY(double y) throws Exception {
		ellipse.y = y;
	}

	public double getY() throws Exception {
		return ellipse.y;
	}

	public void setRadius(double radius) throws Exception {
		ellipse.width = radius;
		ellipse.height = radius;
	}

	public double getRadius() throws Exception {
		// Reads width only, so an ellipse set through setEllipse with unequal sides reports its
		// width.
		return ellipse.width;
	}

	/**
	 * オブジェクトをコピーする。
	 * @return Object コピーされたオブジェクト
	 */
	public Object clone() throws CloneNotSupportedException {
		SpmEllipseShape obj = null;
		try {
			obj = (SpmEllipseShape)super.clone();
			// Copies the ellipse so moving the clone leaves the original in place.
			obj.setEllipse((Ellipse2D.Double)ellipse.clone());
			return obj;
		} catch (Exception ex) {
			throw new CloneNotSupportedException(ex.getMessage());
		}
	}
}
