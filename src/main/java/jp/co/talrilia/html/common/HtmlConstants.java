/*
 * Gathers the constants and enums used to generate HTML: scrolling modes, defaults, tag, attribute
 * and input-type names, special-character entities and colour codes. Several enums hold a value
 * string that toString returns, so a constant can be written straight into markup. When an enum
 * constructor receives null, the constant's own name becomes that value. This lets a name that
 * cannot be a Java identifier, such as class, be given explicitly while the other names pass
 * through unchanged. The private constructor means the class is never instantiated.
 */
package jp.co.talrilia.html.common;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;

/**
 * html定数クラス<br>
 * <br>
 * 
 */
public final class HtmlConstants {

	/**
	 * 自動
	 */
	public static final int SCROLLING_AUTO = 0;

	/**
	 * 	有効
	 */
	public static final int SCROLLING_YES = 1;

	/**
	 * 無効
	 */
	public static final int SCROLLING_NO = 2;
	
	//**************************************************
	// form
	//**************************************************

	/**
	 * デフォルト<br>
	 */
	public static final String FORM_ID_DEFAULT = "form1";

	//**************************************************
	// date
	//**************************************************
	
	/**
	 * フォーマット<br>
	 */
	public static final String FORMAT_date = "yyyy-MM-dd";

	/**
	 * The data- prefix is the one HTML5 uses for custom data attribute names.
	 */
	public static final String customDataAttributeNamePrefix = "data-";
	
	//**************************************************
	// enum
	//**************************************************
	
	/**
	 * タグ<br>
	 */
	public static enum HtmlTag {
		/**
		 * Each constant's name is the tag name itself, so name() yields the text to write.
		 */
		a,
		b,
		box,
		br,
		button,
		canvas,
		center,
		datalist,
		dialog,
		div,
		dd,
		dl,
		dt,
		fieldset,
		font,
		footer,
		form,
		h1,
		h2,
		h3,
		h4,
		h5,
		h6,
		header,
		hr,
		html,
		i,
		iframe, img,
		label,
		legend,
		li,
		link,
		ol,
		option,
		p,
		path,
		progress,
		script,
		select,
		span,
		svg,
		table,
		tbody,
		td,
		textarea,
		tfoot,
		th,
		thead,
		tr,
		ul,
		video,
	}

	/**
	 * autocapitalize 属性値<br>
	 */
	public static enum Autocapiralize {
		/**
		 * Every constant passes null, so each value equals its own name, for example "sentences".
		 */
		off(null),
		none(null),
		on(null),
		sentences(null),
		words(null),
		characters(null),
		;

		public final String value;

		private Autocapiralize(String value) {
			// A null argument falls back to name(), so only constants given an explicit string
			// differ from their names.
			if (value == null) {
				this.value = name();
			} else {
				this.value = value;
			}
		}

		@Override
		public String toString() {
			return value;
		}
	}
	
	/**
	 * グローバル 属性<br>
	 */
	public static enum GlobalAttribute {
		/**
		 * class is a Java keyword, so the constant class_ gives the value "class", and
		 * autocapiralize gives "autocapitalize".
		 */
		class_("class"),
		style(null),
		id(null),
		title(null),
		lang(null),
		dir(null),
		autocapiralize("autocapitalize"), 
		;

		public final String value;

		private GlobalAttribute(String value) {
			if (value == null) {
				this.value = name();
			} else {
				this.value = value;
			}
		}

		@Override
		public String toString() {
			return value;
		}	
	}

	/**
	 * div 属性<br>
	 */
	public static enum DivAttribute {
		align,
	}

	/**
	* input タイプ<br>
	*/
	public static enum HtmlInputType {
		text,
		hidden,
		password,
		button,
		checkbox,
		radio,
		file,
		submit,
		reset,
		search,
		tel,
		url,
		email,
		datetime,
		date,
		month,
		week,
		time,
		datetime_local,
		// number
		number,
		range,

		color,

		;

		public final String value;

