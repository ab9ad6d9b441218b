/*
 * Serializable width, height and duration of a video, plus a note. clear(), called by the
 * constructor, sets the three numbers to -1 so that an unread value differs from a real zero.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;

public class XfilMovieInfo implements Serializable {

	private static final long serialVersionUID = -1653682216459360904L;

	public int		width;
	public int		height;
	public long		durationMillis;
	public String	note;

	public XfilMovieInfo() {
		super();
		clear();
	}

	public void clear() {
		width = -1;
		height = -1;
		durationMillis = -1;
		note = null;
	}

}
