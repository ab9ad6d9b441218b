/*
 * Polygon subclass that supports clone().
 */
package jp.co.talrilia.shape;

import java.awt.Polygon;

public class SpmPolygon extends Polygon {

	//--
	//
	//	Fields:private
	//
	//--
	private static final long serialVersionUID = -1888650703793793674L;

	//--
	//
	//	Constructor
	//
	//--
	public SpmPolygon() {
		super();
	}

	public SpmPolygon(int[] xpoints, int[] ypoints, int npoints) {
		super(xpoints, ypoints, npoints);
	}

	//--
	//
	//	Method:public
	//
	//--
	public Object clone() {
		// Built through the constructor instead of super.clone(), since java.awt.Polygon is not
		// Cloneable and Object.clone would throw.
		return new SpmPolygon(xpoints, ypoints, npoints);
	}
}
