package jp.co.talrilia.markdown;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Markdown→HTML変換。
 *
 * 対応する記法(CommonMark/GFMの主なもの):
 * 見出し(# と下線)、段落、改行(行末の空白2つまたは\)、強調(* _ ** __)、取り消し線(~~)、
 * インラインコード、コードブロック(``` ~~~ と字下げ4)、引用(&gt;)、箇条書き・番号付きリスト(入れ子可)、
 * 水平線、リンク、画像、自動リンク(&lt;URL&gt;)、表(GFM)、HTMLブロック(そのまま出力)。
 */
public final class MkdnUtil {

	/**
	 * Markdownファイルの拡張子
	 */
	public enum FileExtention {
		md, markdown, mkd, mkdn, mdown,
	}

	private MkdnUtil() {
	}

	static final Pattern ATX_HEADING = Pattern.compile("^ {0,3}(#{1,6})(?:[ \\t]+(.*?))?(?:[ \\t]+#+)?[ \\t]*$");
	static final Pattern SETEXT_1 = Pattern.compile("^ {0,3}=+[ \\t]*$");
	static final Pattern SETEXT_2 = Pattern.compile("^ {0,3}-+[ \\t]*$");
	static final Pattern HR = Pattern.compile("^ {0,3}(?:(?:-[ \\t]*){3,}|(?:\\*[ \\t]*){3,}|(?:_[ \\t]*){3,})$");
	static final Pattern FENCE = Pattern.compile("^( {0,3})(`{3,}|~{3,})[ \\t]*([^`\\s]*)[^`]*$");
	static final Pattern BLOCKQUOTE = Pattern.compile("^ {0,3}> ?(.*)$");
	static final Pattern LIST_ITEM = Pattern.compile("^( {0,3})([-*+]|\\d{1,9}[.)])([ \\t]+(.*))?$");
	static final Pattern HTML_BLOCK = Pattern.compile("^ {0,3}</?[A-Za-z][A-Za-z0-9-]*(?:\\s[^>]*)?/?>.*$|^ {0,3}<!--.*$");
	static final Pattern TABLE_SEPARATOR = Pattern.compile("^ {0,3}\\|?[ \\t]*:?-+:?[ \\t]*(\\|[ \\t]*:?-+:?[ \\t]*)*\\|?[ \\t]*$");

	/**
	 * MarkdownをHTMLに変換する。
	 *
	 * @param md Markdownの文字列
	 * @return HTMLの文字列
	 * @throws Exception
	 */
	public static String mdToHtml(String md) throws Exception {
		if (md == null) {
			return "";
		}
		String text = md.replace("\r\n", "\n").replace('\r', '\n').replace("\t", "    ");
		List<String> lines = new ArrayList<String>();
		for (String line : text.split("\n", -1)) {
			lines.add(line);
		}
		StringBuilder sb = new StringBuilder();
		blocks(lines, sb);
		return sb.toString();
	}

	/**
	 * ブロック要素の変換
	 */
	static void blocks(List<String> lines, StringBuilder sb) {
		List<String> paragraph = new ArrayList<String>();
		int i = 0;
		while (i < lines.size()) {
			String line = lines.get(i);

			// 空行
			if (isBlank(line)) {
				flushParagraph(paragraph, sb);
				i++;
				continue;
			}

			// 下線形式の見出し(段落の直後)
			if (!paragraph.isEmpty() && SETEXT_1.matcher(line).matches()) {
				heading(1, String.join("\n", paragraph), sb);
				paragraph.clear();
				i++;
				continue;
			}
			if (!paragraph.isEmpty() && SETEXT_2.matcher(line).matches()) {
				heading(2, String.join("\n", paragraph), sb);
				paragraph.clear();
				i++;
				continue;
			}

			// 水平線
			if (HR.matcher(line).matches()) {
				flushParagraph(paragraph, sb);
				sb.append("<hr>\n");
				i++;
				continue;
			}

			// 見出し
			Matcher m = ATX_HEADING.matcher(line);
			if (m.matches()) {
				flushParagraph(paragraph, sb);
				heading(m.group(1).length(), m.group(2) == null ? "" : m.group(2), sb);
				i++;
				continue;
			}

			// コードブロック(フェンス)
			m = FENCE.matcher(line);
			if (m.matches()) {
				flushParagraph(paragraph, sb);
				String fence = m.group(2);
				String lang = m.group(3);
				int indent = m.group(1).length();
				StringBuilder code = new StringBuilder();
				i++;
				while (i < lines.size()) {
					String codeLine = lines.get(i);
					String trimmed = codeLine.trim();
					if (trimmed.startsWith(fence.substring(0, 3)) && trimmed.replace(String.valueOf(fence.charAt(0)), "").isEmpty()
							&& trimmed.length() >= fence.length()) {
						i++;
						break;
					}
					code.append(removeIndent(codeLine, indent)).append('\n');
					i++;
				}
				sb.append("<pre><code");
				if (!lang.isEmpty()) {
					sb.append(" class=\"language-").append(escape(lang)).append("\"");
				}
				sb.append(">").append(escape(code.toString())).append("</code></pre>\n");
				continue;
			}

			// コードブロック(字下げ4)
			if (paragraph.isEmpty() && line.startsWith("    ")) {
				StringBuilder code = new StringBuilder();
				int last = i;
				int j = i;
				while (j < lines.size() && (lines.get(j).startsWith("    ") || isBlank(lines.get(j)))) {
					if (!isBlank(lines.get(j))) {
						last = j;
					}
					j++;
				}
				for (int k = i; k <= last; k++) {
					code.append(removeIndent(lines.get(k), 4)).append('\n');
				}
				sb.append("<pre><code>").append(escape(code.toString())).append("</code></pre>\n");
				i = last + 1;
				continue;
			}

			// 引用
			m = BLOCKQUOTE.matcher(line);
			if (m.matches()) {
				flushParagraph(paragraph, sb);
				List<String> quoteLines = new ArrayList<String>();
				while (i < lines.size()) {
					Matcher qm = BLOCKQUOTE.matcher(lines.get(i));
					if (qm.matches()) {
						quoteLines.add(qm.group(1));
					} else if (!isBlank(lines.get(i)) && !quoteLines.isEmpty() && !isBlank(quoteLines.get(quoteLines.size() - 1))) {
						// 遅延継続行
						quoteLines.add(lines.get(i));
					} else {
						break;
					}
					i++;
				}
				sb.append("<blockquote>\n");
				blocks(quoteLines, sb);
				sb.append("</blockquote>\n");
				continue;
			}

			// リスト
			m = LIST_ITEM.matcher(line);
			if (m.matches() && (paragraph.isEmpty() || m.group(4) != null)) {
				flushParagraph(paragraph, sb);
				i = list(lines, i, sb);
				continue;
			}

			// 表
			if (paragraph.isEmpty() && line.contains("|") && i + 1 < lines.size()
					&& TABLE_SEPARATOR.matcher(lines.get(i + 1)).matches() && lines.get(i + 1).contains("-")) {
				i = table(lines, i, sb);
				continue;
			}

			// HTMLブロック
			if (HTML_BLOCK.matcher(line).matches()) {
				flushParagraph(paragraph, sb);
				while (i < lines.size() && !isBlank(lines.get(i))) {
					sb.append(lines.get(i)).append('\n');
					i++;
				}
				continue;
			}

			paragraph.add(line);
			i++;
		}
		flushParagraph(paragraph, sb);
	}

	/**
	 * リスト。終わりの次の行番号を返す。
	 */
	static int list(List<String> lines, int start, StringBuilder sb) {
		Matcher first = LIST_ITEM.matcher(lines.get(start));
		first.matches();
		boolean ordered = Character.isDigit(first.group(2).charAt(0));
		char bulletChar = first.group(2).charAt(first.group(2).length() - 1);

		if (ordered) {
			int startNumber = Integer.parseInt(first.group(2).substring(0, first.group(2).length() - 1));
			sb.append(startNumber == 1 ? "<ol>\n" : "<ol start=\"" + startNumber + "\">\n");
		} else {
			sb.append("<ul>\n");
		}

		List<List<String>> items = new ArrayList<List<String>>();
		boolean loose = false;
		int i = start;
		while (i < lines.size()) {
			if (!isSameListItem(lines.get(i), ordered, bulletChar)) {
				break;
			}
			Matcher m = LIST_ITEM.matcher(lines.get(i));
			m.matches();
			String content = m.group(4) == null ? "" : m.group(4);
			int contentIndent = m.group(1).length() + m.group(2).length() + (m.group(3) == null ? 1 : m.group(3).length() - content.length());
			List<String> itemLines = new ArrayList<String>();
			itemLines.add(content);
			i++;
			boolean blankBefore = false;
			while (i < lines.size()) {
				String line = lines.get(i);
				if (isBlank(line)) {
					blankBefore = true;
					itemLines.add("");
					i++;
					continue;
				}
				int indent = leadingSpaces(line);
				if (indent >= contentIndent || (indent >= 2 && indent > m.group(1).length())) {
					itemLines.add(removeIndent(line, Math.min(indent, contentIndent)));
					if (blankBefore) {
						loose = true;
					}
					blankBefore = false;
					i++;
					continue;
				}
				if (!blankBefore && !LIST_ITEM.matcher(line).matches() && !HR.matcher(line).matches()
						&& !ATX_HEADING.matcher(line).matches() && !BLOCKQUOTE.matcher(line).matches()) {
					// 遅延継続行
					itemLines.add(line);
					i++;
					continue;
				}
				break;
			}
			// 末尾の空行を除く
			while (!itemLines.isEmpty() && isBlank(itemLines.get(itemLines.size() - 1))) {
				itemLines.remove(itemLines.size() - 1);
			}
			items.add(itemLines);
			boolean nextItem = i < lines.size() && isSameListItem(lines.get(i), ordered, bulletChar);
			if (blankBefore && nextItem) {
				loose = true;
			}
			if (blankBefore && !nextItem) {
				break;
			}
		}

		for (List<String> itemLines : items) {
			StringBuilder item = new StringBuilder();
			blocks(itemLines, item);
			String html = item.toString();
			if (!loose) {
				html = html.replaceAll("<p>(.*?)</p>\n", "$1\n");
			}
			html = html.endsWith("\n") ? html.substring(0, html.length() - 1) : html;
			sb.append("<li>").append(html).append("</li>\n");
		}
		sb.append(ordered ? "</ol>\n" : "</ul>\n");
		return i;
	}

	/**
	 * 同じ種類のリストの項目か
	 */
	static boolean isSameListItem(String line, boolean ordered, char bulletChar) {
		Matcher m = LIST_ITEM.matcher(line);
		return m.matches() && Character.isDigit(m.group(2).charAt(0)) == ordered
				&& m.group(2).charAt(m.group(2).length() - 1) == bulletChar;
	}

	/**
	 * 表(GFM)。終わりの次の行番号を返す。
	 */
	static int table(List<String> lines, int start, StringBuilder sb) {
		List<String> header = splitRow(lines.get(start));
		List<String> separator = splitRow(lines.get(start + 1));
		String[] aligns = new String[header.size()];
		for (int c = 0; c < aligns.length && c < separator.size(); c++) {
			String s = separator.get(c).trim();
			if (s.startsWith(":") && s.endsWith(":")) {
				aligns[c] = "center";
			} else if (s.endsWith(":")) {
				aligns[c] = "right";
			} else if (s.startsWith(":")) {
				aligns[c] = "left";
			}
		}
		sb.append("<table>\n<thead>\n");
		row(header, aligns, "th", sb);
		sb.append("</thead>\n");
		int i = start + 2;
		boolean bodyStarted = false;
		while (i < lines.size() && !isBlank(lines.get(i)) && lines.get(i).contains("|")) {
			if (!bodyStarted) {
				sb.append("<tbody>\n");
				bodyStarted = true;
			}
			row(splitRow(lines.get(i)), aligns, "td", sb);
			i++;
		}
		if (bodyStarted) {
			sb.append("</tbody>\n");
		}
		sb.append("</table>\n");
		return i;
	}

	static void row(List<String> cells, String[] aligns, String tag, StringBuilder sb) {
		sb.append("<tr>\n");
		for (int c = 0; c < aligns.length; c++) {
			sb.append("<").append(tag);
			if (aligns[c] != null) {
				sb.append(" style=\"text-align:").append(aligns[c]).append("\"");
			}
			sb.append(">");
			if (c < cells.size()) {
				sb.append(inline(cells.get(c).trim()));
			}
			sb.append("</").append(tag).append(">\n");
		}
		sb.append("</tr>\n");
	}

	static List<String> splitRow(String line) {
		String s = line.trim();
		if (s.startsWith("|")) {
			s = s.substring(1);
		}
		if (s.endsWith("|") && !s.endsWith("\\|")) {
			s = s.substring(0, s.length() - 1);
		}
		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\\' && i + 1 < s.length() && s.charAt(i + 1) == '|') {
				cell.append('|');
				i++;
			} else if (ch == '|') {
				cells.add(cell.toString());
				cell.setLength(0);
			} else {
				cell.append(ch);
			}
		}
		cells.add(cell.toString());
		return cells;
	}

	static void heading(int level, String text, StringBuilder sb) {
		sb.append("<h").append(level).append(">").append(inline(text.trim())).append("</h").append(level).append(">\n");
	}

	static void flushParagraph(List<String> paragraph, StringBuilder sb) {
		if (paragraph.isEmpty()) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < paragraph.size(); i++) {
			String line = paragraph.get(i);
			boolean last = i == paragraph.size() - 1;
			String stripped = stripLeading(line);
			if (!last && (line.endsWith("  ") || line.endsWith("\\"))) {
				// 改行
				stripped = line.endsWith("\\") ? stripTrailing(stripped.substring(0, stripped.length() - 1)) : stripTrailing(stripped);
				text.append(stripped).append("\u0000BR\u0000\n");
			} else {
				text.append(stripTrailing(stripped));
				if (!last) {
					text.append('\n');
				}
			}
		}
		String html = inline(text.toString()).replace("\u0000BR\u0000", "<br>");
		sb.append("<p>").append(html).append("</p>\n");
		paragraph.clear();
	}

	static final Pattern CODE_SPAN = Pattern.compile("(`+)([\\s\\S]*?[^`])\\1(?!`)");
	static final Pattern IMAGE = Pattern.compile("!\\[([^\\]]*)\\]\\(\\s*([^\\s)]*)(?:\\s+&quot;([^\"]*?)&quot;)?\\s*\\)");
	static final Pattern LINK = Pattern.compile("\\[([^\\]]+)\\]\\(\\s*([^\\s)]*)(?:\\s+&quot;([^\"]*?)&quot;)?\\s*\\)");
	static final Pattern AUTOLINK = Pattern.compile("&lt;((?:https?|ftp|mailto):[^\\s&]+?)&gt;");
	static final Pattern STRONG = Pattern.compile("(\\*\\*|__)(?=\\S)([\\s\\S]*?\\S)\\1");
	static final Pattern EM_STAR = Pattern.compile("\\*(?=\\S)([\\s\\S]*?\\S)\\*");
	static final Pattern EM_UNDERSCORE = Pattern.compile("(?<![A-Za-z0-9])_(?=\\S)([\\s\\S]*?\\S)_(?![A-Za-z0-9])");
	static final Pattern STRIKE = Pattern.compile("~~(?=\\S)([\\s\\S]*?\\S)~~");
	static final Pattern ESCAPED = Pattern.compile("\\\\([!\"#$%&'()*+,\\-./:;<=>?@\\[\\\\\\]^_`{|}~])");

	/**
	 * インライン要素の変換
	 */
	static String inline(String text) {
		List<String> stash = new ArrayList<String>();

		// コードスパンとエスケープ文字を退避
		StringBuilder sb = new StringBuilder();
		Matcher m = CODE_SPAN.matcher(text);
		int pos = 0;
		while (m.find()) {
			sb.append(stashEscapes(text.substring(pos, m.start()), stash));
			String code = m.group(2);
			if (code.length() > 2 && code.startsWith(" ") && code.endsWith(" ")) {
				code = code.substring(1, code.length() - 1);
			}
			sb.append(stash(stash, "<code>" + escape(code.replace('\n', ' ')) + "</code>"));
			pos = m.end();
		}
		sb.append(stashEscapes(text.substring(pos), stash));

		String s = escape(sb.toString());

		// 画像、リンク、自動リンク
		s = replace(IMAGE, s, mm -> stash(stash, "<img src=\"" + mm.group(2) + "\" alt=\"" + mm.group(1) + "\""
				+ (mm.group(3) != null ? " title=\"" + mm.group(3) + "\"" : "") + ">"));
		s = replace(LINK, s, mm -> "<a href=\"" + mm.group(2) + "\""
				+ (mm.group(3) != null ? " title=\"" + mm.group(3) + "\"" : "") + ">" + mm.group(1) + "</a>");
		s = replace(AUTOLINK, s, mm -> "<a href=\"" + mm.group(1) + "\">" + mm.group(1) + "</a>");

		// 強調
		s = replace(STRONG, s, mm -> "<strong>" + mm.group(2) + "</strong>");
		s = replace(EM_STAR, s, mm -> "<em>" + mm.group(1) + "</em>");
		s = replace(EM_UNDERSCORE, s, mm -> "<em>" + mm.group(1) + "</em>");
		s = replace(STRIKE, s, mm -> "<del>" + mm.group(1) + "</del>");

		// 退避した文字列を戻す
		for (int i = stash.size() - 1; i >= 0; i--) {
			s = s.replace(key(i), stash.get(i));
		}
		return s;
	}

	interface Replacer {
		String apply(Matcher m);
	}

	static String replace(Pattern pattern, String s, Replacer replacer) {
		Matcher m = pattern.matcher(s);
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		while (m.find()) {
			sb.append(s, pos, m.start());
			sb.append(replacer.apply(m));
			pos = m.end();
		}
		sb.append(s.substring(pos));
		return sb.toString();
	}

	static String stashEscapes(String text, List<String> stash) {
		return replace(ESCAPED, text, m -> stash(stash, escape(m.group(1))));
	}

	static String stash(List<String> stash, String html) {
		stash.add(html);
		return key(stash.size() - 1);
	}

	static String key(int index) {
		return "\u0001" + index + "\u0001";
	}

	/**
	 * HTMLエスケープ
	 */
	static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	static boolean isBlank(String line) {
		return line.trim().isEmpty();
	}

	static int leadingSpaces(String line) {
		int n = 0;
		while (n < line.length() && line.charAt(n) == ' ') {
			n++;
		}
		return n;
	}

	static String removeIndent(String line, int indent) {
		int n = Math.min(indent, leadingSpaces(line));
		return line.substring(n);
	}

	static String stripLeading(String s) {
		return s.replaceAll("^\\s+", "");
	}

	static String stripTrailing(String s) {
		return s.replaceAll("\\s+$", "");
	}
}
