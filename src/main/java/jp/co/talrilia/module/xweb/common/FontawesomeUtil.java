/*
 * Supplies Font Awesome class names for icons. Each FaType and FaIcon constant stores its name
 * converted by CssUtil.underScoreToHyphen. createClassList pairs an icon's value with the fa_solid
 * style value, so fa_thin is never chosen there.
 */
package jp.co.talrilia.module.xweb.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.css.common.CssUtil;

/**
 * Fontawesomeユーティリティー
 *
 */
public final class FontawesomeUtil {
	public static enum FaType {
		fa_solid,
		fa_thin,
		;

		public final String value;

		private FaType() {
			this.value = CssUtil.underScoreToHyphen(name());
		}
	}

	public static enum FaIcon {
		fa_address_card,
		fa_angle_left,
		fa_angle_right,
		fa_bars,
		fa_bug,
		fa_calendar_check,
		fa_calendar_circle_user,
		fa_calendar_lines_pen,
		fa_circle_dot,
		fa_circle_user,
		fa_clock,
		fa_coins,
		fa_database,
		fa_envelope,
		fa_file_circle_check,
		fa_file_circle_question,
		fa_file_pdf,
		fa_house,
		fa_id_card,
		fa_image,
		fa_key,
		fa_location_dot,
		fa_magnifying_glass,
		fa_mars_stroke_up,
		fa_message,
		fa_people_group,
		fa_person,
		fa_person_dress,
		fa_play,
		fa_right_from_bracket,
		fa_right_to_bracket,
		fa_table_list,
		fa_square,
		fa_skull,
		fa_skull_crossbones,
		fa_ticket,
		fa_train_subway,
		fa_upload,
		fa_user_pen,
		fa_user_shield,
		fa_venus,
		fa_video,
		fa_video_slash,

		;

		public final String value;

		private FaIcon() {
			this.value = CssUtil.underScoreToHyphen(name());
		}
	}

	/**
	 * @param faIcon faIcon
	 * @return Class アイコンCSSクラス
	 * @throws Exception Throws Exception.
	 */
	public static List<String> createClassList(FaIcon faIcon) throws Exception {
		List<String> classList = new ArrayList<>();
		// The icon class comes first and the style class second. A new list is built on each call,
		// so callers may add their own classes to it.
		classList.add(faIcon.value);
		classList.add(FaType.fa_solid.value);
		return classList;
	}
}
