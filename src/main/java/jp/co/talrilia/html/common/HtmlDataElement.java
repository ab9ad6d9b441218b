/*
 * A serializable String pair that serves as one entry in a custom data attribute's element list,
 * with the name as its key.
 */
package jp.co.talrilia.html.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsPair;

/**
 * data要素<br>
 * <br>
 * 
 *
 */
public class HtmlDataElement extends BsPair<String, String> implements Serializable {

	private static final long serialVersionUID = 3664222762810046488L;

	public HtmlDataElement(String name, String value) {
		super(name, value);
	}

}
