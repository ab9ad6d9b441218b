/*
 * Migrates xfil data in two steps, run in order on the caller's connection through the shared
 * updater. update_1 adds text_beginning and text_summary to xfil_entity, renames text_01 to
 * text_full, fills text_beginning from a substring of text_full and indexes extention_. update_2
 * reads every xfil_file_handle_config row and passes its JSON value_ to
 * update_file_handler_config, which sets tagMode to 1 on each array element and writes the row
 * back by id.
 */
package jp.co.talrilia.module.xsys.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.sql.ResultSet;
import java.sql.Statement;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.context.SqlContext;

class XsysDataSourceUpdater_sv11 extends BsLoggableObject
{
	XsysDataSourceUpdater updater;

	public XsysDataSourceUpdater_sv11(XsysDataSourceUpdater updater)
	{
		this.updater = updater;
	}

	void update(SqlConnection sqlConn, boolean isMain)
		throws Exception
	{

		update_1(sqlConn);

		update_2(sqlConn);
	}


	void update_1(SqlConnection sqlConn)
		throws Exception
	{
		String query;

		query = "ALTER TABLE xfil_entity ADD COLUMN text_beginning TEXT";
		updater.executeUpdate(sqlConn, query);

		query = "ALTER TABLE xfil_entity ADD COLUMN text_summary TEXT";
		updater.executeUpdate(sqlConn, query);

		// The rename must run before the next UPDATE, which reads text_full; text_summary receives
		// no values in this step.
		query = "ALTER TABLE xfil_entity RENAME COLUMN text_01 to text_full";
		updater.executeUpdate(sqlConn, query);

		// The substring expression comes from the connection's SqlContext with arguments 1 and 500
		// instead of being written inline in the query.
		query = "UPDATE xfil_entity SET text_beginning = "
				+ sqlConn.getSqlContext().func_substring("text_full", 1, 500);
		updater.executeUpdate(sqlConn, query);

		query = "CREATE INDEX xfil_entity__K05 ON xfil_entity (extention_)";
		updater.executeUpdate(sqlConn, query);
	}

	void update_2(SqlConnection sqlConn)
		throws Exception
	{
		String query;
		Statement stmt;

		query = "SELECT * FROM xfil_file_handle_config";
		stmt = sqlConn.createStatement();
		try
		{
			// For each row, an UPDATE of the same table is issued through the updater while this
			// result set is still open.
			ResultSet rs = stmt.executeQuery(query);
			while (rs.next())
			{
				long id = rs.getLong("id");
				String value_ = rs.getString("value_");


				update_file_handler_config(sqlConn, id, value_);
			}
			rs.close();
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			stmt.close();
		}
	}

	void update_file_handler_config(SqlConnection sqlConn, long id, String jsonStr)
		throws Exception
	{
		JsonNode jsonNode = JacksonUtil.getObjectMapper().readTree(jsonStr);

		// value_ must parse to a JSON array of objects, or a cast throws and the migration stops;
		// for example [{"a":1}] becomes [{"a":1,"tagMode":1}], and an existing tagMode is
		// overwritten.
		ArrayNode arrayNode = (ArrayNode)jsonNode;
		for (int i = 0; i < arrayNode.size(); i++)
		{
			JsonNode jsonNode2 = arrayNode.get(i);
			ObjectNode objectNode = (ObjectNode)jsonNode2;
			objectNode.put("tagMode", 1);
		}

		String jsonStr2 = JacksonUtil.getObjectMapper().writeValueAsString(jsonNode);

		SqlContext sqlContext = sqlConn.getSqlContext();
		// The JSON text goes through the SqlContext's toSet before concatenation, and id is
		// appended as a plain number.
		String query = "UPDATE xfil_file_handle_config SET value_ = "
					+ sqlContext.toSet(jsonStr2)
					+ " WHERE id = "
					+ id;
		updater.executeUpdate(sqlConn, query);
	}
}
