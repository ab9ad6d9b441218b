/*
 * Serializable holder for one sitemap URL entry: the page location and its last-modified time.
 */
package jp.co.talrilia.module.xweb.common;

import java.io.Serializable;
import java.util.Calendar;

/**
 * SITEMAPを構成する各URL要素
 *
 */
public class SitemapUrl implements Serializable{
	private static final long serialVersionUID = 664964096280419855L;
	
	/** ウエブページのURL */
	public String loc;
	
	/** ページの最終更新日。 */
	public Calendar lastmod;


}
