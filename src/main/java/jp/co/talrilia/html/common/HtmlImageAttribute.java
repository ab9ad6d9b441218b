/*
 * A mutable holder for image tag attributes. Sizes and border are kept as strings, hspace and
 * vspace as ints that default to 0, and align starts at -1 as its unset marker.
 */
package jp.co.talrilia.html.common;

import java.io.Serializable;

/**
 * 画像属性情報<br>
 * <br>
 * 
 */
public class HtmlImageAttribute implements Serializable {
	private static final long serialVersionUID = 1536591596299613698L;

	// **************************************************
	// field
	// **************************************************
	// 属性
	public String src;
	public String alt;
	public String width;
	public String height;
	public String name;
	public String mapName;
	public int hspace;
	public int vspace;
	public String border;
	public int align = -1; // Align(HtmlConstants): center,left,right,justify

}
