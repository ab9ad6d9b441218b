/*
 * Replaces text in spreadsheet cells while trying to keep per-character fonts. The workbook, sheet
 * and row overloads narrow down to string cells, and the cell-level method builds a new rich
 * string of the same workbook kind. When the text has formatting runs, replaceText_2 turns the
 * runs into segments, lets InnerTextReplace shift, resize or drop them on each match, and applies
 * the result through PiexWorkbookUtil.setSegment. If that path throws, the text is replaced again
 * as plain text without formatting.
 */
package jp.co.talrilia.poi.excel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCloneUtil;

import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

/**
 * Holds no state except the PiexWorkbookUtil used to apply segments; getInstance shares one
 * instance, though the public constructor still allows others.
 */
public class PiexTextReplace extends BsLoggableObject {
	private PiexWorkbookUtil workbookUtil;

	/** コンストラクタ */
	public PiexTextReplace() {
		setWorkbookUtil(PiexWorkbookUtil.getInstance());
	}

	/**
	 * The JVM runs this initializer once, on the first getInstance call.
	 */
	private static final class SingletonHolder {
		private static final PiexTextReplace instance = new PiexTextReplace();
	}

	public static PiexTextReplace getInstance() {
		return SingletonHolder.instance;
	}

	public PiexWorkbookUtil getWorkbookUtil() {
		return workbookUtil;
	}

	public void setWorkbookUtil(PiexWorkbookUtil workbookUtil) {
		this.workbookUtil = workbookUtil;
	}

	/**
	 * 置換処理(先頭から指定した文字列を連続置換)
	 * 
	 */
	public RichTextString replaceText(Cell cell, RichTextString richTextString1,
			String strFrom, String replacement) throws Exception {
		RichTextString richTextString = null;
		// The workbook decides whether XSSF or HSSF rich strings are built.
		Workbook ssWorkbook = cell.getSheet().getWorkbook();

		String content = richTextString1.getString();
		// FromStrの文字列開始Index
		int startIndex = content.indexOf(strFrom.toString());
		// 置換対象はなし
		if (startIndex < 0) {
			// With no match the original object comes back, so the caller writes the cell's own
			// value again.
			return richTextString1;
		}

		// 書式を持つ場合、書式システムでReplaceTextを行う
		if (richTextString1.numFormattingRuns() > 0) {
			// Any exception here, including a rich string of the other workbook kind, is logged
			// and falls through to the plain path below, which drops all formatting runs.
			try {
				richTextString = replaceText_2(cell, richTextString1, strFrom,
						replacement);
				return richTextString;
			} catch (Exception e) {
				getLogger().error(e);
				getLogger().warning("リッチテキストの文字列置換において例外が発生したため簡素モードで処理します。");
				getLogger().warning("error content=" + content);
			}
		}

		// 単純替換
		richTextString = null;
		// Plain path: the cell gets one unformatted string; for a workbook that is neither kind,
		// the result stays null.
		String newValue = BsStringUtil.replace(content, strFrom, replacement);

		if (PiexWorkbookUtil.is2007(ssWorkbook)) {
			richTextString = new XSSFRichTextString(newValue.toString());
		} else if (PiexWorkbookUtil.is1997(ssWorkbook)) {
			richTextString = new HSSFRichTextString(newValue.toString());
		}

		return richTextString;
	}

