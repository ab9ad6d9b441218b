/*
 * Holds the ${name} placeholder strings for page parts such as doctype, header, columns, footer,
 * navigation, user and title. The private constructor keeps the class from being instantiated.
 */
package jp.co.talrilia.module.xweb.common;

public class XwebTagConstants {

	public static final String EXTAG_doctype = "${doctype}";
	public static final String EXTAG_charset = "${charset}";
	public static final String EXTAG_header = "${header}";
	public static final String EXTAG_leftColumn = "${leftColumn}";
	public static final String EXTAG_rightColumn = "${rightColumn}";
	public static final String EXTAG_footer = "${footer}";
	public static final String EXTAG_urlBase = "${urlBase}";
	public static final String EXTAG_headerNavi = "${headerNavi}";
	public static final String EXTAG_footerNavi = "${footerNavi}";
	public static final String EXTAG_headerMenu = "${headerMenu}";
	public static final String EXTAG_user = "${user}";
	/**
	 * Unlike the other tokens, this one is written in upper case.
	 */
	public static final String EXTAG_logout = "${LOGOUT}";
	public static final String EXTAG_contentsTitle = "${contentsTitle}";

	private XwebTagConstants() {
	}
}
