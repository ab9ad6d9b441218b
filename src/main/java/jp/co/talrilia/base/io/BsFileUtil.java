/*
 * Static helpers for files, directories and path strings: creating directory chains, moving,
 * renaming and recursively deleting, reading and saving whole files, copying through a temporary
 * file, comparing files and directory trees, and rewriting path text between drive/UNC/Unix forms.
 * The class holds no per-call state; fileSep and lineSepWin are filled once by the static
 * initializer, and FILE_NAME_LENGTH_MAX is a mutable static that createFileName reads on every
 * call. Most operations build on one another, e.g. copyDifferedFile runs collation, which calls
 * fileCompare per file, and copyFile writes to a temp file and then hands it to rename, which
 * calls makeParent.
 */
package jp.co.talrilia.base.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.CopyOption;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import jp.co.talrilia.base.charset.BsUtf8Util;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsNotSupportedException;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.tika.BsTikaUtil;

/**
 * ファイル用のユーティリティです。
 */
public final class BsFileUtil {

	/** ファイルのセパレータ */
	public static String fileSep = null;
	/** win系の行セパレータ */
	public static char[] lineSepWin = null;

	/**
	 * Two backslashes, the prefix that marks a UNC path such as \\server\share; separatePath
	 * strips it before normalizing and puts it back on the drive part.
	 */
	public final static String uncPrefix = BsUnicode.reverseSolidus.string + BsUnicode.reverseSolidus.string;

	static {
		try{
			// Read once at class load from the JVM's file separator property; toOsPath replaces
			// both slash kinds with this value, so it must be set before any path conversion.
			fileSep = System.getProperty(BsJavaConstants.SysKey.file_separator.value);
			lineSepWin = new char[] { '\r', '\n' };
		}catch(Exception ex){
			// A failure here is only logged, leaving fileSep or lineSepWin null for later callers.
			BsLogUtil.error(ex);
		}
	}

	/**
	 * One shared search helper instance exposed statically to all callers.
	 */
	public final static BsFileSearch fileSerch = new BsFileSearch();

	/** ファイル名の最大長 */
	public static int FILE_NAME_LENGTH_MAX = 255;

	private BsFileUtil() {
		super();
	}

	/**
	 * パスからフォルダパス部分を作成します。<br>
	 * 指定パスが存在すれば、何もせず返ります。<br>
	 * 親フォルダが存在しなければ、親フォルダを作成します。<br>
	 * @param dirPath フォルダパス。
	 * @param attrs フォルダ作成時の属性。
	 * @throws IOException 指定したディレクトリがファイルだったエラー。
	 */
	public static void createDirectories(Path dirPath, FileAttribute<?>... attrs)throws Exception{
		try{
			// Creates every missing ancestor as well; an already existing directory is not an
			// error for Files.createDirectories.
			Files.createDirectories(dirPath, attrs);
		}catch(FileAlreadyExistsException ex){
			// Files.createDirectories raises this only when the path exists as something other
			// than a directory, so toRealPath can resolve it for the message.
			throw new IOException("ディレクトリ、またはファイル " +  dirPath.toRealPath() + " は既に存在しています。");
		}
	}

	/**
	 * パスからフォルダ部分を作成します。<br>
	 * ただし、既に存在すれば、何もせずに返ります。
	 * 親フォルダが存在しなければ、親フォルダを作成します。<br>
	 * @param dirPath フォルダパス。
	 * @param attrs フォルダ作成時の属性。
	 * @throws IOException 指定したディレクトリがファイルだったエラー。
	 */
	public static void createDirectoriesIfNotExists(Path dirPath, FileAttribute<?>... attrs)throws Exception{
		// Checks first so an existing directory returns at once and an existing regular file gives
		// a clearer message than the one from createDirectories.
		if(Files.exists(dirPath)){
			if(!Files.isDirectory(dirPath)){
				throw new IOException(dirPath.toRealPath()  + " は存在しますが、ディレクトリではありません。");
			}
			return;
		}
		createDirectories(dirPath, attrs);
	}

	public static void mkdirs(File dir, FileAttribute<?>... attrs)throws Exception{
		// Converts through the path string so the File-based API reuses the Path-based existence
		// and type checks.
		Path dirPath = Paths.get(dir.getPath());
		createDirectoriesIfNotExists(dirPath, attrs);
	}

	/**
	 * 親フォルダが存在しなければ、親フォルダを作成します。<br>
	 * 既に存在していれば、何もせずに返ります。<br>
	 * @param path ファイルまたはフォルダのパス。
	 * @return 親フォルダのPath。
	 * @throws IOException 親フォルダがファイルだったエラー。
	 */
	public static Path createParentIfNotExists(Path path)throws Exception{
		Path parentPath = path.getParent();
		// getParent is null for a bare relative name like "a.txt" or for a root, in which case
		// nothing is created and null is returned.
		if(parentPath!=null){
			createDirectoriesIfNotExists(parentPath);
		}
		return parentPath;
	}

	/**
	 * ファイルの親フォルダが存在しなければ、親フォルダを作成します。<br>
	 * 既に存在していれば、何もせずに返ります。<br>
	 * @param file ファイル。
	 * @return ファイルの親フォルダパス。
	 */
	public static File makeParent(File file)throws Exception{
		// Making the file absolute first ensures a relative name like "out.txt" still has its
		// working directory as a parent.
		Path path = Paths.get(file.getAbsoluteFile().getPath());
		Path parentPath = createParentIfNotExists(path);
		return parentPath.toFile();
	}

	public static void move(Path sourcePath, Path targetPath, boolean createParent, CopyOption... copyOptions)throws Exception{
		if(createParent){
			// With createParent true the target's missing directories are made first, so a move
			// into a new folder tree does not fail for lack of a parent.
			createParentIfNotExists(targetPath);
		}
		Files.move(sourcePath, targetPath, copyOptions);
	}

