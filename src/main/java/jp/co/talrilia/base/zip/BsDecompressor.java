/*
 * Extracts entries of a ZIP file into a destination directory and logs each entry as it goes. The
 * two-argument doDecompress gathers every entry through BsZipUtil.createEntryList and passes them
 * to the collection form. For each entry, that form logs its position, resolves the target path
 * and rejects any path that leaves the destination. It then creates parent directories and, for
 * non-directory entries, writes the content through BsZipUtil.extract. Byte counts flow from the
 * inner transmitter to progressInfo(long), which does nothing here.
 */
package jp.co.talrilia.base.zip;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.io.BsStreamTransmitter;
import jp.co.talrilia.base.log.BsLogUtil;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public final class BsDecompressor {

	/**
	 * Shared by every decompressStart call; its default pattern formats the entry number and count
	 * for the log line.
	 */
	protected DecimalFormat decimalFormat = new DecimalFormat();

	/**
	 * ZIPファイル、ZIPエントリコレクションからエントリを展開します。
	 *
	 * @param zipFile
	 *            ZipFile 展開対象ZIPファイル
	 * @param zipEntryCollection
	 *            Collection&lt;ZipEntry&gt; 展開対象ファイルコレクション
	 * @param destDir
	 *            File 展開先ルートディレクトリ
	 * @throws Exception
	 */
	public void doDecompress(ZipFile zipFile, Collection<ZipEntry> zipEntryCollection, File destDir) throws Exception {
		// One transmitter serves every entry, and its transferd callback reports byte counts to
		// this object's progressInfo.
		BsStreamTransmitter streamTransmitter = new InnerStreamTransmitter();

		int cnt = 0;

		for (ZipEntry zipEntry : zipEntryCollection) {
			// Counting starts at 1, so three entries log as 1/3, 2/3 and 3/3.
			cnt++;

			decompressStart(zipEntry, cnt, zipEntryCollection.size());

			File destFile = new File(destDir, zipEntry.getName());

			// An entry name such as ../x resolves above destDir and is refused here, before
			// makeParent, so nothing outside destDir is created or written.
			if (!isInsideDir(destDir, destFile)) {
				throw new IOException("zip entry is outside of the destination directory: " + zipEntry.getName());
			}

			// For a directory entry a/b/ this creates destDir/a only; the entry's own directory is
			// not created here.
			BsFileUtil.makeParent(destFile);

			if (!zipEntry.isDirectory()) {
				BsZipUtil.extract(zipFile, zipEntry, streamTransmitter, destFile);
			}
		}
	}

	/**
	 * ZIPファイルを展開します。
	 *
	 * @param zipFile
	 *            ZipFile 展開対象ZIPファイル
	 * @param destDir
	 *            File 展開先ルートディレクトリ
	 * @throws Exception
	 */
	public void doDecompress(ZipFile zipFile, File destDir) throws Exception {
		List<ZipEntry> zipEntryList = BsZipUtil.createEntryList(zipFile);

		doDecompress(zipFile, zipEntryList, destDir);
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve .. segments and symbolic links, so both sides are compared in
		// the same form.
		String base = new File(dir, "").getCanonicalPath();
		String path = file.getCanonicalPath();
		// The trailing separator keeps a sibling such as /out2/f from passing as inside /out.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	protected void decompressStart(ZipEntry zipEntry, int entryNo, int entryCount) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(zipEntry.getName());
		sb.append(" ");
		sb.append(decimalFormat.format(entryNo));
		sb.append("/");
		sb.append(decimalFormat.format(entryCount));

		BsLogUtil.debug(sb);
	}

	/**
	 * 内部用のStreamTransmitter
	 */
	class InnerStreamTransmitter extends BsStreamTransmitter {
		@Override
		protected void transferd(long size) throws Exception {
			BsDecompressor.this.progressInfo(size);
		}
	}

	/**
	 * 進行状態の情報を出力する。
	 *
	 * @param size
	 * @throws Exception
	 */
	protected void progressInfo(long size) throws Exception {
	}

	/**
	 * 進行状態の情報を出力する。
	 *
	 * @param count
	 *            コピーすべきエントリ数
	 * @param currentCount
	 *            現在のエントリ数
	 * @throws Exception
	 */
	public void progressInfo(long count, long currentCount) throws Exception {
	}
}
