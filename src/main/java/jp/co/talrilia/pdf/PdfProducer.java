/*
 * Builds a PDF in memory as a list of numbered objects and writes it out in one pass. Objects get
 * their ids in registerObject as they join the list. endDoc then writes them in that order and
 * records the byte offset of each one for the cross-reference table. beginDoc fills the pages and
 * information fields, so it must run before newPage, getContents, the page and information
 * setters, or endDoc. Fonts are cached per class name, so each font class is built once per
 * document.
 */
package jp.co.talrilia.pdf;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.pdf.object.PdfContents;
import jp.co.talrilia.pdf.object.PdfFont;
import jp.co.talrilia.pdf.object.PdfInformation;
import jp.co.talrilia.pdf.object.PdfObject;
import jp.co.talrilia.pdf.object.PdfPage;
import jp.co.talrilia.pdf.object.PdfPages;

/**
 * PDF文書の組み立てと書き出し。<br>
 * {@link #beginDoc(OutputStream)} で最初のページができ、{@link #newPage()} でページを足し、
 * {@link #getContents()} に描画命令を書く。{@link #endDoc()} で全オブジェクト・相互参照表・トレーラを出力先に書く
 * （出力先は閉じない）。オブジェクトは登録順に1から番号が付く。<br>
 * フォントは描画で初めて使われたときにクラス名から作り、CIDフォントを子孫に持つ Type0 フォント
 * （エンコーディング UniJIS-UCS2-H）として全ページ共通のリソースにする。
 */
public class PdfProducer {

	/** 登録したオブジェクト（番号順） */
	private final List<PdfObject> objectList = new ArrayList<>();

	/** 出力先 */
	private OutputStream os;

	/** カタログ */
	private Catalog catalog;
	/** ページグループ */
	private PdfPages pages;
	/** 文書情報 */
	private PdfInformation information;
	/** 現在のページ */
	private PdfPage currentPage;
	/** しおり */
	private PdfOutlineTree outlineTree;
	/** しおりを表示するか */
	private boolean outlineUsed;

	/** フォントクラス名 → Type0 フォント */
	private final Map<String, Type0Font> fontMap = new LinkedHashMap<>();

	/**
	 * オブジェクトを登録し、番号を付けます。
	 * @param pdfObject オブジェクト
	 */
	public void registerObject(PdfObject pdfObject) {
		// The id is the list size after the add, so the first object gets 1 and an id always
		// equals its position plus one; endDoc depends on this to write offsets in id order.
		objectList.add(pdfObject);
		pdfObject.setObjectId(objectList.size());
	}

	/**
	 * 文書を開始します（カタログ・ページグループ・文書情報と最初のページを作る）。
	 * @param os 出力先
	 * @throws Exception 例外
	 */
	public void beginDoc(OutputStream os) throws Exception {
		this.os = os;
		catalog = new Catalog();
		catalog.setOwner(this);
		pages = new PdfPages();
		pages.setOwner(this);
		information = new PdfInformation();
		information.setOwner(this);
		// The first page is created here, so getContents works right after beginDoc without a call
		// to newPage.
		newPage();
	}

	/**
	 * 新しいページを追加し、現在のページにします。
	 * @throws Exception 例外
	 */
	public void newPage() throws Exception {
		PdfPage page = new PdfPage();
		// The page is attached to the shared PdfPages and earlier pages stay in it; only
		// currentPage moves, so drawing always goes to the page added last.
		pages.addPage(page);
		currentPage = page;
	}

	/**
	 * 現在のページ。
	 */
	PdfPage getCurrentPage() {
		return currentPage;
	}

	/**
	 * 現在のページのコンテンツを取得します。
	 * @return コンテンツ
	 */
	public PdfContents getContents() {
		return currentPage.getContents();
	}

	/**
	 * ページの幅を設定します（全ページ共通の MediaBox）。
	 * @param width 幅（ポイント）
	 */
	public void setPageWidth(int width) {
		pages.setWidth(width);
	}

