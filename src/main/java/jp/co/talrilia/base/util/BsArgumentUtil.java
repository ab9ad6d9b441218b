package jp.co.talrilia.base.util;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;

/**
 *
 * コマンドライン引数ユーティリティ<br>
 * <br>
 *
 */
public final class BsArgumentUtil {
	/**
	 * コンストラクタ(拡張不可)<br>
	 *<br>
	 */
	private BsArgumentUtil() {
	}


	/**
	 * インデックス(位置)よりコマンドライン引数の要素を取り出す<br>
	 * ※ただしサイズ外の場合はnullが返されます。<br>
	 *
	 * @param   argument	コマンドライン引数
	 * @param   index		インデックス(0開始)
	 * @return
	 */
	public static String getElementByIndex(String[] argument, int index) {
		String value = null;
		// Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
		if (index < argument.length) {
			value = argument[index];

		}
		return value;
	}

	/**
	 * コマンドの次引数より値を取得します<br>
	 * (指定コマンドが1番目の場合は2番目より...)<br>
	 * (二重指定している場合は若先着) <br>
	 * ※中核は最初に見つけたコマンドの次を取得します。<br>
	 *
	 * @param   argument	コマンドライン引数
	 * @param   command		要求したい値を保持しているコマンド
	 * @param   switchPrefix スイッチ(有効or無効)を表すプレフィックス
	 * @return				コマンドの次引数
	 */
	public static String getValue(String[] argument, String command
			, String switchPrefix) {
		// 初期値
		String value = null;

		// nullチェック
		if (argument == null) {
			return value;
		}

		// 指定コマンドのインデックスを取得
		int commandIndex = BsCollectionUtil.getArrayIndex(command, argument);
		// Only the first match of the command is used.
		if (commandIndex < 0) {
			return value;
		}

		// 指定コマンドの次の引数を値とする
		value = getElementByIndex(argument, commandIndex + 1);

		// 指定コマンドの次が指定prefixの場合は、無視する
		if (BsStringUtil.startsWith(value, switchPrefix)) {
			// An argument that starts with the switch prefix is another switch, not a value, so no
			// value is returned.
			return null;
		}

		return value;
	}


	/**
	 * コマンドライン引数を空白区切りの連結文字列に変換する<br>
	 *
	 * @param   argument	コマンドライン引数
	 * @return
	 */
	public static String toString(String[] argument) {
		StringBuilder command = new StringBuilder();

		// An empty array gives an empty string; a null array throws NullPointerException.
		for (int i=0; i<argument.length; i++) {
			if (i > 0) {
				command.append(BsUnicode.space.string);
			}
			command.append(argument[i]);
		}

		return command.toString();
	}
}
