/*
 * Walks the files under a target with a file circuiter limited by a FileFilter, and for each
 * regular file detects its encoding (falling back to SJIS), reads the text and applies the
 * replacement properties to it and, optionally, to the file name. When eeplaceEnabled is set, the
 * result is written to a temporary file, the original is deleted and the temporary file is renamed
 * into place. The inner circuiter reads the outer fields, so the setters must be called before
 * start.
 */
package jp.co.talrilia.base.util;

import java.io.File;
import java.io.FileFilter;
import java.nio.charset.Charset;
import java.util.Properties;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileCircuiter;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * ファイル群内テキスト検索置換処理をします
 *
 */
@SuppressWarnings("all")
public class BsTextSerch extends BsLoggableObject {
	/**
	 * When false, each file is only read, replaced in memory and logged; nothing is written,
	 * deleted or renamed.
	 */
	protected boolean eeplaceEnabled;
	/**
	 * 文字コード
	 */
	protected Charset newCharset;

	/**
	 * ファイル名も同時に変更する場合はtrue
	 */
	protected boolean fileNameChange;
	/**
	 * Null writes each result beside its original; otherwise destFileIsDir chooses between writing
	 * into this folder or writing every result to this one file path.
	 */
	protected File destFile;
	protected boolean destFileIsDir;
	/**
	 * Key-to-replacement pairs, applied to both file contents and, when fileNameChange is set,
	 * file names.
	 */
	protected Properties replaceProps;

	public BsTextSerch() {
	}

	/**
	 * 置換実施時はtrue。未設定はfalse
	 * @param eeplaceEnabled
	 */
	public void eeplaceEnabled(boolean eeplaceEnabled) {
		this.eeplaceEnabled = eeplaceEnabled;
	}

	/**
	 * 設定しない場合は読み込みファイルのcharset
	 * @param newCharset
	 */
	public void setNewCharset(Charset newCharset) {
		this.newCharset = newCharset;
	}

	/**
	 * ファイル名も同時に変更する場合はtrue
	 * @param fileNameChange
	 */
	public void setFileNameChange(boolean fileNameChange) {
		this.fileNameChange = fileNameChange;
	}

	/**
	 * @param destFile
	 * @param destFileIsDir
	 */
	public void setDestFile(File destFile, boolean destFileIsDir) {
		this.destFile = destFile;
		this.destFileIsDir = destFileIsDir;
	}

	/**
	 * ★テキストサーチ開始
	 * @param targetFile
	 * @param fileFilter
	 * @param replaceProps
	 * @throws Exception
	 */
	public void start(File targetFile, FileFilter fileFilter, Properties replaceProps) throws Exception {
		// Stored on the outer instance because fileWasFound reads it from there during the walk.
		this.replaceProps = replaceProps;
		destFileIsDir = destFileIsDir;
		destFile = destFile;

		//★ファイル巡回
		InnerFileCircuiter fileCircuiter = new InnerFileCircuiter();
		fileCircuiter.setFileFilter(fileFilter);
		fileCircuiter.start(targetFile);
	}
	/**
	 * ファイル検索
	 */
	class InnerFileCircuiter extends BsFileCircuiter {

		public InnerFileCircuiter() throws Exception {

		}

		@Override
		public void fileWasFound(File targetFile, int dirCount, int fileCount) throws Exception {
			getLogger().debug("fileWasFound:targetFile.getPath()=" + targetFile.getPath());

			if (targetFile.isDirectory()) {
				//★ファイルではないならそのまま
				return;
			}

			//★文字コード
			String charsetName = BsEncoder.detectEncoding(targetFile);
			getLogger().debug("charsetName=" + charsetName);
			// Encoding detection may return null; SJIS is then used both to read and, without
			// newCharset, to write.
			if (charsetName == null) {
				charsetName = "SJIS";
			}
			Charset charset = Charset.forName(charsetName);

			//★ファイル読み込み
			String originalText = BsFileUtil.readAsString(targetFile, charset);

			//★テキスト置換
			String replacedText = BsStringUtil.replace(originalText, replaceProps);

			//★文字列変更の有無
			boolean isTextUpdate = !originalText.equals(replacedText);

			//★ファイル名変更の有無
			String newFileName = targetFile.getName();
			if (fileNameChange) {
				//★ファイル名変更あり
				newFileName = BsStringUtil.replace(targetFile.getName(), replaceProps).toString();
			}
			// A rename is logged only when the replacement really changed the name, not just
			// because fileNameChange is set.
			boolean isFileNameUpdate = !BsStringUtil.equals(targetFile.getName(), newFileName);
			if (isFileNameUpdate) {
				//★ファイル名変更ログ
				getLogger().info("File name chamged. " + targetFile.getName() + " -> " + newFileName);
			}

			//**********************************************************************
			// ★保存処理
			//**********************************************************************
			//★変更されていないならログ出力(保存は行う)
			if (!isTextUpdate && !isFileNameUpdate) {
				//★変更なしログ
				getLogger().debug("変更なし");
			}

			// Unchanged files are not skipped before this point, so with replacement enabled they
			// are rewritten as well.
			if (!eeplaceEnabled) {
				return;
			}

			//★保存ファイル
			File tmpFile = null;
			// The temporary file sits in the folder of the final target, so the rename later stays
			// within one folder; for "a.txt" it is named like "a.txt~<random>.tmp".
			if (destFile == null) {
				//★同一フォルダ内一時ファイル
				tmpFile = File.createTempFile(newFileName + "~", ".tmp", targetFile.getParentFile());
			} else if (destFileIsDir) {
				//★保存先指定フォルダ内一時ファイル
				tmpFile = File.createTempFile(newFileName + "~", ".tmp", destFile);
			} else {
				//★保存先指定ファイルの親フォルダ内一時ファイル
				tmpFile = File.createTempFile(newFileName + "~", ".tmp", destFile.getParentFile());
			}

			//★保存
			byte[] bytes = null;

			// Without newCharset the detected or fallback charset is reused, keeping the file's
			// encoding.
			if (newCharset == null) {
				//★従来の文字コードで保存
				bytes = replacedText.toString().getBytes(charset);
			} else {
				//★新しい文字コードで保存
				bytes = replacedText.toString().getBytes(newCharset);
			}
			//★保存
			BsFileUtil.save(tmpFile, bytes);

			//★新ファイル名作成
			File newFile = (destFile != null && !destFileIsDir) ? destFile : new File(tmpFile.getParentFile(), newFileName);

			//★従来ファイル削除
			BsFileUtil.deleteFile(targetFile);

			//★名前変更[ファイルの置換]
			BsFileUtil.rename(tmpFile, newFile);
		}
	}
}
