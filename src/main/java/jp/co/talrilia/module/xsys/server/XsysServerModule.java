/*
 * Sets up a file-based H2 database at startup, registers it as the session factory named "main",
 * and upgrades its schema one version at a time up to XsysConstants.SCHEMA_VERSION. It then
 * registers display models for the columns of the task and job tables. init relies on its call
 * order because updateSchema looks up the "main" factory that setupDatasource registers. When the
 * client starts and the app type is DocFiler, clientStarted opens a session on that same factory
 * and passes it to XsysScheduler to set up jobs.
 */
package jp.co.talrilia.module.xsys.server;

import java.sql.Driver;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingConstants;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.mmd.MmdCellAttribute;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.datasource.DtsConnectionManager;
import jp.co.talrilia.datasource.DtsConnectionManagerImpl;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.etc.sql.ScfMmdServerUtil;
import jp.co.talrilia.html.util.EtcHtmlUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysWords;
import jp.co.talrilia.scf.datasource.ScfDatasourceConfigParser;
import jp.co.talrilia.scf.server.ScfAbstractServerModule;
import jp.co.talrilia.scf5.dao.ScfSchemaVersionDAO;
import jp.co.talrilia.scf5.model.ScfSchemaVersion;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContext_H2;

public class XsysServerModule extends ScfAbstractServerModule
{

	@Override
	public void init() throws Exception
	{
		// This must run first, because updateSchema and clientStarted both fetch the "main"
		// factory that it registers.
		setupDatasource();
		updateSchema();
		this.initTableColumnNames();
	}

	protected void setupDatasource() throws Exception
	{
		String dbPath = AfbApplication.getInstance().toReal(XsysConstants.FP_dbPath);
		// Uses the file protocol, so the database lives at the real path resolved from the
		// configured database path.
		String jdbcUrl = SqlContext_H2.cretaeUrl(SqlContext_H2.Protocol.file, dbPath, true, true);


		Properties sqlConnProps = new Properties();
		sqlConnProps.setProperty(SqlConstants.DataSourceProperty.user.name(), "xsys_admin");
		sqlConnProps.setProperty(SqlConstants.DataSourceProperty.password.name(), "<db-password>");

		// The H2 driver is loaded by its class name.
		Driver driver = SqlUtil.createDriver("org.h2.Driver");

		DtsConnectionManager connectionManager = new DtsConnectionManagerImpl();
		// The connection manager keeps the driver, the URL and the credentials, and the session
		// factory below opens its connections through it.
		connectionManager.setup(driver, jdbcUrl, sqlConnProps);

		//---------- create session factory --------------------
		DtsSessionFactory dtsSessionFactory = new DtsSessionFactory("main", connectionManager);

		//---------- create logger --------------------
		ScfDatasourceConfigParser.setupLogger(dtsSessionFactory, AfbApplication.getInstance().getLogDir());

		//---------- add session factory --------------------
		DtsSessionFactoryManager.getInstance().addSessionFactory(dtsSessionFactory);

	}

