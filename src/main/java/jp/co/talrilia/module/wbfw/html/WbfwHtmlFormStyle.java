/*
 * Holds size, border, spacing, color and font settings for an HTML form as public fields that
 * callers set directly. Each String field starts null and each int starts at zero. clone copies
 * the object with Object.clone, and because the fields are only Strings and ints, the copy can be
 * changed without touching the source.
 */
package jp.co.talrilia.module.wbfw.html;

import java.io.Serializable;

public class WbfwHtmlFormStyle implements Serializable, Cloneable {

	private static final long	serialVersionUID			= 7450597368702006887L;

	public String				width						= null;

	public String				height						= null;

	public int					borderSize;

	public int					borderEdgeSize;

	public String				borderColor					= null;

	public int					cellSpacing;

	public int					cellPadding;

	public String				c1w							= null;

	public String				c1h							= null;

	public String				c1bg						= null;

	public String				c1fg						= null;

	public String				c1fs						= null;

	public String				c2w							= null;

	public String				c2bg						= null;

	public String				c2fg						= null;

	public String				c2fs						= null;

	public String				c3w							= null;

	public String				c3bg						= null;

	public String				c3fg						= null;

	public String				c3fs						= null;

	public String				fieldEditableBg				= null;

	public String				fieldEditableFg				= null;

	public String				fieldNoEditableBg			= null;

	public String				fieldNoEditableFg			= null;

	public WbfwHtmlFormStyle() {
	}

	/**
	 * Each call returns a new instance with default values rather than a shared one.
	 */
	public static WbfwHtmlFormStyle getHtmlFormStyle() throws Exception {
		return new WbfwHtmlFormStyle();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		WbfwHtmlFormStyle liststyle;
		liststyle = (WbfwHtmlFormStyle) super.clone();
		return liststyle;
	}

}
