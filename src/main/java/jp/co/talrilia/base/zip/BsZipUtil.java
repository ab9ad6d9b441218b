/*
 * Static helpers that list, read and extract the entries of a ZIP file and build new ZIP archives
 * from single files, file collections or directory trees. Reading and extracting both open the
 * entry's stream from the ZipFile. Extraction copies that stream through a BsStreamTransmitter
 * into an output stream, which the extract methods then close themselves. Compression walks a
 * directory depth first, adding a slash-terminated entry for each directory before its children
 * and copying each file into the same ZipOutputStream. The top-level compression methods own that
 * stream and close it. createEntryList also feeds the entry log and BsDecompressor.
 */
package jp.co.talrilia.base.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.io.BsFileFilter;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.io.BsStreamTransmitter;
import jp.co.talrilia.base.log.BsLogUtil;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * ZIPユーティリティクラス。
 *
 */
public final class BsZipUtil {

	/** zipという拡張子。 */
	public static final String EXTENTION_zip = "zip";

	private BsZipUtil() {
	}

	/**
	 * ZIPファイルのエントリーリストを獲得します。
	 *
	 * @param zipFile
	 *            ZIPファイル
	 * @return ZIPエントリリスト
	 * @throws Exception
	 */
	public static List<ZipEntry> createEntryList(ZipFile zipFile) throws Exception {
		// Copies the enumeration into a list so callers get a size and can iterate more than once;
		// an archive without entries gives an empty list.
		List<ZipEntry> zipEntryList = new ArrayList<ZipEntry>();

		Enumeration<ZipEntry> entryEnum = zipFile.getEntries();

		while (entryEnum.hasMoreElements()) {
			ZipEntry zipEntry = entryEnum.nextElement();

			zipEntryList.add(zipEntry);
		}

		return zipEntryList;
	}

