package jp.co.talrilia.print;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * 印刷環境(1用紙毎の設定)
 */
public class DcpPrintConditionElement implements Serializable, Cloneable {

	/** serialVersionUID */
	private static final long serialVersionUID = -7383718255739148592L;

	/** 名称 */
	public String name;
	
	/** 印刷開始点(マージン) */
	public Point2D.Double marginPoint2D = new Point2D.Double();

	/** 給紙段設定 */
	public String tray;

	/** 印刷ノート */
	public String note;

	
}
