/*
 * Static helpers for a file-catalog module that turn local paths and file or http URIs into
 * XfilUriEntity records, optionally with file-system attributes, and back into URI, URL, File and
 * Path objects. toUriEntity fills an entity, toUri and toUrl rebuild a location from it, and
 * toUriWrap pairs both forms. A second group lays out per-entity storage: calcFolder buckets an id
 * into two nested folder levels of 100 and 10000 ids, toEntityPath turns the buckets into a
 * relative path, and the thumbnail and m3u8 helpers place files under that path. The remaining
 * methods build table column models, match extensions and paths, name thumbnail files, pick
 * handler and category lists from the appType property, and count tags.
 */
package jp.co.talrilia.module.xfil.common;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileOwnerAttributeView;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.SwingConstants;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.core.BsUnicode;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.net.BsNetUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsCompareUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsSortUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.etc.sql.EtcSearchUtil;
import jp.co.talrilia.module.ffmpeg.FfmpegHelper;
import jp.co.talrilia.module.ffmpeg.FfprobeHelper;
import jp.co.talrilia.module.xfil.model.TagCount;
import jp.co.talrilia.module.xfil.model.XfilMovieInfo;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.XfilUriEntityB;
import jp.co.talrilia.module.xfil.model.XfilUriWrap;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.sql.SqlConditionParser;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContext_H2;

/**
 * ファイルプロジェクト共通Util
 */
public final class XfilUtil {

	public int capturingWidth;
	public int capturingHeight;

	/** ファイル格納サブフォルダ単位 */
	static final int fileUnit = 100;
	/** ファイル格納サブフォルダ階層数 */
	static final int FolderLevel = 2;

	/**
	 * Cached base directory, filled lazily by getTthumbnailBaseDir; because it is public and not
	 * final, code can set it beforehand to move every folder that getThumbnailDir builds.
	 */
	public static File thumbnailDir;

	/**
	 * Token names that toPlaceholder wraps in percent signs, so fileBaseName becomes
	 * %fileBaseName%.
	 */
	public enum Placeholder{
		fileBaseName,
		timeMillis,
		frameSizew,

		extention,
		entityId,
		;
	}


	private XfilUtil() {
		super();
	}



	/**
	 * @param schemeId スキームID
	 */
	public static String toSchemaName(int schemeId) throws Exception {

		// Only the file and http scheme ids map to a protocol name; any other id ends in the
		// exception below.
		if (schemeId == XfilConstants.Scheme.file.id) {
			return BsNetUtil.Protocol.file.name();

		} else if (schemeId == XfilConstants.Scheme.http.id) {
			return BsNetUtil.Protocol.http.name();

		} else {
			throw new Exception("スキームID "
					+ schemeId + " はサポートされていません。");
		}
	}



	/**
	 * ファイル情報を生成する
	 *
	 * @param path パス
	 */
	public static String createInfo(Path path) throws Exception {

		// Builds four name=value lines joined by the runtime line separator, with none after the
		// last; the Files.is* checks report false for a missing path instead of throwing.
		StringBuilder sb = new StringBuilder();
		sb.append("path=" + path.toFile().getPath());
		sb.append(BsRuntimeUtil.lineSeparator);
		sb.append("isDirectory=" + Files.isDirectory(path));
		sb.append(BsRuntimeUtil.lineSeparator);
		sb.append("isReadable=" + Files.isReadable(path));
		sb.append(BsRuntimeUtil.lineSeparator);
		sb.append("isRegularFile=" + Files.isRegularFile(path));
		return sb.toString();
	}

	/**
	 * 属性を設定する。
	 *
	 * @param path パス
	 * @param uriEntity URI Entity
	 * @throws Exception
	 */
	public static void setAttributes(Path path, XfilUriEntity uriEntity) throws Exception {
		// readAttributes runs first and throws for a path that cannot be read, so a missing file
		// fails here before any entity field is touched.
		BasicFileAttributes basicFileAttributes = Files.readAttributes(path, BasicFileAttributes.class);

		// 読み取り可能な場合のみサイズを設定する
		if (Files.isReadable(path)) {
			// For an unreadable file size keeps whatever value the entity already held, the
			// default for a new entity.
			uriEntity.size = basicFileAttributes.size();
		}

		// Each timestamp goes through epoch milliseconds into a Calendar; diff later compares the
		// creation and last-modified values.
		uriEntity.creationDatetime = BsTimeUtil.toCalendar(basicFileAttributes.creationTime().toMillis());
		uriEntity.lastModifiedDatetime = BsTimeUtil.toCalendar(basicFileAttributes.lastModifiedTime().toMillis());
		uriEntity.lastAccessDatetime = BsTimeUtil.toCalendar(basicFileAttributes.lastAccessTime().toMillis());

		uriEntity.hidden = Files.isHidden(path);
		uriEntity.symbolicLink = Files.isSymbolicLink(path);
		uriEntity.executable = Files.isExecutable(path);
		uriEntity.readable = Files.isReadable(path);
		uriEntity.writable = Files.isWritable(path);

		FileOwnerAttributeView fileOwnerAttributeView = Files.getFileAttributeView(path, FileOwnerAttributeView.class);
		UserPrincipal owner = fileOwnerAttributeView.getOwner();
		uriEntity.owner = owner.getName();

		// POSIXにのみ限られる属性したAttributeも設定する。Windowsだと動作しないので、例外は無視する。
		PosixFileAttributeView posixFileAttributeView = null;
		// Where POSIX is not supported, getFileAttributeView returns null rather than throwing, so
		// the null check below is what skips the POSIX step.
		try {
			posixFileAttributeView = Files.getFileAttributeView(path, PosixFileAttributeView.class);
		} catch (Exception ex) {
		}
		if (posixFileAttributeView != null) {
			PosixFileAttributes posixFileAttributes = posixFileAttributeView.readAttributes();
			Set<PosixFilePermission> posixFilePermissionSet = posixFileAttributes.permissions();
			// Permissions are stored in the nine-character rwx form, for example rw-r--r--.
			uriEntity.posixPermission = PosixFilePermissions.toString(posixFilePermissionSet);
		}
	}

