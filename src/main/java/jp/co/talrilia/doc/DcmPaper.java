/*
 * Serializes a Paper as six doubles in this order: width, height, imageable x, imageable y,
 * imageable width and imageable height. readObject must read them in the same order, and it sets
 * the size before the imageable area. Cloning delegates to BsCloneUtil.createClone and wraps any
 * failure in a RuntimeException.
 */
package jp.co.talrilia.doc;

import java.awt.print.Paper;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.co.talrilia.base.util.BsCloneUtil;

/**
 * シリアライズ可能なPaper拡張
 */
public class DcmPaper extends Paper implements Cloneable, Serializable {
	private static final long serialVersionUID = 3087957872721214754L;

	private void writeObject(ObjectOutputStream os) throws IOException {
		os.writeDouble(this.getWidth());
		os.writeDouble(this.getHeight());
		os.writeDouble(this.getImageableX());
		os.writeDouble(this.getImageableY());
		os.writeDouble(this.getImageableWidth());
		os.writeDouble(this.getImageableHeight());
	}

	private void readObject(ObjectInputStream is) throws IOException {
		double w = is.readDouble();
		double h = is.readDouble();
		this.setSize(w, h);

		double ix = is.readDouble();
		double iy = is.readDouble();
		double iw = is.readDouble();
		double ih = is.readDouble();
		this.setImageableArea(ix, iy, iw, ih);
	}

	public Object clone() {
		try {
			return BsCloneUtil.createClone(this);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
