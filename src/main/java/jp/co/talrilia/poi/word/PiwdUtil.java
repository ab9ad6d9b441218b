/*
 * Opens Word files by extension, writes XML Word documents and replaces text inside them, and
 * converts twips to pixels. Replacement descends from the document to its body paragraphs and
 * tables, then table to rows, row to cells and cell to paragraphs. Every path ends in the
 * list-of-paragraphs replaceText, which does the actual edit.
 */
package jp.co.talrilia.poi.word;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.poi.PoiConstants;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.xwpf.usermodel.PositionInParagraph;
import org.apache.poi.xwpf.usermodel.TextSegment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class PiwdUtil extends BsLoggableObject {
	private static final class SingletonHolder {
		private static final PiwdUtil instance = new PiwdUtil();
	}

	public static PiwdUtil getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * The extension match ignores case. A docx file yields an XWPFDocument, a doc file an
	 * HWPFDocument, and any other extension returns null.
	 */
	public Object createDocument(File file) throws Exception {
		getLogger().info("createDocument:file=" + file.getPath());

		String extention = BsFileUtil.getExtention(file);

		// null for unsupported extensions
		Object document = null;
		if (BsStringUtil.equalsIgnoreCase(PoiConstants.Extention.docx.name(), extention)) {
			FileInputStream fileInputStream = new FileInputStream(file);
			XWPFDocument xwpfDocument = new XWPFDocument(fileInputStream);
			document = xwpfDocument;
		} else if (BsStringUtil.equalsIgnoreCase(PoiConstants.Extention.doc.name(), extention)) {
			FileInputStream fileInputStream = new FileInputStream(file);
			HWPFDocument hwpfDocument = new HWPFDocument(fileInputStream);
			document = hwpfDocument;
		}

		return document;
	}

	/**
	 * The finally block closes the stream even when writing throws.
	 */
	public void write(XWPFDocument xwpfDocument, File file) throws Exception {
		BsLogUtil.info("write=" + file.getPath());
		BsFileUtil.makeParent(file);
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		try {
			xwpfDocument.write(fileOutputStream);
		} finally {
			fileOutputStream.close();
		}
	}

	public void replaceText(XWPFDocument xwpfDocument, Map<String, String> replaceMap) throws Exception {
		replaceText(xwpfDocument.getParagraphs(), replaceMap);

		replaceText_tableList(xwpfDocument.getTables(), replaceMap);
	}

	/**
	 * Wraps a single pair in a map. A null replacement becomes whatever toNotNull returns rather
	 * than null.
	 */
	public void replaceText(XWPFDocument xwpfDocument, CharSequence strFrom, CharSequence strTo) throws Exception {
		Map<String, String> replaceMap = new HashMap<String, String>();
		replaceMap.put(strFrom.toString(), BsStringUtil.toNotNull(strTo));
		replaceText(xwpfDocument, replaceMap);
	}

	/**
	 * For each paragraph, every key is searched from the start of the paragraph, so only its first
	 * match per key is located. The returned count is the number of (paragraph, key) pairs found,
	 * not the number of replacements. Keys are applied in HashMap iteration order, so overlapping
	 * keys can interact.
	 */
	public long replaceText(List<XWPFParagraph> xwpfParagraphs, Map<String, String> replaceMap) throws Exception {
		long count = 0;

		for (XWPFParagraph paragraph : xwpfParagraphs) {
			// The run list is read once per paragraph. The edits below only reset run text and
			// never add or remove runs, so the indices from searchText stay valid.
			List<XWPFRun> xwpfRunList = paragraph.getRuns();

			for (Map.Entry<String, String> replPair : replaceMap.entrySet()) {
				String find = replPair.getKey();
				String repl = replPair.getValue();

				TextSegment found = paragraph.searchText(find, new PositionInParagraph());
				if (found != null) {
					count++;

					if (found.getBeginRun() == found.getEndRun()) {
						// easy way: the text lies within a single run
						XWPFRun xwpfRun = xwpfRunList.get(found.getBeginRun());

						String runText = xwpfRun.getText(xwpfRun.getTextPosition());
						// String.replace replaces every occurrence inside this run's text, not
						// just the one found.
						String replaced = runText.replace(find, repl);
						// Position 0 overwrites the run's first text element instead of appending.
						xwpfRun.setText(replaced, 0);
					} else {
						// The text spans several runs: put the result into the first one and clear the others.
						// This is harder

						StringBuilder sb = new StringBuilder();
						// The spanned runs are joined, replaced, and written into the first run,
						// and the rest are emptied. For example, runs "{na" and "me}" for key
						// "{name}" become the value and "". The result takes the first run's
						// formatting.
						for (int posRun = found.getBeginRun(); posRun <= found.getEndRun(); posRun++) {
							XWPFRun xwpfRun = xwpfRunList.get(posRun);
							sb.append(xwpfRun.getText(xwpfRun.getTextPosition()));
						}
						String connectedRuns = sb.toString();
						String replaced = connectedRuns.replace(find, repl);

						XWPFRun partOne = xwpfRunList.get(found.getBeginRun());
						partOne.setText(replaced, 0);
						for (int posRun = found.getBeginRun() + 1; posRun <= found.getEndRun(); posRun++) {
							XWPFRun partNext = xwpfRunList.get(posRun);
							partNext.setText("", 0);
						}
					}
				} //if (found != null) {
			} //for (Map.Entry<String, String> replPair : replaceMap.entrySet()) {

		} // for (XWPFParagraph paragraph : xwpfParagraphs) {

		return count;
	}

	public void replaceText_tableList(List<XWPFTable> xwpfTableList, Map<String, String> replaceMap) throws Exception {
		for (int ii = 0; ii < xwpfTableList.size(); ii++) {
			XWPFTable xwpfTable = xwpfTableList.get(ii);

			// The count returned for table paragraphs is discarded, so only the body count reaches
			// callers that call the list version directly.
			replaceText(xwpfTable, replaceMap);
		} // for (int ii = 0; ii < xwpfTableList.size(); ii++) {
	}

	public void replaceText(XWPFTable xwpfTable, Map<String, String> replaceMap) throws Exception {
		for (int ii = 0; ii < xwpfTable.getNumberOfRows(); ii++) {
			XWPFTableRow xwpfTableRow = xwpfTable.getRow(ii);

			replaceText(xwpfTableRow, replaceMap);
		} // for (int ii = 0; ii < xwpfTable.getNumberOfRows(); ii++) {
	}

	public void replaceText(XWPFTableRow xwpfTableRow, Map<String, String> replaceMap) throws Exception {
		List<XWPFTableCell> xwpfTableCellList = xwpfTableRow.getTableCells();

		for (int ii = 0; ii < xwpfTableCellList.size(); ii++) {
			XWPFTableCell xwpfTableCell = xwpfTableCellList.get(ii);

			replaceText(xwpfTableCell, replaceMap);
		} // for (int ii = 0; ii < xwpfTableCellList.size(); ii++) {
	}

	public void replaceText(XWPFTableCell xwpfTableCell, Map<String, String> replaceMap) throws Exception {
		replaceText(xwpfTableCell.getParagraphs(), replaceMap);
	}

	// 1 px = 15 twips (96 dpi)
	public int twipToPixel(int twip) throws Exception {
		return twip / 15;
	}

}
