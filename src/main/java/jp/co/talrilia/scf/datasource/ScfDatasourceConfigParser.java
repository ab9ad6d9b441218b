/*
 * Builds named session factories from a parsed datasource configuration document.
 * parseDatasourceConfig walks the element nodes and requires each one to be a datasource element.
 * It passes each node to setupDatasourceL2, which reads the driver, URL, credentials, pool and
 * timeout settings, extra param entries and a log level into a new connection manager. Validation
 * problems are collected in a BsResult and thrown together as one exception, so setup() runs only
 * when every check has passed. Each factory is registered with the supplied manager as soon as it
 * is built, and is also collected into the returned list.
 */
package jp.co.talrilia.scf.datasource;

import java.io.File;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.datasource.DtsConnectionManager;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ScfDatasourceConfigParser extends BsLoggableObject {

	/**
	 * Element name each datasource entry must have; the module also appends "s" to it to check the
	 * root element name "datasources".
	 */
	public static final String TAG_datasource  = "datasource";;

	/**
	 * Registration happens inside the loop, so if a later node fails, the factories built before
	 * it stay registered in sessionFactoryManager even though the exception means no list is
	 * returned.
	 */
	public List<DtsSessionFactory> parseDatasourceConfig(Document xmlDoc, DtsSessionFactoryManager sessionFactoryManager)
	throws Exception {

		List<DtsSessionFactory> dtsSessionFactoryList = new ArrayList<DtsSessionFactory>();

		List<Node> datasourceNodes = BsXmlUtil.getNodeList(xmlDoc, Node.ELEMENT_NODE);

		for (int i=0;i<datasourceNodes.size();i++) {
			Node datasourceNode = datasourceNodes.get(i);
			// Any element with another name aborts the whole parse with an exception rather than
			// being skipped.
			if (!datasourceNode.getNodeName().equals(TAG_datasource)) {
				throw new Exception("not suported node '" + datasourceNode.getNodeName() + "'");
			}

			// This name names the session factory and is also used to build the logger name
			// data_source_<name>.
			String name = BsXmlUtil.getAttribute(datasourceNode, "name");
			
			//パラメータの確認を行ってDtsConnectionManagerを生成します。
			DtsConnectionManager connectionManager = setupDatasourceL2(datasourceNode, name);

			//DtsConnectionManagerを設定し、DtsSessionFactoryを生成します。
			DtsSessionFactory dtsSessionFactory = new DtsSessionFactory(name, connectionManager);
			//sessionFactoryManagerに格納します。
			sessionFactoryManager.addSessionFactory(dtsSessionFactory);

			dtsSessionFactoryList.add(dtsSessionFactory);
		}

		return dtsSessionFactoryList;
	}

	/**
	 * Errors for the driver file, the driver class and the URL are only recorded in result as they
	 * are found, so a single exception can report all of them at once.
	 */
	protected DtsConnectionManager setupDatasourceL2(Node baseNode, String dataSourceName)
	throws Exception {
		BsResult result = new BsResult();

		DtsConnectionManager connectionManager = new DtsConnectionManagerImpl();

		String driverFilePath = BsXmlUtil.getTextValue(baseNode, "driverFile");
		File driverFile = null;
		// The driver file is optional; when it is given, the path is resolved through the
		// application and then checked for existence.
		if (!BsStringUtil.isEmpty(driverFilePath)) {
			driverFilePath = AfbApplication.getInstance().toReal(driverFilePath);
			driverFile = new File(driverFilePath);
			if (!driverFile.exists()) {
				result.addError(String.format("File not Found. path=" + driverFilePath));
			}
		}

		String driverClassName = BsXmlUtil.getTextValue(baseNode, "jdbcDriver");
		Driver driver = null;
		// With no driver file the class is created by name alone; otherwise it is created from
		// that file.
		if (driverFile == null) {
			driver = SqlUtil.createDriver(driverClassName);
		} else {
			driver = SqlUtil.createDriver(driverFile, driverClassName);
		}
		if (driver == null) {
			result.addError(String.format("Driver not Found. className=" + driverClassName));
		}

		String url = BsXmlUtil.getTextValue(baseNode, "url");
		// The URL goes through toReal before the emptiness check, so the check applies to the
		// resolved value.
		url = AfbApplication.getInstance().toReal(url);
		if (BsStringUtil.isEmpty(url)) {
			result.addError(String.format("'url' is invalid. value=" + url));
		}

		String user = BsXmlUtil.getTextValue(baseNode, "user");
		String password = BsXmlUtil.getTextValue(baseNode, "password");

		String tmpStr = BsXmlUtil.getTextValue(baseNode, "validationInterval");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			// Only present values are applied, so the manager keeps its own defaults for absent
			// elements; -1 is the fallback passed to the parser.
			long tmpValue = BsNumberUtil.parseLong(tmpStr, -1L);
			connectionManager.setValidationInterval(tmpValue);
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "validationDelay");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			long tmpValue = BsNumberUtil.parseLong(tmpStr, -1L);
			connectionManager.setValidationDelay(tmpValue);
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "minIdle");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			connectionManager.setMinIdle(BsNumberUtil.parseInteger(tmpStr, -1));
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "maxIdle");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			connectionManager.setMaxIdle(BsNumberUtil.parseInteger(tmpStr, -1));
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "maxConnection");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			connectionManager.setMaxConnection(BsNumberUtil.parseInteger(tmpStr, -1));
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "maxUsage");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			connectionManager.setMaxUsage(BsNumberUtil.parseInteger(tmpStr, -1));
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "queryTimeout");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			long tmpValue = BsNumberUtil.parseLong(tmpStr, -1L);
			// Negative timeouts are clamped, so "-5" becomes 0; the lending timeouts below are
			// passed through without clamping.
			connectionManager.setQueryTimeout(Math.max(tmpValue, 0));
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "lendingTimeout");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			connectionManager.setLendingTimeout(BsNumberUtil.parseLong(tmpStr, -1L));
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "queryTimeoutForScroll");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			long tmpValue = BsNumberUtil.parseLong(tmpStr, -1L);
			connectionManager.setQueryTimeoutForScroll(Math.max(tmpValue, 0));
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "lendingTimeoutForScroll");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			connectionManager.setLendingTimeoutForScroll(BsNumberUtil.parseLong(tmpStr, -1L));
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, "longQueryTime");
		if (!BsStringUtil.isEmpty(tmpStr)) {
			connectionManager.setLongQueryTime(BsNumberUtil.parseLong(tmpStr, -1L));
		}

		Properties dtsProps = new Properties();
		if (!BsStringUtil.isEmpty(user)) {
			dtsProps.setProperty(SqlConstants.DataSourceProperty.user.name(), user);
		}
		if (!BsStringUtil.isEmpty(password)) {
			dtsProps.setProperty(SqlConstants.DataSourceProperty.password.name(), password);
		}

		// Params are set after user and password, so a param named "user" or "password" replaces
		// the value from those elements.
		List<Node> paramNodes = BsXmlUtil.getNodeList(baseNode, "param");
		for (int i=0;i<paramNodes.size();i++) {
			Node paramNode = paramNodes.get(i);
			String name = BsXmlUtil.getAttribute(paramNode, "name");
			String value = BsXmlUtil.getAttribute(paramNode, "value");
			dtsProps.setProperty(name, value);
		}

		tmpStr = BsXmlUtil.getTextValue(baseNode, AfbConstants.LogAttribute.logLevel.name());
		BsLogConstants.LogLevel logLevel = BsLogUtil.parseLogLevel(tmpStr, BsLogUtil.logLevelDefault);
		// The logger is attached before the error check, so a datasource that fails validation
		// still has its log file set up.
		setupLogger(connectionManager, AfbApplication.getInstance().getLogDir(), dataSourceName, logLevel);

		if (result.hasError()) {

			String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
			throw new Exception(msg);
		}

		//各設定値をDtsConnectionManagerに設定します。
		connectionManager.setup(driver, url, dtsProps);
		
		// The validation query is applied only after setup(), and only when the element is
		// non-empty.
		String validationQuery = BsXmlUtil.getTextValue(baseNode, "validationQuery");
		if (!BsStringUtil.isEmpty(validationQuery)) {
			connectionManager.setValidationQuery(validationQuery);
		}
		
		return connectionManager;
	}

	/**
	 * An existing logger with the same name is reused; otherwise a new one writing to
	 * logDir/data_source_<name>.log is created. Either way, the given level overwrites its current
	 * level.
	 */
	public static void setupLogger(DtsConnectionManager connectionManager,
			File logDir, String dataSourceName, BsLogConstants.LogLevel logLevel)
	throws Exception {
		String loggerName = "data_source_" + dataSourceName;
		BsLogger logger = BsLogUtil.getLogger(loggerName);
		if (logger == null) {
			String fileName = loggerName + "." +  BsLogUtil.FileExtention.log.name();
			File logFile = new File(logDir, fileName);
			logger = BsLogUtil.createLogger(loggerName, false, true, logFile);
		}
		logger.setLogLevel(logLevel);
		connectionManager.setLogger(logger);

		return;
	}

	/**
	 * Uses the level of the default logger, for factories that have no log level from the
	 * configuration.
	 */
	public static void setupLogger(DtsSessionFactory dtsSessionFactory, File logDir)
	throws Exception {
		BsLogConstants.LogLevel logLevel = BsLogUtil.getDefaultLogger().getLogLevel();
		setupLogger(dtsSessionFactory.getConnectionManager(), logDir, dtsSessionFactory.getName(), logLevel);
		return;
	}
}
