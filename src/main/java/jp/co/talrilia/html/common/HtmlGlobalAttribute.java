/*
 * A mutable holder for an element's global attributes, one public field for each attribute named
 * in HtmlConstants.GlobalAttribute, plus a collection of custom data attributes. Every field
 * starts null until it is set.
 */
package jp.co.talrilia.html.common;

import java.io.Serializable;
import java.util.Collection;

/**
 * Globalの共通情報<br>
 * <br>
 * 
 */
public class HtmlGlobalAttribute implements Serializable {
	private static final long serialVersionUID = 4074889281201832400L;

	// **************************************************
	// field
	// **************************************************
	// 属性
	public String clazz; // class名
	public String style; // style
	public String id; // id
	public String title; // title
	public String lang;
	public String dir;
	public HtmlConstants.Autocapiralize autocapiralize;

	/**
	 * custom data属性<br>
	 * <br>
	 */
	public Collection<HtmlCustomDataAttribute> dataAttributeCollection;

}