	public static void move(Path sourcePath, Path targetPath, CopyOption... copyOptions)throws Exception{
		// Defaults to creating the target's parent directories.
		move(sourcePath, targetPath, true, copyOptions);
	}

	public static void rename(File fromFile, File toFile)throws Exception{

		// The parent is created before the existence check, so the directory may be left behind
		// even when the rename is then refused.
		makeParent(toFile);

		// An existing target is refused outright instead of being replaced.
		if(toFile.exists()){
			String msg = String.format("リネーム先のファイルが既に存在します。リネーム元=%s リネーム先=%s", fromFile.getPath(), toFile.getPath());
			throw new IOException(msg);
		}

		// File.renameTo reports failure by returning false rather than throwing, so the result is
		// turned into an IOException here.
		boolean isRenamed = fromFile.renameTo(toFile);
		if(!isRenamed){
			String msg = String.format("%s を %s にリネーム出来ません。", fromFile.getPath(), toFile.getPath());
			throw new IOException(msg);
		}
	}

	/**
	* 引数に指定されたfileを再帰的にディレクトリも含めて削除します。
	* @param file 削除するファイル。
	* @return 最初のfileが削除できたかの真偽値
	*/
	public static boolean deleteFile(File file, final FileFilter fileFilter, BsLogger logger)throws Exception{
		boolean isSuccess = false;
		if(!file.exists()){
			return isSuccess;
		}
		try{
			// Children are removed depth first so a directory is already empty when its own delete
			// runs; a directory that still holds entries is not removed by File.delete and yields
			// false.
			if( file.isDirectory() ){
				//ファイルがディレクトリの場合
				//子ファイルをファイルリストに格納
				File[] files = file.listFiles();
				// The children's results are ignored; only the outcome for the top-level file is
				// returned.
				for(int i = 0; i < files.length; i++){
					//すべての子ファイルを削除
					deleteFile( files[i], fileFilter, logger );
				}
			}
			// The filter is applied to every entry, directories included; a rejected entry is
			// kept, and a kept child also keeps its parent directory from being deleted.
			if(fileFilter!=null){
				if(fileFilter.accept(file)){
					isSuccess = file.delete();
				}
			}else{
				//自分自身を削除
				isSuccess = file.delete();
			}
		}catch(Exception ex){
			// Rethrown unchanged, so the info log below is written only when no exception
			// occurred.
			throw ex;
		}
		logger.info("deleteFile:file=" + file.getPath() + " isSuccess=" + isSuccess);
		return isSuccess;
	}
	public static boolean deleteFile(File file, final FileFilter fileFilter)throws Exception{
		// Logs through the default logger.
		return deleteFile(file, fileFilter, BsLogUtil.getDefaultLogger() );
	}

	public static boolean deleteFile(File file)throws Exception{
		// A null filter deletes the whole tree unconditionally.
		return deleteFile(file, null);
	}
	public static void deleteIfExists(File file, BsLogger logger)throws Exception{
		if(!file.exists()){
			return;
		}
		boolean isSuccess = deleteFile(file);
		// deleteFile returns false rather than throwing when the top entry survives, so that case
		// is turned into an IOException here.
		if(!isSuccess){
			String msg = "ファイルの削除に失敗しました。" + file.getPath();
			throw new IOException(msg);
		}
	}
	public static void deleteIfExists(File file)throws Exception{
		deleteIfExists(file, BsLogUtil.getDefaultLogger());
	}

	/**
	 * ファイル名から拡張子を取得します。<br>
	 * 拡張子が無い場合は、nullを返します。<br>
	 * @param fileName ファイル名。
	 * @return 拡張子。
	 */
	public static String getExtention(String fileName){
		// Uses the last dot, so "a.tar.gz" gives "gz", ".bashrc" gives "bashrc" and "name." gives
		// an empty string; the whole string is searched, so pass a bare name rather than a path
		// whose directories may contain dots.
		int pos = fileName.lastIndexOf( '.' );
		if(pos>=0){
			return fileName.substring(pos+1);
		}
		return null;
	}

	/**
	 * ファイルから拡張子を取得します。<br>
	 * 拡張子が無い場合は、nullを返します。<br>
	 * @param file ファイル。
	 * @return 拡張子。
	 */
	public static String getExtention(File file){
		// Only the name part is examined, so dots in the parent directories do not count.
		return getExtention(file.getName());
	}

	/**
	 * ファイル名から拡張子を除いたベース名を取得します。<br>
	 * @param fileName ファイル名。
	 * @return ベース名。
	 */
	public static String getBaseName(String fileName){
		// Mirror of getExtention: "a.tar.gz" gives "a.tar", and a name with no dot is returned
		// unchanged.
		int pos = fileName.lastIndexOf( '.' );
		if(pos>=0){
			return fileName.substring(0, pos);
		}
		return fileName;
	}

	/**
	 * ディレクトリから見たファイルの相対パスを作成します。<br>
	 * @param dir ディレクトリ。
	 * @param file ファイル。
	 * @return 相対パスのファイル。
	 */
	public static File relativize(File dir, File file)throws Exception{
		// URI.relativize returns the file's URI unchanged when it is not under dir, so in that
		// case the result holds the file's absolute path rather than a relative one.
		URI fru = dir.toURI().relativize(file.toURI());
		// getPath decodes the URI, so escaped characters such as %20 come back as spaces.
		File relativFile = new File(fru.getPath());
		return relativFile;
	}

