/*
 * Used during a file-tree walk: each visited regular file that JarFileFilter accepts is appended
 * to fileList, and the walk always continues.
 */
package jp.co.talrilia.base.runtime;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

/**
 * フォルダを辿って jar ファイル（{@link JarFileFilter} が受け入れるファイル）を集める
 */
class JarFileVisitor extends SimpleFileVisitor<Path> {

	/** 見つかった jar ファイル（呼び出し側が用意する） */
	List<File> fileList;

	private final JarFileFilter jarFileFilter = new JarFileFilter();

	@Override
	public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) throws IOException {
		File file = path.toFile();
		// fileList is not initialized here, so it must be assigned before walking; entries that
		// are not regular files, such as unfollowed symbolic links, are skipped.
		if (attrs.isRegularFile() && jarFileFilter.accept(file)) {
			fileList.add(file);
		}
		return FileVisitResult.CONTINUE;
	}
}
