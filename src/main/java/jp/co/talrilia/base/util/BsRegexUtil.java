package jp.co.talrilia.base.util;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsUnicode;

/**
 * 正規表現
 *
 */
public final class BsRegexUtil
{
	public static final char ESAPE = '\\';
	public static final String ESAPE_STR = Character.toString(ESAPE);

	/** 半角数字 */
	public static final String 半角数字 = "[0-9]";

	/** 半角数字以外 */
	public static final String 半角数字以外 = "[^0-9]";

	public static final String SPACE = "\\s";

	/**
	 * Hyphen and vertical bar are escaped too, since they form ranges and alternatives.
	 */
	public static char[] ESCAPE_SEQENCE_CHARS = { ESAPE, '*', '+', '.', '?', '{', '}', '(', ')', '[', ']', '^', '$',
			BsUnicode.hyphen.char_, // 範囲指定に使うため必要
			BsUnicode.verticalBar.char_ // or条件指定に使うため必要
	};



	/**
	 * コンストラクタ
	 *
	 */
	private BsRegexUtil()
	{}



	/**
	 * エスケープシーケンスに使う文字か?
	 *
	 * @param aChar
	 * @return
	 */
	public static boolean isEscapeSequenceChar(char aChar)
	{
		for (int i = 0; i < ESCAPE_SEQENCE_CHARS.length; i++)
		{
			if (aChar == ESCAPE_SEQENCE_CHARS[i])
			{
				return true;
			}
		}
		return false;
	}



	/**
	 * エスケープシーケンスを付加する
	 *
	 * @param src
	 * @return
	 */
	public static String escapEncode(String src)
	{
		if (src == null)
		{
			return null;
		}

		// Extra capacity leaves room for the added backslashes without growing the buffer.
		StringBuilder sb = new StringBuilder(src.length() + 32);

		for (int i = 0; i < src.length(); i++)
		{
			char aChar = src.charAt(i);

			if (isEscapeSequenceChar(aChar))
			{
				sb.append(ESAPE);
			}

			sb.append(aChar);
		}
		return sb.toString();

	}



	/**
	 * 正規表現文字列にする
	 * @param args
	 * @return
	 */
	public static String toRejex(String... args)
	{
		StringBuilder buf = new StringBuilder();

		for (int i = 0; i < args.length; i++)
		{
			// A vertical bar is placed only between non-empty arguments, so a null or empty
			// argument adds neither a separator nor an empty alternative.
			if (buf.length() > 0 && !BsStringUtil.isEmpty(args[i]))
			{
				buf.append(BsUnicode.verticalBar.char_);
			}
			// 通常文字はエスケープ処理
			String encode = escapEncode(args[i]);
			// Null and empty arguments are skipped.
			if (!BsStringUtil.isEmpty(encode))
			{
				buf.append(encode);
			}
		}
		return buf.toString();
	}

}
