/*
 * Renders a collection of strings as one HTML list, each value wrapped in an inline-block li. A
 * span of two spaces is inserted between consecutive items. The list tag is ol when idOrdered is
 * true and ul otherwise, and both carry ulClass. The builder defaults to the shared HtmlBuilder
 * instance and can be replaced through the setter.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.Collection;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.html.common.HtmlBuilder;

public class HtmlUlCreator extends BsLoggableObject {
	
	private HtmlBuilder htmlBuilder;
	
	public HtmlUlCreator() {
		setHtmlBuilder(HtmlBuilder.getInstance());
	}
	
	public boolean idOrdered;
	
	public String ulClass;
	
	public void setHtmlBuilder(HtmlBuilder htmlBuilder) {
		this.htmlBuilder = htmlBuilder;
	}
	
	
	public StringBuilder create(Collection<? extends CharSequence> values) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(ul_start());
		int i = 0;
		for (CharSequence value : values) {
			
			// The separator goes before every item except the first, so n values produce n-1
			// spans.
			if (i > 0) {
				sb.append(htmlBuilder.span(null, new StringBuilder().append(BsStringUtil.SPACE_STR).append(BsStringUtil.SPACE_STR).toString() , true));
			}
			sb.append(create_L2(i,value));
			i++;
		}
		sb.append(ul_end());
		return sb;
	}
	
	
	
	/**
	 * Overridable per item; the value is appended inside the li unchanged.
	 */
	protected StringBuilder create_L2(int index , CharSequence value) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(htmlBuilder.li_start(ExtwCssUtil.ExtwClass.extw_inline_block.className ,null));
		sb.append(value);
		sb.append(htmlBuilder.li_end());
		return sb;
	}
	
	
	protected String ul_start() throws Exception {
		if(idOrdered) {
			return htmlBuilder.ol_start(ulClass, null);
		}
		
		return htmlBuilder.ul_start(ulClass, null);
	}
	
	/**
	 * Must make the same choice as ul_start, so idOrdered has to stay the same between the opening
	 * and closing calls within create.
	 */
	protected String ul_end() throws Exception {
		if(idOrdered) {
			return htmlBuilder.ol_end();
		}
		
		return htmlBuilder.ul_end();	}
}
