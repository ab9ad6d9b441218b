/*
 * Holds a book object for a handle whose owner is fixed when it is built; setBook and getBook
 * store and return the same reference.
 */
package jp.co.talrilia.module.dcmn.server;

import jp.co.talrilia.doc.model.DcmBookFileOld;
import jp.co.talrilia.scf.common.ScfHandleImpl;

public class DcmnDocumentHandle extends ScfHandleImpl {
	private static final long serialVersionUID = -8836900889677325280L;

	protected int docId;
	protected DcmBookFileOld dcmBook;

	public DcmnDocumentHandle(Object parent) {
		setOwner(parent);
	}
	public void setBook(DcmBookFileOld dcmBook) {
		this.dcmBook = dcmBook;
	}
	public DcmBookFileOld getBook() {
		return this.dcmBook;
	}
}
