/*
 * Strips tags from HTML text in one pass, can turn block and break tags into newlines, and then
 * decodes character entities with StringEscapeUtils.unescapeHtml4.
 */
package jp.co.talrilia.base.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.text.StringEscapeUtils;

/**
 * HTML（Swing の "&lt;html&gt;...&lt;br&gt;..." 形式など）をプレーン文字列にする。
 * タグを除き、文字実体参照を文字に戻す。タグのない文字列はそのまま（実体参照のみ戻す）。
 */
public class BsHtmlConverter {

	/** 改行にするタグ（開始・終了どちらでも） */
	private static final Set<String> LINE_BREAK_TAGS = Set.copyOf(Arrays.asList("br", "p", "div", "li", "tr"));

	/**
	 * プレーン文字列にする
	 * @param src HTML
	 * @param lineFeed true のとき br・段落などの区切りを改行にする。false のときは区切りを詰める。
	 * @return プレーン文字列
	 */
	public String toPlain(String src, boolean lineFeed) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length());
		// 区切りのタグの後、次の文字の前に改行を入れる（先頭・末尾の区切りは改行にしない）
		boolean pendingBreak = false;
		int pos = 0;
		while (pos < src.length()) {
			char c = src.charAt(pos);
			int end = (c == '<') ? tagEnd(src, pos) : -1;
			if (end >= 0) {
				// Break tags before any output are ignored, and a break waits for the next
				// character, so leading tags, trailing tags and runs such as "<br><br>" give at
				// most one newline.
				if (lineFeed && sb.length() > 0 && LINE_BREAK_TAGS.contains(tagName(src, pos, end))) {
					pendingBreak = true;
				}
				pos = end + 1;
				continue;
			}
			// No newline is added if the text already has one at that point; e.g.
			// "<html>a<br>b</html>" gives "a\nb", or "ab" with lineFeed false.
			if (pendingBreak && c != '\n') {
				sb.append('\n');
			}
			pendingBreak = false;
			sb.append(c);
			pos++;
		}
		// Entities are decoded after tags are removed, so "&lt;b&gt;" ends up as a literal "<b>"
		// in the result.
		return StringEscapeUtils.unescapeHtml4(sb.toString());
	}

	/**
	 * プレーン文字列の行のリストにする
	 * @param src HTML
	 * @param lineFeed true のとき br・段落などの区切りで行を分ける。false のときは 1 行。
	 * @return 行のリスト
	 */
	public List<String> toPlainList(String src, boolean lineFeed) {
		if (src == null) {
			return null;
		}
		String plain = toPlain(src, lineFeed);
		if (!lineFeed) {
			List<String> list = new ArrayList<>();
			list.add(plain);
			return list;
		}
		return new ArrayList<>(Arrays.asList(plain.split("\n")));
	}

	/** pos の '&lt;' で始まるタグの '&gt;' の位置。タグでなければ -1。 */
	private static int tagEnd(String src, int pos) {
		if (pos + 1 >= src.length()) {
			return -1;
		}
		char next = src.charAt(pos + 1);
		// A '<' not followed by a letter, '/' or '!' stays as text, e.g. "a < b", as does one with
		// no '>' or with another '<' before its '>'.
		if (!Character.isLetter(next) && next != '/' && next != '!') {
			return -1;
		}
		int end = src.indexOf('>', pos + 1);
		int nextStart = src.indexOf('<', pos + 1);
		if (nextStart >= 0 && nextStart < end) {
			return -1;
		}
		return end;
	}

	/** タグ名（小文字） */
	private static String tagName(String src, int start, int end) {
		int i = start + 1;
		if (i < end && src.charAt(i) == '/') {
			i++;
		}
		int nameStart = i;
		// Stops at the first non-alphanumeric character, so "<br/>" gives "br", while "<!-- -->"
		// gives "" and never counts as a break.
		while (i < end && Character.isLetterOrDigit(src.charAt(i))) {
			i++;
		}
		return src.substring(nameStart, i).toLowerCase(Locale.ENGLISH);
	}
}
