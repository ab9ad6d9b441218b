/*
 * Runs only for the main data source. It creates the xsys_task and xsys_job tables, each keyed by
 * a BIGINT id, with add and update timestamps and four generic text value columns, and inserts one
 * xdts_property row.
 */
package jp.co.talrilia.module.xsys.server;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.sql.SqlConnection;

class XsysDataSourceUpdater_sv13 extends BsLoggableObject
{
	XsysDataSourceUpdater updater;

	public XsysDataSourceUpdater_sv13(XsysDataSourceUpdater updater)
	{
		this.updater = updater;
	}

	void update(SqlConnection sqlConn, boolean isMain)
		throws Exception
	{
		if (isMain)
		{
			update_1(sqlConn);
		}
	}


	void update_1(SqlConnection sqlConn)
		throws Exception
	{
		String query;

		query = "CREATE TABLE xsys_task (id BIGINT NOT NULL, add_date_time TIMESTAMP NOT NULL, update_date_time TIMESTAMP, name_ VARCHAR(255), task_type_id INTEGER NOT NULL, value_1 TEXT, value_2 TEXT, value_3 TEXT, value_4 TEXT, note_ TEXT, CONSTRAINT xsys_task__k01 PRIMARY KEY (id))";
		updater.executeUpdate(sqlConn, query);

		query = "CREATE TABLE xsys_job (id BIGINT NOT NULL, add_date_time TIMESTAMP NOT NULL, update_date_time TIMESTAMP, name_ VARCHAR(255), trigger_id INTEGER NOT NULL, value_1 TEXT, value_2 TEXT, value_3 TEXT, value_4 TEXT, task_id TEXT, statust_id INTEGER NOT NULL, note_ TEXT, CONSTRAINT xsys_job__k01 PRIMARY KEY (id))";
		updater.executeUpdate(sqlConn, query);

		// The row uses the item_id/index_ layout of xdts_property; sv14 phase_2 later copies all
		// such rows into xdts_property_old.
		query = "INSERT INTO xdts_property (item_id, index_, value_) VALUES (2111,1,8090)";
		updater.executeUpdate(sqlConn, query);
	}
}
