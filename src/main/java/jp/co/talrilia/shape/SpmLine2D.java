package jp.co.talrilia.shape;

import java.awt.geom.Line2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 直列化できる線分です(始点 x1,y1 と終点 x2,y2)。
 */
public class SpmLine2D extends Line2D.Double implements Cloneable, Serializable {

	//--
	//
	//	Fields:private
	//
	//--
	private static final long serialVersionUID = -2377380725151381418L;

	//--
	//
	//	Constructor
	//
	//--
	public SpmLine2D() {
		// Nothing else to initialise: all four coordinates stay at the Line2D.Double default of 0.
		super();
	}

	//--
	//
	//	Method
	//
	//--

	// 始点と終点を直列化する
	private void writeObject(ObjectOutputStream os) throws IOException {
		// The order x1, y1, x2, y2 must match readObject.
		os.writeDouble(x1);
		os.writeDouble(y1);
		os.writeDouble(x2);
		os.writeDouble(y2);
	}

	// 始点と終点を復元する
	private void readObject(ObjectInputStream is) throws IOException {
		x1 = is.readDouble();
		y1 = is.readDouble();
		x2 = is.readDouble();
		y2 = is.readDouble();
	}

	/**
	 * Line2D.clone turns CloneNotSupportedException into an error, so this override declares no
	 * checked exception.
	 */
	public Object clone() {
		// Line2D clone copies the four doubles, which is all this class holds.
		SpmLine2D obj = (SpmLine2D)super.clone();
		return obj;
	}
}
