/*
 * Runs imports against a database described by an XdtsProfile. createTable issues the create-table
 * query for the import model, and dataImport runs an XdtsImportTask over the import context. Each
 * call builds its own session factory and session from the profile instead of using the caller's
 * session. It destroys that session in a finally block whether or not the work succeeds.
 */
package jp.co.talrilia.module.xdts.rmo;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.module.xdts.model.XdtsImportContext;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.server.XdtsSessionFactoryManager;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf.server.ScfServerLogger;
import jp.co.talrilia.scf.server.ScfServerLoggerManager;
import jp.co.talrilia.sql.SqlDefinitionCondition;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

/***
 * XDTSインポートのRMO.
 */
public class XdtsImportRMO extends RmiAbstractRMO {

	public static final String METHOD_createTable = "createTable";
	/***
	 * テーブル作成.
	 *
	 * @param rmoArg Request : XdtsProfile profile<br/>
	 *               Request : XdtsImportContext importContext<br/>
	 *
	 *               Respons : なし
	 * @throws Exception
	 */
	public void createTable(RmiRmoArgument rmoArg) throws Exception
	{
		XdtsProfile profile = (XdtsProfile) rmoArg.getRequest().getData();
		XdtsImportContext importContext = (XdtsImportContext) rmoArg.getRequest().getData();

		DtsSessionFactory dtsSessionFactory = XdtsSessionFactoryManager.getInstance().createSessionFactory(profile);
		DtsSession dtsSession = dtsSessionFactory.createSession(this);
		SqlContext sqlContext = dtsSession.getSqlContext();
		try {
			boolean includeSchemaQuery  = true;
			// The target database's SqlContext builds the query from importContext.mmdModel,
			// including schema creation and using the default definition condition.
			String query = sqlContext.createCreateTableQuery(importContext.mmdModel, includeSchemaQuery, SqlDefinitionCondition.createDefault());
			BsLogUtil.debug("query=" + query);
			SqlUtil.executeUpdate(dtsSession.getConnection(), query);
			//明示的にcommit
			dtsSession.commit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A failure is rethrown as a plain Exception whose message names the table and appends
			// the original message.
			String msg = "テーブル名 '" + importContext.mmdModel.tableName + "' の作成で例外が発せしました。\n" + e.getMessage();
			throw new Exception(msg);
		}
		finally
		{
			// This runs on success and on failure, so the session is released even when the query
			// throws.
			dtsSession.desturuct();
		}
	}

	public static final String METHOD_dataImport = "dataImport";
	/***
	 * インポート実行.
	 *
	 * @param rmoArg Request : XdtsProfile profile<br/>
	 *               Request : XdtsImportContext importContext<br/>
	 *               Request : String lhId<br/>
	 *
	 *               Respons : BsResult...処理結果
	 * @throws Exception
	 */
	public void dataImport(RmiRmoArgument rmoArg) throws Exception
	{
		XdtsProfile profile = (XdtsProfile) rmoArg.getRequest().getData();
		XdtsImportContext importContext = (XdtsImportContext) rmoArg.getRequest().getData();
		String loggerHandleId  = (String) rmoArg.getRequest().getObject("lhId");

		// The logger handle id selects a server logger, which is then handed to the import task.
		ScfServerLogger logger = ScfServerLoggerManager.getInstance().getLogger(loggerHandleId);

		rmoArg.getDtsSession(this);

		DtsSessionFactory dtsSessionFactory = XdtsSessionFactoryManager.getInstance().createSessionFactory(profile);

		DtsSession dtsSession = dtsSessionFactory.createSession(this);
		// With auto-commit on, each statement on this connection commits on its own, so rows
		// written before a failure stay written.
		dtsSession.getConnection().setAutoCommit(true);
		dtsSession.getSqlContext();

		try
		{
			XdtsImportTask importTask = new XdtsImportTask();
			importTask.setLogger(logger);
			importTask.setCondition(importContext, dtsSession);

			importTask.taskProcess();
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			dtsSession.desturuct();
		}

		// An empty BsResult is added only when the task finishes; on failure the exception
		// propagates and no response data is added.
		BsResult bsResult = new BsResult();

		rmoArg.getRespons().addData(bsResult);

	}
}
