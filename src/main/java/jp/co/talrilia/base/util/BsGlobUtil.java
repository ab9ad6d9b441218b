/*
 * Turns globs into anchored regular expressions and picks the first pattern in a list that matches
 * a string.
 */
package jp.co.talrilia.base.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.talrilia.base.core.BsUnicode;

/**
 * グロブ（"*" は任意の文字列、"?" は任意の 1 文字）の照合。グロブは文字列全体に一致する。
 */
public final class BsGlobUtil {

	/** 任意の文字列に一致するワイルドカード "*" */
	public static final BsUnicode WILDCARD = BsUnicode.asterisk;

	private BsGlobUtil() {
		// 禁止
	}

	/**
	 * グロブを正規表現に（例 "*.txt" は "a.txt" に一致し "a.txt.bak" には一致しない）
	 */
	public static Pattern compile(String glob) {
		StringBuilder regex = new StringBuilder("^");
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < glob.length(); i++) {
			char c = glob.charAt(i);
			if (c == '*' || c == '?') {
				if (literal.length() > 0) {
					// Literal runs are quoted, so characters such as '.' or '(' match themselves;
					// "*.txt" becomes ^.*\Q.txt\E$.
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '*' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		regex.append("$");
		// DOTALL lets '*' and '?' also match line breaks; an empty glob gives ^$, which matches
		// the empty string.
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}

	/**
	 * グロブのリストを正規表現のリストに
	 */
	public static List<Pattern> compile(List<String> globList) {
		List<Pattern> patternList = new ArrayList<>();
		for (String glob : globList) {
			patternList.add(compile(glob));
		}
		return patternList;
	}

	/**
	 * 文字列に一致する最初のパターンの Matcher（一致済み）。どれにも一致しなければ null。
	 */
	public static Matcher find(List<Pattern> patternList, String str) {
		for (Pattern pattern : patternList) {
			Matcher matcher = pattern.matcher(str);
			// The ^ and $ anchors tie find() to both ends of the string, and list order decides
			// which pattern wins.
			if (matcher.find()) {
				return matcher;
			}
		}
		return null;
	}
}
