/*
 * Holds one custom data attribute in one of two forms: a plain name and value, or a name with a
 * list of key/value elements. The two-argument constructor leaves the list null, and the
 * one-argument constructor leaves value null and starts an empty list. toValueString renders
 * whichever form is in use.
 */
package jp.co.talrilia.html.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;

/**
 * カスタムデータ属性<br>
 * <br>
 * 
 */
public class HtmlCustomDataAttribute implements Serializable {

	private static final long serialVersionUID = -8708902151347809848L;

	public String name;
	public String value;
	public List<HtmlDataElement> dataElementList;

	public HtmlCustomDataAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}
	
	public HtmlCustomDataAttribute(String name) {
		this.name = name;
		this.dataElementList = new ArrayList<>();
	}
	
	public String toValueString() {
		// With no elements, value is returned unchanged, which is null for an attribute built by
		// the one-argument constructor.
		if (BsCollectionUtil.isEmpty(dataElementList)) {
			return value;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			// The output is braces around key:value entries, separated by ", " only between
			// entries. Each key and value passes through BsStringUtil.singleQuotation, and the
			// entries keep the list's order.
			for (int i = 0; i<dataElementList.size(); i++) {
				HtmlDataElement dataElement = dataElementList.get(i);
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(BsStringUtil.singleQuotation(dataElement.getKey()));
				sb.append(":");
				sb.append(BsStringUtil.singleQuotation(dataElement.getValue()));
			}
			sb.append("}");
			return sb.toString();
		}
	}

}
