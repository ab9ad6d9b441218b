/*
 * Holds PdfObject entries in order and renders them as one PDF array of indirect references.
 */
package jp.co.talrilia.pdf;

import java.util.ArrayList;

import jp.co.talrilia.pdf.object.PdfObject;

/**
 * PDFオブジェクトのリスト。PDFの参照の配列（[3 0 R 5 0 R]）として書き出せる。
 */
public class PdfObjectList extends ArrayList<PdfObject> {

	private static final long serialVersionUID = 3385205346707347017L;

	/**
	 * 各オブジェクトの参照を並べたPDFの配列を返します。
	 * @return 例 "[3 0 R 5 0 R]"
	 */
	public String getArrayString() {
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < size(); i++) {
			// Entries are separated by single spaces, and an empty list yields "[]".
			if (i > 0) {
				sb.append(" ");
			}
			// Object ids are read at call time with generation 0, so build the string only after
			// every entry has its id.
			sb.append(get(i).getObjectId()).append(" 0 R");
		}
		sb.append("]");
		return sb.toString();
	}
}