	/**
	 * ページの高さを設定します（全ページ共通の MediaBox）。
	 * @param height 高さ（ポイント）
	 */
	public void setPageHeight(int height) {
		pages.setHeight(height);
	}

	/**
	 * 文書情報のタイトルを設定します。
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		information.setTitle(title);
	}

	/**
	 * 文書情報の作成者を設定します。
	 * @param author 作成者
	 */
	public void setAuthor(String author) {
		information.setAuthor(author);
	}

	/**
	 * 文書情報のアプリケーション名を設定します。
	 * @param creator アプリケーション名
	 */
	public void setCreator(String creator) {
		information.setCreator(creator);
	}

	/**
	 * しおりのツリーを取得します（初回に作る）。
	 * @return しおりのツリー
	 */
	public PdfOutlineTree getOutlines() {
		// The tree is created on first call. The Catalog only refers to it once the root has a
		// first child, so calling this without adding entries leaves the document without
		// outlines.
		if (outlineTree == null) {
			outlineTree = new PdfOutlineTree(this);
		}
		return outlineTree;
	}

	/**
	 * 文書を開いたときにしおりを表示します（しおりがある場合）。
	 */
	public void useOutline() {
		// This only has an effect when the outline tree has at least one entry, which is the
		// condition the Catalog checks before writing /PageMode.
		outlineUsed = true;
	}

	/**
	 * フォントのリソース名を取得します。初めて使うフォントはクラス名から作って登録します。
	 * @param fontClassName {@link PdfFont} の子クラスの名前
	 * @return リソース名（例 "F1"）
	 * @throws Exception フォントを作れない場合
	 */
	public String getFontName(String fontClassName) throws Exception {
		Type0Font type0Font = fontMap.get(fontClassName);
		if (type0Font == null) {
			// The font class is loaded by name and needs an accessible no-argument constructor; a
			// class that is not a PdfFont fails the cast with ClassCastException.
			PdfFont font = (PdfFont) Class.forName(fontClassName).getDeclaredConstructor().newInstance();
			font.setOwner(this);
			// Names follow insertion order, so the first font is F1 and the second is F2; a class
			// name already in the map skips this block and returns its existing name.
			type0Font = new Type0Font("F" + (fontMap.size() + 1), font);
			type0Font.setOwner(this);
			fontMap.put(fontClassName, type0Font);
		}
		return type0Font.name;
	}

	/**
	 * ページのリソースのフォント辞書の中身を返します（全フォント）。
	 * @return 例 "/F1 7 0 R\r\n"
	 */
	public String getFontArrayString() {
		StringBuilder sb = new StringBuilder();
		for (Type0Font type0Font : fontMap.values()) {
			// Lists only the fonts requested so far, so the result depends on the drawing calls
			// made before it.
			sb.append("/").append(type0Font.name).append(" ").append(type0Font.getObjectId()).append(" 0 R\r\n");
		}
		return sb.toString();
	}

