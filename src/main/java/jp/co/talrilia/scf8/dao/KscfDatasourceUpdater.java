/*
 * Runs as a task that upgrades a datasource schema one version at a time, from startVersion to
 * endVersion. setCondition must supply the session and the version range before taskProcess runs.
 * Each step announces progress through an application event and records a schema version row with
 * start and end times around update_L3. After the last step, a ksjf_version table is dropped if
 * present, and the session is committed once.
 */
package jp.co.talrilia.scf8.dao;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbApplicationEvent;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.scf5.dao.ScfSchemaVersionDAO;
import jp.co.talrilia.scf5.model.ScfSchemaVersion;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * <pre>
 *
 * Datasourceのアップデートを行うクラス
 *
 * </pre>
 */
public class KscfDatasourceUpdater extends TskAbstractCallable
{
	/**
	 * Set only by setCondition; used by every step and committed at the end.
	 */
	protected DtsSession dtsSession;
	protected int startVersion;
	protected int endVersion;

	//============================================================
	//============================================================
	public KscfDatasourceUpdater() throws Exception
	{
	}

	//============================================================
	//============================================================
	public void setCondition
	(
		DtsSession dtsSession,
		int startVersion,
		int endVersion
	)
		throws Exception
	{
		this.dtsSession = dtsSession;
		this.startVersion = startVersion;
		this.endVersion = endVersion;
	}

	//============================================================
	//実装対象メソッド
	//============================================================
	@Override
	public Object taskProcess() throws Exception
	{
		try
		{
			// Any failure propagates to the task runner. No commit happens in that case, because
			// the commit is the last statement of run_L2.
			run_L2();
		}
		catch(Exception ex)
		{
			throw ex;
		}

		return null;
	}

	//============================================================
	//============================================================
	protected void run_L2() throws Exception
	{
		int tmpVersion = startVersion;

		while(true)
		{
			BsLogUtil.debug("tmpVersion=" + tmpVersion);

			// Only steps upward by one. If startVersion is greater than endVersion, no step
			// runs.
			if(tmpVersion >= endVersion)
			{
				break;
			}

			// Example: start 3 and end 5 run the steps 3→4 and 4→5.
			run_L3(tmpVersion, tmpVersion + 1);
			tmpVersion ++;
		}

		boolean exist;

		SqlContext sqlContext = dtsSession.getSqlContext();
		// Runs even when no step ran, so equal versions still drop this table and commit.
		exist = sqlContext.existTable(dtsSession.getConnection(), "ksjf_version");
		if(exist == true)
		{
			sqlContext.dropTable(dtsSession.getConnection(), "ksjf_version");
		}
		dtsSession.commit();
	}

	//============================================================
	//============================================================
	protected void run_L3(int ver1, int ver2) throws Exception
	{
		String msg = "Datasource updating...  ver." + ver1 + " -> " + ver2;
		// The STATUS_CHANGED event carries progress text, and a null message marks the step as finished.
		AfbApplication.getInstance().fireEvent(new AfbApplicationEvent(this, AfbApplicationEvent.STATUS_CHANGED, msg));

		// The row for the target version is stored before the update so its start time is
		// recorded; the same object is stored again afterward with the end time.
		ScfSchemaVersion schemaVersion = new ScfSchemaVersion();
 		schemaVersion.versionId = ver2;
 		schemaVersion.updateStartTimestamp = BsTimeUtil.createCalendar();
 		ScfSchemaVersionDAO.getInstance().putEntity(dtsSession, schemaVersion);

   		// Empty in this class, so a step only writes its version row unless a subclass overrides
   		// this method.
   		update_L3(ver1, ver2);

   		schemaVersion.updateEndTimestamp = BsTimeUtil.createCalendar();
 		ScfSchemaVersionDAO.getInstance().putEntity(dtsSession, schemaVersion);

		AfbApplication.getInstance().fireEvent(new AfbApplicationEvent(this, AfbApplicationEvent.STATUS_CHANGED, null));
	}

	//============================================================
	//アップデート
	//============================================================
	protected void update_L3(int ver1, int ver2) throws Exception
	{
	}
}
