/*
 * Stores report pages on disk. Each DcmPage is written with Java object serialization to its own
 * file in a temporary directory that the constructor creates, and fileList records the file for
 * each page index. getPage rebuilds the file name from the index instead of reading fileList.
 * Background pages are not supported: the flag is always false, addBgPage returns -1 and getBgPage
 * returns null. close deletes the page files and then the directory.
 */
package jp.co.talrilia.doc.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.doc.DcmPage;

/*
 * DcmBook機能
 *
 */
public class DcmBookFile implements DcmPageWriter, DcmPageReader {
	/*
	 * シリアライズファイルの拡張子
	 */
	public static final String SERIALIZED_FILE_EXTENTION = "jso";
	/*
	 * ページ毎のファイルリスト
	 */
	protected List<File> fileList = new ArrayList<>();
	//作業ディレクトリ
	private Path destPath;

	/*
	 * タイトル
	 */
	protected String title;
	/*
	 * 作者名
	 */
	protected String author;

	/*
	 * コンストラクタ
	 */
	public DcmBookFile(Path tempPath) throws Exception {
		// Each instance gets its own new directory under tempPath, with the prefix "dcm_book_", so
		// books that share tempPath keep their files apart.
		destPath = Files.createTempDirectory(tempPath, "dcm_book_");
	}

	/*
	 * タイトルを取得します。
	 */
	@Override
	public String getTitle() throws Exception {
		return title;
	}

	/**
	 * タイトルを設定します。
	 *
	 * @param title
	 *            書類タイトル
	 * @throws Exception
	 *             例外 このメソッドは、例外をスローします。
	 */
	@Override
	public void setTitle(String title) throws Exception {
		this.title = title;
	}

	@Override
	public String getAuthor() throws Exception {
		return author;
	}

	@Override
	public void setAuthor(String author) throws Exception {
		this.author = author;
	}

	@Override
	public int addPage(DcmPage dcmPage) throws Exception {
		// Appends at an index equal to the current count. For example, with 3 pages stored, the
		// new page gets index 3.
		int pageIndex = getPageCount();
		setPage(pageIndex, dcmPage);
		return pageIndex;
	}

	@Override
	public void setPage(int pageIndex, DcmPage dcmPage) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(baos);
		try {
			objectOutputStream.writeObject(dcmPage);
		}
		catch (Exception ex) {
			throw ex;
		}
		finally {
			// Closed in the finally before toByteArray is called, so the object data buffered by
			// the ObjectOutputStream is flushed into baos.
			objectOutputStream.close();
		}
		// The same index always maps to the same name, so setting an index that is already stored
		// overwrites its file.
		File destFile = new File(destPath.toFile(), toFileName(pageIndex));
		BsFileUtil.save(destFile, baos.toByteArray());
		BsCollectionUtil.setElement(fileList, pageIndex, destFile);
	}

	@Override
	public boolean removePage(int pageIndex) throws Exception {
		// Only the upper bound is checked here. The method returns true when a file is recorded at
		// pageIndex and false otherwise, and leaves both the list and the file as they are.
		if (pageIndex >= fileList.size()) {
			throw new IndexOutOfBoundsException("pageIndex=" + pageIndex);
		}
		File file = BsCollectionUtil.getElement(fileList, pageIndex);
		if (file != null) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public DcmPage getPage(int pageIndex) throws Exception {
		// The name is built the same way as in setPage, so this finds the file written for that
		// index. If no page was stored there, the read fails.
		File destFile = new File(destPath.toFile(), toFileName(pageIndex));
		byte[] bytes = BsFileUtil.read(destFile);
		InputStream is = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(is);
		DcmPage dcmBook = (DcmPage) ois.readObject();
		return dcmBook;
	}

	@Override
	public int getPageCount() {
		return fileList.size();
	}

	@Override
	public void close() throws Exception {
		// A failure deleting one page file is logged and the loop moves on, so the remaining files
		// are still tried. Deleting the directory afterwards can still throw.
		for (File file : fileList) {
			try {
				BsFileUtil.deleteFile(file);
			}
			catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		}
		BsFileUtil.deleteFile(destPath.toFile());
	}

	@Override
	public boolean isBgPageEnabled() {
		return false;
	}

	@Override
	public void setBgPageEnabled(boolean bgPageEnabled) throws Exception {
	}

	@Override
	public int addBgPage(String pageName, DcmPage dcmPage) throws Exception {
		return -1;
	}

	@Override
	public DcmPage getBgPage(String pageName) throws Exception {
		return null;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Any copy from super.clone is shallow, so it shares the same fileList and directory with
		// the original.
		DcmBookFile obj = (DcmBookFile) super.clone();
		return obj;
	}

	protected String toFileName(int pageIndex) throws Exception {
		// The name is "tmp_", then the index passed through BsStringUtil.fillPrefix with width 8
		// and fill '0', then "." and the "jso" extension.
		return "tmp_"
				+ BsStringUtil.fillPrefix(pageIndex, 8, '0')
				+ ".".concat(SERIALIZED_FILE_EXTENTION);
	}
}
