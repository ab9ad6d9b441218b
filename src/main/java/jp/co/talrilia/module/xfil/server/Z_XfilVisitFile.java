/*
 * Decides for each visited path whether to index it, saves a URI entity for it under the given
 * index group, and returns the FileVisitResult the walker should follow. Hidden and excluded paths
 * are skipped, and excluded directories also skip their subtree. Ordinary directories are entered
 * but not stored. A VIDEO_TS directory is stored as its parent folder, and its subtree is skipped.
 * A file is stored only if its extension is allowed. An entry already found by directory and name
 * is left alone unless overwrite is set, in which case its id and timestamps are reused.
 */
package jp.co.talrilia.module.xfil.server;

import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.model.XfilCrawl;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilVideoCaptureParameter;

public class Z_XfilVisitFile extends BsLoggableObject {

	//
	//パラメータ
	//

	/**
	 * Windowsか
	 */
	boolean isWindows = BsRuntimeUtil.getOsType() == BsRuntimeUtil.OsType.Windows;

	//
	//処理
	//

	public FileVisitResult visitFile(Path path, DtsSession dtsSessionWk, XfilUriEntityDAO uriEntityDao, boolean overwrirte, List<String> fileExtentionList, long indexGroupId, XfilCrawl crawl, XfilVideoCaptureParameter videoCaptureParameter, String note,
			List<String> exclusionPathList) throws Exception {

		//
		//対象か
		//

		getLogger().info("SimpleFileVisitor:path=" + path + " file=" + path.toFile().getPath() + " exists=" + path.toFile().exists());

		//隠しファイル
		if (Files.isHidden(path)) {
			getLogger().info("hidden");
			return FileVisitResult.CONTINUE;
		}

		//除外
		if (!BsCollectionUtil.isEmpty(exclusionPathList)) {
			for (String exclusionPath : exclusionPathList) {

				//除外
				if (XfilUtil.isTarget(path.toString(), exclusionPath, true)) {
					// Exclusion is tested against the full path string; SKIP_SUBTREE keeps the
					// walker out of an excluded directory, while an excluded file just continues.
					getLogger().debug("exclusion:" + exclusionPath);

					//戻り値
					if (Files.isDirectory(path)) {
						return FileVisitResult.SKIP_SUBTREE;
					} else {
						return FileVisitResult.CONTINUE;
					}

				}

			}
		}

		//URIエンティティ
		XfilUriEntity uriEntity = XfilUtil.toUriEntity(path, true);

		//戻り値
		FileVisitResult fileVisitResult = FileVisitResult.CONTINUE;

		//
		//ディレクトリ
		//

		if (Files.isDirectory(path)) {

			//DVD
			if (path.toFile().getName().equalsIgnoreCase("VIDEO_TS")) {
				// A DVD folder is indexed as its parent, so /movies/Film/VIDEO_TS becomes
				// /movies/Film, and childCount is the number of entries inside VIDEO_TS.
				uriEntity = XfilUtil.toUriEntity(path.getParent(), isWindows);

				//子数
				uriEntity.childCount = path.toFile().listFiles().length;

				//戻り値
				fileVisitResult = FileVisitResult.SKIP_SUBTREE;

			}
			//通常フォルダ
			else {

				// Ordinary folders are walked into but never stored themselves.
				return FileVisitResult.CONTINUE;

			}

		}
		//
		//ファイル
		//
		else {

			//子数
			uriEntity.childCount = -1;

			//拡張子
			if (!XfilUtil.isAllowedFileExtention(fileExtentionList, uriEntity.extention)) {

				// ログ
				String msg = String.format("Extention '%s' is not allowd.", uriEntity.extention);
				getLogger().warning(msg);

				// A file with a disallowed extension is logged as a warning and skipped.
				return FileVisitResult.CONTINUE;

			}

		}

		//
		//既存確認
		//

		List<XfilUriEntity> uriEntityList = uriEntityDao.getListByPath(dtsSessionWk, Arrays.asList(new Long[] { indexGroupId }), uriEntity.directory, uriEntity.name);
		// The lookup covers only this index group, and when several rows match, only the first is
		// used.
		if (!BsCollectionUtil.isEmpty(uriEntityList)) {

			//先頭を使用
			XfilUriEntity preUriEntity = BsCollectionUtil.getFirst(uriEntityList);

			//ログ
			String msg = BsWords.getInstance().$_exists(BsStringUtil.singleQuotation(uriEntity.name));
			getLogger().info(msg);

			//上書きしない場合
			if (!overwrirte) {
				// Without overwrite an existing entry stays unchanged; with it, the new entity
				// takes the old id and timestamps, so putEntity writes over that row.
				return FileVisitResult.CONTINUE;
			}

			//
			//情報のコピー
			//

			//ID
			uriEntity.id = preUriEntity.id;

			//追加日時
			uriEntity.addTimestamp = preUriEntity.addTimestamp;

			//更新日時
			uriEntity.updateTimestamp = preUriEntity.updateTimestamp;

		}

		//
		//設定
		//

		//インデックスグループID
		uriEntity.indexGroupId = indexGroupId;

		//全テキスト
		uriEntity.textFull = note;

		//
		//永続化
		//

		uriEntityDao.putEntity(dtsSessionWk, uriEntity);

		// textFull was replaced by note above, and for an overwrite the logged id is the existing
		// one copied in.
		getLogger().info("ADD:id=" + uriEntity.id + " path=" + path.toString());

		//
		//戻り値
		//

		return fileVisitResult;

	}

}
