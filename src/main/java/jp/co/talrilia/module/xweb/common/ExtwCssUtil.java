/*
 * Gathers the CSS names used by xweb pages, plus two helpers that build markup and inline style
 * from them. CssVariable and ExtwClass map each constant to the text written into CSS or HTML.
 * extw_box_title assembles a titled box from ExtwClass names through a caller-supplied
 * HtmlBuilder, and flexFlow returns a flex layout style string built with a CssBuiler. The class
 * keeps no state and cannot be instantiated.
 */
package jp.co.talrilia.module.xweb.common;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.css.common.CssBuiler;
import jp.co.talrilia.css.common.CssConstants;
import jp.co.talrilia.css.common.CssUtil;
import jp.co.talrilia.html.common.HtmlBuilder;
import jp.co.talrilia.html.common.HtmlGlobalAttribute;

/**
 * XWEB CSS Util
 */
public final class ExtwCssUtil {
	public static enum CssVariable {
		__primary_fg(null),
		__secondary_fg(null),
		__link_fg(null),
		__border_color(null),
		;

		public final String value;

		/**
		 * A null argument, which every constant here passes, derives the value from the constant
		 * name through CssUtil.underScoreToHyphen.
		 */
		CssVariable(String value) {
			if (value == null) {
				this.value = CssUtil.underScoreToHyphen(name());
			} else {
				this.value = value;
			}
		}
	}

	public static enum ExtwClass {
		extw_row(null),
		extw_row_wrap(null),
		extw_row_wrap2(null),

		//----------------------------------
		// GAP
		//----------------------------------
		extw_column_gap_02rem(null),
		extw_column_gap_05rem(null),
		extw_column_gap_1rem(null),
		extw_row_gap_02rem(null),
		extw_row_gap_05rem(null),
		extw_row_gap_1rem(null),

		//----------------------------------
		// flex
		//----------------------------------
		extw_flex_center(null),
		extw_flex_baseline(null),

		//----------------------------------
		// table
		//----------------------------------
		extw_table(null),
		extw_table_cell(null),


		//----------------------------------
		// box
		//----------------------------------
		extw_box_radius_8px(null),
		extw_box_shadow_6px(null),
		extw_button_box(null),

		//----------------------------------
		// BORDER
		//----------------------------------
		extw_border_radius_10px(null),
		// FONT
		//----------------------------------
		extw_underline(null),
		extw_hover_opacity(null),
		extw_hover_expansion_1_2(null),

		//----------------------------------
		// size
		//----------------------------------
		extw_width_02rem(null),
		extw_width_05rem(null),
		extw_width_1rem(null),
		extw_width_2rem(null),
		extw_height_02rem(null),
		extw_height_05rem(null),
		extw_height_1rem(null),

		//----------------------------------
		// padding
		//----------------------------------
		extw_padding_02rem(null),
		extw_padding_04rem(null),
		extw_padding_06rem(null),
		extw_padding_08rem(null),
		//----------------------------------
		// misc
		//----------------------------------
		extw_inline_block(null),
		extw_box_1(null),

		extw_box_title(null),
		cp_link(null),
		extw_left(null),
		extw_right(null),
		;

		public final String className;

		/**
		 * Every constant passes null, so each className equals its constant name; for example,
		 * extw_row_gap_1rem gives the class extw_row_gap_1rem.
		 */
		ExtwClass(String className) {
			if (className == null) {
				this.className = name();
			} else {
				this.className = className;
			}
		}

		/**
		 * Returning the class name lets a constant be concatenated straight into a class
		 * attribute.
		 */
		@Override
		public String toString() {
			return className;
		}
	}

	private ExtwCssUtil() {

	}

	/***
	 *  <div class="extw_box_title" >
	 *    <div class="extw_row">
	 *      (iconTag)
	 *      <div class="extw_width_05rem"></div>
	 *      <span>タイトル</span>
	 *    </div>
	 *  </div>
	 * @param htmlBuilder htmlBuilder
	 * @param content タイトル
	 * @param iconTag アイコン
	 * @return HTML
	 * @throws Exception Throws Exception.
	 */
	public static String extw_box_title(HtmlBuilder htmlBuilder, String content, String iconTag) throws Exception {
		StringBuilder sb = new StringBuilder();
		HtmlGlobalAttribute globalAttribute = new HtmlGlobalAttribute();
		globalAttribute.clazz = ExtwClass.extw_box_title.className;
		sb.append(htmlBuilder.div_start(globalAttribute, false));
		{
			sb.append(htmlBuilder.div_start(new String[] { ExtwClass.extw_row.className }));
			// The icon and the extw_width_05rem spacer after it are added only for a non-empty
			// iconTag, so a title without an icon begins directly with the span.
			if (!BsStringUtil.isEmpty(iconTag)) {
				sb.append(iconTag);
				sb.append(htmlBuilder.div(ExtwClass.extw_width_05rem.className));
			}
			sb.append(htmlBuilder.span(content, true));
			sb.append(htmlBuilder.div_end());
		}
		sb.append(htmlBuilder.div_end());
		return sb.toString();
	}

	/**
	 * @param height height
	 * @param row row
	 * @param alignContent alignContent
	 * @return display: flex; を指定する場合の一括り
	 * @throws Exception Throws Exception.
	 */
	public static String flexFlow(String height, boolean row, String alignContent) throws Exception {
		//----------------------------------
		// wrap manual
		//----------------------------------
		final String param;
		{
			// The wrap keyword is always present and row picks the direction: true gives wrap row
			// and false gives wrap column.
			String p = "wrap";
			if (row) {
				p += " row";
			} else {
				p += " column";
			}
			param = p;
		}

		//----------------------------------
		// css build
		//----------------------------------
		CssBuiler cssBuiler = new CssBuiler();
		// Display, flex-flow, gap and padding are set on every call, while align-content and
		// height are added only for non-empty arguments. For example, flexFlow(null, true, null)
		// carries only the four fixed properties.
		cssBuiler.display("flex")
			.addElem(CssConstants.CssProperty.flex_flow, param)
			.gap("0.2rem 1.0rem")
			.padding("0.5rem")
			;
		if (!BsStringUtil.isEmpty(alignContent)) {
			cssBuiler.addElem("align-content", alignContent);
		}
		if (!BsStringUtil.isEmpty(height)) {
			cssBuiler.height(height);
		}
		return cssBuiler.build();
	}
}
