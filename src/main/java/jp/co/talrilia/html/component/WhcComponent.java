/*
 * Base of all renderable components. It holds the optional global HTML attributes, the raw script
 * text and the disabled flag that the builders read for each type.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;

import jp.co.talrilia.html.common.HtmlGlobalAttribute;

public abstract class WhcComponent implements Serializable {
	private static final long serialVersionUID = -1779648646973021459L;
	/**
	 * Null until set. Button renderers read its class without a null check, while the radio
	 * renderer tolerates null.
	 */
	private HtmlGlobalAttribute	globalAttribute;
	public String				script;				// onclick等のHTML属性をそのまま出力
	public boolean				disabled;
	
	// ================================================================================
	// Public Methods
	// ================================================================================
	public HtmlGlobalAttribute getGlobalAttribute() {
		return globalAttribute;
	}
	
	
	public void setGlobalAttribute(HtmlGlobalAttribute globalAttribute) {
		this.globalAttribute = globalAttribute;
	}
	
	
}
