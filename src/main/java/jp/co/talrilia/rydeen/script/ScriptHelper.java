/*
 * Gives scripts a single shared helper for database work: opening connections by profile name,
 * running queries and DDL, copying result sets between connections, and launching scripts as
 * tasks. getConnection looks the profile up through a session on the "main" factory, opens a
 * connection for it and records it in sqlConnectionList. closeConnections closes every recorded
 * connection that is still open, and the engine-based executeScript always calls it when
 * evaluation ends. The other executeScript overloads build a ScriptTask, point its rydeen field at
 * this helper and submit it to TskTaskManager. The File overload picks the engine from the file
 * extension and defers submission to FxPlatform.runLater, with a monitor pane as the event
 * handler.
 */
package jp.co.talrilia.rydeen.script;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.mmd.MmdIndex;
import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.util.BsReaderThread_0;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.dao.XdtsProfileDAO;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.server.XdtsRowCopier;
import jp.co.talrilia.module.xdts.server.XdtsServerUtil;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.scf4.fx.TmpMonitorPane;
import jp.co.talrilia.script.SrpUtil;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlResultSet;
import jp.co.talrilia.sql.SqlStatement;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.task.TskCallableUnit;
import jp.co.talrilia.task.TskTaskEvent;
import jp.co.talrilia.task.TskTaskManager;

public class ScriptHelper extends BsLoggableObject {

	/**
	 * Holder idiom: the JVM creates the single instance the first time getInstance touches this
	 * class, so no locking is needed.
	 */
	private static final class SingletonHolder {

		/** インスタンス */
		private static final ScriptHelper instance = new ScriptHelper();
	}

	/** DT connection list */
	private List<SqlConnection> sqlConnectionList = new ArrayList<SqlConnection>();

	/**
	 * Constructor
	 */
	private ScriptHelper() {}

	/**
	 * インスタンス取得
	 * @return インスタンス
	 */
	public static ScriptHelper getInstance() {

		return SingletonHolder.instance;
	}

	/**
	 * The main session closes when the try block exits, but the profile's session and the
	 * connection it hands out stay open and must be closed through closeConnections or by the
	 * caller.
	 */
	public SqlConnection getConnection(String dataSourceName) throws Exception {
		
		getLogger().info("getConnection:dataSourceName=" + dataSourceName);

		// メインコネクションを取得する
		DtsSessionFactory dtsSessionFactoryMain = DtsSessionFactoryManager.getInstance().getSessionFactory("main");
		try (DtsSession dtsSessionMain = dtsSessionFactoryMain.createSession(this)) {
			
			// プロファイルを取得する
			XdtsProfile profile = (XdtsProfile) XdtsProfileDAO.getInstance().getByName(dtsSessionMain, dataSourceName);
			getLogger().info("profile=" + profile);
			
			// コネクションを取得する
			DtsSessionFactory dtsSessionFactoryWk1 = XdtsSessionFactoryManager.getInstance().createSessionFactory(profile);
			DtsSession dtsSessionWk = dtsSessionFactoryWk1.createSession(this);
			SqlConnection sqlConn = dtsSessionWk.getConnection();
			getLogger().info("sqlConn=" + sqlConn);
			
			// コネクションリストへ追加する
			this.sqlConnectionList.add(sqlConn);
			
			return sqlConn;
		}
	}
	
	/**
	 * 接続をクローズする.
	 * @throws Exception Exception
	 */
	public void closeConnections() throws Exception {

		// Calling this twice is harmless because closed connections are skipped; an exception from
		// close ends the loop and leaves the later connections open.
		for (int i = 0; i < this.sqlConnectionList.size(); i++) {
			SqlConnection sqlConn = this.sqlConnectionList.get(i);
			if (!sqlConn.isClosed()) {
				sqlConn.close();
				getLogger().info("Connection closed.hashCode=" + sqlConn.hashCode());
			}
		}
	}

	
	/**
	 * A new statement is created per call and stays open along with the returned result set.
	 */
	public SqlResultSet executeSelect(SqlConnection conn,String query) throws Exception {
		
		SqlStatement stmt = conn.createStatement();
		return stmt.executeQuery(query);
		
	}


	/**
	 * Failures are logged here and then rethrown unchanged, so callers still see the original
	 * exception.
	 */
	public int executeUpdate(SqlConnection conn,String query) throws Exception {
		
		int cnt = 0;
		try {
			
			cnt = SqlUtil.executeUpdate(conn, query);
			getLogger().info("cnt=" + cnt);
			
		} catch (Exception ex) {
			getLogger().error(ex);
			throw ex;
		}
		
		return cnt;
	}
	
