/*
 * Serializable grouping of a crawl, its crawler and one URI entity, held together as one unit.
 */
package jp.co.talrilia.module.xfil.model;

import java.io.Serializable;

public class XfilFileCrawlUnit implements Serializable {

	public XfilCrawl	crawl;
	public XfilCrawler	crawler;
	public XfilUriEntity uriEntity;
}
