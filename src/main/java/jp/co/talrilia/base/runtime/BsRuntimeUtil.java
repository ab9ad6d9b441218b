/*
 * Static helpers that read JVM and OS facts from system properties and the runtime MXBean, locate
 * the jar files and manifests behind classes, list jars under a folder, and extend a class
 * loader's search path. The Java major version and the OS type are worked out on first call and
 * cached in static fields. The class-path helpers chain together: addClassPath(ClassLoader, File)
 * gathers files with createJarFileList and then adds them by whichever route getJavaMajorVersion
 * selects.
 */
package jp.co.talrilia.base.runtime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;

import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;

public final class BsRuntimeUtil {

	private BsRuntimeUtil() {
	}

	public static enum OsType {
		Linux(11, "linux"), //
		Windows(21, "windows"), //
		Mac(31, "mac");//

		public final int id;

		public final String code;

		OsType(int id, String code) {
			this.id = id;
			this.code = code;
		}
	}

	/**
	 * Read once at class initialisation, so later changes to the property are not seen.
	 */
	public static final String lineSeparator = System.getProperty(BsJavaConstants.SysKey.line_separator.value);

	public static final String fileSeparator = System.getProperty(BsJavaConstants.SysKey.file_separator.value);

	/**
	 * プロセスＩＤ取得
	 * @return
	 */
	public static int getProcessId() {
		RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
		String name = runtimeMXBean.getName();
		int pid = -1;
		// The MXBean name is commonly "pid@host"; e.g. "12345@myhost" gives 12345, and any other
		// shape leaves -1.
		if (name.matches("\\d+@.*")) {
			pid = Integer.parseInt(name.substring(0, name.indexOf('@')));
		}
		return pid;
	}

	/**
	 * ファイルエンコーディング取得
	 * @return ファイルエンコーディング
	 */
	public static String getFileEncoding() {
		return System.getProperties().getProperty(BsJavaConstants.SysKey.file_encoding.value);
	}

	/**
	 * ファイルエンコーディング取得(文字セット)
	 * @return ファイルエンコーディング(文字セット)
	 */
	public static Charset getFileEncodingCharset() {
		// Charset.forName throws if the property is missing or names an unsupported charset.
		return Charset.forName(getFileEncoding());
	}

	/**
	 * カレントディレクトリ取得
	 * @return カレントディレクトリ
	 */
	public static File getUserDir() {
		File dir = new File(System.getProperty(BsJavaConstants.SysKey.user_dir.value));
		return dir;
	}

	/**
	 * ユーザーホームディレクトリ取得
	 * @return ユーザーホームディレクトリ
	 */
	public static File getUserHomeDir() {
		File dir = new File(System.getProperty(BsJavaConstants.SysKey.user_home.value));
		return dir;
	}

	/**
	 * Javaバージョン取得
	 * @return Javaバージョン
	 */
	public static String getJavaVersion() {
		return System.getProperties().getProperty(BsJavaConstants.SysKey.java_version.value);
	}

	/**
	 * Cache for getJavaMajorVersion; 0 means not yet computed.
	 */
	private static int javaMajorVersion;

	/**
	 * Javaのメジャーバージョン取得
	 * @return Javaメジャーバージョン
	 */
	public static int getJavaMajorVersion() {
		if (javaMajorVersion <= 0) {
			// 以下のパターンで判別します。
			// Java-8: 1.8.*
			// Java-9: 9.*

			String varStr = BsRuntimeUtil.getJavaVersion();
			// Strips the legacy "1." prefix so "1.8.0_292" becomes "8.0_292", then parses the text
			// before the first dot, giving 8; "11.0.2" gives 11 and "17", having no dot, gives 17.
			if (varStr.startsWith("1.")) {
				varStr = varStr.substring(2);
			}
			int pos = varStr.indexOf(".");
			if (pos >= 0) {
				varStr = varStr.substring(0, pos);
			}
			javaMajorVersion = Integer.parseInt(varStr);
		}

		return javaMajorVersion;
	}