	protected void updateSchema() throws Exception
	{
		// The name must match the one registered in setupDatasource.
		DtsSessionFactory dtsSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory("main");
		DtsSession dtsSession = dtsSessionFactory.createSession(this);
		try
		{
			SqlContext sqlContext = dtsSession.getSqlContext();
			ScfSchemaVersion schemaVersion = null;
			// On a new database the version table does not exist yet, so no lookup is tried and
			// schemaVersion stays null.
			if (sqlContext.existTable(dtsSession.getConnection(), ScfSchemaVersionDAO.getInstance().getTableName()))
			{
				schemaVersion = ScfSchemaVersionDAO.getInstance().getLatest(dtsSession);
			}
			// A missing table and a table with no row are treated the same way: both start from
			// version 0, so every upgrade step from 1 onward runs.
			if (schemaVersion == null)
			{
				schemaVersion = new ScfSchemaVersion();
				schemaVersion.versionId = 0;

			}

			// A database stamped with a version newer than this code knows is refused with an
			// exception rather than used.
			if (schemaVersion.versionId > XsysConstants.SCHEMA_VERSION)
			{
				String msg = "Not suport. schemaVersion=" + schemaVersion.versionId;
				throw new Exception(msg);
			}
			else
			{
				// The app type from the application properties is passed to every upgrade step.
				String appTypeCode = AfbApplication.getInstance().properties.getProperty("appType");
				XsysConstants.AppType appType = XsysConstants.AppType.getByCode(appTypeCode);

				// Example: with version 2 stored and SCHEMA_VERSION 4, the updater runs for 3 and
				// then for 4. Each step gets its own start and end timestamps, its own version
				// record and its own commit. If step 4 fails, step 3 stays committed and the next
				// start resumes from 3.
				while (schemaVersion.versionId < XsysConstants.SCHEMA_VERSION)
				{
					schemaVersion.versionId++;
					schemaVersion.updateStartTimestamp = BsTimeUtil.createCalendar();
					XsysDataSourceUpdater datasourceUpdater = new XsysDataSourceUpdater();
					datasourceUpdater.update(dtsSession, schemaVersion.versionId, true, appType);
					schemaVersion.updateEndTimestamp = BsTimeUtil.createCalendar();
					// The version is written before the commit, so the schema change and its
					// version record are committed together.
					ScfSchemaVersionDAO.getInstance().putEntity(dtsSession, schemaVersion);
					dtsSession.commit();
				}
			}
		}
		catch (Exception ex)
		{
			// Rollback discards only the step that has not been committed yet. The exception is
			// rethrown, so init fails.
			dtsSession.rollback();
			throw ex;
		}
		finally
		{
			// The session is released on both success and failure.
			dtsSession.desturuct();
		}
	}

