/*
 * Exposes every page of a document book as a content group: the count is the book's page count and
 * each index yields a page content. setBook must come before getContentCount or getContent, which
 * read the book directly.
 */
package jp.co.talrilia.fx.viewer;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.doc.DcmBook;

public class FxxDocContentGroup extends BsLoggableObject implements FxxContentGroup {

	protected String	title;
	protected DcmBook	dcmBook;

	@Override
	public String getTitle() throws Exception {
		return title;
	}

	public void setTitle(String title) throws Exception {
		this.title = title;
	}

	@Override
	public int getContentCount() throws Exception {
		return dcmBook.getPageCount();
	}

	@Override
	public FxxContent getContent(int index) throws Exception {
		// Each call builds a fresh content, so its image cache starts empty.
		return new FxxDocContent(dcmBook, index);
	}

	public DcmBook getBook() throws Exception {
		return dcmBook;
	}

	public void setBook(DcmBook dcmBook) throws Exception {
		this.dcmBook = dcmBook;
	}

}