	/**
	 * クラスパスにファイルを追加
	 * @param fileCollection
	 * @return
	 * @throws Exception
	 */
	public static ClassLoader addClassPath(ClassLoader classLoader, Collection<File> fileCollection)
			throws Exception {
		// Java 9 and later: the loader's own class must declare
		// appendToClassPathForInstrumentation, because getDeclaredMethod ignores inherited
		// methods; each path is appended in place and the same loader is returned.
		if (getJavaMajorVersion() >= 9) {
			Method method = classLoader.getClass()
					.getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
			method.setAccessible(true);

			for (File file : fileCollection) {
				method.invoke(classLoader, file.getPath());
			}
			return classLoader;
		}

		URLClassLoader urlClassLoader = null;

		// Java 8 route: a loader that is not a URLClassLoader is wrapped in a new empty one with
		// it as parent, so callers must use the returned loader, not the one they passed in.
		if (classLoader instanceof URLClassLoader) {
			urlClassLoader = (URLClassLoader) classLoader;
		} else {
			URL[] urlsDummy = new URL[0];
			urlClassLoader = URLClassLoader.newInstance(urlsDummy, classLoader);
		}

		// addURL is protected, hence setAccessible; each file is turned into a file: URL before
		// being added.
		Method method = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
		method.setAccessible(true);

		for (File file : fileCollection) {
			URL url = file.toURI().toURL();
			method.invoke(urlClassLoader, url);
		}
		return urlClassLoader;
	}

	/**
	 * クラスパスにjarファイルを追加
	 * @param dir
	 * @return
	 * @throws Exception
	 */
	public static ClassLoader addClassPath(ClassLoader classLoader, File dir) throws Exception {
		// Every file found by the walk is added, in walk order.
		List<File> fileList = createJarFileList(dir);
		return addClassPath(classLoader, fileList);
	}

	/**
	 * クラスのＵＲＬ取得
	 * @param clazz
	 * @return ＵＲＬ
	 * @throws Exception
	 */
	public static URL getResourceUrl(Class<?> clazz) throws Exception {
		URL resourceUrl = clazz.getResource(BsLangUtil.toClassFileName(clazz));
		return resourceUrl;
	}

	/**
	 * jarファイルのＵＲＬ取得
	 * @param url
	 * @return jarファイルのＵＲＬ
	 * @throws Exception
	 */
	public static URL getJarFileUrl(URL url) throws Exception {
		URLConnection urlConnection = url.openConnection();

		URL jarFileUrl = null;
		// Only jar: URLs open a JarURLConnection; a class loaded from a directory yields a file:
		// URL and therefore null.
		if (urlConnection instanceof JarURLConnection) {
			JarURLConnection jarURLConnection = (JarURLConnection) urlConnection;
			jarFileUrl = jarURLConnection.getJarFileURL();
		}
		return jarFileUrl;
	}

	/**
	 * jarファイルのＵＲＬ取得
	 * @param clazz クラス
	 * @return jarファイルのＵＲＬ
	 * @throws Exception
	 */
	public static URL getJarFileUrl(Class<?> clazz) throws Exception {
		URL jarUrl = getResourceUrl(clazz);
		// Null when the class file resource cannot be found.
		if (jarUrl == null) {
			return null;
		}
		return getJarFileUrl(jarUrl);
	}

	/**
	 * 一番最初に起動されたjarファイルのＵＲＬを取得
	 * @return
	 * @throws Exception
	 */
	public static URL getStartJarUrl() throws Exception {
		String sunJavaCommand = System.getProperty(BsJavaConstants.SysKey.sun_java_command.value);

		// The property may be a path alone or a path followed by arguments: the whole value is
		// tried first, then only its first whitespace-separated token, and null is returned when
		// neither exists.
		File file = new File(sunJavaCommand);
		if (!file.exists()) {
			file = new File(sunJavaCommand.split("[\\s]+")[0]);
		}
		URL url = null;
		if (file.exists()) {
			url = file.toURI().toURL();
		}

		return url;
	}

	/**
	 * jarファイル取得
	 * @param clazz クラス
	 * @return jarファイル
	 * @throws Exception
	 */
	public static File getJarFile(Class<?> clazz) throws Exception {
		try {
			String path = clazz.getProtectionDomain().getCodeSource().getLocation().getPath();
			// Code-source paths are URL-encoded, so e.g. %20 is decoded to a space before the File
			// is built.
			String decodedPath = URLDecoder.decode(path, StandardCharsets.UTF_8.name());

			File jarFile = new File(decodedPath);
			// A directory of classes is not a regular file, so it gives null.
			if (!jarFile.isFile()) {
				return null;
			}
			return jarFile;

		} catch (Exception ex) {
			// Any failure, including a missing code source, is logged and yields null instead of
			// propagating.
			BsLogUtil.error(ex);
		}
		return null;
	}

