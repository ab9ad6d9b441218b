/*
 * Arc shape whose position is the upper-left corner of its Arc2D framing rectangle; clear() gives
 * it a fresh empty arc and clone() copies the arc so the copy can move independently.
 */
package jp.co.talrilia.shape;

import java.awt.Color;
import java.awt.geom.Arc2D;

/**
 * 円弧を定義するクラス。
 */
public class SpmArcShape extends SpmAbstractShape {

	/////////////////////////////////////////////////////////////////////////////////////////////
	// 1.フィールド
	/////////////////////////////////////////////////////////////////////////////////////////////
	private static final long serialVersionUID = -566633874450552639L;

	protected Arc2D.Double arc;

	/**
	 * Not set by clear(), so lineWidth, lineType, lineColor and isFill start as 0.0, null, null
	 * and false unless a caller assigns them.
	 */
	public double lineWidth;

	public String lineType;

	public Color lineColor;

	public boolean isFill;

	/////////////////////////////////////////////////////////////////////////////////////////////
	// 2.コンストラクタ
	/////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * コンストラクタ。
	 * @throws Exception 
	 */
	public SpmArcShape() throws Exception {
		clear();
	}
	
	/**
	 * コンストラクタ。
	 * @throws Exception 
	 */
	public SpmArcShape(String name) throws Exception {
		// The super constructor already ran this class's clear(); this second call allocates
		// another empty arc before the name is set.
		clear();
		setName(name);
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
		setArc(new Arc2D.Double());
	}

	public Arc2D.Double getArc() throws Exception {
		return arc;
	}

	public void setArc(Arc2D.Double arc) throws Exception {
		this.arc = arc;
	}

	public void setX(double x) throws Exception {
		arc.x = x;
	}

	public double getX() throws Exception {
		return arc.x;
	}

	public void setY(double y) throws Exception {
		arc.y = y;
	}

	public double getY() throws Exception {
		return arc.y;
	}

	/**
	 * オブジェクトをコピーする。
	 * @return Object コピーされたオブジェクト
	 */
	public Object clone() throws CloneNotSupportedException {
		SpmArcShape obj = null;
		try {
			obj = (SpmArcShape)super.clone();
			// Without copying the arc, setX on the copy would also move the original, because
			// super.clone() shares the reference.
			obj.setArc((Arc2D.Double)arc.clone());
			return obj;
		} catch (Exception ex) {
			// Only the message is kept; the cause is not attached.
			throw new CloneNotSupportedException(ex.getMessage());
		}
	}
}
