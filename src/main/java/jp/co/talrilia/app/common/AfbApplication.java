/*
 * Process-wide application object that turns command-line arguments into an application directory
 * and resolves virtual paths against it. It takes a lock file so that a second copy gives up,
 * attaches a file log, extends the class path, and loads a boot configuration from a directory or
 * from a zip on the class path. start and start_L2 fix the order: arguments, lock, startCommon,
 * boot config, icon, then AfbApplicationSetupProxy with the parsed document. Most path work goes
 * through toReal, so appDir, configDirStr, tempDir and fileAliasMap must be in place before any
 * path is resolved. Registered handlers receive status events through fireEvent, and exit()
 * records the code and unlocks the monitor that start_L2 locks and syncs in async mode.
 */
package jp.co.talrilia.app.common;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.charset.BsCharsetNames;
import jp.co.talrilia.base.charset.BsUtf8Util;
import jp.co.talrilia.base.core.BsJavaConstants;
import jp.co.talrilia.base.core.BsLangUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.runtime.BsRuntimeContext;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.security.BsCipherUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsArgumentUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.base.yaml.BsYamlUtil;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * アプリケーションのシングルトンクラス。
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class AfbApplication extends BsLoggableObject implements Serializable {

	private static final long serialVersionUID = -3388841829444427001L;

	// The JVM initializes this holder only when getInstance first reads it, so the single instance
	// is built lazily without explicit locking.
	private static final class SingletonHolder {
		private static final AfbApplication instance = new AfbApplication();
	}

	// Shared by every instance through getRuntimeContext and filled by the static block below.
	private static BsRuntimeContext runtimeContext = new BsRuntimeContext();

	private String[] mainArgs;
	private int exitCode;

	private BsMonitor monitor = new BsMonitor();

	private File appDir;
	private File logDir;
	private File tempDir;
	private File commonDir;
	private String configDirStr;
	// Set only by the boot configuration loaders below; it stays null until one of them succeeds.
	private Document bootConfig;
	// Kept in memory; only updateGeneralConfig also writes it to the general config file.
	private Document generalConfigDom;
	private AfbApplicationContext appContext = new AfbApplicationContext();
	private Locale locale;

	// Filled from the entry children of property elements in the boot configuration.
	public Properties properties = new Properties();
	public List<AfbApplicationEventHandler> applicationEventHandlerList = new ArrayList<AfbApplicationEventHandler>();

	// Extra key-to-replacement pairs that toReal applies last, after every built-in alias. Callers
	// fill it through getFileAliasMap. HashMap iteration order decides which pair runs first when
	// keys overlap.
	private Map<String, String> fileAliasMap = new HashMap<String, String>();

	// When false and no -bootConfig option is given, start_L2 loads no boot configuration at all.
	public boolean bootEnabled = true;
	// Created inside the application directory; start_L2 stops with exit code 11 when this lock
	// cannot be taken.
	public String lockFileName = ".lock";
	public String logFileName = "general.log";
	public Class setupClass;
	public boolean isDebug;

	static {
		try {
			// System properties are stored before the host lookup, so a failing lookup still
			// leaves them in place; the error is only logged.
			runtimeContext.setSystemProperties(System.getProperties());
			runtimeContext.hostAddress = InetAddress.getLocalHost().getHostAddress();
			runtimeContext.hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}
	}

	private AfbApplication() {
		AfbShutdownManager manager = AfbShutdownManager.getInstance();
		setLocale(Locale.getDefault());
	}

	public static AfbApplication getInstance() {
		return SingletonHolder.instance;
	}

	public BsRuntimeContext getRuntimeContext() {
		return runtimeContext;
	}

	public String[] getMainArguments() {
		return this.mainArgs;
	}

	public void setMainArguments(String[] argsToSet) throws Exception {
		getLogger().info("args=" + BsArgumentUtil.toString(argsToSet));
		this.mainArgs = argsToSet;
		// Without -appDir, the directory is the parent of the parent of the canonical jar holding
		// this class, so /opt/app/lib/app.jar gives /opt/app. When no jar is found, the user
		// directory is used.
		String appDirStr = BsArgumentUtil.getValue(argsToSet, "-appDir", "-");
		if (BsStringUtil.isEmpty(appDirStr)) {
			File appDirWk = null;
			File jarFile = BsRuntimeUtil.getJarFile(this.getClass());
			if (jarFile == null) {
				appDirWk = BsRuntimeUtil.getUserDir();
			} else {
				appDirWk = jarFile.getCanonicalFile().getParentFile().getParentFile();
			}
			setAppDirectry(appDirWk);
		} else {
			setAppDirectry(new File(appDirStr));
		}
		// These are read after the app directory is set, so the paths resolved inside
		// setAppDirectry above still see the previous configDirStr.
		this.configDirStr = BsArgumentUtil.getValue(argsToSet, "-configDir", "-");
		this.appContext.mode = BsArgumentUtil.getValue(argsToSet, "-mode", "-");
	}

	public int getExitCode() {
		return exitCode;
	}

	public void setExitCode(int newValue) {
		exitCode = newValue;
	}

	public File getAppDirectry() {
		return this.appDir;
	}

	public void setAppDirectry(File appDir) throws Exception {
		getLogger().info("appDir=" + appDir.getPath());
		// appDir is stored before logDir and tempDir are resolved, because toReal substitutes the
		// app alias only once getAppDirectry is non-null. commonDir is the sibling folder "common"
		// next to the app directory, or null when the app directory has no parent.
		this.appDir = appDir.getCanonicalFile();
		this.logDir = new File(toReal(AfbConstants.DIR_log));
		this.tempDir = new File(toReal(AfbConstants.DIR_temp));
		this.commonDir = null;
		if (this.appDir.getParentFile() != null) {
			this.commonDir = new File(this.appDir.getParentFile(), "common");
		}
	}

	public File getCommonDirectry() {
		return this.commonDir;
	}

	public File getLogDir() {
		return this.logDir;
	}

	public File getTempDir() {
		return this.tempDir;
	}

	/**
	 * このアプリケーションのインスタンスにより使用されるランタイムコンテキストを返します。
	 */
	public AfbApplicationContext getApplicationContext() {
		return this.appContext;
	}

	/**
	 * 仮想パスを実パスに変換します。
	 */
	public String toReal(String vPath) throws Exception {
		// Replacements run in a fixed order, each on the previous result. First the built-in
		// aliases become their relative directory constants, then the app and common aliases
		// become absolute paths, then the literal temp constant becomes tempDir, and last
		// fileAliasMap is applied. A temp alias therefore turns into DIR_temp and, once tempDir is
		// known, into its absolute path.
		String str = BsStringUtil.replace(vPath, AfbConstants.ALIAS_DIR_data, AfbConstants.DIR_data);
		str = BsStringUtil.replace(str, AfbConstants.ALIAS_OS_TYPE, BsRuntimeUtil.getOsType().code);
		if (BsStringUtil.isEmpty(this.configDirStr)) {
			str = BsStringUtil.replace(str, AfbConstants.ALIAS_DIR_config, AfbConstants.DIR_config);
		} else {
			str = BsStringUtil.replace(str, AfbConstants.ALIAS_DIR_config, this.configDirStr);
		}
		str = BsStringUtil.replace(str, AfbConstants.ALIAS_DIR_temp, AfbConstants.DIR_temp);
		// Before setAppDirectry has run, the app and common aliases and the temp constant stay
		// unreplaced and the result is still relative.
		if (getAppDirectry() != null) {
			str = BsStringUtil.replace(str, AfbConstants.ALIAS_DIR_app, BsFileUtil.toDirectoryPath(getAppDirectry()));
			if (getCommonDirectry() != null) {
				str = BsStringUtil.replace(str, AfbConstants.ALIAS_DIR_common,
						BsFileUtil.toDirectoryPath(getCommonDirectry()));
			}
			if (getTempDir() != null) {
				str = BsStringUtil.replace(str, AfbConstants.DIR_temp, BsFileUtil.toDirectoryPath(getTempDir()));
			}
		}
		if (fileAliasMap != null) {
			Set entrySet = this.fileAliasMap.entrySet();
			Iterator iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				str = BsStringUtil.replace(str, (String) entry.getKey(), (String) entry.getValue());
			}
		}
		return str;
	}

	public Document getBootConfig() {
		return this.bootConfig;
	}

	public Document getGeneralConfig() {
		return this.generalConfigDom;
	}

	public void setGeneralConfig(Document dom) throws Exception {
		this.generalConfigDom = dom;
	}

	public void updateGeneralConfig(Document dom) throws Exception {
		// The in-memory DOM is replaced even if the write below fails. The document is written to
		// a temp file in the target's own directory first, so a failed output leaves the existing
		// file untouched. Only then is the old file deleted and the temp file renamed into place.
		this.generalConfigDom = dom;
		String filePath = toReal(AfbConstants.FP_generalConfig);
		File file = new File(filePath);
		File tmpFile = File.createTempFile("general", ".tmp", file.getParentFile());
		BsXmlUtil.output(dom, tmpFile, true);
		BsFileUtil.deleteIfExists(file);
		BsFileUtil.rename(tmpFile, file);
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale newLocnale) {
		locale = newLocnale;
	}

	public void startCommon() throws Exception {
		// The resolved log directory string is joined to logFileName by plain concatenation, so it
		// has to end with a separator. The file handler is attached before any of the class path
		// messages below are logged.
		String logFilePath = toReal(AfbConstants.DIR_log) + this.logFileName;
		File logFile = new File(logFilePath);
		BsLogger logger = BsLogUtil.getDefaultLogger();
		BsLogUtil.addFileHandler(logger, logFile);
		setLogger(logger);

		// The bin lib, lib and common lib directories are each added to this class's loader only
		// if they exist, and in that order.
		File binLibDir = new File(toReal(AfbConstants.DIR_bin_lib));
		if (binLibDir.exists()) {
			getLogger().info("binLibDir=" + binLibDir.getPath());
			BsRuntimeUtil.addClassPath(getClass().getClassLoader(), binLibDir);
		}
		File libDir = new File(toReal(AfbConstants.DIR_lib));
		if (libDir.exists()) {
			getLogger().info("libDir=" + libDir.getPath());
			BsRuntimeUtil.addClassPath(getClass().getClassLoader(), libDir);
		}
		File commonLibDir = new File(toReal(AfbConstants.DIR_common_lib));
		if (commonLibDir.exists()) {
			getLogger().info("commonLibDir=" + commonLibDir.getPath());
			BsRuntimeUtil.addClassPath(getClass().getClassLoader(), commonLibDir);
		}

	}

	// Never throws: any failure from start_L2 is logged and turned into the NG exit code. The
	// caller gets whatever exit code was last set, including 11 when the lock was held.
	public int start(String[] vArgs, boolean vIsAsync) {
		try {
			start_L2(vArgs, vIsAsync);
		} catch (Exception ex) {
			getLogger().error(ex);
			setExitCode(AfbConstants.ExitCode.NG.code);
		}
		return getExitCode();
	}

	protected void start_L2(String[] vArgs, boolean vIsAsync) throws Exception {
		// The exit code is reset to OK first, so only a failure or a later setExitCode or exit
		// changes what start returns.
		setExitCode(AfbConstants.ExitCode.OK.code);
		setMainArguments(vArgs);
		File lockFile = new File(getAppDirectry(), this.lockFileName);
		FileLock fileLock = AfbSingleInstanceHelper.getInstance().tryLock(lockFile);
		// A null lock means tryLock could not take the file. This returns before startCommon, so
		// the warning never reaches the file log and no boot config is loaded.
		if (fileLock == null) {
			getLogger().warning("Unlock file." + lockFile.getPath());
			setExitCode(11);
			return;
		}
		startCommon();

		// 設定ファイルを読み込みます。
		File bootConfigDir = null;
		String bootConfigDirName = BsArgumentUtil.getValue(vArgs, "-bootConfig", "-");
		fireEvent(new AfbApplicationEvent(this, AfbApplicationEvent.STATUS_CHANGED, "Talisker 設定情報を読込み中です..."));

		// The boot config source, in priority order: an explicit -bootConfig directory, which must
		// contain config.xml; else BOOT-CONFIG/ under the app directory; else the first class path
		// archive that holds one. With bootEnabled false and no option, bootConfig stays as it
		// was.
		if (BsStringUtil.isEmpty(bootConfigDirName)) {
			if (!this.bootEnabled) {
				bootConfigDir = null;
			} else {
				bootConfigDir = new File(getAppDirectry(), "BOOT-CONFIG/");
				if (bootConfigDir.exists()) {
					bootConfigByFile(bootConfigDir);
				} else {
					setBootConfigFromZip(null);
				}
			}
		} else {
			bootConfigDir = new File(bootConfigDirName);
			bootConfigByFile(bootConfigDir);
		}

		getLogger().info(AfbLogUtil.jvmInfo());
		getLogger().info(AfbLogUtil.frameworkInfo());
		getLogger().info(AfbLogUtil.applicationInfo(this));

		// In async mode the monitor is locked before setup and sync is called after it; exit()
		// calls unLock on the same monitor.
		if (vIsAsync) {
			this.monitor.lock();
		}

		// アイコンイメージをWindowに設定します。
		setAppIconImage();

		AfbApplicationSetupProxy applicationSetupProxy = new AfbApplicationSetupProxy();
		// The setup proxy receives the parsed document, which can still be null when no archive
		// held a configuration.
		applicationSetupProxy.start(this, this.bootConfig);

		if (vIsAsync) {
			this.monitor.sync();
		}
	}

	/**
	 * Servletで動作する場合
	 */
	public void startForServlet(File bootConfigDir) throws Exception {
		// This skips argument parsing and the lock file, so setAppDirectry must have been called
		// beforehand for app-relative paths to resolve. The directory given must contain
		// config.xml.
		getLogger().info("AfbApplication.startForServlet");
		startCommon();
		bootConfigByFile(bootConfigDir);
		AfbApplicationSetupProxy applicationSetupProxy = new AfbApplicationSetupProxy();
		applicationSetupProxy.start(this, this.bootConfig);
	}

	protected void bootConfigByFile(File bootConfigDir) throws Exception {
		File bootConfigFile = new File(bootConfigDir.getPath(), "config.xml");
		// The missing file is reported before bootConfig is touched, so an earlier configuration
		// survives the exception.
		if (bootConfigFile.exists() == false) {
			throw new FileNotFoundException("not found:" + bootConfigFile.getPath());
		}
		this.bootConfig = BsXmlUtil.createDocument(bootConfigFile);
		parseBootConfig(this.bootConfig);
	}

	protected void parseBootConfig(Document dom) throws Exception {
		// Dispatches the element nodes by name and skips unknown names. A repeated developer,
		// vendor or application element overwrites the context fields set by the earlier one,
		// while property entries accumulate.
		List<Node> domNodeList = BsXmlUtil.getNodeList(dom, Node.ELEMENT_NODE);
		for (int i = 0; i < domNodeList.size(); i++) {
			Node domNode = domNodeList.get(i);
			if (domNode.getNodeName().equals("developer")) {
				node_developer(domNode);
			} else if (domNode.getNodeName().equals("vendor")) {
				node_vendor(domNode);
			} else if (domNode.getNodeName().equals("application")) {
				node_application(domNode);
			} else if (domNode.getNodeName().equals("setupClass")) {
				node_setupClass(domNode);
			} else if (domNode.getNodeName().equals("property")) {
				node_property(domNode);
			}
		}
	}

	protected void node_developer(Node dom) throws Exception {
		this.appContext.developerName = BsXmlUtil.getTextValue(dom, "name");
		this.appContext.developerUrl = BsXmlUtil.getTextValue(dom, "url");
		this.appContext.developerCopyright = BsXmlUtil.getTextValue(dom, "copyright");
	}

	protected void node_vendor(Node dom) throws Exception {
		this.appContext.vendorName = BsXmlUtil.getTextValue(dom, "name");
		this.appContext.vendorUrl = BsXmlUtil.getTextValue(dom, "url");
		this.appContext.vendorCopyright = BsXmlUtil.getTextValue(dom, "copyright");
	}

	protected void node_application(Node dom) throws Exception {
		this.appContext.appName = BsXmlUtil.getTextValue(dom, "name");
		this.appContext.version = BsXmlUtil.getTextValue(dom, "version");
		this.appContext.buildInfo = BsXmlUtil.getTextValue(dom, "build");
		this.appContext.serialCode = BsXmlUtil.getTextValue(dom, "serialCode");
		String tmpStr = BsXmlUtil.getTextValue(dom, "runMode");
		// parseBoolean gives true only for "true" in any letter case; a missing value, null
		// included, gives false.
		this.appContext.isTrial = Boolean.parseBoolean(BsXmlUtil.getTextValue(dom, "trial"));
		this.appContext.termOfValidity = AfbXmlUtil.parseDate(dom, "termOfValidity");
	}

	protected void node_setupClass(Node dom) throws Exception {
		String tmpStr = null;
		tmpStr = BsXmlUtil.getTextValue(dom, "class");
		this.setupClass = BsLangUtil.classForName(tmpStr);
	}

	protected void node_property(Node dom) throws Exception {
		List<Node> domNodeList2 = BsXmlUtil.getNodeList(dom, Node.ELEMENT_NODE);
		for (int i = 0; i < domNodeList2.size(); i++) {
			Node nod2 = domNodeList2.get(i);
			// Only entry children count; when a key appears twice the later value wins, because
			// setProperty replaces the earlier one.
			if (nod2.getNodeName().equals("entry")) {
				String key = BsXmlUtil.getAttribute(nod2, "key");
				String value = BsXmlUtil.getTextValue(nod2);
				this.properties.setProperty(key, value);
			}
		}
	}

	/**
	 * 「BOOT-CONFIG/config.dat」を読み込み、bootConfigプロパティに設定します。
	 */
	public void setBootConfigFromZip(String optionPath) throws Exception {
		List<String> pathList = new ArrayList<String>();
		// With no option path, every class path element becomes a candidate, split on the platform
		// path separator; a given path is the only candidate.
		if (BsStringUtil.isEmpty(optionPath)) {
			String classPath = System.getProperty(BsJavaConstants.SysKey.java_class_path.value);
			String pathSeparator = System.getProperty(BsJavaConstants.SysKey.path_separator.value);
			BsStringUtil.tokenize(classPath, pathSeparator, true, true, pathList);
		} else {
			pathList.add(optionPath);
		}
		ZipFile zipFile;
		ZipEntry zipEntry;
		for (int i = 0; i < pathList.size(); i++) {
			String path = pathList.get(i);
			if (BsStringUtil.isEmpty(path)) {
				continue;
			}
			File file2 = new File(path);
			if (file2.exists() == false) {
				// A path that does not exist as given is retried relative to the app directory,
				// which therefore must be set before this runs.
				file2 = new File(this.getAppDirectry().getPath() + "/" + path);
			}
			if (file2.exists()) {
				zipFile = null;
				// Candidates that cannot be opened as a zip are skipped silently.
				try {
					zipFile = new ZipFile(file2);
				} catch (Exception ex) {
					continue;
				}

				// Within one archive the encrypted config.dat is preferred over config.xml. The
				// first archive holding either ends the search; if none does, bootConfig is left
				// unchanged.
				zipEntry = zipFile.getEntry("BOOT-CONFIG/config.dat");
				if (zipEntry != null) {
					InputStream is = zipFile.getInputStream(zipEntry);
					// A BOM is skipped on the raw bytes and again on the decrypted text. The text
					// is re-encoded as UTF-8 and copied in 1K chunks into a fresh buffer before
					// parsing.
					BsUtf8Util.skipBom(is);
					byte[] bytes = BsStreamUtil.read(is);
					is.close();
					String xmlText = BsCipherUtil.decrypt("gw6hdf8s", bytes);
					ByteArrayInputStream bais = new ByteArrayInputStream(xmlText.getBytes(BsCharsetNames.UTF_8.value));
					BsUtf8Util.skipBom(bais);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					BsStreamUtil.transmit(bais, baos, BsJavaConstants.BINARY_BYTE_1K);
					byte[] bytes2 = baos.toByteArray();
					ByteArrayInputStream bais2 = new ByteArrayInputStream(bytes2);
					DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
					// 外部エンティティを解決しません。
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
					this.bootConfig = documentBuilder.parse(bais2);
					parseBootConfig(this.bootConfig);
					return;
				}
				zipEntry = zipFile.getEntry("BOOT-CONFIG/config.xml");
				if (zipEntry != null) {
					this.bootConfig = BsXmlUtil.createDocument(zipFile.getInputStream(zipEntry));
					parseBootConfig(this.bootConfig);
					return;
				}
			}
		}
	}

	/**
	 * 明示的にアプリケーションを終了させます。
	 */
	public void exit(int vExitCode) {
		// This does not stop the process itself; it records the code and unlocks the monitor that
		// start_L2 syncs on in async mode.
		setExitCode(vExitCode);
		this.monitor.unLock();
	}

	/**
	 * 明示的にアプリケーションを終了させます。
	 * <p>
	 * 終了コードには、setExitCode(int vExitCode)で設定された値が使用されます。
	 */
	public void exit() {
		exit(getExitCode());
	}

	/**
	 * アプリケーションイベントハンドラを追加します。
	 */
	public boolean addApplicationEventHandler(AfbApplicationEventHandler vApplicationEventHandler) {
		return this.applicationEventHandlerList.add(vApplicationEventHandler);
	}

	/**
	 * アプリケーションイベントハンドラを削除します。
	 */
	public boolean removeApplicationEventHandler(AfbApplicationEventHandler vApplicationEventHandler) {
		return this.applicationEventHandlerList.remove(vApplicationEventHandler);
	}

	/**
	 * アプリケーションイベントハンドラにイベントを伝播します。
	 */
	public void fireEvent(AfbApplicationEvent vEvent) {
		// Handlers are copied to an array first, so a handler can add or remove handlers during
		// dispatch. An exception from one handler is logged and the rest still run.
		AfbApplicationEventHandler[] applicationEventHandlerArray = this.applicationEventHandlerList
				.toArray(new AfbApplicationEventHandler[0]);
		for (int i = 0; i < applicationEventHandlerArray.length; i++) {
			AfbApplicationEventHandler handler = applicationEventHandlerArray[i];
			try {
				handler.actionPerformed(vEvent);
			} catch (Exception ex) {
				getLogger().error(ex);
			}
		}
	}

	/**
	 * ファイルアライアスのMapを返します。
	 */
	public Map<String, String> getFileAliasMap() {
		return this.fileAliasMap;
	}

	/**
	 * アプリケーションアイコン画像を設定します。
	 */
	public void setAppIconImage() throws Exception {
		// A missing icon file, or a null result from loadImage, leaves the window icon unchanged.
		File imageDir = new File(toReal(AfbConstants.DIR_image));
		File file = new File(imageDir, "app_icon.png");
		if (file.exists()) {
			BufferedImage image = AwtImageUtil.loadImage(file);
			if (image != null) {
				AwtImageHelper.setWindowIconImage(image);
			}
		}
	}

	// Task names are kept in insertion order and duplicates are allowed; removeTask drops only the
	// first match. The int overloads use the decimal string, so addTask(5) and taskExists("5")
	// refer to the same task.
	private List<String> taskIdList = new ArrayList<String>();

	/**
	 * サービス内のタスクを追加します。
	 */
	public void addTask(String taskName) {
		this.taskIdList.add(taskName);
	}

	public void addTask(int id) {
		addTask(Integer.toString(id));
	}

	/**
	 * サービス内のタスクを削除します。
	 */
	public void removeTask(String name) {
		this.taskIdList.remove(name);
	}

	public void removeTask(int id) {
		removeTask(Integer.toString(id));
	}

	/**
	 * 指定のタスクが存在するかを確認します。
	 */
	public boolean taskExists(String name) {
		if (this.taskIdList.indexOf(name) >= 0) {
			return true;
		}
		return false;
	}

	public boolean taskExists(int id) {
		return taskExists(Integer.toString(id));
	}

	// Loaded lazily from app.yml on the first getAppMap call and then cached. setAppMap replaces
	// it, and setting null makes the next get reload the file.
	private Map appMap;

	public Map getAppMap() throws Exception {
		if (this.appMap == null) {
			this.appMap = loadAppConfiguration();
		}
		return this.appMap;
	}

	public void setAppMap(Map map) throws Exception {
		this.appMap = map;
	}

	// app.yml からアプリケーション設定を読み込みます。
	protected Map loadAppConfiguration() throws Exception {
		String vPath = AfbConstants.DIR_config + "app.yml";
		String filePath = toReal(vPath);
		File file = new File(filePath);
		BsFileUtil.notEexistsException(file);

		// The YAML root is cast to a Map, so a file whose top level is a list or a scalar fails
		// here with ClassCastException.
		Map appMap = (Map) BsYamlUtil.load(file);
		return appMap;
	}
}