	/**
	* パスからドライブ名とパスに分割する<br>
	* パスのセパレータには"/"と"\"を利用可能
	* パスの最後に/が付加される場合は除去
	* @param pathOrig ファイルのフルパス
	* @return [0]=ドライブ名 [1]=パス
	*/
	public static String[] separatePath(final String pathOrig)throws Exception{

		String pathWk = BsStringUtil.strip(pathOrig);

		// UNC detection is done on the raw text because the prefix is two backslashes, which the
		// normalization below would turn into slashes and then collapse.
		boolean isUncPath = pathWk.startsWith(uncPrefix);
		if(isUncPath){
			pathWk = pathWk.substring(uncPrefix.length());
		}
		// From here on the work copy uses only forward slashes, with runs of slashes collapsed to
		// one, e.g. "C:\\a//b" becomes "C:/a/b".
		pathWk = pathWk.replace(BsUnicode.reverseSolidus.string, BsUnicode.solidus.string);
		// Repeated because a single replace pass turns "///" into "//", which still needs another
		// pass.
		while(pathWk.indexOf(BsUnicode.solidus.string+BsUnicode.solidus.string)>=0){
			pathWk = pathWk.replace(BsUnicode.solidus.string+BsUnicode.solidus.string, BsUnicode.solidus.string);
		}

		String driveName = null;
		String rest = null;

		if(isUncPath){
			//例) "//machine/path"の場合
			int pos1 = pathWk.indexOf(BsUnicode.solidus.string);
			if(pos1>=0){
				//driveName=machine
				//rest=/path
				driveName = pathWk.substring(0, pos1);
				rest = pathWk.substring(pos1);
			}else{
				//"//machine"の場合
				driveName = pathWk;
			}
			// Example: \\server\share becomes work text "server/share", giving drive "\\SERVER"
			// and rest "\share"; the machine part is upper-cased, the rest keeps its case.
			driveName = driveName.toUpperCase();
			driveName = driveName.replace(BsUnicode.solidus.string, BsUnicode.reverseSolidus.string);
			driveName = uncPrefix + driveName;
			if(!BsStringUtil.isEmpty(rest)){
				rest = rest.replace(BsUnicode.solidus.string, BsUnicode.reverseSolidus.string);
				rest = deleteEndSlash(rest);
			}
		}else if(pathWk.startsWith(BsUnicode.solidus.string)){
			//例) /path (the root "/" itself stays "/")
			rest = (pathWk.length() > 1) ? deleteEndSlash(pathWk) : pathWk;
		}else{
			// Anything that is neither UNC nor rooted must carry a drive colon, otherwise
			// BsNotSupportedException is thrown, e.g. for "foo/bar".
			int pos = pathWk.toString().indexOf(BsUnicode.colon.char_);
			if(pos<0){
				throw new BsNotSupportedException(pathOrig);
			}
			// The drive keeps its colon: "c:/foo/bar/" gives drive "C:" and, after the slash is
			// ensured, trimmed and converted, rest "\foo\bar"; "c:" alone gives rest "\".
			driveName = pathWk.substring(0, pos+1);
			driveName = driveName.toUpperCase();
			rest = pathWk.substring(pos+1);
			if(!rest.startsWith(BsUnicode.solidus.string)){
				rest = BsUnicode.solidus.string + rest;
			}
			rest = deleteEndSlash(rest);
			rest = rest.replace(BsUnicode.solidus.string, BsUnicode.reverseSolidus.string);
		}
		String[] res = { driveName, rest };
		return res;
	}

	/**
	* パスからドライブ名とパスに分割してから、連結することで整形されたパスを作成します。<br>
	* パスのセパレータには"/"と"\"を利用可能
	* パスの最後に/が付加される場合は除去。
	* @param path ファイルのフルパス
	* @return 返還後のパス
	*/
	public static String reformPath(final String path)throws Exception{
		String[] res = separatePath(path);
		// Joins the two parts produced by separatePath with margeArray2.
		return BsStringUtil.margeArray2(res);
	}

	/**
	* OSの違いを吸収したパスにします。<br>
	* パスの終わりが/の場合は、/を削除します。<br>
	* @param path FILEのフルパス
	* @return 返還後のパス
	*/
	public static String toCommonPath(final String path)throws Exception{

		String path2 = reformPath(path);
		// Same normalization as reformPath, but with every backslash turned into a forward slash.
		return path2.replace(BsUnicode.reverseSolidus.string, BsUnicode.solidus.string);
	}

	public static String toCommonPathNotException(final String path){
		String path2 = null;
		try{
			path2 = toCommonPath(path);
		}catch(Exception ex){
			// On any failure, such as a relative path without a drive, the input is returned
			// untouched.
			path2 = path;
		}
		return path2;
	}

	/**
	* OSに依存したパスにします。<br>
	* @param path FILEのフルパス
	* @return 返還後のパス
	*/
	public static String toOsPath(final String path)throws Exception{

		String path2 = reformPath(path);

		// Both separator kinds are mapped to the platform separator read in the static
		// initializer.
		path2 = path2.replace(BsUnicode.solidus.string, BsFileUtil.fileSep);
		path2 = path2.replace(BsUnicode.reverseSolidus.string, BsFileUtil.fileSep);
		return path2;
	}
	/**
	 * URLを変換する。
	 * @param urls URL。
	 * @return fileのリスト。
	 * @throws URISyntaxException 。
	 */
	public static List<File> toFileList(URL[] urls)throws URISyntaxException{
		List<File> fileList = new ArrayList<File>();
		for( URL url : urls ){
			// File(URI) accepts only hierarchical "file:" URIs, so any other URL scheme makes this
			// throw IllegalArgumentException.
			File file = new File(url.toURI());
			fileList.add(file);
		}
		return fileList;
	}

	public static List<URL> toUrlList(Collection<File> fileCollection)throws MalformedURLException{
		List<URL> urlList = new ArrayList<URL>();
		for( File file : fileCollection ){
			urlList.add( file.toURI().toURL() );
		}
		return urlList;
	}

	public static URL[] toUrls(Collection<File> fileCollection)throws MalformedURLException{
		List<URL> urlList = toUrlList(fileCollection);
		// The array is sized from the input collection, which matches the list because one URL is
		// added per file.
		URL[] urls = urlList.toArray(new URL[fileCollection.size()]);
		return urls;
	}

	public static URL[] toUrls(File[] files)throws MalformedURLException{
		List<File> fileList = Arrays.asList(files);
		List<URL> urlList = toUrlList(fileList);
		URL[] urls = urlList.toArray(new URL[urlList.size()]);
		return urls;
	}

