/*
 * Makes a PageFormat serializable by writing its orientation as an int and then its paper as a
 * DcmPaper, and readObject reads them back in that order. A plain Paper is first copied into a new
 * DcmPaper, so its size and imageable area are kept. Cloning goes through BsCloneUtil.createClone,
 * and any failure is wrapped in a RuntimeException.
 */
package jp.co.talrilia.doc;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import jp.co.talrilia.base.util.BsCloneUtil;

/**
 * PageFormat拡張
 */
public class DcmPageFormat extends PageFormat implements Cloneable, Serializable {
	private static final long serialVersionUID = 8383093615438070637L;

	private void writeObject(ObjectOutputStream os) throws IOException {
		os.writeInt(this.getOrientation());
		Paper paper = this.getPaper();
		if (paper instanceof DcmPaper) {
			DcmPaper dcmPaper = (DcmPaper) paper;
			os.writeObject(dcmPaper);
		}
		else {
			// java.awt.print.Paper is not Serializable, so its size and imageable area are copied
			// into a DcmPaper before writing.
			DcmPaper dcmPaper = new DcmPaper();
			dcmPaper.setSize(paper.getWidth(), paper.getHeight());
			dcmPaper.setImageableArea(
					paper.getImageableX(),
					paper.getImageableY(),
					paper.getImageableWidth(),
					paper.getImageableHeight());
			os.writeObject(dcmPaper);
		}
	}

	private void readObject(ObjectInputStream is) throws IOException {
		this.setOrientation(is.readInt());
		try {
			DcmPaper dcmPaper = (DcmPaper) is.readObject();
			this.setPaper(dcmPaper);
		}
		catch (Exception ex) {
			// Any failure, such as a ClassCastException when the stream holds something other than
			// a DcmPaper, is rethrown as an IOException that carries only the message.
			throw new IOException(ex.getMessage());
		}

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
