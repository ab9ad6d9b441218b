/*
 * Runs only for the main data source, using the single connection held by dtsSession throughout.
 * Non-DatabaseClient apps first have custom SQL, extraction conditions and words cleared. phase_1
 * creates xsys_property. phase_2 moves the old item_id/index_ rows of xdts_property into
 * xdts_property_old and recreates xdts_property as a key/value table. updateExtractionCondition
 * rewrites each stored condition's control contexts through the DAO. phase_4 fills the new
 * xdts_property with per-data-source entries derived from site 1 in wbsv_site_property. The order
 * matters: phase_4 inserts key_/value_ rows, which need the layout created by phase_2.
 */
package jp.co.talrilia.module.xsys.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsSqlParserUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.dao.XdtsExtractionConditionDAO;
import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

class XsysDataSourceUpdater_sv14 extends BsLoggableObject
{
	XsysDataSourceUpdater updater;

	public XsysDataSourceUpdater_sv14(XsysDataSourceUpdater updater)
	{
		this.updater = updater;
	}

	void update(DtsSession dtsSession, boolean isMain, XsysConstants.AppType appType)
		throws Exception
	{
		if (isMain)
		{
			// Only DatabaseClient keeps its existing custom SQL, extraction conditions and words;
			// every other app type has all three tables emptied.
			if (appType != XsysConstants.AppType.DatabaseClient)
			{
				String query;
				query = "DELETE FROM xdts_custom_sql";
				updater.executeUpdate(dtsSession.getConnection(), query);
				query = "DELETE FROM xdts_extraction_condition";
				updater.executeUpdate(dtsSession.getConnection(), query);
				query = "DELETE FROM xdts_word";
				updater.executeUpdate(dtsSession.getConnection(), query);
			}

			phase_1(dtsSession.getConnection());
			phase_2(dtsSession.getConnection());
			updateExtractionCondition(dtsSession);
			phase_4(dtsSession.getConnection());
		}
	}

	void phase_1(SqlConnection sqlConn)
		throws Exception
	{
		String query;

		query = "CREATE TABLE xsys_property (" 
					+ "  key_ VARCHAR(255) NOT NULL," 
					+ " value_ TEXT," 
					+ " CONSTRAINT xsys_property__k01 PRIMARY KEY (key_)" 
					+ ")";
		updater.executeUpdate(sqlConn, query);
	}

	void phase_2(SqlConnection sqlConn)
		throws Exception
	{
		String query;

		query = "CREATE TABLE xdts_property_old (" 
					+ "  item_id INTEGER NOT NULL," 
					+ " index_ INTEGER NOT NULL," 
					+ " value_ TEXT," 
					+ " CONSTRAINT xdts_property_old__k01 PRIMARY KEY (item_id, index_)" 
					+ ")";
		updater.executeUpdate(sqlConn, query);

		// SELECT * depends on the old table's column order matching item_id, index_, value_. The
		// copy must finish before the DROP, or the old rows are lost.
		query = "INSERT INTO xdts_property_old SELECT * FROM xdts_property";
		updater.executeUpdate(sqlConn, query);

		query = "DROP TABLE xdts_property";
		updater.executeUpdate(sqlConn, query);

		query = "CREATE TABLE xdts_property (" 
					+ "  key_ VARCHAR(255) NOT NULL," 
					+ " value_ TEXT," 
					+ " CONSTRAINT xdts_property__k01 PRIMARY KEY (key_)" 
					+ ")";
		updater.executeUpdate(sqlConn, query);
	}

	void updateExtractionCondition(DtsSession dtsSession)
		throws Exception
	{
		List<XdtsExtractionCondition> extractionConditionList = XdtsExtractionConditionDAO.getInstance().getList(dtsSession, -1L);
		for (int i = 0; i < extractionConditionList.size(); i++)
		{
			XdtsExtractionCondition extractionConditionWk = extractionConditionList.get(i);

			// Each list entry supplies only its id. The full entity is loaded by getById, changed
			// in memory and saved with putEntity.
			XdtsExtractionCondition extractionCondition = XdtsExtractionConditionDAO.getInstance().getById(dtsSession, extractionConditionWk.id);

			updateExtractionCondition_L2(extractionCondition);
			XdtsExtractionConditionDAO.getInstance().putEntity(dtsSession, extractionCondition);
		}
	}

	void updateExtractionCondition_L2(XdtsExtractionCondition extractionCondition)
		throws Exception
	{
		getLogger().info("extractionCondition.nam=" + extractionCondition.name);
		// A condition with no selectList is logged and left unchanged, but the caller still writes
		// it back.
		if (extractionCondition.selectList == null)
		{
			getLogger().debug("selectList=" + extractionCondition.selectList);
			return;
		}

		for (int i = 0; i < extractionCondition.selectList.size(); i++)
		{
			XdtsSelect xdtsSelect = extractionCondition.selectList.get(i);
			updateExtractionCondition_L3(xdtsSelect);
		}
	}

	void updateExtractionCondition_L3(XdtsSelect xdtsSelect)
		throws Exception
	{
		// controlContextList must be non-null for each select.
		for (int i = 0; i < xdtsSelect.controlContextList.size(); i++)
		{
			XdtsControlContext controlContext = xdtsSelect.controlContextList.get(i);
			updateExtractionCondition_L4(controlContext);
		}
	}