	/**
	 * 文書を書き出します（ヘッダ、全オブジェクト、相互参照表、トレーラ）。
	 * @throws Exception 例外
	 */
	public void endDoc() throws Exception {
		CountingOutput out = new CountingOutput(os);
		// The offsets are counted from the first byte written here, so the document must start at
		// the beginning of os for the cross-reference entries to be correct.
		out.write("%PDF-1.4\r\n".getBytes(StandardCharsets.US_ASCII));
		// バイナリを含むことを示すコメント
		out.write(new byte[] { '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\r', '\n' });

		// offsets[i] is where object i+1 begins, taken just before that object is written.
		long[] offsets = new long[objectList.size()];
		for (int i = 0; i < objectList.size(); i++) {
			offsets[i] = out.count;
			out.write(objectList.get(i).getObjectByteArray());
		}

		long xrefOffset = out.count;
		StringBuilder sb = new StringBuilder();
		sb.append("xref\r\n");
		// The table starts at object 0 and has size+1 entries: entry 0 is the free-list head with
		// generation 65535, followed by one in-use entry per object. For 3 objects the header line
		// is "0 4".
		sb.append("0 ").append(objectList.size() + 1).append("\r\n");
		sb.append("0000000000 65535 f\r\n");
		for (long offset : offsets) {
			// Each entry is a ten-digit zero-padded byte offset, then generation 00000 and n, and
			// ends in CRLF, making 20 bytes; for example, offset 15 gives "0000000015 00000 n".
			sb.append(String.format("%010d 00000 n\r\n", offset));
		}
		sb.append("trailer\r\n");
		sb.append("<< /Size ").append(objectList.size() + 1)
				.append(" /Root ").append(catalog.getObjectId()).append(" 0 R")
				.append(" /Info ").append(information.getObjectId()).append(" 0 R >>\r\n");
		// startxref gives the byte offset of "xref", which was recorded before the table text was
		// built.
		sb.append("startxref\r\n").append(xrefOffset).append("\r\n");
		sb.append("%%EOF\r\n");
		out.write(sb.toString().getBytes(StandardCharsets.US_ASCII));
		// The stream is flushed but not closed; closing it is left to the caller.
		os.flush();
	}

	// ------------------------------------------------------------------------

	/**
	 * 文書カタログ。
	 */
	private class Catalog extends PdfObject {
		private static final long serialVersionUID = 1L;

		@Override
		protected byte[] getObjectDetail() {
			StringBuilder sb = new StringBuilder("<<\r\n/Type /Catalog\r\n");
			sb.append("/Pages ").append(pages.getObjectId()).append(" 0 R\r\n");
			// /Outlines is written only when the tree exists and its root has a first child.
			if (outlineTree != null && outlineTree.getRoot().getFirst() != null) {
				sb.append("/Outlines ").append(outlineTree.getRoot().getObjectId()).append(" 0 R\r\n");
				if (outlineUsed) {
					sb.append("/PageMode /UseOutlines\r\n");
				}
			}
			sb.append(">>\r\n");
			return sb.toString().getBytes(StandardCharsets.US_ASCII);
		}
	}

	/**
	 * CIDフォントを子孫に持つ Type0 フォント。
	 */
	private static class Type0Font extends PdfObject {
		private static final long serialVersionUID = 1L;

		/** CMap（Unicode UCS-2 の横書き） */
		private static final String ENCODING = "UniJIS-UCS2-H";

		/** リソース名 */
		final String name;
		/** 子孫の CID フォント */
		final PdfFont descendantFont;

		Type0Font(String name, PdfFont descendantFont) {
			this.name = name;
			this.descendantFont = descendantFont;
		}

		@Override
		protected byte[] getObjectDetail() {
			// BaseFont joins the descendant font's name and the CMap with a hyphen; for PdfMincyo
			// that gives Ryumin-Light-UniJIS-UCS2-H.
			String str = "<<\r\n/Type /Font\r\n/Subtype /Type0\r\n"
					+ "/BaseFont /" + descendantFont.getBaseFont() + "-" + ENCODING + "\r\n"
					+ "/Encoding /" + ENCODING + "\r\n"
					+ "/DescendantFonts [" + descendantFont.getObjectId() + " 0 R]\r\n"
					+ ">>\r\n";
			return str.getBytes(StandardCharsets.US_ASCII);
		}
	}

	/**
	 * 書いたバイト数を数える出力。
	 */
	private static class CountingOutput {
		private final OutputStream os;
		/**
		 * A running total of the bytes passed to write; endDoc reads it as the offset of the next
		 * byte.
		 */
		long count;

		CountingOutput(OutputStream os) {
			this.os = os;
		}

		void write(byte[] bytes) throws IOException {
			os.write(bytes);
			count += bytes.length;
		}
	}
}