	/**
	 * バイトデータとして獲得
	 *
	 * @param zipFile
	 *            ZIPファイル
	 * @param zipEntry
	 *            ZIPエントリ
	 * @return バイトデータ
	 * @throws Exception
	 */
	public static byte[] getAsByteArray(ZipFile zipFile, ZipEntry zipEntry) throws Exception {
		int len = 0;

		// The buffer is sized from the size recorded for the entry, so the result has exactly that
		// length.
		byte[] bytes = new byte[(int) zipEntry.getSize()];

		try (InputStream zipIs = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {

			// Reads into the remaining space, advancing off by each count, until the stream ends
			// or the buffer is full; for 10 bytes read as 6 then 4, off goes 0, 6, 10, the next
			// read asks for 0 bytes and the length test ends the loop.
			for (int off = 0; ((len = zipIs.read(bytes, off, bytes.length - off)) != -1)
					&& (bytes.length > off); off += len) {
			}
		} catch (Exception ex) {
			throw ex;
		}

		return bytes;
	}

	/**
	 * バイトデータとして獲得
	 *
	 * @param zipFile
	 *            ZIPファイル
	 * @param entryName
	 *            ZIPエントリ名
	 * @return バイトデータ
	 * @throws Exception
	 */
	public static byte[] getAsByteArray(ZipFile zipFile, String entryName) throws Exception {
		// The name is the full path inside the archive, such as dir/a.txt.
		ZipEntry zipEntry = zipFile.getEntry(entryName);

		return getAsByteArray(zipFile, zipEntry);
	}

	/**
	 * アーカイブエントリ名からファイル名をパースして返す。
	 *
	 * @param entryName
	 *            アーカイブエントリ名
	 * @return ファイル名
	 */
	public static String getFileName(String entryName) {
		int pos = -1;
		char aChar = 0;

		// Scans from the last character backwards, and the first slash found ends the directory
		// part, so a/b/c.txt gives c.txt and a/b/ gives an empty string.
		for (int i = 0; i < entryName.length(); i++) {
			pos = entryName.length() - (i + 1);

			aChar = entryName.charAt(pos);

			if (aChar == BsUnicode.solidus.char_) {
				return entryName.substring(pos + 1, entryName.length());
			}
		}

		// Without any slash the name already is the file name and is returned whole.
		return entryName;
	}

    /**
     * ZIPファイルかどうかを判定する。
     *
     * @param fileName
     *            ファイル名
     * @return true : ZIPファイル、false : ZIPファイルでない
     */
    public static boolean isZipFile(String fileName) {
        // 拡張子の取得
        String extention = BsFileUtil.getExtention(fileName);
        // ZIPでもjarでもないファイルの場合
        if ((!BsZipUtil.EXTENTION_zip.equalsIgnoreCase(extention))
                && (!BsJavaConstants.Extention.jar.value.equalsIgnoreCase(extention))) {
            return false;
        }

        // jar files count as ZIP files too, and case is ignored, so Lib.JAR gives true.
        return true;
    }

    /**
     * エントリーを展開します。
     *
     * @param zipFile
     *            ZIPファイル
     * @param zipEntry
     *            ZIPエントリ
     * @param os
     *            出力先OutputStream
     * @param streamTransmitter
     *            転送クラス
     * @throws Exception
     */
    public static void extract(ZipFile zipFile, ZipEntry zipEntry, OutputStream os, BsStreamTransmitter streamTransmitter)
            throws Exception {
        // The entry stream closes with the try block; os is closed only after a successful
        // transmit, and a failure to close it is logged rather than rethrown.
        try (InputStream is = new BufferedInputStream(zipFile.getInputStream(zipEntry))) {
            streamTransmitter.transmit(is, os);
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ex) {
                    BsLogUtil.error(ex);
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

	/**
	 * エントリーを展開します。
	 *
	 * @param zipFile
	 *            ZIPファイル
	 * @param zipEntry
	 *            ZIPエントリ
	 * @param os
	 *            出力先OutputStream
	 * @throws Exception
	 */
	public static void extract(ZipFile zipFile, ZipEntry zipEntry, OutputStream os) throws Exception {
		// A plain transmitter, with no progress callback.
		BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();

		extract(zipFile, zipEntry, os, streamTransmitter);
	}

	/**
	 * エントリーを展開します。
	 *
	 * @param zipFile
	 *            ZIPファイル
	 * @param zipEntry
	 *            ZIPエントリ
	 * @param streamTransmitter
	 *            転送クラス
	 * @param destFile
	 *            出力先File
	 * @throws Exception
	 */
	public static void extract(ZipFile zipFile, ZipEntry zipEntry, BsStreamTransmitter streamTransmitter, File destFile)
			throws Exception {
		// 親ディレクトリを作成
		BsFileUtil.makeParent(destFile);
		// 出力ストリーム
		OutputStream os = new BufferedOutputStream(new FileOutputStream(destFile));

		// The file stream opened above is closed by the called extract after the copy.
		extract(zipFile, zipEntry, os, streamTransmitter);
	}

    /**
     * 圧縮する。
     *
     * @param srcFile
     *            圧縮対象ファイルまたはフォルダ
     * @param fileFilter
     *            ファイルフィルター
     * @param destFile
     *            ZIPファイル
     * @throws Exception
     */
    public static void compression(File srcFile, BsFileFilter fileFilter, File destFile) throws Exception {
        // ZIPファイルの作成
        ZipOutputStream zipOs = new ZipOutputStream(new FileOutputStream(destFile));

        try {
            // An empty parent path makes the source's own name the top-level entry, e.g. dir/
            // followed by dir/a.txt.
            BsZipUtil.compression("", srcFile, fileFilter, zipOs);
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Runs even when compression fails, so the stream is always closed and the archive
            // finished.
            zipOs.close();
        }
    }

    /**
     * 圧縮する。
     *
     * @param parentPath
     *            ZIPルートからの親パス
     * @param srcFile
     *            圧縮対象ファイルまたはフォルダ
     * @param fileFilter
     *            ファイルフィルター
     * @param zipOs
     *            出力先ZIPOutputStream
     * @throws Exception
     */
    public static void compression(String parentPath, File srcFile, BsFileFilter fileFilter, ZipOutputStream zipOs) throws Exception {
        BsLogUtil.info("toZip:srcFile=" + srcFile.getPath());

        // ファイルフィルターがかかっている場合
        boolean isAccept = true;
        // A null filter accepts everything; a rejected directory skips its whole subtree because
        // the recursion stops here.
        if (fileFilter != null) {
            isAccept = fileFilter.accept(srcFile);
        }
        // ファイルフィルターの結果に従わないファイルを対象としない。
        if (!isAccept) {
            return;
        }

        // ディレクトリの場合
        if (srcFile.isDirectory()) {
            // ディレクトリのエントリーを作成。
            ZipEntry zipEntry = new ZipEntry(parentPath + srcFile.getName() + "/");
            // Directory entries end with a slash and carry no data, so empty directories survive
            // in the archive.
            zipOs.putNextEntry(zipEntry);

            // 配下のファイルまたはディレクトリ
            String[] fileNameList = srcFile.list();

            // すべてのファイルまたはディレクトリ
            for (int i = 0; i < fileNameList.length; i++) {
                // Each recursive call appends this directory's name to the parent path, so nested
                // entries read like dir/sub/file.
                File file = new File(srcFile.getPath() + "/" + fileNameList[i]);
                // 自分自身をコール
                BsZipUtil.compression(parentPath + srcFile.getName() + "/", file, fileFilter, zipOs);
            }
        }
        // ファイルの場合
        else {
            // ファイルのエントリーを作成。
            ZipEntry zipEntry = new ZipEntry(parentPath + srcFile.getName());
            zipOs.putNextEntry(zipEntry);

            // 入力ストリーム
            InputStream is = new BufferedInputStream(new FileInputStream(srcFile));
            try {
                BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();
                // The file's bytes become the data of the entry opened by putNextEntry above.
                streamTransmitter.transmit(is, zipOs);
            } catch (Exception ex) {
                throw ex;
            } finally {
                is.close();
            }
        }
    }

    /**
     * 圧縮する。
     *
     * @param fileCollection
     *            Fileのコレクション
     * @param destFile
     *            ZIPファイル
     * @throws Exception
     */
    public static void compression(Collection<File> fileCollection, File destFile) throws Exception {
        BsLogUtil.debug("compression:destFile=" + destFile);
        // ZIPファイルの作成
        ZipOutputStream zipOs = new ZipOutputStream(new FileOutputStream(destFile));
        try {
            for (File file : fileCollection) {
                BsLogUtil.debug("file=" + file);

                // Only the base name is used, so every file lands at the archive root regardless
                // of its folder.
                ZipEntry zipEntry = new ZipEntry(file.getName());
                zipOs.putNextEntry(zipEntry);
                // 入力ストリーム
                InputStream is = new BufferedInputStream(new FileInputStream(file));
                try {
                    BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();
                    streamTransmitter.transmit(is, zipOs);
                } catch (Exception ex) {
                    throw ex;
                } finally {
                    is.close();
                }
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            // Closed in finally so the archive is finished and the file released even after an
            // error.
            zipOs.close();
        }
    }

	/**
	 * ZIPエントリーログを作成する。
	 *
	 * @param zipFile
	 *            ZIPファイル
	 * @return ZIPエントリーログ
	 * @throws Exception
	 */
	public static String createZipEntryLog(ZipFile zipFile) throws Exception {
		StringBuilder sb = new StringBuilder();

		List<ZipEntry> zipEntryList = createEntryList(zipFile);

		for (int i = 0; i < zipEntryList.size(); i++) {
			ZipEntry zipEntry = zipEntryList.get(i);

			// A newline goes only between entries, so two entries give zipEntry:name=a size=3 and
			// zipEntry:name=b size=5 on two lines with no trailing break.
			if (i > 0) {
				sb.append("\n");
			}

			sb.append("zipEntry:name=" + zipEntry.getName());
			sb.append(" size=" + zipEntry.getSize());
		}

		return sb.toString();
	}
}
