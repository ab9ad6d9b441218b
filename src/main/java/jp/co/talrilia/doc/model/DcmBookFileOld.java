/*
 * Reads and writes a page book as a single zip, working in one of two modes chosen by setWriteMode
 * or setReadMode. In write mode, page calls go to a DcmBookFile on a working directory, and
 * toZipFile serializes each page into its own entry beside a UTF-8 properties entry. In read mode
 * the zip stays open and getPage deserializes an entry on each call. Title and author live in
 * fields shared by both modes, and close() releases whichever mode is active.
 */
package jp.co.talrilia.doc.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.doc.DcmPage;

/**
 * 帳票ブックファイル（1つの zip ファイルにまとめた形式）。<br>
 * 書込みモード（{@link #setWriteMode(File)}）ではページを作業ディレクトリに1ページずつ保存し、
 * {@link #toZipFile(File)} で zip ファイルにまとめる。読込みモード（{@link #setReadMode(File)}）では
 * その zip ファイルからページを読む。zip の中身は book.properties（タイトル・作者）と、
 * ページごとの直列化ファイル page_00000000.jso …。背景ページは扱わない。
 */
public class DcmBookFileOld implements DcmPageWriter, DcmPageReader {

	/** ブック情報のエントリ名 */
	private static final String ENTRY_book = "book.properties";
	/** ページのエントリ名の接頭辞 */
	private static final String ENTRY_pagePrefix = "page_";

	/** 書込みモードのページ保存先 */
	protected DcmBookFile writeBook;
	/** 読込みモードの zip ファイル */
	protected ZipFile zipFile;
	/** 読込みモードのページ数 */
	protected int readPageCount;

	protected String title;
	protected String author;

	/**
	 * コンストラクタ。使う前に {@link #setWriteMode(File)} か {@link #setReadMode(File)} を呼ぶ。
	 */
	public DcmBookFileOld() {
	}

	/**
	 * 書込みモードにします。
	 * @param tempDir 作業ディレクトリを作るディレクトリ
	 * @throws Exception 例外
	 */
	public void setWriteMode(File tempDir) throws Exception {
		// Releases any earlier mode first, so switching modes never leaves a working book and an
		// open zip at the same time.
		close();
		tempDir.mkdirs();
		writeBook = new DcmBookFile(tempDir.toPath());
	}

	/**
	 * 読込みモードにします。
	 * @param bookZipFile {@link #toZipFile(File)} で作ったファイル
	 * @throws Exception 例外
	 */
	public void setReadMode(File bookZipFile) throws Exception {
		close();
		// The ZipFile is kept open until close(), because getPage reads entries from it on demand.
		zipFile = new ZipFile(bookZipFile);
		ZipEntry bookEntry = zipFile.getEntry(ENTRY_book);
		if (bookEntry != null) {
			Properties props = new Properties();
			try (InputStream is = zipFile.getInputStream(bookEntry)) {
				props.load(new InputStreamReader(is, StandardCharsets.UTF_8));
			}
			title = props.getProperty("title");
			author = props.getProperty("author");
		}
		// Pages are counted by probing names from 0 up to the first gap: entries for 0, 1 and 3
		// give a count of 2.
		readPageCount = 0;
		while (zipFile.getEntry(toEntryName(readPageCount)) != null) {
			readPageCount++;
		}
	}

	/**
	 * 書き込んだページを zip ファイルにまとめます。
	 * @param destFile 出力先
	 * @throws Exception 書込みモードでない場合など
	 */
	public void toZipFile(File destFile) throws Exception {
		if (writeBook == null) {
			throw new Exception("書込みモードではありません。");
		}
		BsFileUtil.makeParent(destFile);
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destFile))) {
			Properties props = new Properties();
			if (title != null) {
				props.setProperty("title", title);
			}
			if (author != null) {
				props.setProperty("author", author);
			}
			zos.putNextEntry(new ZipEntry(ENTRY_book));
			// The writer is flushed but not closed, because closing it would close zos. Flushing
			// before closeEntry puts the buffered text in this entry.
			OutputStreamWriter writer = new OutputStreamWriter(zos, StandardCharsets.UTF_8);
			props.store(writer, null);
			writer.flush();
			zos.closeEntry();

			for (int i = 0; i < writeBook.getPageCount(); i++) {
				// Each page is serialized into memory first, because closing the
				// ObjectOutputStream closes the stream under it, and that stream must not be zos.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try (ObjectOutputStream oos = new ObjectOutputStream(baos)) {
					oos.writeObject(writeBook.getPage(i));
				}
				zos.putNextEntry(new ZipEntry(toEntryName(i)));
				zos.write(baos.toByteArray());
				zos.closeEntry();
			}
		}
	}

	protected String toEntryName(int pageIndex) {
		// Eight-digit zero-padded index, so 12 gives page_00000012.jso; setReadMode and getPage
		// look up these same names.
		return String.format("%s%08d.jso", ENTRY_pagePrefix, pageIndex);
	}

	private DcmBookFile getWriteBook() throws Exception {
		if (writeBook == null) {
			throw new Exception("書込みモードではありません。");
		}
		return writeBook;
	}

	@Override
	public String getTitle() throws Exception {
		return title;
	}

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
		return getWriteBook().addPage(dcmPage);
	}

	@Override
	public void setPage(int pageIndex, DcmPage dcmPage) throws Exception {
		getWriteBook().setPage(pageIndex, dcmPage);
	}

	@Override
	public boolean removePage(int pageIndex) throws Exception {
		return getWriteBook().removePage(pageIndex);
	}

	@Override
	public DcmPage getPage(int pageIndex) throws Exception {
		// An open zip takes precedence, so in read mode pages come only from the file, and each
		// call returns a newly deserialized page.
		if (zipFile != null) {
			ZipEntry entry = zipFile.getEntry(toEntryName(pageIndex));
			if (entry == null) {
				throw new IndexOutOfBoundsException("pageIndex=" + pageIndex);
			}
			try (ObjectInputStream ois = new ObjectInputStream(zipFile.getInputStream(entry))) {
				return (DcmPage) ois.readObject();
			}
		}
		return getWriteBook().getPage(pageIndex);
	}

	@Override
	public int getPageCount() {
		if (zipFile != null) {
			return readPageCount;
		}
		if (writeBook != null) {
			return writeBook.getPageCount();
		}
		return 0;
	}

	/**
	 * 書込みモードでは作業ディレクトリを消し、読込みモードでは zip ファイルを閉じます。
	 */
	@Override
	public void close() throws Exception {
		// Fields are nulled after closing, so a second close() or a mode switch does nothing more;
		// title and author are left as they are.
		if (writeBook != null) {
			writeBook.close();
			writeBook = null;
		}
		if (zipFile != null) {
			zipFile.close();
			zipFile = null;
			readPageCount = 0;
		}
	}

	/**
	 * Background pages are not supported: the flag is always false, setting it is ignored, adding
	 * returns -1 and lookups return null.
	 */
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
}