	/**
	 * ファイル名を作成する。
	 * @param baseName ベース名。
	 * @param extention 拡張子。
	 * @return ファイル名。
	 */
	public static String createFileName(final String baseName, final String extention) {
		StringBuilder sb = new StringBuilder();
		sb.append(baseName);
		// An empty or null extension produces no dot, so ("readme", null) gives "readme".
		if (!BsStringUtil.isEmpty(extention)) {
			sb.append(BsStringUtil.period_str);
			sb.append(extention);
		}
		return sb.toString();
	}

	/**
	 * ファイル名を作成する。
	 * @param baseName ベース名。
	 * @param extention 拡張子。
	 * @param suffix サフィックス。
	 * @return ファイル名。
	 */
	public static String createFileName(final String baseName, final String extention, final String suffix){
		String extention2 = extention;
		String suffix2 = suffix;
		if(extention2 == null) {
			extention2 = "";
		}
		if(suffix2 == null) {
			suffix2 = "";
		}
		// The base name is truncated to leave room for the extension and suffix, e.g. with
		// extension "txt" and suffix "_1" the limit is 255 - 3 - 2 = 250 characters, so a
		// 300-character base is cut to its first 250.
		int baseNameLengthMax = FILE_NAME_LENGTH_MAX - extention2.length() - suffix2.length();
		String baseName2 = baseName;
		if(baseName2.length()>baseNameLengthMax) {
			baseName2 = baseName.substring(0, baseNameLengthMax);
		}
		StringBuilder sb = new StringBuilder();
		sb.append(baseName2);
		sb.append(suffix2);
		// Suffix goes before the extension: ("a", "txt", "_1") gives "a_1.txt".
		return createFileName(sb.toString(), extention2);
	}

	/**
	 * ファイル名の拡張子だけを置き換えた新しいファイル名を取得します。<br>
	 * 元のファイル名に拡張子が無い場合は、そのままのファイル名を返します。<br>
	 * @param fileName 元のファイル名。
	 * @param extentionNew 新しい拡張子。
	 * @return 作成されたファイル名。
	 */
	public static String replaceExtention(String fileName, String extentionNew){
		String extention = getExtention(fileName);
		// A name without a dot, or ending in a dot, is returned unchanged; otherwise "a.txt" with
		// "csv" gives "a.csv".
		if(BsStringUtil.isEmpty(extention)) {
			return fileName;
		}
		String baseName = getBaseName(fileName);
		return baseName + BsUnicode.period.string + extentionNew;
	}

	public static File replaceExtention(File file, String newExtention){
		String newFileName = BsFileUtil.replaceExtention(file.getName(), newExtention);
		// Keeps the original parent directory; no file is created or renamed on disk.
		File newFile = new File(file.getParentFile(), newFileName);
		return newFile;
	}

	/**
	 * 指定したファイルから上位に遡って最初に見つけた存在するファイルを返却。<br>
	 * @param file ファイル。
	 * @return 存在するファイル。
	 * @throws Exception 。
	 */
	public static File findFile(File file)throws Exception{
		File fileWk = file;
		do{
			if(fileWk.exists()){
				return fileWk;
			}
			// Climbs one level at a time and returns null once no ancestor exists, e.g. for a
			// relative name whose parents are all missing.
			fileWk = fileWk.getParentFile();
		}while(fileWk!=null);
		return null;
	}

	/**
	 * 指定したディレクトリを表す文字列を作成します。<br>
	 * 最後に/が無い場合は、付加されます。<br>
	 * @param dir ディレクトリ。
	 * @return 作成された文字列。
	 */
	public static String toDirectoryPath(File dir) {
		StringBuilder str = new StringBuilder();
		str.append(dir.getPath());
		// The slash is appended only when the path currently exists as a directory, and only a
		// forward slash counts as already present.
		if (dir.isDirectory() && !str.toString().endsWith(BsUnicode.solidus.string)) {
			str.append(BsUnicode.solidus.string);
		}
		return str.toString();
	}

	/**
	 * 指定したディレクトリ配下の直下のディレクトリリストを返却する。<br>
	 * @param dir ディレクトリ。
	 * @return ディレクトリリスト。
	 */
	public static List<File> getDirectoryList(File dir){
		List<File> dirList = new ArrayList<File>();
		File[] files = dir.listFiles();

		// listFiles returns null when dir is not a directory or cannot be read, which yields an
		// empty list.
		if(files!=null){
			//ファイル一覧を処理
			for (int i=0; i<files.length; i++) {
				File file = files[i];

				if(file.isDirectory()){
					dirList.add(file);
				}
			}
			return dirList;
		}
		return dirList;
	}

	/**
	 * パスを、ルートから順に並べた上位パスのリストにします。<br>
	 * @param path パス。
	 * @return パスのリスト。
	 */
	public static List<Path> toPathList(Path path)throws Exception{
		List<Path> pathList = new ArrayList<Path>();
		Path wk1Path = path;
		while(true){
			// Collects from the given path upward, then reverses: "/a/b" gives [/, /a, /a/b] and
			// relative "a/b" gives [a, a/b].
			pathList.add(wk1Path);
			if(wk1Path.getParent()==null){
				break;
			}
			wk1Path = wk1Path.getParent();
		}
		Collections.reverse(pathList);
		return pathList;
	}


	public static List<String> toFilePathList(Collection<File> fileCollection)throws Exception{
		List<String> filePathList = new ArrayList<String>();
        for( File file : fileCollection ){
        	filePathList.add(file.getPath());
        }
		return filePathList;
	}

	/**
	 * 文字列最初の/を削除します。<br>
	 * @param src 相対パス。
	 * @return 文字列。
	 */
	public static String deleteTopSlash(String src){
		String dest = null;
		if(BsStringUtil.isEmpty(src)){
			return src;
		}
		// Only one leading forward slash is removed; "//x" becomes "/x" and backslashes are never
		// touched.
		if(src.startsWith(BsUnicode.solidus.string)){
			dest = src.substring(1);
		}else{
			dest = src;
		}
		return dest;
	}