	/**
	 * フォルダ以下のすべてのjarファイルを取得
	 * @param dir フォルダ
	 * @return jarファイルリスト
	 * @throws Exception
	 */
	public static List<File> createJarFileList(File dir) throws Exception {

		// allOf includes FOLLOW_LINKS, so symbolic links are followed, and the depth is unlimited.
		Set<FileVisitOption> fileVisitOptionSet = EnumSet.allOf(FileVisitOption.class);

		Path path = Paths.get(dir.getPath());

		JarFileVisitor fileVisitor = new JarFileVisitor();
		// The visitor appends what it accepts to this list, so the list must exist before the walk
		// starts.
		fileVisitor.fileList = new ArrayList<>();

		Files.walkFileTree(path, fileVisitOptionSet, Integer.MAX_VALUE, fileVisitor);
		return fileVisitor.fileList;
	}

	/**
	 * フォルダ以下のすべてのjarファイルのURLを取得
	 * @param dir フォルダ
	 * @return jarファイルのURLリスト
	 * @throws Exception
	 */
	public static List<URL> createJarUrlList(File dir) throws Exception {
		List<File> fileList = createJarFileList(dir);
		List<URL> urlList = BsFileUtil.toUrlList(fileList);
		return urlList;
	}

	/**
	 * mainクラス取得
	 * @return mainクラス
	 * @throws Exception
	 */
	public static Class<?> getMainClass() throws Exception {
		String sunJavaCommand = System.getProperty(BsJavaConstants.SysKey.sun_java_command.value);
		// Only the first whitespace-separated token of the command is used as the class name.
		String[] texts = sunJavaCommand.split("[\\s]+");
		Class<?> clazz = BsLangUtil.classForName(texts[0]);
		return clazz;
	}

	/** Main-Class属性のキー */
	public static final String ATTRIBUTE_MainClass = "Main-Class";

	/**
	 * Main-Class属性の値
	 * @return Main-Class属性の値
	 * @throws Exception
	 */
	public static String getMainClassValue(Class<?> clazz) throws Exception {
		Manifest manifest = BsRuntimeUtil.getManifest(clazz);
		if (manifest == null) {
			return null;
		}
		// Null when no manifest is found or it has no Main-Class attribute.
		return manifest.getMainAttributes().getValue(ATTRIBUTE_MainClass);

	}

	/**
	 * マニフェスト取得
	 * @return マニフェスト
	 * @throws Exception
	 */
	public static Manifest getManifest(Class<?> clazz) throws Exception {
		URL resourceUrl = getResourceUrl(clazz);

		String s = resourceUrl.toExternalForm();
		// Cuts the resource URL at the last occurrence of the package path to get the archive
		// root; e.g. "jar:file:/a/app.jar!/com/x/Foo.class" with package com.x gives
		// "jar:file:/a/app.jar!/", under which MANIFEST.MF is opened.
		String jar = s.substring(0, s.lastIndexOf(clazz.getPackage().getName().replace('.', '/')));
		URL manifestUrl = new URL(jar + "META-INF/MANIFEST.MF");

		Manifest manifest = null;
		try {
			InputStream inputStream = manifestUrl.openStream();
			manifest = new Manifest(inputStream);
		} catch (IOException ex) {
			return null;
		}

		return manifest;
	}

	/**
	 * Java8か否か判定
	 * @return Java8の時=true
	 */
	public static boolean isJava_1_8() {
		// 以下のバージョンで判別
		// Java-8: 1.8.0_xxx
		// Java-9: 9-xxx
		String javaVersion = getJavaVersion();
		// Java 8 reports versions starting "1.8", while 9 and later start with their own number.
		return javaVersion.startsWith("1.8");
	}

	/**
	 * Cache for getOsType; it stays null while nothing matched, so detection reruns on later
	 * calls.
	 */
	private static OsType osType;

	/**
	 * OS種別取得
	 * @return OS種別
	 */
	public static OsType getOsType() {
		if (osType != null) {
			return osType;
		}

		// Matching is a case-insensitive substring test in declaration order, e.g. "Mac OS X"
		// lowercased contains "mac"; a name matching no constant returns null.
		String osName = System.getProperty(BsJavaConstants.SysKey.os_name.value).toLowerCase();

		for (OsType osTypeWk : OsType.values()) {
			if (osName.indexOf(osTypeWk.code.toLowerCase()) >= 0) {
				osType = osTypeWk;
				break;
			}
		}

		return osType;
	}

}