	/**
	 * 置換処理2(先頭から指定した文字列を連続置換)
	 * 
	 * <pre>
	 * 属性アレイサイズ以下だけループして、
	 * </pre>
	 * 
	 * @throws Exception
	 */
	public RichTextString replaceText_2(Cell cell,
			RichTextString ssRichTextString1, CharSequence strFrom,
			CharSequence replacement) throws Exception {
		RichTextString richTextString = null;

		Workbook ssWorkbook = cell.getSheet().getWorkbook();

		String content = ssRichTextString1.getString();
		// 2007
		XSSFRichTextString ssRichTextString2007bak = null;
		// 1997
		HSSFRichTextString ssRichTextString1997bak = null;
		// 2007
		if (PiexWorkbookUtil.is2007(ssWorkbook)) {
			// Casting to the concrete class lets run fonts be read; a mismatch throws, which the
			// caller catches.
			ssRichTextString2007bak = (XSSFRichTextString) ssRichTextString1;
		}
		// 1997
		else if (PiexWorkbookUtil.is1997(ssWorkbook)) {
			ssRichTextString1997bak = (HSSFRichTextString) ssRichTextString1;
		}

		// Builds segments whose textIndex is the end of each run, each paired with the font of the
		// run before it. The cell style font is used for text before the first run.
		int formattingSize = ssRichTextString1.numFormattingRuns();

		// 現在開始Index
		int startIndex = 0;

		// 次のIndex
		int indexOfFormatingRun;

		// セルのStyle
		CellStyle ssCellStyle = cell.getCellStyle();
		// セルスタイルで指定したフォントIndex
		int styleFontIndex = ssCellStyle.getFontIndex();

		// 文字セグメント
		List<PiexRichTextSegment> segmentList1 = new ArrayList<PiexRichTextSegment>();

		// 書式の区切りごとにループ
		for (int i = 0; i < formattingSize; i++) {
			// フォント意味する、次のIndex
			indexOfFormatingRun = ssRichTextString1.getIndexOfFormattingRun(i);
			// segmentに用いる、文字Index
			int textIndex = indexOfFormatingRun;
			// 開始Index～次のIndexまでを拾う、文字子列
			String subStr = content.substring(startIndex, indexOfFormatingRun);
			// 文字列が空白場合
			if (indexOfFormatingRun <= 0) {
				// 先頭の書式のフォント保留
				if (ssRichTextString2007bak != null) {
					// A run starting at index 0 adds no segment; its font replaces the cell style
					// font for the text up to the next run.
					styleFontIndex = ssRichTextString2007bak.getFontOfFormattingRun(i).getIndex();
				} else if (ssRichTextString1997bak != null) {
					styleFontIndex = ssRichTextString1997bak.getFontOfFormattingRun(i);
				}
				continue;
			}

			// 開始Index変更
			startIndex = indexOfFormatingRun;

			// Segmennt作成
			PiexRichTextSegment richTextSegment1 = new PiexRichTextSegment(
					textIndex, styleFontIndex);
			// The segment ends at this run's start and carries the font that applied before it;
			// runs at 0 (font A) and 3 (font B) over "abcdef" give the single segment (3, A).
			segmentList1.add(richTextSegment1);

			// 2007
			if (ssRichTextString2007bak != null) {
				// The font of run i becomes the font of the next segment.
				XSSFFont ssFont = ssRichTextString2007bak.getFontOfFormattingRun(i);
				// FontIndex
				styleFontIndex = ssFont.getIndex();
			}
			// 1997
			else if (ssRichTextString1997bak != null) {
				// FontIndex
				styleFontIndex = ssRichTextString1997bak.getFontOfFormattingRun(i);
			}

		}
		// 最終文字子列を取得
		String subLastStr = content.substring(startIndex);
		int lastStyleFontIndex = 0;
		// 2007
		if (ssRichTextString2007bak != null) {
			// Text after the last boundary takes the font of the final character, passed to
			// setSegment separately rather than as a segment; in the example above that is B.
			XSSFFont ssFont = ssRichTextString2007bak.getFontAtIndex(content.length() - 1);
			// FontIndex
			lastStyleFontIndex = ssFont.getIndex();
		}
		// 1997
		else if (ssRichTextString1997bak != null) {
			// FontIndex
			lastStyleFontIndex = ssRichTextString1997bak.getFontAtIndex(content
					.length() - 1);

		}

		// SegmentList調整
		InnerTextReplace textReplace = new InnerTextReplace();
		// Must be set before replace, because started builds segmentList2 from it.
		textReplace.segmentList1 = segmentList1;
		StringBuilder newValue = textReplace.replace(content, strFrom, replacement,
				false);

		// 2007
		if (PiexWorkbookUtil.is2007(ssWorkbook)) {
			richTextString = new XSSFRichTextString(newValue.toString());
		}
		// 1997
		else if (PiexWorkbookUtil.is1997(ssWorkbook)) {
			richTextString = new HSSFRichTextString(newValue.toString());
		}

		// IndexをSegmentListに適用
		getWorkbookUtil().setSegment(richTextString, textReplace.segmentList2,
				lastStyleFontIndex);

		return richTextString;
	}

	/**
	 * 置換処理(先頭から指定した文字列を連続置換)
	 * 
	 */
	public void replaceText(Cell cell, String strFrom, String replacement)
			throws Exception {
		RichTextString ssRichTextString1 = null;
		// Only STRING cells are changed; numeric, formula, blank and other cells keep their
		// values.
		switch (cell.getCellType()) {
		case STRING:
			ssRichTextString1 = cell.getRichStringCellValue();
			break;
		default:
			break;
		}

		if (ssRichTextString1 != null) {
			// 置換
			RichTextString ssRichTextString2 = replaceText(cell, ssRichTextString1,
					strFrom, replacement);
			// 設定する
			cell.setCellValue(ssRichTextString2);
		}
	}