	/**
	 * 文字列の終わりが/か判定します。<br>
	 * @param src 相対パス。
	 * @return 真偽値。
	 */
	public static boolean isEndSlash(String src){
		if(BsStringUtil.isEmpty(src)){
			return false;
		}
		// Only a forward slash is recognized; a trailing backslash returns false, as does null or
		// empty input.
		char aChar = src.charAt(src.length()-1);
		if(aChar==BsUnicode.solidus.char_){
			return true;
		}
		return false;
	}

	/**
	 * 文字列の終わりに、/を付加します。
	 * 既に /が存在する場合は、処理を行いません。
	 * @param src 文字列。
	 * @return 文字列。
	 */
	public static String appendEndSlash(String src){
		String res = null;
		if(isEndSlash(src)){
			res = src.toString();
		}else{
			res = BsStringUtil.toStringNotNull(src) + BsUnicode.solidus.string;
		}
		return res;
	}

	/**
	 * 文字列の終わりの/を削除します。<br>
	 * @param src 相対パス。
	 * @return 文字列。
	 */
	public static String deleteEndSlash(String src){
		if(isEndSlash(src)){
			// Removes only a single trailing slash, so "a//" becomes "a/".
			return src.substring(0, src.length() - 1);
		}
		return src;
	}

	/**
	 * ファイルを名前順にソートします。
	 * @param files ファイル配列。
	 */
	public static void sortByName(File[] files)throws Exception{
		BcFileNameComparator fileComparator = new BcFileNameComparator();
		// Sorts the caller's array in place using the name comparator.
		Arrays.sort(files, fileComparator);
	}

	public static List sortByName(Collection<File> filesCollection)throws Exception{
		File f[] = filesCollection.toArray(new File[0]);
		sortByName(f);
		// Arrays.asList gives a fixed-size list backed by the sorted array, so add or remove on it
		// throws.
		return Arrays.asList(f);
	}

	/**
	 * ファイルを読み込みます。<br>
	 * 大きいファイルの場合、メモリが枯渇する可能性があります。<br>
	 * @param file ファイル。
	 * @param bufSize バッファサイズ。初期サイズとして利用されます。-1の場合は、ストリームのバッファが適用されます。
	 * @return バイト列。
	 * @throws Exception 。
	 */
	public static byte[] read(File file, int bufSize)throws Exception{
		byte[] bytes = null;
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		try{
			// A positive bufSize is passed on as the initial buffer size; zero or negative reads
			// with the stream's default handling.
			if(bufSize>0){
				bytes = BsStreamUtil.read(is, bufSize);
			}else{
				bytes = BsStreamUtil.read(is);
			}
		}catch(Exception ex){
			throw ex;
		}finally{
			// Closed in finally so the file handle is released whether or not the read throws.
			is.close();
		}
		return bytes;
	}

	public static byte[] read(File file)throws Exception{
		return read(file, -1);
	}

	public static byte[] read(String filePath, int bufSize)throws Exception{
		return read( new File(filePath), bufSize);
	}

	public static String readAsString(File file, Charset charset)throws Exception{
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		return BsStreamUtil.readAsString(is, charset);
	}

	public static String readAsString(File file)throws Exception{
		// The charset is detected from the file's content; when detection returns null the project
		// default charset is used and a warning logged.
		Charset charset = BsTikaUtil.detectCharset(file);
		if(charset==null){
			charset = BsConstants.charset;
			BsLogUtil.warning(String.format("Charset could not be detected, so %s will be used.", charset));
		}else{
			BsLogUtil.debug("charset=" + charset);
		}
		return readAsString(file, charset);
	}

	public static void save(File file, byte[] bytes, final boolean isAppend)throws Exception{
		// With isAppend false an existing file is truncated; true appends the bytes at the end.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(file, isAppend));
		try{
			os.write(bytes);
			os.flush();
		}catch(Exception ex){
			throw ex;
		}finally{
			os.close();
		}
	}

	public static void save(File file, byte[] bytes)throws Exception{
		// Defaults to overwrite.
		save(file, bytes, false);
	}

	public static void save(File file, String str, Charset charset)throws Exception{
		// The string is encoded in full before the file is opened.
		byte[] bytes = str.getBytes(charset);
		save(file, bytes);
	}

	public static void save(File file, String str)throws Exception{
		// Uses the project default charset, the same fallback readAsString uses.
		save(file, str, BsConstants.charset);
	}

	/**
	 * ファイルコピーを行います。
	 * @param fromFile コピー元ファイル。
	 * @param toFile コピー先ファイル。
	 * @param streamTransmitter ストリーム処理クラス。
	 * @param tmpFile 作業用ファイル。指定時にテンポラリー出力します最後にリネームします。
	 * @throws Exception 。
	 */
	public static void copyFile(File fromFile, File toFile, BsStreamTransmitter streamTransmitter, File tmpFile)throws Exception{
		try{
			// Without a tmpFile the bytes are written straight into toFile.
			File tmpFile2 = toFile;
			if(tmpFile!=null){
				tmpFile2 = tmpFile;
			}

			try(BufferedInputStream io = new BufferedInputStream(new FileInputStream(fromFile));
					FileOutputStream os = new FileOutputStream(tmpFile2);
					){
				streamTransmitter.transmit(io, os);
			}catch(Exception ex){
				throw ex;
			}
			// The source's modification time is copied so later size-and-time checks such as
			// isSameSizeAndLastModified can match the copy.
			tmpFile2.setLastModified( fromFile.lastModified() );

			if(tmpFile!=null){
				// rename refuses an existing target, so when a temp file is used toFile must not
				// exist yet.
				rename(tmpFile2, toFile);
			}
		}catch(Exception ex){
			throw ex;
		}

	}

