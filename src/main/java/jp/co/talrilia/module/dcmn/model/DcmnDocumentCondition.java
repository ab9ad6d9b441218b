/*
 * Serializable holder for a font setting; the constructor first runs clear, which nulls the font,
 * and then assigns an italic 9-point default.
 */
package jp.co.talrilia.module.dcmn.model;

import java.awt.Font;
import java.io.Serializable;

public class DcmnDocumentCondition implements Serializable{
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2960177115309380563L;

	public Font font;

	public DcmnDocumentCondition(){
		clear();
		font = new Font("ＭＳ Ｐ明朝", Font.ITALIC, 9);
	}

	public void clear() {
		font = null;
	}

}