		private HtmlInputType() {
			// The value is the constant name with BsUnicode.underScore replaced by
			// BsStringUtil.HYPHEN_STR, so only datetime_local can differ from its own name.
			this.value = name().replace(BsUnicode.underScore.string, BsStringUtil.HYPHEN_STR);
		}

		/**
		 * This is a linear, case-insensitive match on value, so "TEXT" finds text. A null or
		 * unknown string matches nothing and returns null.
		 */
		public static HtmlInputType getByValue(String value) {
			for (HtmlInputType obj : HtmlInputType.values()) {
				if (obj.value.equalsIgnoreCase(value)) {
					return obj;
				}
			}
			return null;
		}

		@Override
		public String toString() {
			return value;
		}
	}
	
	/**
	 * ボタンタイプ<br>
	 */
	public static enum HtmlButtonType {
		button,
		submit,
		reset
	}


	/**
	 * align 属性<br>
	 */
	public static enum HtmlAlign {
		center, left, right, justify,
	}

	/**
	 * フレームターゲット<br>
	 */
	public static enum FrameTarget {
		/**
		 * The names keep their leading underscore so that they match the reserved frame target
		 * keywords exactly.
		 */
		_self, _parent, _top, _blank,
	}

	/**
	 * 特殊文字<br>
	 * <br>
	 * 
	 */
	public static enum HtmlSpecialCharacter {

		/**
		 * Each constant pairs a character with its HTML entity. Note that space maps to the
		 * non-breaking space entity.
		 */
		ampersand('&', "&amp;"),
		copyright('©', "&copy;"),
		doubleQuotation('\"', "&quot;"),
		greaterThan('>', "&gt;"),
		lessThan('<', "&lt;"),
		registerdSign('®', "&reg;"),
		space(' ', "&nbsp;"),
		;

		public final char aChar;
		public final String value;

		private HtmlSpecialCharacter(char aChar, String value) {
			this.aChar = aChar;
			this.value = value;
		}

	}	
	
	/**
	 * File拡張子<br>
	 */
	public static enum FileExtention {
		html,
		htm,
	}

	/**
	 * 色の定数定義<br>
	 * <br>
	 */
	public static enum HtmlColor{
		
		/**
		 * Each code is a hex colour string. The letter case varies between entries, and aqua and
		 * cyan share the same code.
		 */
		aliceBlue("#F0F8FF"),
		antiqueWhite("#FAEBD7"),
		aqua("#00FFFF"),
		aquamarine("#7FFFD4"),
		azure("#F0FFFF"),
		beige("#F5F5DC"),
		bisque("#FFE4C4"),
		black("#000000"),
		blanchedAlmond("#FFEBCD"),
		blue("#0000FF"),
		blueViolet("#8A2BE2"),
		brown("#A52A2A"),
		burlyWood("#DEB887"),
		cadetBlue("#5F9EA0"),
		chartreuse("#7FFF00"),
		chocolate("#D2691E"),
		coral("#FF7F50"),
		cornflowerBlue("#6495ED"),
		cornsilk("#FFF8DC"),
		crimson("#DC143C"),
		cyan("#00FFFF"),
		darkblue("#00008b"),
		darkgray("#A9A9A9"),
		gainsboro("#dcdcdc"),
		gray("#808080"),
		mediumpurple("#9370db"),
		orange("#FFA500"),
		pink("#ffc0cb"),
		purple("#800080"),
		red("#FF0000"),
		silver("#C0C0C0"),
		thistle("#d8bfd8"),
		tomato("#FF6347"),
		violet("#ee82ee"),
		white("#FFFFFF"),
		whitesmoke("#f5f5f5"),
		yellow("#ffff00")
		;
		
		public final String code;
		
		private HtmlColor(String code){
			this.code = code;
		}
		
	}
	
	//**************************************************
	// コンストラクタ
	//**************************************************
	/**
	 * コンストラクタ<br>
	 */
	private HtmlConstants() {
		// Being private, this constructor, together with the final class, stops anyone from
		// creating or subclassing HtmlConstants.
		super();
	}

}
