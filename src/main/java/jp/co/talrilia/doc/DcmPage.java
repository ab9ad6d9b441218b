/*
 * Models one page as a page format, print settings and an ordered list of shape groups, plus a
 * second table that indexes the named groups. addGroup appends every group to the list, and a
 * group with a non-empty name also goes into the table. As a result, getGroup(int) and
 * getGroupCount see every group, while getGroup(String) sees only named ones. A later group with
 * the same name replaces the earlier one in the table, but both stay in the list. setPaperSize
 * converts a MediaSize to points and installs paper whose printable area is the whole sheet on the
 * current format.
 */
package jp.co.talrilia.doc;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.print.attribute.standard.MediaSize;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.shape.SpmShape;
import jp.co.talrilia.shape.SpmShapeGroup;

public class DcmPage implements Cloneable, Serializable {

	private static final long serialVersionUID = -301234474844311695L;
	
	protected DcmPageFormat pageFormat;
	protected MediaSize mediaSize;
	public double xMargin;
	public double yMargin;
	public String title;
	public boolean isBorder;
	protected String overLayName;
	public String printConditionName;
	public Color paperColor;
	
	protected List<SpmShapeGroup> groupList = new ArrayList<SpmShapeGroup>(); 
	protected Hashtable<String, SpmShapeGroup> groupHashtable = new Hashtable<String, SpmShapeGroup>(); 
	
	public DcmPage() {
		clear();
	}
	
	/**
	 * Installs a new page format and empties both group containers. mediaSize is left as it was,
	 * so getMediaSize still returns the last value passed to setPaperSize.
	 */
	public void clear() {
		pageFormat = new DcmPageFormat();
		xMargin = 0;
		yMargin = 0;
		title = null;
		isBorder = false;
		overLayName = null;
		printConditionName = null;
		paperColor = null;
		groupList.clear();
		groupHashtable.clear();
		
	}

	public MediaSize getMediaSize() throws Exception {
		return mediaSize;
	}
	
	public DcmPageFormat getPageFormat() throws Exception{
		return pageFormat;
	}
	public void setPageFormat(DcmPageFormat pageFormat) throws Exception {
		this.pageFormat = pageFormat;
	}
	
	public void addGroup(SpmShapeGroup shapeGroup) throws Exception {
		groupList.add(shapeGroup);

		// NameをKeyにして Tableにも登録する
		if (BsStringUtil.isEmpty(shapeGroup.getName()) == false) {
			groupHashtable.put(shapeGroup.getName(), shapeGroup);
		}
	}
	
	public SpmShapeGroup getGroup(int index) throws Exception {
		return groupList.get(index);
	}

	public SpmShapeGroup getGroup(String groupName) throws Exception {
		return groupHashtable.get(groupName);
	}
	/**
	 * Searches the groups in list order and returns the first group's shape with that name, or
	 * null when no group has one.
	 */
	public SpmShape getShape(String name) throws Exception {
		
		for (int i = 0; i < getGroupCount(); i++) {
			SpmShapeGroup shapeGroup = getGroup(i);
			SpmShape shape = shapeGroup.getShape(name);
			if (shape != null) return shape;
		}
		
		return null;
	}
	
	public int getGroupCount() throws Exception {
		return groupList.size();
	}
	
	public int indexOf(SpmShapeGroup shapeGroup) throws Exception {
		return groupList.indexOf(shapeGroup);
	}
	
	/**
	 * MediaSizeからポイント単位の用紙サイズを求めて、PageFormatに設定する。
	 * 用紙サイズは Paper#setImageableArea(0, 0, width, height) で全面を印字可能領域とする。
	 * @param mediaSize
	 * @param orientation PageFormatの向き (0, 1, 2 のみ対応)
	 * @throws Exception
	 */
	public void setPaperSize(MediaSize mediaSize, int orientation) throws Exception {
		
		this.mediaSize = mediaSize;

		// Inches times 72 gives points. Example: A4, about 8.27x11.69 inches, becomes about
		// 595x842.
		double width = mediaSize.getX(MediaSize.INCH) * 72.0F;
		double height = mediaSize.getY(MediaSize.INCH) * 72.0F;
		DcmPaper dcmPaper = new DcmPaper();
		
		// The values match PageFormat: 0 LANDSCAPE, 1 PORTRAIT, 2 REVERSE_LANDSCAPE. All three
		// store the same width-by-height paper with the whole sheet printable, and only the stored
		// orientation differs. Any other value throws.
		switch(orientation) {
			case 0:
			case 2:
				dcmPaper.setSize(width, height);
				dcmPaper.setImageableArea(0, 0, width, height);
				getPageFormat().setOrientation(orientation);
				getPageFormat().setPaper(dcmPaper);
				break;
				
			case 1:
				dcmPaper.setSize(width, height);
				dcmPaper.setImageableArea(0, 0, width, height);
				getPageFormat().setOrientation(orientation);
				getPageFormat().setPaper(dcmPaper);
				break;
				
			default:
				throw new Exception("Not suported. orientation=" + orientation);
		}

	}
	

	public String getOverLayName() throws Exception {
		return overLayName;
	}
	public void setOverLayName(String overLayName) throws Exception {
		this.overLayName = overLayName;
	}
	
	public Object clone() throws CloneNotSupportedException {
		return BsCloneUtil.createClone(this);
	}

	
	
}
