/*
 * Select-box component holding a name, a current value and an ordered list of value/display option
 * pairs, all of which the builders pass to HtmlBuilder.select.
 */
package jp.co.talrilia.html.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.util.BsPair;

/**
 * セレクトボックス（select）コンポーネント
 */
public class WhcSelect extends WhcComponent implements Serializable {
	private static final long serialVersionUID = 3277764072466805114L;
	public String					name;
	protected String				value;
	private List<BsPair<String, String>> optionList;
	
	// ================================================================================
	// Constructors
	// ================================================================================
	/**
	 * コンストラクタ
	 */
	public WhcSelect(String name) {
		this.optionList = new ArrayList<BsPair<String,String>>();
		this.name = name;
	}
	
	// ================================================================================
	// Public Methods
	// ================================================================================
	public String getValue() {
		// Returns null when no value has been set; otherwise returns the stored string.
		if (value != null) {
			return value.toString();
		}
		return null;
	}
	
	
	public void setValue(String value) {
		this.value = value;
	}
	
	
	/**
	 * オプション追加
	 */
	public void addOption(String value, String disp) {
		// Options keep insertion order and duplicates are not filtered, so addOption("1","One")
		// followed by addOption("1","Uno") yields two pairs.
		BsPair<String, String> pair = new BsPair<String, String>(value, disp);
		optionList.add(pair);
	}
	
	
	/**
	 * Returns the field itself, so changes made through this list affect what is rendered.
	 */
	public List<BsPair<String,String>> getOptionList() {
		return optionList;
	}
}