	/**
	 * 置換処理(先頭から指定した文字列を連続置換)
	 * 
	 */
	public void replaceText(Row ssRow, String strFrom, String replacement)
			throws Exception {
		// getLastCellNum is one past the last cell index and -1 for an empty row, so each possible
		// column is visited; absent cells come back null and are skipped.
		for (int cellIdx = 0; cellIdx < ssRow.getLastCellNum(); cellIdx++) {
			Cell ssCell = ssRow.getCell(cellIdx);
			if (ssCell != null) {
				replaceText(ssCell, strFrom, replacement);
			}
		}
	}

	/**
	 * 置換処理(先頭から指定した文字列を連続置換)
	 * 
	 * @param ssSheet
	 * @param strFrom
	 * @param replacement
	 */
	public void replaceText(Sheet ssSheet, int firstRow, int endRow, String strFrom,
			String replacement) throws Exception {
		// rowIterator yields only rows that exist in the sheet.
		Iterator<Row> row = ssSheet.rowIterator();
		while (row.hasNext()) {
			Row ssRow = row.next();
			// 範囲指示
			if (ssRow.getRowNum() < firstRow) {
				continue;
			}
			// Both bounds are inclusive, and an endRow of 0 or less removes the upper limit; 2 and
			// 5 handle rows 2 to 5, while -1 and -1 handle every row.
			if (endRow > 0) {
				if (ssRow.getRowNum() > endRow) {
					continue;
				}
			}
			replaceText(ssRow, strFrom, replacement);
		}
	}

	/**
	 * 置換処理(先頭から指定した文字列を連続置換)
	 * 
	 */
	public void replaceText(Sheet ssSheet, String strFrom, String replacement)
			throws Exception {
		replaceText(ssSheet, -1, -1, strFrom, replacement);

	}

	/**
	 * 置換処理(先頭から指定した文字列を連続置換)
	 * 
	 */
	public void replaceText(Workbook ssWorkbook, String strFrom, String replacement)
			throws Exception {
		// Sheets are processed in index order, each one fully before the next.
		for (int idx = 0; idx < ssWorkbook.getNumberOfSheets(); idx++) {
			Sheet ssSheet1 = ssWorkbook.getSheetAt(idx);
			// 置換処理
			replaceText(ssSheet1, strFrom, replacement);
		}
	}

	/**
	 * Hooks into BsStringUtil.TextReplace: started runs once before matching and found once per
	 * match, keeping segmentList2 in step with the rebuilt text.
	 */
	static class InnerTextReplace extends BsStringUtil.TextReplace {

		/* TEXTの属性を納める */
		List<PiexRichTextSegment> segmentList1;

		/* 調整後のTEXTの属性 */
		private List<PiexRichTextSegment> segmentList2;

		/* 置換済みの件数 */
		private int foundCount;