	/**
	 * Dialect-specific work is delegated to the SqlContext attached to the connection, as in the
	 * next few methods.
	 */
	public boolean existTable(SqlConnection conn,String tableName) throws Exception {
		
		SqlContext sqlContext = conn.getSqlContext();
		return sqlContext.existTable(conn, tableName);
	}
	
	public int dropTable(SqlConnection conn,String tableName) throws Exception {
		
		SqlContext sqlContext = conn.getSqlContext();
		return sqlContext.dropTable(conn, tableName);
		
	}
	
	public int truncateTable(SqlConnection conn,String tableName) throws Exception {
		
		SqlContext sqlContext = conn.getSqlContext();
		return sqlContext.truncateTable(conn, tableName);
		
	}
	
	public MmdModel createModel(SqlConnection conn,String tableName) throws Exception {
		
		SqlContext sqlContext = conn.getSqlContext();
		MmdModel mmdModel = sqlContext.createModelMetaData(conn, tableName, true);
		return mmdModel;
	}

	/**
	 * Builds the model from the result set's column metadata rather than from a table's stored
	 * definition.
	 */
	public MmdModel createModel(SqlResultSet rs,SqlContext sqlContext,String tableName) throws Exception {
		
		return XdtsServerUtil.getInstance().createMmdModelForSelect(rs.getMetaData(), sqlContext, tableName);
	}
	
	/**
	 * Passes a null connection to createTablePre with recreateTable set, and keeps only the first
	 * element of the returned array, the model for the destination context.
	 */
	public MmdModel convertModel(SqlContext srcSqlContext,MmdModel srcTableModel,SqlContext dstSqlContext) throws Exception {
		
		SqlConnection sqlConn2 = null;
		XdtsProcessCondition processCondition = new XdtsProcessCondition();
		processCondition.definitionCondition = SqlDefinitionCondition.createDefault();
		processCondition.recreateTable = true;
		
		XdtsRowCopier rowCopier = new XdtsRowCopier();
		Object[] res = rowCopier.createTablePre(srcSqlContext,srcTableModel, dstSqlContext, sqlConn2, processCondition);
		
		MmdModel mmdModel2 = (MmdModel)res[0];
		
		return mmdModel2;
	}
	
	
	public String createCreateTableQuery(SqlContext sqlContext,MmdModel mmdModel,boolean includePrimaryKey) throws Exception {
		
		// Uses the default definition condition, so callers cannot change the DDL options through
		// this method.
		SqlDefinitionCondition definitionCondition = SqlDefinitionCondition.createDefault();
		return sqlContext.createCreateTableQuery(mmdModel, includePrimaryKey, definitionCondition);
	}

	
	public String createCreateIndexQuery(SqlContext sqlContext,MmdModel mmdModel,MmdIndex mmdIndex) throws Exception {
		
		return sqlContext.createCreateIndexQuery(mmdModel, mmdIndex);
	}
	