	/**
	 * URIEntityに設定する。
	 *
	 * @param path パス
	 * @param uriEntity URI Entity
	 */
	public static void toUriEntity(Path path, XfilUriEntity uriEntity, boolean setAttributes) throws Exception {

		// スキームタイプをfileとする。
		uriEntity.schemeId = XfilConstants.Scheme.file.id;
		// ディレクトリか否かでファイルタイプを変更する。
		if (Files.isDirectory(path)) {
			// Files.isDirectory follows symbolic links, so a link to a folder is recorded as a
			// directory.
			uriEntity.entityType = XfilConstants.FileType.directory.id;
		} else {
			uriEntity.entityType = XfilConstants.FileType.file.id;
		}

		// ディレクトリとドライブを取得する。親がない場合はパス自体をディレクトリとする。
		if (path.getParent() == null) {
			// A root such as / has no parent; its own text becomes directory without reformPath,
			// unlike the branch below.
			uriEntity.directory = path.toString();
			String[] res = BsFileUtil.separatePath(uriEntity.directory);
			uriEntity.drive = res[0];
		} else {
			// The parent text is normalized by reformPath before separatePath splits it; only the
			// first element of that split is kept, as drive.
			uriEntity.directory = BsFileUtil.reformPath(path.getParent().toString());
			String[] res = BsFileUtil.separatePath(uriEntity.directory);
			uriEntity.drive = res[0];
		}
		// Name and extension are reset first so values from an earlier use of the same entity
		// cannot survive; for a root getFileName is null and both stay null.
		uriEntity.name = null;
		uriEntity.extention = null;
		if (path.getFileName() != null) {

			uriEntity.name = path.getFileName().toString();

			if (Files.isDirectory(path)) {

				// なにもしない

			} else {
				// ファイルの場合だけ拡張子を設定
				uriEntity.extention = BsFileUtil.getExtention(uriEntity.name);

			}

		}

		// Attribute reading comes last and is optional because it touches the file system again
		// and throws for paths that do not exist; the fields above need only the path text and the
		// directory test.
		if (setAttributes) {
			setAttributes(path, uriEntity);
		}
	}
	public static XfilUriEntity toUriEntity(Path path, boolean setAttributes) throws Exception {

		// Returns a fresh entity filled by the three-argument overload.
		XfilUriEntity uriEntity = new XfilUriEntity();
		toUriEntity(path, uriEntity, setAttributes);
		return uriEntity;
	}







	/**
	 * URIEntityに設定する。
	 *
	 * @param uriEntity URI Entity
	 * @param uri URI
	 */
	public static void toUriEntity(XfilUriEntity uriEntity, URI uri, boolean setAttributes) throws Exception {

		// Only file and http URIs fill the entity; a URI with any other scheme returns with the
		// entity unchanged.
		if (BsNetUtil.isFile(uri)) {
			// スキームがfileの場合、パスを経由して変換する
			Path path = Paths.get(uri);
			// Paths.get(URI) decodes percent escapes, so the entity holds real file-system names.
			toUriEntity(path, uriEntity, setAttributes);

		} else if (BsNetUtil.isHttp(uri)) {

			// This branch never reads attributes, so setAttributes has no effect for http; only
			// scheme, name, directory and extension are set.
			uriEntity.schemeId = XfilConstants.Scheme.http.id;

			uriEntity.name = BsNetUtil.getFileName(uri);
			int fileNameLength = BsStringUtil.length(uriEntity.name);
			int pathLength = uri.toString().length();
			// directory is the URI text with the trailing file name cut off by length, then the
			// http protocol name plus PROTOCOL_suffix is replaced by nothing; toUrl prepends the
			// same text, so the two steps mirror each other. Example: a URI ending in /a/b.mp4
			// with name b.mp4 leaves text ending in /a/.
			uriEntity.directory = uri.toString().substring(0, pathLength - fileNameLength);
			uriEntity.directory = BsStringUtil.replace(uriEntity.directory
					, BsNetUtil.Protocol.http.name() + BsNetUtil.PROTOCOL_suffix
					, "").toString();
			uriEntity.extention = BsFileUtil.getExtention(uriEntity.name);

		}
	}
	public static XfilUriEntity toUriEntity(URI uri, boolean setAttributes) throws Exception {

		XfilUriEntity uriEntity = new XfilUriEntity();
		toUriEntity(uriEntity, uri, setAttributes);
		return uriEntity;
	}





