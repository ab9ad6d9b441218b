/*
 * Ellipse2D.Double subclass that serializes only its four frame values and clones to its own type.
 */
package jp.co.talrilia.shape;

import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SpmEllipse2D extends Ellipse2D.Double {

	//--
	//
	//	Fields:private
	//
	//--
	private static final long serialVersionUID = 6161638471354843543L;

	//--
	//
	//	Constructor
	//
	//--
	public SpmEllipse2D() {
		super();
	}
	
	/**
	 * Constructor
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public SpmEllipse2D(double x, double y, double w, double h) {
		super();
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	/**
	 * Constructor
	 * @param ellipse2D
	 */
	public SpmEllipse2D(Ellipse2D.Double ellipse2D) {
		super();
		// Copies the four values, so later changes to the source ellipse do not affect this one.
		this.x = ellipse2D.x;
		this.y = ellipse2D.y;
		this.width = ellipse2D.width;
		this.height = ellipse2D.height;
	}

	//--
	//
	//	Method
	//
	//--
	
	// 座標とサイズを直列化する
	private void writeObject(ObjectOutputStream os) throws IOException {
		// Writes x, y, width, height in this order; readObject must read them back in the same
		// order.
		os.writeDouble(x);
		os.writeDouble(y);
		os.writeDouble(width);
		os.writeDouble(height);
	}
	
	// 座標とサイズを復元する
	private void readObject(ObjectInputStream is) throws IOException {
		x = is.readDouble();
		y = is.readDouble();
		width = is.readDouble();
		height = is.readDouble();
	}
	
	public Object clone() throws OutOfMemoryError {
		// The cast holds because the inherited clone keeps the runtime class, SpmEllipse2D.
		SpmEllipse2D obj = (SpmEllipse2D)super.clone();
		return obj;
	}
}
