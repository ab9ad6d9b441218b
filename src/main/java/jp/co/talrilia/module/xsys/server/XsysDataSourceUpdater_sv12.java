/*
 * Runs only for the main data source. It creates wbsv_site_property and moves the site settings
 * stored as one JSON value in xdts_property (item 3111, index 1) into key/value rows for site id
 * 1. update_2 maps selected JSON fields to prefixed keys, or falls back to app-type defaults when
 * no value is stored. It then adds four xfil_ flags, saves each entry through saveMap and finally
 * deletes the old row. Site id 1 is the id that the sv14 phase_4 step reads back.
 */
package jp.co.talrilia.module.xsys.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.HashMap;
import java.util.Map;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

class XsysDataSourceUpdater_sv12 extends BsLoggableObject
{
	XsysDataSourceUpdater updater;

	public XsysDataSourceUpdater_sv12(XsysDataSourceUpdater updater)
	{
		this.updater = updater;
	}

	void update(SqlConnection sqlConn, boolean isMain, XsysConstants.AppType appType)
		throws Exception
	{
		if (isMain)
		{
			update_1(sqlConn);

			update_2(sqlConn, appType);
		}
	}


	void update_1(SqlConnection sqlConn)
		throws Exception
	{
		String query;

		query = "CREATE TABLE wbsv____________________ (dumy VARCHAR(1))";
		updater.executeUpdate(sqlConn, query);

		// The composite key allows each key once per site id, so saveMap writes exactly one row
		// for each distinct map key.
		query = "CREATE TABLE wbsv_site_property (id INTEGER NOT NULL, key_ VARCHAR(255) NOT NULL, value_ TEXT, CONSTRAINT wbsv_site_property__k01 PRIMARY KEY (id, key_))";
		updater.executeUpdate(sqlConn, query);
	}

	void update_2(SqlConnection sqlConn, XsysConstants.AppType appType)
		throws Exception
	{
		String query;

		query = "SELECT value_ FROM xdts_property WHERE item_id=3111 AND index_=1";
		getLogger().debug("query=" + query);

		String jsonStr = (String)SqlUtil.getValue(sqlConn, query);
		Map<String, String> map = new HashMap<String, String>();
		if (!BsStringUtil.isEmpty(jsonStr))
		{
			{
				// Serializing the raw String produces a quoted, escaped JSON string literal, not a
				// formatted tree; it is used only for this debug log.
				String jsonStr2 = JacksonUtil.getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(jsonStr);
				getLogger().debug("jsonStr2=" + jsonStr2);
			}

			JsonNode jsonNodeRoot = JacksonUtil.getObjectMapper().readTree(jsonStr);
			putToMap(jsonNodeRoot, "siteName", map, "siteName");
			putToMap(jsonNodeRoot, "hostName", map, "xsys_hostName");
			putToMap(jsonNodeRoot, "port", map, "xsys_port");
			putToMap(jsonNodeRoot, "sessionTimeout", map, "xsys_sessionTimeout");
			putToMap(jsonNodeRoot, "resultTimeout", map, "xdts_resultTimeout");

			putToMap(jsonNodeRoot, "table", map, "xdts_table");
			putToMap(jsonNodeRoot, "view", map, "xdts_view");
			putToMap(jsonNodeRoot, "sql", map, "xdts_sql");
			putToMap(jsonNodeRoot, "condition", map, "xdts_condition");
		}
		else
		{
			String siteName = null;
			// For any app type other than these three, siteName stays null and is still put into
			// the map.
			if (appType == XsysConstants.AppType.DatabaseClient)
				siteName = "Database Search Service";
			else if (appType == XsysConstants.AppType.DocFiler || appType == XsysConstants.AppType.MediaFiler)
				siteName = "File Search Service";

			map.put("siteName", siteName);
			map.put("xsys_hostName", "localhost");
			map.put("xsys_port", "8080");
			map.put("xsys_sessionTimeout", Integer.toString(900));
			map.put("xdts_resultTimeout", Integer.toString(900));

			map.put("xdts_table", Boolean.TRUE.toString());
			map.put("xdts_view", Boolean.TRUE.toString());
			map.put("xdts_sql", Boolean.TRUE.toString());
			map.put("xdts_condition", Boolean.TRUE.toString());
		}

		// These four flags are set to "true" in both branches, whether or not an old JSON value
		// existed.
		map.put("xfil_filePathDisplay", Boolean.TRUE.toString());
		map.put("xfil_videoFileLink", Boolean.TRUE.toString());
		map.put("xfil_hlsSegmentFileCreation", Boolean.TRUE.toString());
		map.put("xfil_storageInformationDisplay", Boolean.TRUE.toString());

		saveMap(sqlConn, 1, map);


		// The source row is deleted only after every insert has succeeded, so a failing insert
		// leaves it in place.
		query = "DELETE FROM xdts_property WHERE item_id=3111 AND index_=1";
		updater.executeUpdate(sqlConn, query);
	}

	void putToMap(JsonNode jsonNodeRoot, String elemntName, Map<String, String> map, String key)
		throws Exception
	{
		// A missing field leaves the key out of the map entirely. textValue returns null for
		// non-text nodes, so {"port":8080} stores a null xsys_port, while {"port":"8080"} stores
		// "8080".
		JsonNode element = jsonNodeRoot.get(elemntName);
		if (element != null)
			map.put(key, element.textValue());
	}


	void saveMap(SqlConnection sqlConn, int siteId, Map<String, String> map)
		throws Exception
	{
		SqlContext sqlContext = sqlConn.getSqlContext();
		// HashMap order is unspecified, so the order of the inserts varies; the primary key does
		// not depend on it.
		for (Map.Entry<String, String> mapEntry : map.entrySet())
		{
			String query = "INSERT INTO wbsv_site_property (id, key_, value_) VALUES ("
						+ siteId
						+ ","
						+ sqlContext.toSet(mapEntry.getKey())
						+ ","
						+ sqlContext.toSet(mapEntry.getValue())
						+")";
			updater.executeUpdate(sqlConn, query);
		}
	}
}