	public static void copyFile(File fromFile, File toFile, BsStreamTransmitter streamTransmitter)throws Exception{
		// The temp file is created next to the target, using the target's name as prefix, so the
		// final rename stays inside one directory.
		File tmpFile = createTempFile(toFile.getName(), null, toFile.getParentFile());
		copyFile(fromFile, toFile, streamTransmitter, tmpFile);
	}

	public static void copyFile(File fromFile, File toFile, int bufferSize)throws Exception{
		BsStreamTransmitter streamTransmitter = new BsStreamTransmitter();
		// A zero or negative size keeps the transmitter's own default buffer size.
		if(bufferSize>0){
			streamTransmitter.setBufferSize(bufferSize);
		}
		copyFile(fromFile, toFile, streamTransmitter);
	}

	public static void copyFile(File fromFile, File toFile)throws Exception{
		copyFile(fromFile, toFile, -1);
	}

	public static File createTempFile(String prefix, String suffix, File directory)throws Exception{
		String prefix2 = BsStringUtil.toNotNull(prefix);
		// プレフィックスが3文字未満の場合は、~で埋める
		int gap = 3 - prefix2.length();
		if(gap>0){
			prefix2 = prefix2 + BsStringUtil.fill('~', gap);
		}
		File tmpFile = File.createTempFile(prefix2, suffix, directory);
		return tmpFile;
	}

	public static File createTempFile(File directory)throws Exception{
		return createTempFile("tmp_", null, directory);
	}

	public static boolean hasBom(File file)throws Exception{
		try(FileInputStream is = new FileInputStream(file)){
			// The check starts at the first byte of the file, and try-with-resources closes the
			// stream afterwards.
			return BsUtf8Util.hasBom(is);
		}
	}