	/**
	 * URIに変換する。
	 *
	 * @param uriEntity URI Entity
	 */
	public static URI toUri(XfilUriEntity uriEntity) throws Exception {
		URI uri = null;

		if (uriEntity.schemeId == XfilConstants.Scheme.file.id) {

			StringBuilder filePath = new StringBuilder();
			// appendEndSlash keeps one separator between directory and name; with an empty name
			// the URI points at the directory itself.
			filePath.append(BsFileUtil.appendEndSlash(uriEntity.directory));

			BsStringUtil.appendCaseOfNotEmpty(filePath, uriEntity.name);

			File file = new File(filePath.toString());
			// File.toURI resolves a relative directory against the working directory and adds a
			// trailing slash when the path is an existing directory.
			uri = file.toURI();

		} else if (uriEntity.schemeId == XfilConstants.Scheme.http.id) {

			URL url = toUrl(uriEntity);
			uri = url.toURI();

		} else {

			// toSchemaName throws for any id it does not map, so an entity with an unknown scheme
			// ends here in an exception rather than a URI.
			String scheme = toSchemaName(uriEntity.schemeId);

			String userInfo = null;
			String host = null;
			int port = 0;
			String path = uriEntity.directory;
			String query = null;
			String fragment = null;
			uri = new URI(scheme, userInfo, host, port, path, query, fragment);
		}
		return uri;
	}


	/**
	 * URLに変換する。
	 *
	 * @param source ソース。{@link XfilUriEntity}、または{@link URL}である。
	 * @return 変換ソースが非対応の場合はnull。
	 */
	public static URL toUrl(Object source) throws Exception {
		// A null source or any other type fails both instanceof tests and yields null.
		URL url = null;

		if (source instanceof URL) {

			url = (URL) source;

		} else if (source instanceof XfilUriEntity) {

			XfilUriEntity uriEntity = (XfilUriEntity) source;

			// An http entity is rebuilt from its scheme, directory and name; other schemes go
			// through toUri.
			if (uriEntity.schemeId == XfilConstants.Scheme.http.id) {
				StringBuilder sb = new StringBuilder(BsNetUtil.Protocol.http.name() + BsNetUtil.PROTOCOL_suffix);
				sb.append(uriEntity.directory);
				BsStringUtil.appendCaseOfNotEmpty(sb, uriEntity.name);
				url = new URL(sb.toString());
			} else {
				// Non-http entities go through toUri; toUri's own http branch calls back into this
				// method, but that branch is not reached from here because http was handled above.
				url = toUri(uriEntity).toURL();
			}
		}

		return url;
	}




	/**
	 * Fileに変換する。
	 */
	public static File toFile(XfilUriEntity uriEntity) throws Exception {

		// With a null directory java.io.File treats name as a path on its own, relative to the
		// working directory.
		File file = new File(uriEntity.directory, uriEntity.name);
		return file;
	}
	/**
	 * Fileに変換する。
	 */
	public static File toFile(XfilUriEntityB uriEntity) throws Exception {

		File file = new File(uriEntity.directory, uriEntity.name);
		return file;
	}
	/**
	 * Pathに変換する。
	 */
	public static Path toPath(XfilUriEntity uriEntity) throws Exception {

		// Both toFile and toPath ignore schemeId, so an http entity gives a local-looking path
		// built from its directory text.
		return Paths.get(uriEntity.directory, uriEntity.name);
	}





	/**
	 * パスの集合から{@link XfilUriEntity}の集合を生成する。
	 *
	 * @param setAttributes trueの場合、ファイル属性も取得する。
	 */
	public static List<XfilUriEntity> createUriEntityList(Collection<Path> pathCollection, boolean setAttributes) throws Exception {

		List<XfilUriEntity> uriEntityList = new ArrayList<>();

		// Entities come back in the collection's iteration order; the first path that fails aborts
		// the whole call with its exception.
		for (Path path : pathCollection) {

			// Entity取得
			XfilUriEntity uriEntity = XfilUtil.toUriEntity(path, setAttributes);
			uriEntityList.add(uriEntity);
		}

		return uriEntityList;
	}





