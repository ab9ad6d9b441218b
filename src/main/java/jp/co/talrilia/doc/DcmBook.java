/*
 * Holds an ordered list of pages, a name-keyed map of background pages and an outline tree, and
 * acts as both page reader and page writer over them. clear, which the constructor runs, resets
 * every field and builds a fresh root outline node wrapped in a tree model. Pages are added,
 * replaced or removed by index under a lock on pageList, and the same lock guards background-page
 * writes and append. append copies pages one by one from any reader. When the source is another
 * book, it also merges that book's background pages, and pages with the same name are overwritten.
 */
package jp.co.talrilia.doc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jp.co.talrilia.base.tree.BsTreeModel;
import jp.co.talrilia.doc.model.DcmPageReader;
import jp.co.talrilia.doc.model.DcmPageWriter;

public class DcmBook implements DcmPageWriter, DcmPageReader, Serializable {
	private static final long serialVersionUID = 1983337631369634495L;
	
	protected String title;
	protected String author;
	protected List<DcmPage> pageList;
	protected boolean bgPageEnabled;
	protected Map<String, DcmPage> bgPageMap;
	/**
	 * Root of the outline; getOutlineNode searches downward from here.
	 */
	public DcmOutlineNode rootNode;
	public BsTreeModel outlineTree;

	public DcmBook() {
		clear();
	}
	
	public void clear() {
		title = null;
		author = null;
		pageList = new ArrayList<DcmPage>();
		bgPageMap = new HashMap<String, DcmPage>();
		bgPageEnabled = true;
		rootNode = new DcmOutlineNode();
		outlineTree = new BsTreeModel(rootNode);
	}
	
	public String getTitle() throws Exception {
		return title;
	}
	public void setTitle(String title) throws Exception {
		this.title = title;
	}

	public String getAuthor() throws Exception {
		return author;
	}
	public void setAuthor(String author) throws Exception {
		this.author = author;
	}

	/**
	 * Returns the page count after the add, which is also the 1-based position of the new page. A
	 * null page is rejected with an exception.
	 */
	public int addPage(DcmPage dcmPage) throws Exception {
		if (dcmPage == null) {
			throw new Exception(DcmConstants.MSG_ブックにNULLは追加できません);
		}
		synchronized(pageList) {
			pageList.add(dcmPage);
			return pageList.size();
		}
	}
	
	public void setPage(int pageIndex, DcmPage dcmPage) throws Exception {
		if (dcmPage == null) {
			throw new Exception(DcmConstants.MSG_ブックにNULLは追加できません);
		}
		synchronized(pageList) {
			// Replaces the page at pageIndex; the index equal to the page count appends. Index must
			// be 0..size, or an IndexOutOfBoundsException is thrown.
			if (pageIndex < pageList.size()) {
				pageList.set(pageIndex, dcmPage);
			} else {
				pageList.add(pageIndex, dcmPage);
			}
		}
	}
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to count-1.
	 */
	public boolean removePage(int pageIndex) {
		synchronized(pageList) {
			DcmPage dcmPage = pageList.remove(pageIndex);
			return (dcmPage != null);
		}
	}

	/**
	 * The lock on pageList is reentrant, so the nested synchronized in addPage does not block. The
	 * source's page count is read again on each pass.
	 */
	public void append(DcmPageReader bookReader) throws Exception {
		synchronized(pageList) {
			for (int i = 0; i < bookReader.getPageCount(); i++) {
				DcmPage dcmPage = bookReader.getPage(i);
				addPage(dcmPage);	
			}
			
			// 両方のインスタンスがBookの場合のみ背景ページも追加する
			if (bookReader instanceof DcmBook) {
				DcmBook dcmBook = (DcmBook) bookReader;
				Set<Entry<String, DcmPage>> mapEntrySet = dcmBook.bgPageMap.entrySet();
				for (Entry<String, DcmPage> mapEntry : mapEntrySet) {
					// Map.put stores each background page by reference. A name already present in
					// this book has its page replaced.
					bgPageMap.put(mapEntry.getKey(), mapEntry.getValue());
				}
			}
		}
	}

	public DcmPage getPage(int pageIndex) throws Exception {
		return pageList.get(pageIndex);
	}
	
	public int getPageCount() {
		return pageList.size();
	}
	
	public boolean isBgPageEnabled() {
		return bgPageEnabled; 
	}
	public void setBgPageEnabled(boolean bgPageEnabled) throws Exception {
		this.bgPageEnabled = bgPageEnabled; 
	}
	
	/**
	 * Returns the number of distinct background names after the put. Reusing a name replaces its
	 * page and does not raise the count.
	 */
	public int addBgPage(String pageName, DcmPage dcmPage) throws Exception {
		synchronized(pageList) {
			bgPageMap.put(pageName, dcmPage);
			return bgPageMap.size();
		}
	}
	
	public DcmPage getBgPage(String pageName) throws Exception {
		return bgPageMap.get(pageName);
	}

	@Override
	public void close() throws Exception {
		
	}

	public DcmOutlineNode getOutlineNode(String index) {
		return getOutlineNodeL2(rootNode,index);
	}
	/**
	 * Depth-first pre-order search: a node whose index matches is returned before its children are
	 * visited, and the first match among the children, in child order, ends the loop. Returns null
	 * when nothing in the subtree matches.
	 */
	protected DcmOutlineNode getOutlineNodeL2(DcmOutlineNode node,String index) {
		// 同じならそれを返す
		if (node.index != null && node.index.equals(index)) return node;
		
		DcmOutlineNode resNode = null;
		for (int i = 0; i < node.getChildCount(); i++) {
			DcmOutlineNode child = (DcmOutlineNode) node.getChildAt(i);
			resNode = getOutlineNodeL2(child,index);
			if (resNode != null) break;		// 戻り値があれば終了
		}
		
		return resNode;
	}

}
