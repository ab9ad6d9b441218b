/*
 * Static helpers that build HTML fragments with one shared HtmlBuilder instance. form wraps the
 * given content in a POST form with multipart encoding. toDL turns key/value entries into a
 * definition list followed by the builder's line separator.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;

public final class HtmlUtil2 {
	private HtmlUtil2() {
	};
	
	static HtmlBuilder htmlBuilder = HtmlBuilder.getInstance();

	public static HtmlBuilder getHtmlBuilder() {
		return htmlBuilder;
	}

	/**
	 * 
	 * @param formName
	 * @param content
	 * @return StringBuilder
	 * @throws Exception
	 */
	public static StringBuilder form(final String formName, String content) throws Exception {
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		// The id is always form1 whatever formName is given; formName is passed to form_start
		// separately.
		globalAttribute.id = "form1";
		String action = null;
		String target = null;
		boolean autocomplete = false;

		// Multipart encoding allows the form to carry file uploads; action and target are passed
		// as null and autocomplete as false.
		String enctype = "multipart/form-data";
		sb.append(
				getHtmlBuilder().form_start(globalAttribute, formName, action, "POST", enctype, target, autocomplete));
		BsStringUtil.append(sb, content);
		sb.append(getHtmlBuilder().form_end());
		return sb;
	}

	@SuppressWarnings("rawtypes")
	public static StringBuilder toDL(Collection<? extends AbstractMap.SimpleEntry> mapEntryCollection) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("<dl>");
		for (AbstractMap.SimpleEntry mapEntry : mapEntryCollection) {
			sb.append("<dt>");
			// When BsStringUtil.isEmpty reports the key or value empty, its dt or dd is still
			// written but left empty, so every entry yields exactly one dt and one dd.
			if (!BsStringUtil.isEmpty(mapEntry.getKey())) {
				sb.append(mapEntry.getKey());
			}
			sb.append("</dt>");

			sb.append("<dd>");
			if (!BsStringUtil.isEmpty(mapEntry.getValue())) {
				sb.append(mapEntry.getValue());
			}
			sb.append("</dd>");
		}
		sb.append("</dl>");
		sb.append(getHtmlBuilder().appLineSep());
		return sb;
	}
	@SuppressWarnings("rawtypes")
	public static StringBuilder toDL(AbstractMap.SimpleEntry... mapEntrys) throws Exception {
		// Varargs overload that wraps the array in a fixed-size list view and keeps the entries'
		// order.
		return toDL(Arrays.asList(mapEntrys));
	}
}
