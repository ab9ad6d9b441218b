/*
 * Routes a Word document to the converter for its runtime type, an XML document or a legacy binary
 * one, so callers can pass on the Object from PiwdUtil.createDocument unchanged.
 */
package jp.co.talrilia.poi.word;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.doc.model.DcmPageWriter;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class PiwdToShape extends BsLoggableObject {
	/**
	 * Both converters are made with each instance and reused for every call on it.
	 */
	XWPFDocumentToShape xwpfDocumentToShape = new XWPFDocumentToShape();
	HWPFDocumentToShape hwpfDocumentToShape = new HWPFDocumentToShape();

	public PiwdToShape() {
	}

	public void toBook(Object doc, DcmPageWriter pageWriter) throws Exception {
		if (doc instanceof XWPFDocument) {
			XWPFDocument xwpfDocument = (XWPFDocument) doc;
			xwpfDocumentToShape.toBook(xwpfDocument, pageWriter);
		} else if (doc instanceof HWPFDocument) {
			HWPFDocument hwpfDocument = (HWPFDocument) doc;
			hwpfDocumentToShape.toBook(hwpfDocument, pageWriter);
		} else {
			// Any other type, including null, fails here with the value in the message.
			throw new Exception("doc=" + doc);
		}

	}

}
