/*
 * Walks the target directory tree and moves unwanted files into a deletion folder that mirrors the
 * tree's layout. taskProcess drives Files.walkFileTree through the inner visitor, which forwards
 * to preVisitDirectory, visitFile and postVisitDirectory. Directories whose names begin with an
 * underscore are skipped. Each file first has any "?..." part cut from its name; it is then moved
 * by evacuation if it has a listed extension, matches a host-specific rule, looks like a thumbnail
 * of a larger sibling, or has no extension. With emptyDirdel set, directories found empty after
 * their contents are visited are moved as well. analysisCondition and deleteExtentionLIst must be
 * set before the task runs.
 */
package jp.co.talrilia.module.xfil.fx;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.module.xfil.model.XfilAnalysisResult;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.task.TskAbstractCallable;

public class XfilFileAnalyzeTask extends TskAbstractCallable {
	public XfilAnalysisCondition analysisCondition;
	List<XfilUriEntity> uriEntityList;
	public XfilAnalysisResult analysisResult;
	List<XfilUriEntity> uriEntityList2 = new ArrayList<>();
	public List<String> deleteExtentionLIst = new ArrayList<>();

	/**
	 * These thumbnail name suffixes are tried in order by visitFile_L2, which stops at the first
	 * match.
	 */
	String suffixs[] = {"_t", "-thumb"};

	/**
	 * These counters feed only the progress logging, every 100 directories and every 1000 files.
	 */
	int	directoryCnt;
	int	fileCnt;


	public XfilFileAnalyzeTask() throws Exception {

	}


	@Override
	public Object taskProcess() throws Exception {
		// 対象パス配下を走査する。
		Files.walkFileTree(analysisCondition.targerPath, fileVisitor);

		if( uriEntityList2.size() > 0 )
			uriEntityList2.clear();
		return null;
	}


	protected FileVisitResult preVisitDirectory(final Path path, BasicFileAttributes attrs) {
		directoryCnt++;
		if( (directoryCnt % 100) == 0 )
			BsLogUtil.debug("directoryCnt=" + directoryCnt);

		if( path.getNameCount() == 2 )
			getLogger().debug("preVisitDirectory=" + path + " nameCount=" + path.getNameCount());

		// The walk's root also passes through here, so a target path whose last name begins with
		// "_" is not walked at all.
		FileVisitResult fileVisitResult = FileVisitResult.SKIP_SUBTREE;


		String fileName = path.getFileName().toString();
		if( fileName.startsWith("_") ) {
			// アンダースコアで始まる場合は対象フォルダでないため無視する。
			fileVisitResult = FileVisitResult.SKIP_SUBTREE;
		} else {
			fileVisitResult = FileVisitResult.CONTINUE;
		}



		return fileVisitResult;
	}
	protected FileVisitResult postVisitDirectory(final Path path, IOException ex) {

		FileVisitResult fileVisitResult = FileVisitResult.CONTINUE;

		try {

			// The listing runs after the children have been visited, so a directory emptied by
			// earlier evacuations counts as empty here.
			if( analysisCondition.emptyDirdel ) {

				File[] files = path.toFile().listFiles();
				if( files.length == 0 ) {

					getLogger().info("ディレクトリ=" + path + " ファイル数=" + files.length);

					// 退避
					evacuation(path);
				}
			}

			fileVisitResult = FileVisitResult.CONTINUE;
		} catch( Exception ex2 ) {
			// A failure is logged and CONTINUE is still returned, so one bad directory does not
			// end the walk.
			getLogger().error(ex2);
		}

		return fileVisitResult;
	}

	/**
	 * ファイル
	 */
	protected FileVisitResult visitFile(final Path path, BasicFileAttributes attrs) {

		fileCnt++;
		if( (fileCnt % 1000) == 0 )
			BsLogUtil.debug("fileCnt=" + fileCnt);

		FileVisitResult fileVisitResult = FileVisitResult.CONTINUE;
		try {
			fileVisitResult = visitFile_L2(path, attrs);

		} catch( Exception ex ) {
			// Any exception from the per-file checks or the move is logged with its path, and the
			// walk carries on with CONTINUE.
			getLogger().error("Error:path=" + path);
			getLogger().error(ex);
		}
		return fileVisitResult;
	}

	protected FileVisitResult visitFile_L2(final Path path2, BasicFileAttributes attrs) throws Exception {

		FileVisitResult	fileVisitResult = FileVisitResult.CONTINUE;

		// ファイル名がパラメーターつきの場合削除する。
		Path path = path2;
		String fileName = path.getFileName().toString();
		int idx = fileName.indexOf("?");
		// For example, "photo.jpg?w=200" is renamed to "photo.jpg" in the same directory, and all
		// later checks use the renamed path.
		if( idx >= 0 ) {

			Path newPath = Paths.get(path.getParent().toString(), fileName.substring(0, idx));

			getLogger().info("ファイル名変更:" + newPath.getFileName());

			Files.move(path, newPath);

			path = newPath;
		}


		// The checks run in a fixed order, and each one runs only if none before it has matched.
		boolean doMove = isDelete(path);

		if( !doMove && analysisCondition.minLenfth > 0 ) {
			Files.size(path);
		}

		// oldax専用の処理
		if( !doMove ) {
			// A host-specific rule: in paths containing this host name, files whose names begin
			// with "preview", or files inside a directory named "p", are moved.
			if( path.toString().indexOf("oldax.com") >= 0 ) {
				if( fileName.startsWith("preview") ) {
					doMove = true;
				}
				if( path.getParent().getFileName().toString().equals("p") ) {
					doMove = true;
				}
			}
		}

		// metart専用の処理
		if( !doMove ) {
			// A second host-specific rule: under this host name, any file whose name begins with
			// "t" or "preview" is moved.
			if( path.toString().indexOf("metart.qruq.com") >= 0 ) {
				if( fileName.startsWith("t") || fileName.startsWith("preview") ) {
					doMove = true;
				}
			}
		}

		// ファイル名にサムネイル用のサフィックスが付与されている場合に削除する。
		if( !doMove ) {

			for( int i=0; i<suffixs.length; i++ ) {
				String suffix = suffixs[i];

				doMove = isThumbnail_v3(path, suffix);

				if( doMove ) {
					break;
				}
			}
		}

		// 拡張子が無い場合削除する。
		if( !doMove ) {

			String fileBaseName = BsFileUtil.getBaseName(fileName);
			// A name equal to its base name has no extension, for example "README".
			if( fileName.equals(fileBaseName) ) {
				getLogger().info("拡張子無し:path=" + path);
				doMove = true;
			}
		}


		if( doMove ) {
			// 退避
			evacuation(path);
		}

		return fileVisitResult;
	}