	/**
	 * A fresh XdtsProcessCondition is used only to choose the error file, so errors go to whatever
	 * path its default errorFilePath selects. The fourth argument to copyResultSet is null, and
	 * ignoreException is false.
	 */
	public long copyResultSet(SqlResultSet rs,
		SqlConnection dstConn,
		MmdModel mmdModel) throws Exception {
		
		XdtsProcessCondition processCondition = new XdtsProcessCondition();
		try (OutputStreamWriter errorWriter = createErrorWriter(processCondition)) {
			boolean ignoreException = false;
			
			XdtsRowCopier rowCopier = new XdtsRowCopier();
			rowCopier.setLogger(getLogger());
			
			return rowCopier.copyResultSet(rs, dstConn, mmdModel, null, ignoreException, errorWriter);
		}
	}
	
	
	public long copyResultSet(SqlResultSet rs,
		String tableName,
		SqlConnection dstConn,
		XdtsTempCondition condition) throws Exception {
		
		// The source connection is reached through the result set's statement, so rs must still
		// have a live statement.
		SqlConnection srcConn = rs.getStatement().getConnection();
		SqlContext srcSqlContext = srcConn.getSqlContext();
		SqlContext dstSqlContext = dstConn.getSqlContext();
		
		// The source model is read from the table named tableName on the source connection, not
		// from the result set's columns, so the query should match that table's columns.
		MmdModel srcModel = createModel(srcConn,tableName);
		MmdModel dstModel = convertModel(srcSqlContext,srcModel,dstSqlContext);
		
		// The destination table is created only when this dropTable call returns false; the copy
		// then uses the converted destination model.
		boolean existTable = XdtsServerUtil.getInstance().dropTable(dstConn, tableName, true, true, true);
		if(!existTable){
			String createTableQuery = createCreateTableQuery(dstSqlContext,dstModel,false);
			getLogger().info("createTableQuery=" + createTableQuery);
			executeUpdate(dstConn,createTableQuery);
		}
		
		// Resolves to the three-argument overload, which opens the error writer and runs the row
		// copy.
		long count = copyResultSet(rs,dstConn,dstModel);

		return count;
	}
	
	
	/**
	 * コピーします。
	 * @param rs SqlResultSet
	 * @param sqlCon2 SqlConnection
	 * @param dstTableName String
	 * @param condition XdtsTempCondition
	 * @throws Exception Exception
	 */
	public void selectCopy_xxx(SqlResultSet rs,SqlConnection sqlCon2,String dstTableName,XdtsTempCondition condition)
		throws Exception {
		
		// The source context comes from the statement, while the destination context comes from
		// sqlCon2.
		SqlContext sqlContext1 = rs.getStatement().getSqlContext();
		SqlContext sqlContext2 = sqlCon2.getSqlContext();
		
		XdtsProcessCondition processCondition = new XdtsProcessCondition();
		// These flags are read by createTablePre and createTable below: a final commit, table
		// recreation, truncation and row copying.
		processCondition.commitMode = XdtsConstants.CommitMode.FINAL;
		processCondition.recreateTable = true;
		processCondition.truncateTable = true;
		processCondition.copyRow =  true;

		try (OutputStreamWriter errorWriter = createErrorWriter(processCondition)) {

			XdtsRowCopier rowCopier = new XdtsRowCopier();
			rowCopier.setLogger(getLogger());

			MmdModel mmdModel1 = XdtsServerUtil.getInstance().createMmdModelForSelect(
				rs.getMetaData(), sqlContext1, dstTableName);

			// Unlike convertModel, this call passes the real destination connection.
			Object[] res = rowCopier.createTablePre(sqlContext1,mmdModel1, sqlCon2.getSqlContext(), sqlCon2, processCondition);
			MmdModel mmdModel2 = (MmdModel)res[0];

			boolean existTable = XdtsServerUtil.getInstance().dropTable(sqlCon2, dstTableName, true, true, true);
			if(!existTable){
				String createTableQuery = createCreateTableQuery(sqlContext2,mmdModel2,false);
				getLogger().info("createTableQuery=" + createTableQuery);
				executeUpdate(sqlCon2,createTableQuery);
			}

			// Runs after the drop-or-create step above, with the same condition flags and error
			// writer.
			rowCopier.createTable(processCondition,mmdModel2,sqlCon2,errorWriter);
			boolean ignoreException = false;
			rowCopier.copyResultSet(rs, sqlCon2, mmdModel2, null, ignoreException, errorWriter);
		}
	}
	
	/**
	 * Example: with an empty errorFilePath the writer targets error.log in the application log
	 * directory. Otherwise it targets the given path. The file is opened with append set to false,
	 * so earlier content is replaced. The caller owns the returned writer and must close it.
	 */
	public OutputStreamWriter createErrorWriter(XdtsProcessCondition processCondition) throws Exception {
		
		File errorFile = null;
		if(BsStringUtil.isEmpty(processCondition.errorFilePath)){
			errorFile = new File(AfbApplication.getInstance().getLogDir(), "error.log");
		}else{
			errorFile = new File(processCondition.errorFilePath);
		}
		getLogger().info("errorFile=" + errorFile.getPath());
		BsFileUtil.makeParent(errorFile);
		OutputStreamWriter errorWriter = new OutputStreamWriter(new FileOutputStream(errorFile, false),
			BsConstants.charset.name());
		
		return errorWriter;
	}

	
	/**
	 * The pattern is passed unchanged to the SqlContext, so its syntax is whatever that context
	 * accepts.
	 */
	public List<String> getTableNameList(SqlConnection conn,String namePattern) throws Exception {
		
		SqlContext sqlContext = conn.getSqlContext();
		List<String> tableNameList = sqlContext.getTableNameList(conn, namePattern);
		
		return tableNameList;
	}

	public List<String> getViewNameList(SqlConnection conn,String namePattern) throws Exception {
		
		SqlContext sqlContext = conn.getSqlContext();
		List<String> tableNameList = sqlContext.getViewNameList(conn, namePattern);
		
		return tableNameList;
	}
	