		/**
		 * Makes replacement non-null and takes segmentList2 from
		 * BsCloneUtil.createClone(segmentList1); a clone failure is rethrown unchecked because
		 * this override declares no checked exceptions.
		 */
		@Override
		protected void started() {
			replacement = BsStringUtil.toStringNotNull(replacement);
			try {
				segmentList2 = BsCloneUtil.createClone(segmentList1);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Segment textIndex values are exclusive end positions. The segment holding the match
		 * start absorbs the whole replacement, the segment holding the match end loses only its
		 * matched characters, and segments lying wholly inside the match are dropped.
		 */
		@Override
		protected void found(int findIndexStrat, StringBuilder beforeStr) {
			// 置換済みの文字数変化を反映し、置換後の文字列でのIndexとする
			findIndexStrat += foundCount++ * (replacement.length() - target.length());
			// 置換する開始Index
			int replaceStart = 0;
			// 終了Index
			int findIndexEnd = findIndexStrat + target.length();
			// 置換の文字列と、置換対象とつ際の文字の長さの差分
			int replaceDifference = replacement.length() - target.length();

			// Indexが変化されるSegmentIndexの開始(前)
			int influencedSegmentIndexStart = -1;
			// Indexが変化されるSegmentIndexの終了(後)
			int influencedSegmentIndexEnd = -1;

			// SegmentIndexの開始
			int segmentIndexStrat = 0;
			// 文字切断の開始Index
			int tmpCutIndex = 0;

			// セグメントIndex
			for (int i = 0; i < segmentList2.size(); i++) {
				// segmentIndex
				int segmentIndex = i;
				// SegmentInfo
				PiexRichTextSegment richTextSegment = segmentList2.get(segmentIndex);

				int segmentTextLength = richTextSegment.textIndex - segmentIndexStrat;

				// 次の開始Indexので、一時保管
				int segmentTextIndexBak = richTextSegment.textIndex;

				// フォーマット子列開始Index＜＞フォーマット終端Index間で、開始文字子列Indexが発見場合
				if (findIndexStrat >= segmentIndexStrat
						&& findIndexStrat < richTextSegment.textIndex) {
					// Index変化じゅう開始Index保留
					influencedSegmentIndexStart = segmentIndex;

					// 置換開始Index
					replaceStart = findIndexStrat - segmentIndexStrat;

					// 置換対象小子列CutIndex
					tmpCutIndex = Math.min(richTextSegment.textIndex, findIndexEnd) - findIndexStrat;
					// 文子数変化による、SegmentIndex変更
					int differenceInSegment = replacement.length() - tmpCutIndex;
					// 終端Index変更
					richTextSegment.textIndex = richTextSegment.textIndex
							+ differenceInSegment;
					// 置換対象がこのSegment内に収まる場合、後続のSegmentをずらして終了
					if (findIndexEnd < segmentTextIndexBak) {
						// The match ends inside its start segment, so each later segment only
						// moves by replaceDifference.
						for (int j = segmentIndex + 1; j < segmentList2.size(); j++) {
							segmentList2.get(j).textIndex += replaceDifference;
						}
						break;
					}
				}

				// フォーマット子列開始Index＜＞フォーマット終端Index間で、終了文字子列Indexが発見 場合
				else if (findIndexEnd >= segmentIndexStrat
						&& findIndexEnd < richTextSegment.textIndex) {
					// Index変化じゅう終了Index保留
					influencedSegmentIndexEnd = segmentIndex;

					// 置換開始Index
					replaceStart = findIndexEnd - segmentIndexStrat;

					// 終端Index調整
					richTextSegment.textIndex = richTextSegment.textIndex
							+ replaceDifference;
					// 後続のSegment数
					int restSegmentSize = segmentList2.size() - segmentIndex - 1;
					// Example: segments (3, A) and (6, B) over "abcdefgh", replacing "cd" with
					// "XYZ": the start segment has tmpCutIndex 1 and grows by 2 to 5, then this
					// end segment moves by 1 to 7, giving A over "abXYZ" and B over "ef". Later
					// segments shift by the same difference and the scan stops.
					for (int j = 0; j < restSegmentSize; j++) {
						// 後続のSegment
						PiexRichTextSegment richTextSegment2 = segmentList2.get(segmentIndex
								+ j + 1);
						// Index変更
						richTextSegment2.textIndex = richTextSegment2.textIndex
								+ replaceDifference;
					}
					break;
				}
				// Advances using the old end, because later segments have not been shifted yet.
				segmentIndexStrat = segmentTextIndexBak;
			}

			// 開始と終了の間にあるSegment数
			int influencedSegmentIndexDiff = influencedSegmentIndexEnd
					- influencedSegmentIndexStart - 1;
			// 数が一割れ場合、文字が複数セグメントに渡している、間中セグメントが削除対象。
			if (influencedSegmentIndexDiff > 0) {
				// Segment不要削除用
				for (int i = 0; i < influencedSegmentIndexDiff; i++) {
					// Index変化じゅう、削除SegmentIndex
					int segmentIndex = influencedSegmentIndexStart + i + 1;
					// 削除Index
					PiexRichTextSegment richTextSegment = segmentList2.get(segmentIndex);

					// Index初期化
					richTextSegment.textIndex = -1;
				}
			}

			// 削除処理
			List<PiexRichTextSegment> segmentList3 = new ArrayList<PiexRichTextSegment>();
			// Segments marked -1 lay wholly inside the match and are left out of the rebuilt list;
			// if no end segment was found, influencedSegmentIndexEnd stays -1, the difference is
			// negative and nothing is marked.
			for (int i = 0; i < segmentList2.size(); i++) {
				PiexRichTextSegment richTextSegment = segmentList2.get(i);
				if (richTextSegment.textIndex >= 0) {
					segmentList3.add(richTextSegment);
				}
			}
			segmentList2 = segmentList3;
		}

	}

}
