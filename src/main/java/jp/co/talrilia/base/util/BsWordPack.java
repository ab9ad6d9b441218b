package jp.co.talrilia.base.util;

import java.io.Serializable;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * 単語集クラスです.
 * エラーメッセージなどの元になるクラスです。
 *
 */
@SuppressWarnings("all")
public class BsWordPack implements Serializable {

	/** serialVersionUID. */
	private static final long serialVersionUID = -6427282111248402381L;

	/** 単語の配列です. */
	public Object[] objects;

	/** ★改行するか. */
	public boolean lineBreak;

	/** ★文字を連ねるか. */
	public boolean connect;

	/**
	 * コンストラクタです.
	 * @param lineBreak 改行するか
	 * @param connect 文字を連ねるか
	 * @param objects 単語の配列
	 */
	public BsWordPack(boolean lineBreak, boolean connect, Object... objects) {
		setValue(lineBreak, connect, objects);
	}

	/**
	 * デフォルトコンストラクタです.
	 */
	public BsWordPack() {
		// By default words are joined with no separator and no line break.
		this(false, true);
	}

	/**
	 * 値設定
	 * @param lineBreak 改行するか
	 * @param connect 文字を連ねるか
	 * @param objects 単語の配列
	 */
	public void setValue(boolean lineBreak, boolean connect, Object... objects) {
		this.lineBreak = lineBreak;
		this.connect = connect;
		this.objects = objects;
	}

	/**
	 * プレーンな文字列として返します.
	 *
	 * @return プレーンな文字列表現
	 */
	public String toPlain() {
		return toPlain(this);
	}

	/**
	 * プレーンな文字列として返します.
	 *
	 * @param wordPack 単語集
	 * @return プレーンな文字列表現
	 */
	public static String toPlain(BsWordPack wordPack
	) {
		StringBuilder sb = new StringBuilder();
		// A null objects array throws here.
		for (int i = 0; i < wordPack.objects.length; i++) {
			//★単語
			Object object = wordPack.objects[i];

			// Words are separated by one space only when connect is false; lineBreak is not read
			// here.
			if (i > 0 && !wordPack.connect) {
				//★文字列連か
				sb.append(BsStringUtil.SPACE_STR);
			}

			if (object instanceof BsWordPack) {
				//★単語集
				BsWordPack subPack = (BsWordPack) object;
				//★単語集
				sb.append(toPlain(subPack));
			} else {
				//★その他
				sb.append(BsStringUtil.toStringNotNull(object));
			}
		}

		return sb.toString();
	}

	/**
	 * プレーンな文字列として返します.
	 *
	 * @param objs オブジェクト
	 * @return プレーンな文字列表現
	 */
	public static String toPlain(Object... objs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < objs.length; i++) {
			//★単語
			Object object = objs[i];

			// Unlike the instance form, this always puts a space between the given objects.
			if(i > 0) {
				//★スペース
				sb.append(BsStringUtil.SPACE_STR);
			}

			if (object instanceof BsWordPack) {
				//★単語集
				BsWordPack subPack = (BsWordPack) object;
				//★単語集
				sb.append(toPlain(subPack));
			} else {
				//★その他
				sb.append(BsStringUtil.toStringNotNull(object));
			}
		}

		return sb.toString();
	}

	@Override
	public String toString() {
		return toPlain(this);
	}
}
