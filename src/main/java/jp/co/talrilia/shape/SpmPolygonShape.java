/*
 * Polygon shape whose X/Y position is a separate point, independent of the polygon's vertices;
 * clear() allocates both, and clone() gives the copy its own point and polygon.
 */
package jp.co.talrilia.shape;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;

public class SpmPolygonShape extends SpmAbstractShape implements Cloneable, Serializable {

	private static final long serialVersionUID = -3775738203027994466L;

	/////////////////////////////////////////////////////////////////////////////////////////////
	// 1.フィールド
	/////////////////////////////////////////////////////////////////////////////////////////////
	protected Point2D.Double point;

	/**
	 * Vertices are stored as int coordinates in SpmPolygon.
	 */
	protected SpmPolygon polygon;

	/**
	 * Not reset by clear(); lineColor and isFill default to null and false.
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
	public SpmPolygonShape() throws Exception {
		clear();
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
		setPoint(new Point2D.Double());
		setPolygon(new SpmPolygon());
	}

	public Point2D.Double getPoint() throws Exception {
		return point;
	}

	public void setPoint(Point2D.Double point) throws Exception {
		this.point = point;
	}

	public SpmPolygon getPolygon() throws Exception {
		return polygon;
	}

	public void setPolygon(SpmPolygon polygon) throws Exception {
		this.polygon = polygon;
	}

	public void setX(double x) throws Exception {
		// Changes only the reference point; the polygon vertices keep their coordinates.
		point.x = x;
	}

	public double getX() throws Exception {
		return point.x;
	}

	public void setY(double y) throws Exception {
		point.y = y;
	}

	public double getY() throws Exception {
		return point.y;
	}

	/**
	 * オブジェクトをコピーする。
	 * @return Object コピーされたオブジェクト
	 */
	public Object clone() throws CloneNotSupportedException {
		SpmPolygonShape obj = null;
		try {
			obj = (SpmPolygonShape)super.clone();
			// A new point with copied coordinates replaces the shared reference, which has the
			// same effect as cloning the point.
			obj.setPoint(new Point2D.Double());
			obj.setX(getX());
			obj.setY(getY());
			// SpmPolygon.clone builds a new polygon from the vertex arrays and count.
			obj.setPolygon((SpmPolygon)polygon.clone());
			return obj;
		} catch (Exception ex) {
			// Any failure, including one from the setters, is reported as
			// CloneNotSupportedException with only its message.
			throw new CloneNotSupportedException(ex.getMessage());
		}
	}
}