	/**
	 * The Invocable cast comes before the try block, so an engine that is not Invocable throws to
	 * the caller. Evaluation errors are only logged, not rethrown. The finally block closes every
	 * connection the singleton has recorded, including connections opened for other scripts.
	 */
	public void executeScript(ScriptEngine scriptEngine,String script,Writer writer,Writer errorWriter,BsLogger logger)
		throws Exception {
		
		Invocable invocable = (Invocable) scriptEngine;
		try{
			if (writer != null) {
				scriptEngine.getContext().setWriter(writer);
			}
			if (errorWriter != null) {
				scriptEngine.getContext().setErrorWriter(errorWriter);
			}
			scriptEngine.eval(script);
		}catch(Exception ex){
			logger.error(ex);
		}finally{
			try{
				closeConnections();
			}catch(Exception ex){
				logger.error(ex);
			}
		}
		
	}

	/**
	 * Each call creates a new cached thread pool for the unit before handing it to TskTaskManager.
	 */
	public void executeScript(ScriptTask scriptTask) throws Exception {
		
		scriptTask.setLogger(getLogger());
		scriptTask.rydeen = this;
		
		TskCallableUnit callableUnit = new TskCallableUnit(scriptTask, Executors.newCachedThreadPool());
		TskTaskManager.getInstance().addCallableUnit(callableUnit);
	}

	public void executeScript(String script,BsEventHandler<TskTaskEvent> eventHandler,Writer writer,Writer errorWriter,BsLogger logger)
		throws Exception {
		
		ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
		ScriptTask scriptTask = new ScriptTask();
		// getEngineByName returns null when no engine answers to "javascript", and that result is
		// stored without a check.
		scriptTask.scriptEngine = scriptEngineManager.getEngineByName("javascript");
		scriptTask.script = script;
		scriptTask.addEventHandler(eventHandler);
		scriptTask.writer = writer;
		scriptTask.errorWriter = errorWriter;
		
		executeScript(scriptTask);
	}

	/**
	 * Sends each line read from the wrapped reader to the helper's logger.
	 */
	class InnerReaderThread extends BsReaderThread_0{

		public InnerReaderThread(BufferedReader br) {
			super(br);
		}

		@Override
		protected void output(String line) {
			
			ScriptHelper.this.getLogger().info(line);
			
		}

	}

	public void executeScript(File scriptFile,BsLogger logger) throws Exception {

		final ScriptTask scriptTask = new ScriptTask();
		scriptTask.setName(scriptFile.getPath());
		
		logger.info("scriptFile=" + scriptFile.getPath());
		// Example: a file ending in ".js" gives the extension passed to SrpUtil. An extension with
		// no factory stops here with an exception.
		String fileExtention = BsFileUtil.getExtention(scriptFile);
		logger.info("fileExtention=" + fileExtention);
		ScriptEngineFactory scriptEngineFactory = SrpUtil.getEngineFactoryByFileExtension(fileExtention);
		if (scriptEngineFactory == null) {
			String msg = String.format("Not suported file extention '%s'", fileExtention);
			throw new Exception(msg);
		}
		logger.info("scriptEngineFactory=" + scriptEngineFactory.getEngineName());

		ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
		logger.info("scriptEngineFactory.getNames()=" + scriptEngineFactory.getNames());
		// The factory's first registered name is used to look the engine up again through a new
		// ScriptEngineManager.
		String engineName = scriptEngineFactory.getNames().get(0);
		logger.info("engineName=" + engineName);

		scriptTask.scriptEngine = scriptEngineManager.getEngineByName(engineName);
		if (scriptTask.scriptEngine == null) {
			String msg = String.format("ScriptEngine is null.");
			throw new Exception(msg);
		}
		
		// The script is read in the application charset, and its full text is written to the log.
		scriptTask.script = BsFileUtil.readAsString(scriptFile, BsConstants.charset);
		logger.info("script=" + scriptTask.script);

		// The monitor pane is built and the task submitted later through FxPlatform.runLater, so
		// this method returns before submission. Errors raised there are logged and do not reach
		// the caller.
		FxPlatform.runLater(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					TmpMonitorPane monitorPane = new TmpMonitorPane();
					monitorPane.setTitle(scriptTask.getName());
					
					scriptTask.addEventHandler(monitorPane);
					ScriptHelper.this.executeScript(scriptTask);
					
				} catch (Exception ex) {
					logger.error(ex);
				}
				
			}
		});

	}
}
