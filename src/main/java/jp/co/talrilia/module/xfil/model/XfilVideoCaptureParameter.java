/*
 * Serializable, cloneable set of video frame capture settings: frame size, head and tail margins,
 * capture counts and interval, and the position ids for an elapsed-time overlay.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;

public class XfilVideoCaptureParameter implements Serializable, Cloneable {

	private static final long serialVersionUID = -4076048552656811620L;

	public int	width;
	public int	height;
	public long	headMargin;
	public long	tailMargin;
	public int	capturingCountMax;
	public int	capturingCountMin;
	public long	interval;
	public int	capturingCount;
	public boolean elapsedTime;
	public int elapsedTimeHorizontalPositionId;
	public int elapsedTimeVerticalPositionId;

	/**
	 * Object.clone() copies each field. Every field is a primitive, so the copy shares no objects
	 * with its source.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
