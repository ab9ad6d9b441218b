/*
 * Converts Markdown to HTML with a CommonMark parser and renderer that are built once. Both are
 * given the table extension, so GFM tables are parsed and rendered.
 */
package jp.co.talrilia.markdown;

import java.util.List;

import org.commonmark.Extension;
import org.commonmark.ext.gfm.tables.TablesExtension;
import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/**
 * Markdown→HTML変換(CommonMark、GFMの表)。
 */
public final class MkdnUtil {

	/**
	 * Markdownファイルの拡張子
	 */
	public enum FileExtention {
		/**
		 * Lists the file extensions treated as Markdown. Nothing in this class reads them.
		 */
		md, markdown, mkd, mkdn, mdown,
	}

	private static final List<Extension> EXTENSIONS = List.of(TablesExtension.create());

	private static final Parser PARSER = Parser.builder().extensions(EXTENSIONS).build();

	private static final HtmlRenderer RENDERER = HtmlRenderer.builder().extensions(EXTENSIONS).build();

	private MkdnUtil() {
	}

	/**
	 * MarkdownをHTMLに変換する。
	 *
	 * @param md Markdownの文字列
	 * @return HTMLの文字列
	 * @throws Exception
	 */
	public static String mdToHtml(String md) throws Exception {
		// Null input gives an empty HTML string rather than an exception.
		if (md == null) {
			return "";
		}
		return RENDERER.render(PARSER.parse(md));
	}
}