	/**
	 * ファイル比較します。
	 * @param file1 ファイル1。
	 * @param file2 ファイル2。
	 * @return 異なる位置。同じ場合は、マイナス数字。
	 * @throws Exception 。
	 */
	public static long fileCompare(File file1, File file2)throws Exception{
		long pos =-1;
		BufferedInputStream is1 = null;
		BufferedInputStream is2 = null;
		try{
			is1 = new BufferedInputStream( new FileInputStream(file1) );
			is2 = new BufferedInputStream( new FileInputStream(file2) );
			// A negative result means the two files are identical; otherwise it is the first
			// differing position reported by BsStreamUtil.compare.
			pos = BsStreamUtil.compare( is1, is2 );
		}catch(Exception ex){
			throw ex;
		}finally{
			// Each stream is closed separately and close errors are only logged, so a failure on
			// the first does not stop the second from closing.
			if(is1!=null){
				try {
					is1.close();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
			if(is2!=null){
				try {
					is2.close();
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		}
		return pos;
	}

	/**
	 * ディレクトリ内のファイルをまとめて照合します。
	 * サブディレクトリも対象とします。
	 * @param file1 ファイル（またはディレクトリ）1。
	 * @param file2 ファイル（またはディレクトリ）2。
	 * @param fileFilter フィルター。fileFilterにfile1が含まれない場合は、処理を行いません。
	 * @param sameFileCollection 同じ場合のfile1内のファイル
	 * @param differentFileCollection 異なる場合のfile1内のファイル
	 * @throws Exception
	 */
	public static void collation(File file1, File file2,
			 FileFilter fileFilter,
			 Collection<File> sameFileCollection,
			 Collection<File> differentFileCollection)throws Exception{
		// Directories are descended in parallel: each child of file1 is paired with the entry of
		// the same name under file2, so only file1's tree is walked and entries that exist only
		// under file2 are never reported.
		if(file1.isDirectory()){
			File[] files = null;
			if(fileFilter!=null){
				// The filter also governs which subdirectories are entered, so it must accept
				// directories for recursion to reach deeper files.
				files = file1.listFiles(fileFilter);
			}else{
				files = file1.listFiles();
			}
				 for(int i=0; i<files.length ;i++){
				File file2x = new File(file2, files[i].getName());
				collation(files[i], file2x, fileFilter, sameFileCollection, differentFileCollection);
			}
			return;
		}
		if(fileFilter==null || fileFilter.accept(file1)){
			// A file missing from file2 counts as different, which makes copyDifferedFile copy it
			// over.
			if(!file2.exists()){
				BsLogUtil.info("ファイル " + file2.getPath() + " が見つかりません。");
				differentFileCollection.add(file1);
				return;
			}
			long mark = BsFileUtil.fileCompare(file1, file2);
			if(mark<0){
				sameFileCollection.add(file1);
			}else{
				BsLogUtil.info("ファイル " + file1.getPath() + " の " + mark + "バイト目が異なります。");
				differentFileCollection.add(file1);
			}
		}
		return;
	}

	/**
	 * 2つのディレクトリ内で異なるファイルだけを、一方のディレクトリからもう一方にコピーします。
	 * サブディレクトリも対象とします。
	 * @param file1 ディレクトリ1。
	 * @param file2 ディレクトリ2。
	 * @param fileFilter フィルター。fileFilterにfile1内のファイルが含まれない場合は、処理を行いません。
	 * @throws Exception
	 */
	public static void copyDifferedFile(File file1, File file2,
			 FileFilter fileFilter )throws Exception{

		BsLogUtil.info("file1.getPath()=" + file1.getPath());
		BsLogUtil.info("file2.getPath()=" + file2.getPath());

		List<File> sameFileList = new ArrayList<File>();
		List<File> differentFileList = new ArrayList<File>();
		collation(file1, file2,  fileFilter, sameFileList, differentFileList );

		BsFileCopier fileCopier = new BsFileCopier();
		// Overwrite is enabled because the targets of changed files normally already exist in
		// file2.
		fileCopier.doOverwrite = true;

		for(int i=0;i<differentFileList.size();i++){
			File tmpFile1 = differentFileList.get(i);
			// Each different file's target path is built by text replacement of file1's path with
			// file2's, e.g. /src/a/x.txt with file1 /src and file2 /dst gives /dst/a/x.txt.
			String tmpStr = BsStringUtil.replace(tmpFile1.getPath(), file1.getPath(), file2.getPath());
			BsLogUtil.info("tmpStr=" + tmpStr);
			fileCopier.doCopy(tmpFile1, new File(tmpStr.toString()));
		}
	}

	/**
	 * ディレクトリ配下のファイルをリストにして返却します。
	 * ディレクトリ配下であるサブディレクトリ内には干渉しません。
	 * @param dir ディレクトリ。
	 * @return 直下の各ファイルをリストにします。
	 * @throws Exception 渡したものがディレクトリではない場合。
	 */
	public static List<File> getFileList(File dir)throws Exception{
		List<File> fileList = new ArrayList<File>();
		// A missing directory yields an empty list, while an existing non-directory throws.
		if(dir.exists()){
			if(!dir.isDirectory()){
				throw new Exception(dir.getPath() + " is not directory.");
			}
			File[] files = dir.listFiles();
			for (int i=0; i<files.length; i++) {
				File file = files[i];
				fileList.add(file);
			}
			return fileList;
		}else{
			return fileList;
		}
	}

	/**
	 * ストリームをまとめて閉じます。
	 * @param foses ストリーム。
	 * @return 各ストリームを閉じた時の例外。
	 */
	public static Exception[] close(FileOutputStream... foses){
		// The result lines up with the input by index; a slot stays null when its stream was null
		// or closed without error.
		Exception[] exceptions = new Exception[foses.length];
		for(int i=0;i<foses.length;i++){
			FileOutputStream fos = foses[i];
			// Null entries are expected here, for example from createFileOutputStream after a
			// partial failure, so they are only logged.
			if(fos==null){
				BsLogUtil.warning("fises[" + i + "]=" + fos);
				continue;
			}
			try{
				fos.close();
			}catch(Exception ex){
				BsLogUtil.error(ex);
				exceptions[i] = ex;
			}
		}
		return exceptions;
	}

	/**
	 * ストリームをまとめて閉じます。
	 * @param fises ストリーム。
	 * @return 各ストリームを閉じた時の例外。
	 */
	public static Exception[] close(FileInputStream... fises){
		Exception[] exceptions = new Exception[fises.length];
		for(int i=0;i<fises.length;i++){
			FileInputStream fis = fises[i];
			if(fis==null){
				BsLogUtil.warning("fises[" + i + "]=" + fis);
				continue;
			}
			try{
				fis.close();
			}catch(Exception ex){
				BsLogUtil.error(ex);
				exceptions[i] = ex;
			}
		}
		return exceptions;
	}

	/**
	 * 追記モードのストリームをまとめて作成します。
	 * @param files ファイル。
	 * @return ストリーム。
	 */
	public static FileOutputStream[] createFileOutputStream(File... files)throws Exception{
		FileOutputStream[] foses = new FileOutputStream[files.length];
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<files.length;i++){
			File file = files[i];
			FileOutputStream fos = null;
			try{
				// Each file is opened in append mode; a failure is recorded and the loop goes on,
				// so every failing file appears in the final message.
				fos = new FileOutputStream(file, true);
				foses[i] = fos;
			}catch(Exception ex){
				BsStringUtil.appendExceptEmpty(sb, BsUnicode.LF.char_, ex.getMessage());
			}
		}
		// On any failure all streams opened so far are closed before throwing, so on success the
		// caller owns and must close every returned stream.
		if(!BsStringUtil.isEmpty(sb)){
			//既にストリームが開いている可能性があるので閉じる
			close(foses);
			throw new IOException(sb.toString());
		}
		return foses;
	}

	/**
	 * ファイルが存在する場合は、何もせずにリターン。<br>
	 * ファイルが存在しない場合は、エラー発生。<br>
	 * @param file ファイル。
	 * @throws Exception ファイルが存在しない場合のエラー。
	 */
	public static void notEexistsException(File file)throws Exception{
		if(!file.exists()){
			// FileNotFoundException is used so callers can catch the missing-file case
			// specifically; the text comes from BsWords.
			throw new FileNotFoundException(BsWords.getInstance().$_does_not_exists(file.getPath()));
		}
	}

	/**
	 * ファイルが存在しない場合のメッセージを作成する。
	 * @param file ファイル。
	 * @param msgList 文字列リスト。
	 * @throws Exception 。
	 */
	public static void notEexistsMessage(File file, List msgList)throws Exception{
		if(!file.exists()){
			// Appends to the caller's list instead of throwing, so many missing files can be
			// reported together.
			msgList.add(BsWords.getInstance().$_does_not_exists(file.getPath()));
		}

	}
	/**
	 * ファイルがロック取得失敗した場合のメッセージを作成する。
	 * @param file ファイル。
	 * @return エラーメッセージ。
	 */
	public static String createFileLockFailureMessage(File file){
		String msg = "ファイルロックが取得出来ません。" + file.getPath();
		return msg;
	}

	/**
	 * ファイルがロック取得失敗した場合の例外を作成する。<br>
	 * @param file ファイル。
	 * @return 例外。
	 */
	public static IOException createFileLockFailureException(File file){
		String msg = createFileLockFailureMessage(file);
		// Only builds the exception; the caller decides whether to throw it.
		return new IOException( msg );
	}

	public static List<File> toList(File[] files, List<File> fileList)throws Exception{
		for(int i=0;i<files.length;i++){
			File file = files[i];
			// Appends in array order to the caller's list, which is also returned for chaining.
			fileList.add(file);
		}
		return fileList;
	}

	public static ArrayList<File> toArrayList(File[] files)throws Exception{
		ArrayList<File> fileList = new ArrayList<File>();
		toList( files, fileList);
		return fileList;
	}

	protected static void tempDelete(File file, String[] targrtFileNameList)throws Exception{

		// Walks the whole tree and deletes only regular files whose name exactly equals one of the
		// given names; directories themselves are kept.
		if(file.isDirectory()){
			System.out.println(file.getPath() + "/" + file.getName());
			//ファイルがディレクトリの場合
			//子ファイル名をファイルリストに格納
			String[] fileNameList = file.list();
			for(int i=0; i<fileNameList.length; i++) {
				tempDelete(new File(file.getPath() + "/" + fileNameList[i]), targrtFileNameList);
			}
		}else{
			for(int i=0; i<targrtFileNameList.length; i++){
				if(targrtFileNameList[i].equals(file.getName())) {
					file.delete();
					System.out.println(file.getPath() + "/" + file.getName());
				}
			}
		}
	}

	/**
	 * ファイルのサイズと最終更新日時が同じか。
	 * @param file1 ファイル1。
	 * @param file2 ファイル2。
	 * @return 同じ場合は、true。
	 * @throws Exception エラー。
	 */
	public static boolean isSameSizeAndLastModified(File file1, File file2)throws Exception{
		boolean isSame = false;
		// Both length and modification time must match exactly; the content is not read.
		if (file1.length()==file2.length() && file1.lastModified()==file2.lastModified()) {
			isSame = true;
		}
		return isSame;
	}
	/**
	 * 指定された2つのファイルパスが同じかを判定します。<br>
	 * @param file1 ファイル1。
	 * @param file2 ファイル2。
	 * @return 同じ場合は、true。
	 * @throws Exception IOエラー。
	 */
	public static boolean isSamePath(File file1, File file2)throws Exception{
		// Only the path text is compared, so "a/../b" and "b" differ even if they name the same
		// file, and both files must exist.
		if(file1.exists() && file2.exists()){
			if(file1.getPath().equals(file2.getPath())){
				return true;
			}
		}
		return false;
	}
	/**
	 * 指定された2つのファイルパスが同じかを判定します。<br>
	 * @param filePath1 ファイルパス1。
	 * @param filePath2 ファイルパス2。
	 * @return 同じ場合は、true。
	 * @throws Exception IOエラー。
	 */
	public static boolean isSamePath(String filePath1, String filePath2)throws Exception{
		// Null strings are converted by toStringNotNull before building the File objects.
		File file1 = new File(BsStringUtil.toStringNotNull(filePath1));
		File file2 = new File(BsStringUtil.toStringNotNull(filePath2));
		return isSamePath(file1, file2);
	}

	/**
	 * ファイル情報を文字列で出力します。
	 * @param file ファイル。
	 * @return 文字列。
	 */
	public static String createInfo(File file){
		StringBuilder sb = new StringBuilder();
		if(file==null){
			sb.append("File is null.");
			return sb.toString();
		}
		// Directories report their entry count; other files report parent, name and size.
		if(file.isDirectory()){
			sb.append("パス=" + file.getPath());
			sb.append(BsRuntimeUtil.lineSeparator);
			sb.append("更新日時=" + BsTimeUtil.toString(file.lastModified(), "yyyy/MM/dd HH:mm:ss.SSS"));
			sb.append(BsRuntimeUtil.lineSeparator);
			sb.append("ファイル数=" + file.listFiles().length);
		}else{
			sb.append("ディレクトリ=" + file.getParent());
			sb.append(BsRuntimeUtil.lineSeparator);
			sb.append("名前=" + file.getName());
			sb.append(BsRuntimeUtil.lineSeparator);
			sb.append("更新日時=" + BsTimeUtil.toString(file.lastModified(), "yyyy/MM/dd HH:mm:ss.SSS"));
			sb.append(BsRuntimeUtil.lineSeparator);
			sb.append("サイズ=" + file.length());
		}
		return sb.toString();
	}

	/**
	 * ファイルに書き込みが出来るかをチェックします。<br>
	 * @param file ファイル。
	 */
	public static void writeableCheck(File file)throws Exception{
		// A file that does not exist yet passes, since only existing files are checked for write
		// permission.
		if(file.exists() && !file.canWrite()){
			throw new IOException("ファイルに書き込みできません。ファイル=" + file.getPath());
		}
	}

	/**
	 * ファイル名にサフィックスをつける
	 * @param fileName ファイル名。
	 * @param suffix サフィックス。
	 * @return ファイル名。
	 */
	public static String addSuffix(String fileName, String suffix){
		String baseName = getBaseName( fileName);
		String extention = getExtention(fileName);
		// Splits at the last dot and inserts the suffix before the extension: ("a.txt", "_x")
		// gives "a_x.txt" and ("a", "_x") gives "a_x"; the base is truncated to fit
		// FILE_NAME_LENGTH_MAX.
		return BsFileUtil.createFileName(baseName, extention, suffix);
	}
	public static String create_yyyyMMdd_HHmmssSSS(){
		// One Calendar instance feeds both halves, so the date and time parts come from the same
		// moment.
		Calendar calendar = BsTimeUtil.createCalendar();
		String str = BsTimeUtil.toString(calendar, "yyyyMMdd") + "_" + BsTimeUtil.toString(calendar, "HHmmssSSS");
		return str;
	}
	public static String add_yyyyMMdd_HHmmssSSS(String fileName){
		String str = "_" + create_yyyyMMdd_HHmmssSSS();
		return BsFileUtil.addSuffix( fileName, str);
	}

	public static File add_yyyyMMdd_HHmmssSSS(String fileName, File dir)throws Exception{
		// The directory is created first so the existence check below tests a real location.
		mkdirs(dir);

		String fileNameNew;
		File file = null;
		// When the generated name is taken, the loop builds a new one from a fresh timestamp,
		// repeating until the millisecond value yields a free name, e.g. "report.csv" becomes
		// "report_<yyyyMMdd>_<HHmmssSSS>.csv"; the File is returned but not created.
		while(true){
			fileNameNew = BsFileUtil.add_yyyyMMdd_HHmmssSSS( fileName);
			file = new File(dir, fileNameNew);
			if(!file.exists()){
				break;
			}
			BsLogUtil.warning(String.format("The file already exists. path=%s", file.getPath()));
		}
		return file;
	}
}
