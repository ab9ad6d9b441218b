/*
 * Outline tree node holding a page sequence, an x/y position, the index string that DcmBook's
 * outline search matches against, and an open flag. clear sets pageSeq to -1 and the other fields
 * to zero, empty or false.
 */
package jp.co.talrilia.doc;

import java.io.Serializable;

import jp.co.talrilia.base.tree.BsTreeNode;

public class DcmOutlineNode extends BsTreeNode implements Serializable {
	private static final long serialVersionUID = 8578856252889978760L;

	public int pageSeq;
	public double x;
	public double y;
	public String index;
	public boolean isOpen;

	public DcmOutlineNode() {
		clear();
	}
	
	public DcmOutlineNode(Object obj) {
		super(obj);
		clear();
	}
	
	public void clear() {
		pageSeq = -1;
		x = 0D;
		y = 0D;
		index = "";
		isOpen = false;
	}


}