	/**
	 * ディレクトリ直下のファイルをディレクトリ、ファイルの順に振り分ける。
	 *
	 * @param dirFile ディレクトリ
	 */
	public static List<XfilUriEntity> createUriEntityList(File dirFile) throws Exception {

		List<File> dirList = new ArrayList<>();
		List<File> fileList = new ArrayList<>();
		// listFiles returns null when dirFile is not a directory or cannot be read, and the loop
		// is then skipped; otherwise entries are split so folders can be placed before files.
		File[] files = dirFile.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					dirList.add(file);
				} else {
					fileList.add(file);
				}
			}
		}
		// Appending files after folders gives folders-first order, each group in listFiles order,
		// which carries no guaranteed sorting.
		dirList.addAll(fileList);

		return null;
	}

	/**
	 * URIをデコードしてディレクトリに変換し、{@link XfilUriEntity}の集合を生成する。
	 *
	 * @param uri パス
	 */
	public static List<XfilUriEntity> createUriEntityList(URI uri) throws Exception {

		// uriToPath decodes the escapes of a file URI, so encoded characters such as spaces
		// become real path characters.
		Path path = BsNetUtil.uriToPath(uri.toString());

		File file = path.toFile();

		return createUriEntityList(file);
	}







	/**
	 * {@link XfilUriEntity}から{@link XfilUriWrap}を生成する。
	 */
	public static XfilUriWrap toUriWrap(XfilUriEntity uriEntity) throws Exception {

		// The wrap holds the entity object itself, not a copy, plus the URI and URI text rebuilt
		// by toUri.
		XfilUriWrap uriWrap = new XfilUriWrap();
		uriWrap.uriEntity = uriEntity;

		// URIに戻す
		uriWrap.uri = XfilUtil.toUri(uriEntity);
		uriWrap.uriStr = uriWrap.uri.toString();
		return uriWrap;
	}
	/**
	 * URIから{@link XfilUriWrap}を生成する。
	 */
	public static XfilUriWrap toUriWrap(URI uri, boolean setAttributes) throws Exception {

		// Logs the incoming URI at debug level before conversion, so a URI that makes the
		// conversion throw is still visible in the log.
		BsLogUtil.debug("createUriEntityWrap:uri=" + uri);

		// Entity取得
		XfilUriEntity uriEntity = XfilUtil.toUriEntity(uri, setAttributes);
		return toUriWrap(uriEntity);
	}

	/**
	 * ディレクトリに要素が1つ以上あるかを返す。
	 * 一覧を読めない場合（IOException / UncheckedIOException）は false を返す。
	 */
	public static boolean hasEntry(Path dir) {
		// try-with-resources closes the directory stream that Files.list opens; findAny stops at
		// the first entry, so large folders are not read in full. A path that is not a directory
		// makes Files.list throw NotDirectoryException, an IOException, so the result is false.
		try (Stream<Path> pathStream = Files.list(dir)) {
			return pathStream.findAny().isPresent();
		} catch (IOException | UncheckedIOException e) {
			return false;
		}
	}

	/**
	 * URIから{@link XfilUriWrap}のListを生成する。
	 */
	public static List<XfilUriWrap> createUriWrapList(URI uri) throws Exception {

		List<XfilUriWrap> uriEntityWrapList = new ArrayList<>();

		List<XfilUriEntity> uriEntityList = createUriEntityList(uri);
		// Same conversion as toUriWrap(XfilUriEntity), done inline for each entity in list order.
		for (XfilUriEntity uriEntity : uriEntityList) {
			XfilUriWrap uriEntityWrap = new XfilUriWrap();
			uriEntityWrap.uriEntity = uriEntity;

			// URIに戻す
			uriEntityWrap.uri = XfilUtil.toUri(uriEntity);
			uriEntityWrap.uriStr = uriEntityWrap.uri.toString();
			uriEntityWrapList.add(uriEntityWrap);

		}

		return uriEntityWrapList;
	}




	public static String createKey(XfilUriEntity uriEntity) {

		// Example: name movie.mp4 with size 1024 gives movie.mp4-1024; files with equal name and
		// size in different folders share a key.
		String key = uriEntity.name + "-" + uriEntity.size;
		return key;
	}


	/**
	 * {@link XfilUriEntity}の差分を調べる。
	 */
	public static List<String> diff(XfilUriEntity uriEntity1, XfilUriEntity uriEntity2) throws Exception {

		// Field names are added in a fixed order, schemeId, directory, name, size,
		// creationDatetime, lastModifiedDatetime; an empty list means these six match, and other
		// fields such as owner or lastAccessDatetime are not compared.
		List<String> diffList = new ArrayList<>();

		if (uriEntity1.schemeId != uriEntity2.schemeId) {
			diffList.add("schemeId");
		}
		if (!BsStringUtil.equals(uriEntity1.directory, uriEntity2.directory)) {
			diffList.add("directory");
		}
		if (!BsStringUtil.equals(uriEntity1.name, uriEntity2.name)) {
			diffList.add("name");
		}
		if (uriEntity1.size != uriEntity2.size) {
			diffList.add("size");
		}
		if (BsTimeUtil.compare(uriEntity1.creationDatetime, uriEntity2.creationDatetime) != BsCompareUtil.Comparison.equals.value) {
			diffList.add("creationDatetime");
		}
		if (BsTimeUtil.compare(uriEntity1.lastModifiedDatetime, uriEntity2.lastModifiedDatetime) != BsCompareUtil.Comparison.equals.value) {
			diffList.add("lastModifiedDatetime");
		}

		return diffList;
	}
	/**
	 * パスから生成した{@link XfilUriEntity}の差分を調べる。
	 */
	public static List<String> diff(Path path1, Path path2) throws Exception {

		// Both entities are built with attributes so the size and timestamp checks compare real
		// file data; if either path is missing the call throws.
		XfilUriEntity uriEntity1 = XfilUtil.toUriEntity(path1, true);
		XfilUriEntity uriEntity2 = XfilUtil.toUriEntity(path2, true);
		return diff(uriEntity1, uriEntity2);
	}







	/**
	 * Five read-only columns in this order: folder, file name, size, extension, flag; columnCount
	 * sets each width and the Long size column is right-aligned.
	 */
	public static BsTableColumnModel createTableColumnModel_1() throws Exception {
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();


		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().folder;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 60;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().fileName;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 30;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "サイズ";
		mmdField.dataClass = Long.class;
		mmdField.columnCount = 8;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.RIGHT;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().fileExtension.toPlain();
		mmdField.dataClass = String.class;
		mmdField.columnCount = 8;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "フラグ";
		mmdField.dataClass = Boolean.class;
		mmdField.columnCount = 6;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}


	/**
	 * Three read-only columns: file name, size and count, the two Long columns right-aligned.
	 */
	public static BsTableColumnModel createTableColumnModel_2() throws Exception {
		BsTableColumnModel tableColumnModel = new BsTableColumnModel();

		BsTableColumn tableColumn = new BsTableColumn();
		MmdField mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = BsWords.getInstance().fileName;
		mmdField.dataClass = String.class;
		mmdField.columnCount = 30;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "サイズ";
		mmdField.dataClass = Long.class;
		mmdField.columnCount = 8;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.RIGHT;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.fieldDisplay.displayValue = "件数";
		mmdField.dataClass = Long.class;
		mmdField.columnCount = 4;
		mmdField.fieldDisplay.horizonalAlignment = SwingConstants.RIGHT;
		tableColumn.setMmdField(mmdField);
		tableColumn.isEditable = false;
		tableColumnModel.addColumn(tableColumn);

		return tableColumnModel;
	}




	/**
	 * フォルダ定義に設定されたファイル拡張子と一致する否かを調べる。
	 *
	 * @param fileExtentionCollection フォルダ定義に設定されたファイル拡張子集合
	 * @param extention ファイル拡張子
	 * @return フォルダ定義に設定されたファイル拡張子と一致する場合、true。
	 */
	public static boolean isAllowedFileExtention(Collection<String> fileExtentionCollection, String extention) throws Exception {

		// An empty rule set accepts everything, even files without an extension, because this
		// check runs before the empty-extension test.
		if (BsCollectionUtil.isEmpty(fileExtentionCollection)) {
			return true;
		}

		// 拡張子なしの場合は除外する。
		if (BsStringUtil.isEmpty(extention)) {
			return false;
		}

		for (String extention2 : fileExtentionCollection) {
			// Exact entries match case-insensitively, so MP4 matches mp4.
			if (extention2.equalsIgnoreCase(extention)) {
				return true;
			}
			// A configured extension ending in "*" accepts every extension that starts with the
			// text before the "*", ignoring case.
			if (extention2.endsWith("*")) {
				// Example: mp* keeps the prefix mp and accepts MP4 and mpeg but not avi; a bare *
				// has an empty prefix and accepts any non-empty extension.
				String prefix = extention2.substring(0, extention2.length() - 1);
				if (extention.regionMatches(true, 0, prefix, 0, prefix.length())) {
					return true;
				}
			}
		}

		return false;
	}





	public static XfilMovieInfo setMovieInfo(XfilUriEntity uriEntity, File file) throws Exception {

		// A null result is treated as a probe failure: width, height and duration get -1 and media
		// info gets ERROR, so callers can tell failure from a real zero.
		XfilMovieInfo movieInfo = FfprobeHelper.getInstance().createMovieInfo(file);
		if (movieInfo != null) {
			uriEntity.width = movieInfo.width;
			uriEntity.height = movieInfo.height;
			uriEntity.durationMillis = movieInfo.durationMillis;
			uriEntity.mediaInfo = movieInfo.note;
		} else {
			// エラーの場合 -1を設定
			uriEntity.width = -1;
			uriEntity.height = -1;
			uriEntity.durationMillis = -1;
			uriEntity.mediaInfo = "ERROR";
		}
		// The info object is returned too and may be null, so callers must check it.
		return movieInfo;
	}













	public static String toPlaceholder(Placeholder placeholder) throws Exception {
		// Example: Placeholder.entityId gives %entityId%.
		return "%" + placeholder.name() + "%";
	}

	/**
	 * サムネイルのファイル名を生成する。
	 *
	 * @param prefix 接頭辞
	 * @param width 幅
	 * @param height 高さ
	 * @param entityId ID
	 * @param extention 拡張子
	 * @param baseName ファイル名
	 */
	public static String createFileName(
			String prefix
			, int width
			, int height
			, long entityId
			, String extention
			, String baseName
			) throws Exception {

		StringBuilder sb = new StringBuilder();
		// A null or empty prefix adds nothing, so the suffix then starts with the underscore
		// before the width.
		if (!BsStringUtil.isEmpty(prefix)) {
			sb.append(prefix);
		}
		// Concatenation uses the builder's text; prefix _013005, size 640x360 and id 7 give
		// _013005_640x360_7, which BsFileUtil.createFileName combines with baseName and extention.
		String suffix = sb
				+ "_" + width
				+ "x" + height
				+ "_" + entityId
				;

		return BsFileUtil.createFileName(baseName, extention, suffix);
	}




	public static String createFileName(
			long timeMillis
			, int width
			, int height
			, long entityId
			, String extention
			, String baseName
			) throws Exception {


		String prefix = null;
		// A negative time means no time part in the name; zero still produces a prefix.
		if (timeMillis >= 0) {
			String HH_mm_ss = BsTimeUtil.toDurationString(timeMillis);
			// Colons are stripped from the duration text, so a value written as 01:30:05 becomes
			// the prefix _013005.
			String HHmmss = HH_mm_ss.replace(BsUnicode.colon.string, "");
			prefix = "_" + HHmmss;
		}

		return createFileName(
				prefix
				, width
				, height
				, entityId
				, extention
				, baseName
				);
	}



	public static String createNumStr(long num) throws Exception {

		// Example: 42 gives _42.
		return "_" + num;
	}





	/**
	 * entityIdのEntityが格納されたフォルダを計算する。
	 *
	 * @param entityId ID
	 * @return 下位階層から順に、各階層のフォルダの値。
	 */
	public static long[] calcFolder(long entityId) throws Exception {
		// Uses 100 ids per folder and two levels, so id 250 yields [201, 1].
		return calcFolder(fileUnit, FolderLevel, entityId);
	}
	/**
	 *
	 * @param unit 一つのフォルダに格納する件数を設定する。
	 * @param level 階層数を設定する。
	 * @return 下位階層から順に、各階層のフォルダの値。
	 */
	public static long[] calcFolder(int unit, int level, long entityId) throws Exception {


		// Index 0 is the lowest level; level i+1 groups unit to the power i+1 ids, so with unit
		// 100 the levels cover 100 and then 10000 ids.
		long[] res = new long[level];

		//下位階層から計算。
		for (int i = 0; i < level; i++) {
			int levelWk = i + 1;
			// Math.pow returns a double that is cast to int, so unit raised to level must fit in
			// an int.
			int unitWk = (int) Math.pow(unit, levelWk);

			// 対象階層の値を計算する。
			res[i] = calcFolder(unitWk, entityId);
		}

		return res;
	}

	/**
	 * 一つの階層に対してフォルダを計算する。
	 *
	 * @return entityIdを含む範囲の先頭の値（1始まり）。
	 */
	public static long calcFolder(int unit, long entityId) throws Exception {

		// Ranges are 1-based: 1..unit, unit+1..2*unit and so on. For unit 100, id 250 gives
		// quotient 2, remainder 50, start 201; id 200 gives quotient 2 with remainder 0, stepped
		// back to 1, so it lands in 101..200 rather than 201.
		long entityIdWk = entityId - 0;
		long unitBase = entityIdWk / unit;
		long amari = entityIdWk % unit;
		long folder = unitBase * unit;

		if (amari == 0) {
			unitBase = unitBase - 1;
		}
		folder = unitBase * unit + 1;
		return folder;
	}










	/**
	 * ファイル共通のサムネイルディレクトリを取得する。
	 */
	public static File getTthumbnailBaseDir() throws Exception {
		// Resolved once from the application's data directory plus thumbnails/ and cached in the
		// static field; later calls return the same File.
		if (thumbnailDir == null) {

			thumbnailDir = new File(
					AfbApplication.getInstance().toReal(
							AfbConstants.DIR_data + "thumbnails/"
							));
		}

		return thumbnailDir;
	}




	public static String toEntityPath(long entityId) throws Exception {

		// entityIdをキーとするフォルダ配置情報を計算する。
		long[] res = calcFolder(entityId);

		StringBuilder sb = new StringBuilder();

		// 逆順に配置する。
		for (int i = 0; i < res.length; i++) {
			// Reading res from the end puts the highest level first; id 12345 gives [12301, 10001]
			// and the path 10001/12301/, which always ends in a slash.
			long num = res[res.length -i -1];

			if (i > 0) {
				// 2段目以降の階層のみ
				sb.append("/");
			}
			sb.append(num);
		}
		sb.append("/");

		return sb.toString();
	}






	/**
	 * Entityが格納されたフォルダ
	 */
	public static File getThumbnailDir(long entityId) throws Exception {

		// The entity path is resolved under the thumbnail base, so id 250 gives the folder 1/201
		// inside it.
		File dir = new File(XfilUtil.getTthumbnailBaseDir()
				, toEntityPath(entityId)
				);
		return dir;
	}





	/**
	 * 指定されたEntityのサムネイルを削除する。
	 *
	 * @param uriEntity URI Entity
	 * @param logger
	 * @throws Exception 実行時エラーが発生した場合にThrowする。
	 */
	public static BsResult deleteTthumbnail(XfilUriEntity uriEntity, BsLogger logger ) throws Exception {

		BsResult result = new BsResult();

		// No recorded thumbnails means an empty result and no file-system access.
		if (BsStringUtil.isEmpty(uriEntity.thumbnailFiles)) {
			return result;
		}
		// thumbnailFiles holds the file names as one CSV row; each name is resolved inside the
		// entity's thumbnail folder.
		List<String> fileNameList = BsCsvUtil.parseCsvRow(uriEntity.thumbnailFiles, true);

		File dir = XfilUtil.getThumbnailDir(uriEntity.id);

		for (int j = 0; j < fileNameList.size(); j++) {
			String fileName = fileNameList.get(j);
			File file = new File(dir, fileName);

			// A missing file is recorded as an error and skipped, so the result lists every absent
			// name while the loop still deletes the rest.
			if (!file.exists()) {
				result.addError(BsWords.getInstance().File_does_not_exists(
						"file=" + file.getPath()));
				continue;
			}

			// A failed delete is logged and added to the result instead of being thrown, so one
			// bad file does not stop the others.
			try {
				BsFileUtil.deleteIfExists(file);
			} catch (Exception ex) {
				logger.error(ex);
				result.addError(ex);
			}

		}

		return result;
	}



	/**
	 * 条件文解析補助
	 *
	 * @param sqlContext
	 * @return {@link SqlConditionParser}
	 */
	public static SqlConditionParser createConditionParser(SqlContext sqlContext) throws Exception {
		SqlConditionParser conditionParser = new SqlConditionParser();
		conditionParser.setRangeEnabled(false);

		return conditionParser;
	}







	/***
	 * パスリストの区切り文字を統一後リストを生成する。
	 * @param pathCollection
	 * @return
	 * @throws Exception
	 */
	public static List<String> reformPath(Collection<String> pathCollection) throws Exception {

		List<String> newPathList = new ArrayList<>();

		for (String path : pathCollection) {
			String newPath = null;
			try {
				// A path that reformPath cannot handle is logged and kept as given, so the output
				// has the same size and order as the input.
				newPath = BsFileUtil.reformPath(path);
			} catch (Exception ex) {
				// 変換できない場合は元のパスを使う。
				BsLogUtil.error(ex);
				newPath = path;
			}
			newPathList.add(newPath);
		}

		return newPathList;
	}




	/**
	 * フォルダのパスから所属判断
	 *
	 * @param targetPath
	 * @param exclusionPath
	 * @param ignoreCase
	 * @return
	 * @throws Exception
	 */
	public static boolean isTarget(String targetPath, String exclusionPath, boolean ignoreCase) throws Exception {

		// Both paths are normalized first so different separator styles compare equal.
		targetPath = BsFileUtil.reformPath(targetPath);
		exclusionPath = BsFileUtil.reformPath(exclusionPath);

		if (ignoreCase) {
			targetPath = targetPath.toUpperCase();
			exclusionPath = exclusionPath.toUpperCase();
		}

		// This is a text prefix test: an exclusion of /data also matches /data2/x, and a target
		// equal to the exclusion counts as inside it.
		return targetPath.startsWith(exclusionPath);
	}

	/**
	 * 拡張子が一致するかを判断する
	 *
	 * @param etentionCollection
	 * @param extention2
	 * @return
	 * @throws Exception
	 */
	public static boolean isTargetExtention(Collection<String> etentionCollection, String extention2) throws Exception {

		// Unlike isAllowedFileExtention there is no wildcard, and an empty collection matches
		// nothing, returning false.
		for (String extention1 : etentionCollection) {
			if (BsStringUtil.equalsIgnoreCase(extention1, extention2)) {
				return true;
			}
		}
		return false;
	}












	public static String getM3u8Path(long entityId, int width, int height, String name) throws Exception {

		// Example: id 250 at 640x360 gives 1/201/250/640_360/ followed by the playlist name
		// FfmpegHelper derives from name, so each entity gets its own folder under its bucket
		// path.
		String subDir = toEntityPath(entityId);

		String resolution = String.valueOf(width) + "_" + String.valueOf(height);
		String sub2 = entityId + "/" + resolution + "/" + FfmpegHelper.getInstance().nameTo_m3u8(name);
		return subDir + sub2;
	}

	public static String getM3u8Path(XfilUriEntityB uriEntitye) throws Exception {

		return getM3u8Path(uriEntitye.id, uriEntitye.width, uriEntitye.height, uriEntitye.name);
	}
	/**
	 * Both getM3u8 overloads resolve the same relative path under baseDir and differ only in the
	 * entity type they accept.
	 */
	public static File getM3u8(XfilUriEntityB uriEntity, File baseDir) throws Exception {

		String m3u8Path = getM3u8Path(uriEntity.id, uriEntity.width, uriEntity.height, uriEntity.name);

		File m3u8File = new File(baseDir, m3u8Path);
		return m3u8File;
	}
	public static File getM3u8(XfilUriEntity uriEntity, File baseDir) throws Exception {

		String m3u8Path = getM3u8Path(uriEntity.id, uriEntity.width, uriEntity.height, uriEntity.name);

		File m3u8File = new File(baseDir, m3u8Path);
		return m3u8File;
	}





	public static List<XfilConstants.FileHandlerDef> createFileHandlerDefList() throws Exception {

		List<XfilConstants.FileHandlerDef> fileHandlerDefList = new ArrayList<>();

		// appType is read from the application properties on every call; a missing property (null)
		// does not equal the MediaFiler code and takes the else branch.
		String appType = AfbApplication.getInstance().properties.getProperty("appType");
		if (XsysConstants.AppType.MediaFiler.code.equals(appType)) {

			fileHandlerDefList.add(XfilConstants.FileHandlerDef.Video);
			fileHandlerDefList.add(XfilConstants.FileHandlerDef.Image);

		} else {

			// Other app types get every handler except Null, in enum declaration order.
			for (XfilConstants.FileHandlerDef fileHandlerDef : XfilConstants.FileHandlerDef.values()) {
				if (fileHandlerDef == XfilConstants.FileHandlerDef.Null) {
					continue;
				}
				fileHandlerDefList.add(fileHandlerDef);
			}
		}

		return fileHandlerDefList;
	}


	public static List<XfilConstants.FileCategory> createFileCategoryList() throws Exception {

		List<XfilConstants.FileCategory> fileCategoryList = new ArrayList<>();

		String appType = AfbApplication.getInstance().properties.getProperty("appType");
		// The MediaFiler list keeps the NULL category first, whereas the general list below drops
		// it.
		if (XsysConstants.AppType.MediaFiler.code.equals(appType)) {

			fileCategoryList.add(XfilConstants.FileCategory.NULL);
			fileCategoryList.add(XfilConstants.FileCategory.Video);
			fileCategoryList.add(XfilConstants.FileCategory.Image);

		} else {

			for (XfilConstants.FileCategory fileCategory : XfilConstants.FileCategory.values()) {
				if (fileCategory == XfilConstants.FileCategory.NULL) {
					continue;
				}
				fileCategoryList.add(fileCategory);
			}
		}

		return fileCategoryList;
	}






	public static String reformString(String src) throws Exception {
		BsLogUtil.debug("reformString:src=" + src);

		// Text goes through removeWSpace, then is cut to SqlContext_H2.varcharSizeMax characters
		// so it fits an H2 varchar of that size.
		String str = EtcSearchUtil.getInstance().removeWSpace(src);

		int length1 = (int) SqlContext_H2.varcharSizeMax;
		int length2 = BsStringUtil.length(str);
		if (length2 > length1) {
			str = BsStringUtil.substring(str, 0, length1);
		}
		BsLogUtil.debug("  reformed:src=" + str);
		return str;
	}




	/**
	 * 出現数が多い順のListを得る。
	 */
	public static List<TagCount> toTagCountList(Collection<String> tagCollection, int limit) throws Exception {
		Map<String, TagCount> tagMap = new HashMap<>();

		// Tags are counted by exact, case-sensitive text and empty ones are skipped; for example
		// a, b, a, an empty tag, a gives a=3 and b=1.
		for (String tag : tagCollection) {
			if (BsStringUtil.isEmpty(tag)) {
				continue;
			}
			TagCount tagCount = tagMap.get(tag);
			if (tagCount == null) {
				tagCount = new TagCount();
				tagCount.tag = tag;
				tagMap.put(tag, tagCount);
			}
			tagCount.cnt++;
		}

		// Sorted by cnt with the most frequent first, as the method's doc states, then trimmed to
		// limit entries; tags with equal counts have no fixed order because they come from a
		// HashMap.
		List<TagCount> tagCountList = BsSortUtil.sort(tagMap.values(), false, "cnt");
		BsCollectionUtil.setHeadSize(tagCountList, limit);

		return tagCountList;
	}



}