	/**
	 * Registers, for each table column name, a display width, an HTML header label and an
	 * alignment. Columns that hold ids get a map from each id to a cell showing its display name.
	 * Timestamp columns are formatted as yyyy/MM/dd HH:mm:ss.
	 */
	protected void initTableColumnNames() throws Exception
	{
		ScfMmdServerUtil.addColumnNameAndModel(XsysConstants.xsys_task.id.tableColumnName(), 5, EtcHtmlUtil.toHtml(XsysWords.getInstance().taskId), SwingConstants.RIGHT);
		ScfMmdServerUtil.addColumnNameAndModel("xsys_task.name_", 16, EtcHtmlUtil.toHtml(BsWords.getInstance().task, BsWords.getInstance().name), SwingConstants.LEFT);

		// Maps each TaskType id to a cell with its display name, so stored ids are shown as
		// readable names.
		Map<Object, Object> taskTypetMap = new HashMap<Object, Object>();
		for (XsysConstants.TaskType layoutType : XsysConstants.TaskType.values())
		{
			taskTypetMap.put(layoutType.id, new MmdCellAttribute(layoutType.displayName, null));
		}
		ScfMmdServerUtil.addColumnNameAndModel("xsys_task.task_type_id", String.class, null, 0, 0, 20, EtcHtmlUtil.toHtml(XsysWords.getInstance().taskType), taskTypetMap, SwingConstants.LEFT);
		ScfMmdServerUtil.addColumnNameAndModel("xsys_task.value_1", 20, EtcHtmlUtil.toHtml("value_1"), SwingConstants.LEFT);
		ScfMmdServerUtil.addColumnNameAndModel("xsys_task.value_2", 20, EtcHtmlUtil.toHtml("value_2"), SwingConstants.LEFT);

		ScfMmdServerUtil.addColumnNameAndModel("xsys_task.note_", 20, EtcHtmlUtil.toHtml(BsWords.getInstance().note), SwingConstants.LEFT);
		// The alignment argument 0 equals SwingConstants.CENTER.
		ScfMmdServerUtil.addColumnNameAndModel("xsys_task.add_date_time", Calendar.class, "yyyy/MM/dd HH:mm:ss", 18, EtcHtmlUtil.toHtml(BsWords.getInstance().addDateTime), 0);
		ScfMmdServerUtil.addColumnNameAndModel("xsys_task.update_date_time", Calendar.class, "yyyy/MM/dd HH:mm:ss", 18, EtcHtmlUtil.toHtml(BsWords.getInstance().updateDateTime), 0);

		ScfMmdServerUtil.addColumnNameAndModel(XsysConstants.xsys_job.id.tableColumnName(), 5, EtcHtmlUtil.toHtml(XsysWords.getInstance().jobId), SwingConstants.RIGHT);
		ScfMmdServerUtil.addColumnNameAndModel("xsys_job.name_", 16, EtcHtmlUtil.toHtml(BsWords.getInstance().job, BsWords.getInstance().name), SwingConstants.LEFT);

		// Built the same way as the task type map, but for JobTrigger values.
		Map<Object, Object> jobTriggerMap = new HashMap<Object, Object>();
		for (XsysConstants.JobTrigger layoutType : XsysConstants.JobTrigger.values())
		{
			jobTriggerMap.put(layoutType.id, new MmdCellAttribute(layoutType.displayName, null));
		}
		ScfMmdServerUtil.addColumnNameAndModel("xsys_job.trigger_id", String.class, null, 0, 0, 2, EtcHtmlUtil.toHtml(BsWords.getInstance().trigger), jobTriggerMap, SwingConstants.LEFT);
		ScfMmdServerUtil.addColumnNameAndModel("xsys_job.value_1", 16, EtcHtmlUtil.toHtml(BsWords.getInstance().cron), SwingConstants.LEFT);
		ScfMmdServerUtil.addColumnNameAndModel("xsys_job.task_id", 20, EtcHtmlUtil.toHtml(XsysWords.getInstance().taskId), SwingConstants.LEFT);

		// Built the same way for JobStatus values.
		Map<Object, Object> jobStatustMap = new HashMap<Object, Object>();
		for (XsysConstants.JobStatus layoutType : XsysConstants.JobStatus.values())
		{
			jobStatustMap.put(layoutType.id, new MmdCellAttribute(layoutType.displayName, null));
		}
		ScfMmdServerUtil.addColumnNameAndModel("xsys_job.statust_id", String.class, null, 0, 0, 8, EtcHtmlUtil.toHtml(BsWords.getInstance().status), jobStatustMap, SwingConstants.LEFT);

		ScfMmdServerUtil.addColumnNameAndModel("xsys_job.note_", 20, EtcHtmlUtil.toHtml(BsWords.getInstance().note), SwingConstants.LEFT);
		ScfMmdServerUtil.addColumnNameAndModel("xsys_job.add_date_time", Calendar.class, "yyyy/MM/dd HH:mm:ss", 18, EtcHtmlUtil.toHtml(BsWords.getInstance().addDateTime), 0);
		ScfMmdServerUtil.addColumnNameAndModel("xsys_job.update_date_time", Calendar.class, "yyyy/MM/dd HH:mm:ss", 18, EtcHtmlUtil.toHtml(BsWords.getInstance().updateDateTime), 0);
	}

	@Override
	public void clientStarted() throws Exception
	{
		boolean docFiler = false;
		String appType = AfbApplication.getInstance().properties.getProperty("appType");
		// A missing appType property leaves docFiler false, because String.equals returns false
		// for null.
		if (XsysConstants.AppType.DocFiler.code.equals(appType))
		{
			docFiler = true;
		}
		if (docFiler)
		{
			DtsSessionFactory dtsSessionFactoryMain = DtsSessionFactoryManager.getInstance().getSessionFactory("main");
			// Try-with-resources closes the session once setupJob returns or throws. The catch
			// passes the exception on unchanged.
			try (DtsSession dtsSession = dtsSessionFactoryMain.createSession(dtsSessionFactoryMain);)
			{
				XsysScheduler.getInstance().setupJob(dtsSession);
			}
			catch (Exception ex)
			{
				throw ex;
			}
		}
	}

}