	/**
	 * 削除するファイルか判定する
	 */
	public boolean isDelete(Path aPath) throws Exception {
		// The comparison ignores case, so a listed "JPG" matches "photo.jpg"; with an empty list
		// nothing matches and the method returns false.
		String fileExtention = BsFileUtil.getExtention(aPath.getFileName().toString());
		for( int i=0; i<deleteExtentionLIst.size(); i++ ) {
			String listedExtention = deleteExtentionLIst.get(i);
			if( listedExtention.equalsIgnoreCase(fileExtention) )
				return true;
		}

		return false;
	}

	/**
	 * サムネイルか判定する
	 * @param aPath		対象ファイル
	 * @param suffix 	サフィックス
	 */
	public boolean isThumbnail_v3(Path aPath, String suffix) throws Exception {

		String fileName = aPath.getFileName().toString();
		String fileBaseName = BsFileUtil.getBaseName(fileName);
		// A file without an extension is never treated as a thumbnail.
		if( fileName.equals(fileBaseName) )
			return false;

		if( fileBaseName.endsWith(suffix) ) {
			// The prefix drops the whole suffix from the base name; e.g. "img_t" gives "img".
			int idx = fileBaseName.length() - suffix.length();
			String prefix = fileBaseName.substring(0, idx);
			getLogger().info("aPath=" + aPath + " prefix=" + prefix);

			// 同じディレクトリにファイル名が一致するものがある場合寸前のファイルを削除する。
			Path parentPath = aPath.getParent();
			Path[] paths;
			// Try-with-resources closes the directory stream from Files.list once the entries are
			// copied into the array.
			try( Stream<Path> stream = Files.list(parentPath) ) {
				paths = stream.toArray(size -> new Path[size]);
			}

			for( int i = 0; i < paths.length; i++ ) {

				Path siblingPath = paths[i];
				if( siblingPath.equals(aPath))
					continue;

				if( siblingPath.getFileName().toString().startsWith(prefix) ) {
					// サムネイル候補が見つかりました。
					if( Files.size(aPath) < Files.size(siblingPath) ) {
						getLogger().info("サムネイル");
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Recreates the file's path relative to the target root under deletePath and moves the file
	 * there. For example, with target /t and delete root /d, /t/a/b.jpg goes to /d/a/b.jpg; if
	 * that file exists it goes to /d/a/b(1).jpg, then b(2).jpg, and so on.
	 */
	public void evacuation(Path path) throws IOException {

		// 退避先を生成する。
		Path disPath = analysisCondition.targerPath;

		Path relativizePath = disPath.relativize(path);

		Path deletePath2 = Paths.get(analysisCondition.deletePath.toString(), relativizePath.getParent().toString());
		if( !Files.exists(deletePath2, LinkOption.NOFOLLOW_LINKS) ) {
			Files.createDirectories(deletePath2);
		}

		// The loop ends at the first free name, so an existing file in the deletion folder is
		// never overwritten.
		for( int j=0; j<Integer.MAX_VALUE; j++ ) {
			String fileBaseNmae = BsFileUtil.getBaseName(path.getFileName().toString());
			if( j > 0 )
				fileBaseNmae += "(" + j + ")";
			String extention = BsFileUtil.getExtention(path.getFileName().toString());
			String fileName = BsFileUtil.createFileName(fileBaseNmae, extention);

			// 退避先を生成する。
			Path deletePath3 = Paths.get(deletePath2.toString(), fileName);
			boolean exist = Files.exists(deletePath3, LinkOption.NOFOLLOW_LINKS);
			if( !exist ) {

				Files.move(path, deletePath3);

				break;
			}
		}
	}


	/**
	 * Each callback forwards to the task's own method. visitFileFailed keeps the SimpleFileVisitor
	 * default, which rethrows the exception and ends the walk from taskProcess.
	 */
	FileVisitor<Path> fileVisitor = new SimpleFileVisitor<Path>() {
		@Override
		public FileVisitResult preVisitDirectory(Path path, BasicFileAttributes attrs) {
			return XfilFileAnalyzeTask.this.preVisitDirectory(path, attrs);
		}
		@Override
		public FileVisitResult postVisitDirectory(Path path, IOException ex) throws IOException {
			return XfilFileAnalyzeTask.this.postVisitDirectory(path, ex);
		}
		@Override
		public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
			return XfilFileAnalyzeTask.this.visitFile(path, attrs);
		}
		@Override
		public FileVisitResult visitFileFailed(Path path, IOException ex)	throws IOException {
			return super.visitFileFailed(path, ex);
		}
	};
}
