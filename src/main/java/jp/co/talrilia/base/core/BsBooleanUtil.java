package jp.co.talrilia.base.core;

/**
 * Booleanに関するUtil.<br>
 * StringからBooleanへの変換にはBooleanクラスのparseBooleanを使うのが良いが以下の条件で変換したい場合に利用.<br>
 * <ul>
 * <li>TrueをY、Yesの定数の文字列にしたい場合</li>
 * <li>文字列のdefaultNullが有り得る場合など</li>
 * <li>文字列の変換ではなく数値の変換</li>
 * </ul>
 *
 */
public final class BsBooleanUtil {
	//文字列
	public static final String Y = "";
	public static final String N = "";
	public static final String Yes = "Yes";
	public static final String No = "";

	/**
	 * コンストラクタ
	 */
	private BsBooleanUtil() {
	}

	/**
	 * Booleanの有効値をBsConstants.Existenceと同値のShortに変換する.<br>
	 * Null値はExistence.Nullの値になる
	 *
	 * @param bool Boolean値
	 * @return 有効値
	 */
	public static short toShort(Boolean bool) {
		short value = BsConstants.Existence.Null.value;
		if(bool != null) {
			if (bool) {
				value = BsConstants.Existence.True.value;
			} else {
				value = BsConstants.Existence.False.value;
			}
		}

		return value;
	}

	/**
	 * 文字列をBsConstants.Existenceと同値のShortに変換する.<br>
	 * parseBooleanを使ってBooleanに変換してから変換する
	 *
	 * @param str Boolean値の文字列
	 * @return 有効値
	 */
	public static short toShort(String str) {
		return toShort(parseBoolean(str));
	}

	/**
	 * Booleanの有効値からBoolean値に変換する.<br>
	 * BsConstants.Existence.Falseの値以外ならtrueを返す
	 *
	 * @param num 有効値
	 * @return Boolean値
	 */
	public static boolean toBoolean(long num) {
		return num != BsConstants.Existence.False.value;
	}

	/**
	 * オーバーライドした汎用parseBoolean.<br>
	 * 文字列をBooleanに変換する.<br>
	 * Y、Yesの定数と大文字小文字を問わず一致する場合はtrueになる.<br>
	 * Null値はnullable = trueならnullを返す
	 *
	 * @param str Boolean値の文字列
	 * @param nullable Null変換可能
	 * @return Boolean値
	 */
	public static Boolean parseBoolean(String str, boolean nullable) {
		if (BsStringUtil.isEmpty(str) && nullable) {
			return null;
		} else {
			if (BsStringUtil.equalsIgnoreCase(str, Y)
					|| BsStringUtil.equalsIgnoreCase(str, Yes)) {
				return Boolean.TRUE;
			} else {
				return Boolean.parseBoolean(str);
			}
		}
	}

	/**
	 * オーバーライドした汎用parseBoolean.<br>
	 * 文字列をBooleanに変換する.<br>
	 * Y、Yesの定数と一致する場合はtrueになる.<br>
	 * Null値でもnullは返さない.<br>
	 *
	 * @param str Boolean値の文字列
	 * @return Boolean値
	 */
	public static Boolean parseBoolean(String str) {
		return parseBoolean(str, false);
	}

	/**
	 * 指定のクラスがBoolean型かどうか
	 *
	 * @param clazz クラス
	 * @return 判定結果
	 */
	public static boolean isBoolean(@SuppressWarnings("rawtypes") Class clazz) {
		return Boolean.class.isAssignableFrom(clazz);
	}

	/**
	 * 値がtrueを表すか
	 *
	 * @param value チェックしたいパラメータ
	 * @return 判定結果
	 */
	public static boolean isTrue(Object value) {
		return parseBoolean(BsStringUtil.toString(value));
	}

	/**
	 * Boolean値をYNの文字列に変換する
	 *
	 * @param bool Boolean値
	 * @return 文字列
	 */
	public static String toYN(boolean bool) {
		if(bool) {
			return "";
		} else {
			return "";
		}
	}

	/**
	 * Int値をYNの文字列に変換する
	 *
	 * @param num 有効値
	 * @return 文字列
	 */
	public static String toYN(int num) {
		return toYN(toBoolean(num));
	}

	/**
	 * Boolean値をYesNoの文字列に変換する.<br>
	 * True =Yes<br>
	 * False=No
	 *
	 * @param bool Boolean値
	 * @return 文字列
	 */
	public static String toYesNo(boolean bool) {
		if(bool) {
			return BsBooleanUtil.Yes;
		} else {
			return No;
		}
	}
}
