/*
 * Creates a JavaFX Media for a URI and, on request, retries a failed load by renaming the file on
 * disk to each supported extension in turn. The extensions come from ContainerTypes and are
 * flattened once into a cached list, whose order sets the order in which createMedia tries
 * renames. If every renamed attempt fails, the file is moved back to its starting name and null is
 * returned.
 */
package jp.co.talrilia.fx.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.media.Media;
import javafx.scene.media.MediaException;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;

/**
 * JavaFX の Media ユーティリティクラス
 */
public class FxMediaUtil {

	/**
	 * Groups playable extensions by container type; declaration order here fixes the order of
	 * extensions in the cached list.
	 */
	public static enum ContainerTypes {
		MP4("mp4", "m4a", "m4v"),
		MP3("mp3"),
		FXM_FLV("fxm", "flv"),
		WAV("wav"),
		AIFF("aif", "aiff"),
		HLS("m3u8");

		public final String[] extentions;
		private ContainerTypes(final String... extentions) {
			this.extentions = extentions;
		}
	}

	/**
	 * Null until the first call of getMediaFileExtentionList; after that the same list instance is
	 * returned to every caller.
	 */
	private static List<String> mediaFileExtentionList;
	/**
	 * 再生可能なメディアファイルの拡張子をすべてリストで返す.
	 * <ul>
	 * <li>該当するキャッシュバッファがある場合、そのバッファの値を返す。
	 * <li>該当するキャッシュバッファがない場合、それを生成してその値を返す。
	 * </ul>
	 *
	 * @return 拡張子のリスト
	 */
	public static List<String> getMediaFileExtentionList() {
		if (mediaFileExtentionList != null) {
			return mediaFileExtentionList;
		}
		// Filled in a local list and assigned only when complete, so the field goes from null
		// straight to the full list: mp4, m4a, m4v, mp3, fxm, flv, wav, aif, aiff, m3u8 (10
		// entries).
		List<String> mediaFileExtentionListWk = new ArrayList<>();
		for (final ContainerTypes containerTypes : ContainerTypes.values()) {
			for (final String extention : containerTypes.extentions) {
				mediaFileExtentionListWk.add(extention);
			}
		}
		mediaFileExtentionList = mediaFileExtentionListWk;
		return mediaFileExtentionList;
	}

	/**
	 * コンストラクタ
	 */
	private FxMediaUtil() {
		return;
	}

	/**
	 * メディアインスタンスを生成する.
	 * <ul>
	 * <li>エラーが発生する場合、メディアファイルの拡張子を変更してメディアインスタンス生成のリトライを試みる。
	 * </ul>
	 *
	 * @param uriStr media content URI
	 * @param rename 名前を変更する場合、true
	 * @return Media メディアファイルの拡張子を変更する場合、変更後のMediaインスタンス。それ以外、新規生成したMediaインスタンス。
	 * @throws Exception 例外
	 */
	public static Media createMedia(String uriStr, boolean rename) throws Exception {
		BsLogUtil.debug("createMedia:uriStr=" + uriStr);

		Media media = null;

		try {
			media = new Media(uriStr);
			return media;
		} catch (MediaException ex) {
			BsLogUtil.error(ex);

			//名前を変更しない場合、そのまま終了する
			if (rename == false) {
				// media is still null here, so the caller gets null instead of an exception.
				return media;
			}

			File mediaFile = null;
			File parentFile = null;
			String baseName = null;
			String originalExtention = null;
			try {
				URI url = new URI(uriStr);
				mediaFile = new File(url.getPath());
				parentFile = mediaFile.getParentFile();
				baseName = BsFileUtil.getBaseName(mediaFile.getName());		//拡張子を除いたファイル名
				originalExtention = BsFileUtil.getExtention(mediaFile);		//元の拡張子
			} catch (MediaException ex2) {
				BsLogUtil.error(ex2);
				return media;
			}
			// Renaming needs an existing file, so a missing one is reported as
			// FileNotFoundException rather than as a null result.
			if (mediaFile.exists() == false) {
				throw new FileNotFoundException(mediaFile.getPath());
			}

			// Kept so the file can be moved back to its starting name after the loop.
			File originalFile = mediaFile;
			List<String> mediaFileExtentionList = getMediaFileExtentionList();
			for (int i = 0; i < mediaFileExtentionList.size(); i++) {
				String extention = mediaFileExtentionList.get(i);
				// Skips the extension the file already has, compared ignoring case, since that
				// name just failed; for song.MP3 the entry "mp3" is skipped.
				if (extention.equalsIgnoreCase(originalExtention) == false) {
					File renamedFile = new File(parentFile, BsFileUtil.createFileName(baseName, extention));
					BsLogUtil.debug("createMedia#2:file.getPath()=" + renamedFile.getPath());
					// Each rename starts from the latest name, so the file moves step by step, for
					// example song.dat to song.mp4, then song.mp4 to song.m4a.
					BsFileUtil.rename(mediaFile, renamedFile);
					if (renamedFile.exists() == false) {
						throw new FileNotFoundException(renamedFile.getPath());
					}
					//再チェック
					try {
						media = new Media(renamedFile.toURI().toString());
						return media;
					} catch (MediaException ex2) {
						BsLogUtil.error(ex2);
						// Tracks where the file now is, so that the next rename and the final
						// restore start from the right name.
						mediaFile = renamedFile;
					}
				}
			}

			//元の名前に戻す
			if (mediaFile != originalFile) {
				// Runs only if at least one rename happened; reference comparison is enough
				// because mediaFile is only ever reassigned to new File objects.
				BsFileUtil.rename(mediaFile, originalFile);
			}
			return media;
		}
	}

}
