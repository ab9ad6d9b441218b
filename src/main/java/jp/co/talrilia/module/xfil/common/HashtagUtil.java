/*
 * Removes the characters that may not appear in a hashtag from a text. One shared instance fills
 * its character list once in init. removeNotAllowedCharacter filters with that list through
 * remove, and remove also accepts any list a caller gives.
 */
package jp.co.talrilia.module.xfil.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * HASHタグユーティルクラス
 *
 */
public final class HashtagUtil extends BsLoggableObject {

	/**
	 * The JVM loads this holder only when getInstance first reads it, so the instance and its list
	 * are created lazily and only once.
	 */
	private static final class SingletonHolder {
		private static final HashtagUtil instance = new HashtagUtil();
	}
	private HashtagUtil(){
		this.init();
	}
	public static HashtagUtil getInstance(){
		return SingletonHolder.instance;
	}

	/**
	 * Filled by init. contains() on a list is a linear search, so each input char costs up to one
	 * pass over these 33 entries.
	 */
	List<Character> notAllowedCharacterList = new ArrayList<Character>();

	protected void init() {
		BsUnicode[] notAllowedUnicodes = {
				BsUnicode.space,
				BsUnicode.exclamationMark,
				BsUnicode.quotationMark,
				BsUnicode.numberSign,
				BsUnicode.dollarSign,
				BsUnicode.percentSign,
				BsUnicode.ampersand,
				BsUnicode.apostrophe,
				BsUnicode.leftParenthesis,
				BsUnicode.rightParenthesis,
				BsUnicode.asterisk,
				BsUnicode.plusSign,
				BsUnicode.comma,
				BsUnicode.hyphen,
				BsUnicode.period,
				BsUnicode.solidus,
				BsUnicode.colon,
				BsUnicode.semiColon,
				BsUnicode.lessThan,
				BsUnicode.equalSsign,
				BsUnicode.greaterThan,
				BsUnicode.questionMark,
				BsUnicode.leftSquareBracket,
				BsUnicode.reverseSolidus,
				BsUnicode.rightSquareBracket,
				BsUnicode.caret,
				BsUnicode.acuteAccent,
				BsUnicode.leftCurlyBrace,
				BsUnicode.verticalBar,
				BsUnicode.rightCurlyBrace,
				BsUnicode.tilde,
				BsUnicode.FULLWIDTH_SPACE,
				BsUnicode.IDEOGRAPHIC_COMMA,
		};
		for (BsUnicode unicode : notAllowedUnicodes) {
			notAllowedCharacterList.add(unicode.char_);
		}
	}

	/**
	 * ハッシュタグに使用できない文字（init()で登録した文字）を削除する
	 *
	 */
	public String removeNotAllowedCharacter(CharSequence src) throws Exception {
		return remove(src, notAllowedCharacterList);
	}

	/**
	 * Copies src char by char and skips each char found in the given list. A null src gives null
	 * and an empty one gives "". For example, src "a,b" with a list holding ',' yields "ab".
	 */
	public String remove(CharSequence src, List<Character> notAllowedCharacterList) throws Exception {
		if ( src == null )
			return null;
		StringBuilder sb = new StringBuilder(src.length());
		int pos = -1;
		char c;
		while ( ++pos < src.length() ) {
			c = src.charAt(pos);
			// The char c is boxed to Character, so contains matches by value.
			if ( notAllowedCharacterList.contains(c) )
				continue;
			sb.append(c);
		}
		return sb.toString();
	}
}