	void updateExtractionCondition_L4(XdtsControlContext controlContext)
		throws Exception
	{
		// Every context loses its inputValueList and has optionList rebuilt from its options CSV,
		// whatever its type.
		controlContext.inputValueList = null;
		List<String> strList = BsCsvUtil.parseCsvRow(controlContext.options, true);
		controlContext.optionList = XdtsUtil.createOptionList(strList);

		// OrderBy contexts always become Select controls. General Text controls get frequencyLimit
		// 20, and General Boolean controls are adjusted by setForBoolean. Other combinations get
		// only the option changes above.
		if (controlContext.contextType == XdtsConstants.ContextType.OrderBy)
		{
			controlContext.controlType = XdtsConstants.ControlType.Select;
		}
		else if (controlContext.contextType == XdtsConstants.ContextType.General)
		{
			if (controlContext.controlType == XdtsConstants.ControlType.Text)
			{
				controlContext.frequencyLimit = 20;
			}
			else if (controlContext.controlType == XdtsConstants.ControlType.Boolean)
			{
				getLogger().debug("controlContext.controlType=" + controlContext.controlType);
				
				XdtsSqlParserUtil.setForBoolean(controlContext);
			}
		}
	}

	void phase_4(SqlConnection sqlConn)
		throws Exception
	{
		String query;
		SqlContext sqlContext = sqlConn.getSqlContext();

		query = "SELECT value_ FROM wbsv_site_property WHERE id=1 AND key_='dataSourceId'";
		getLogger().debug("query=" + query);
		// This reads the key dataSourceId without a prefix; the table, view, sql and condition
		// flags below are read from the xdts_-prefixed keys that sv12 writes.
		String pv_dataSourceId = (String)SqlUtil.getValue(sqlConn, query);
		getLogger().debug("pv_dataSourceId=" + pv_dataSourceId);

		query = "SELECT value_ FROM wbsv_site_property WHERE id=1 AND key_='xdts_table'";
		getLogger().debug("query=" + query);
		String pv_table = (String)SqlUtil.getValue(sqlConn, query);
		getLogger().debug("pv_table=" + pv_table);
		// A flag parsed as true becomes "*" and anything else becomes null. For example,
		// xdts_table "true" gives "*", and xdts_view "false" gives null.
		String glob_table = BsBooleanUtil.parseBoolean(pv_table) ? "*" : null;

		query = "SELECT value_ FROM wbsv_site_property WHERE id=1 AND key_='xdts_view'";
		getLogger().debug("query=" + query);
		String pv_view = (String)SqlUtil.getValue(sqlConn, query);
		getLogger().debug("pv_view=" + pv_view);
		String glob_view = BsBooleanUtil.parseBoolean(pv_view) ? "*" : null;

		query = "SELECT value_ FROM wbsv_site_property WHERE id=1 AND key_='xdts_sql'";
		getLogger().debug("query=" + query);
		String pv_sql = (String)SqlUtil.getValue(sqlConn, query);
		getLogger().debug("pv_sql=" + pv_sql);
		String glob_sql = BsBooleanUtil.parseBoolean(pv_sql) ? "*" : null;

		query = "SELECT value_ FROM wbsv_site_property WHERE id=1 AND key_='xdts_condition'";
		getLogger().debug("query=" + query);
		String pv_condition = (String)SqlUtil.getValue(sqlConn, query);
		getLogger().debug("pv_condition=" + pv_condition);
		String glob_condition = BsBooleanUtil.parseBoolean(pv_condition) ? "*" : null;

		List<String> dataSourceIdList = BsCsvUtil.parseCsvRow(pv_dataSourceId, true);
		getLogger().debug("dataSourceIdList=" + dataSourceIdList);
		Map<String, String> propertyMap = new HashMap<String, String>();
		for (int i = 0; i < dataSourceIdList.size(); i++)
		{
			String dataSourceId = dataSourceIdList.get(i);
			getLogger().debug("dataSourceId=" + dataSourceId);
			// Each id gets five keys. If the list holds a and b, the map holds dts_a_enabled=true,
			// dts_a_table, dts_a_view, dts_a_sql and dts_a_condition, plus the same five for b, so
			// ten rows are inserted.
			propertyMap.put("dts_" + dataSourceId + "_enabled", Boolean.toString(true));
			propertyMap.put("dts_" + dataSourceId + "_table", glob_table);
			propertyMap.put("dts_" + dataSourceId + "_view", glob_view);
			propertyMap.put("dts_" + dataSourceId + "_sql", glob_sql);
			propertyMap.put("dts_" + dataSourceId + "_condition", glob_condition);
		}

		// Because the entries come from a map, a repeated data source id yields each key only
		// once, which keeps the inserts within the key_ primary key.
		for (Map.Entry<String, String> mapEntry : propertyMap.entrySet())
		{
			query = "INSERT INTO xdts_property (key_, value_) VALUES ("
						+ sqlContext.toSet(mapEntry.getKey())
						+ ","
						+ sqlContext.toSet(mapEntry.getValue())
						+ ")";
			getLogger().debug("query=" + query);
			updater.executeUpdate(sqlConn, query);
		}
	}

}
