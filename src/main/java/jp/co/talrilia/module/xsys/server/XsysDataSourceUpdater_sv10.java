/*
 * Migrates stored data to version 10. On the main data source only, it rewrites the ${APP} alias
 * to ${APP_DIR} in profile URLs, driver paths and two property items, then clears five xfil tables
 * and realigns their id sequences. On every data source it turns the file extension lists inside
 * xfil_file_handle_config JSON into glob patterns and applies the alias rewrite to index group
 * directories. Each step reads rows with a plain Statement and issues one UPDATE per row through
 * XsysDataSourceUpdater.executeUpdate, quoting values with the connection's SqlContext.toSet.
 * update_file_handler_config and its visitor share the key and jsonNodeList fields, so one
 * instance must not run that method on two threads at once.
 */
package jp.co.talrilia.module.xsys.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsGlobUtil;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.json.JsonNodeVisitor;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * バージョン10へのアップデーター.
 */
class XsysDataSourceUpdater_sv10 extends BsLoggableObject {

    XsysDataSourceUpdater updater;
    
    public XsysDataSourceUpdater_sv10(XsysDataSourceUpdater updater) {
        this.updater = updater;
    }

    void update(SqlConnection sqlConn, boolean isMain) throws Exception {
        // Steps 1 to 3 touch tables handled only on the main data source; steps 4 and 5 run for
        // every data source.
        if (isMain) {
            update_1(sqlConn);
            update_2(sqlConn);
            update_3(sqlConn);
        }
        update_4(sqlConn);
        update_5(sqlConn);
    }

    /**
     * 接続先の変数対応.
     */
    void update_1(SqlConnection sqlConn) throws Exception {
        
        SqlContext sqlContext = sqlConn.getSqlContext();
        
        // Each profile row is rewritten by its sy_oid while this result set is still open on the
        // same connection.
        String query = "SELECT sy_oid, id, name_, url_, driver_file_path FROM xdts_profile";
        Statement stmt = sqlConn.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                long sy_oid = rs.getLong(1);
                long id = rs.getLong(2);
                String name_ = rs.getString(3);
                String url_ = rs.getString(4);
                String driver_file_path = rs.getString(5);

                // nameが空の場合にはidを設定する.
                if (BsStringUtil.isEmpty(name_)) {
                    // For example, a row with id 7 and an empty name gets the name "7".
                    name_ = Long.toString(id);
                }
                // url_,driver_file_pathの変換.
                url_ = convAlias(url_);
                // A driver path of ${APP}/lib/a.jar becomes ${APP_DIR}/lib/a.jar.
                driver_file_path = convAlias(driver_file_path);
                query = "UPDATE xdts_profile SET "
                        + "name_="  + sqlContext.toSet(name_)
                        + ", url_=" + sqlContext.toSet(url_)
                        + ", driver_file_path=" + sqlContext.toSet(driver_file_path)
                        + " WHERE sy_oid=" + sy_oid;
                XsysDataSourceUpdater.executeUpdate(sqlConn, query);
            }
        } catch(Exception e) {
            throw e;
        } finally {
            stmt.close();
        }
    }
    
    /**
     * エイリアスの変換.
     * @param str 変換対象
     * @return 変換後の文字列
     */
    String convAlias(String str) throws Exception {
        // The match needs the closing brace, so an already converted ${APP_DIR} is not matched
        // again and rerunning the step leaves values unchanged.
        str = BsStringUtil.replace(str, "${APP}", "${APP_DIR}");
        return str;
    }

    /**
     * プロパティ項目のエイリアス変更.
     */
    void update_2(SqlConnection sqlConn) throws Exception {
        // Both items are handled the same way; only their rows with index_ 1 are read and
        // rewritten.
        update_2_L2(sqlConn, 2011);
        update_2_L2(sqlConn, 2012);
    }
    
    void update_2_L2(SqlConnection sqlConn, int itemId) throws Exception {
        SqlContext sqlContext = sqlConn.getSqlContext();
        String query = "SELECT value_ FROM xdts_property WHERE item_id="+itemId + " AND index_=1";
        Statement stmt = sqlConn.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                String value_ = rs.getString(1);
                // value_の変換.
                value_ = convAlias(value_);
                // The WHERE clause matches every row the select returned, not just the current
                // one, so if several rows share the item id and index, all end up with the
                // converted value of the last row read.
                query = "UPDATE xdts_property SET "
                        +"value_=" + sqlContext.toSet(value_)
                        + " WHERE item_id="+itemId + " AND index_=1";
                XsysDataSourceUpdater.executeUpdate(sqlConn, query);
            }
        } catch(Exception e) {
            throw e;
        } finally {
            stmt.close();
        }
    }

    /**
     * xfil系のテーブルをクリア.
     */
    void update_3(SqlConnection sqlConn) throws Exception {
        SqlContext sqlContext = sqlConn.getSqlContext();
        
        // Each of the five tables is cleared, then passed with its id column to
        // OrmSequenceDAO.conpareNumber, with this connection supplied for both connection
        // arguments.
        sqlContext.deleteAllRow(sqlConn, "xfil_crawl");
        OrmSequenceDAO.getInstance().conpareNumber(sqlConn, sqlConn, "xfil_crawl", "id", true);
        
        sqlContext.deleteAllRow(sqlConn, "xfil_crawler");
        OrmSequenceDAO.getInstance().conpareNumber(sqlConn, sqlConn, "xfil_crawler", "id", true);

        sqlContext.deleteAllRow(sqlConn, "xfil_entity");
        OrmSequenceDAO.getInstance().conpareNumber(sqlConn, sqlConn, "xfil_entity", "id", true);

        sqlContext.deleteAllRow(sqlConn, "xfil_file_handle_config");
        OrmSequenceDAO.getInstance().conpareNumber(sqlConn, sqlConn, "xfil_file_handle_config", "id", true);

        sqlContext.deleteAllRow(sqlConn, "xfil_index_group");
        OrmSequenceDAO.getInstance().conpareNumber(sqlConn, sqlConn, "xfil_index_group", "id", true);
    }

    /**
     * xfil_file_handle_config.value_に設定されているjsonに対して以下の処理を実行する.
     * 
     * "fileExtention"の内容を、カンマ区切りで取得します。
     * ↓
     * 値はGlobパターンなので、ワイルドカードで始まらない場合、ワイルドカードと"."を付けます。
     * ↓
     * 書き換えた値を再度カンマ区切りのテキストとし更新する。
     */
    void update_4(SqlConnection sqlConn) throws Exception {
        String query = "SELECT * FROM xfil_file_handle_config";
        Statement stmt = sqlConn.createStatement();
        
        try {
            // Columns are read by name, so SELECT * works regardless of column order.
            ResultSet rs = stmt.executeQuery(query);

            while (rs.next()) {
                long id = rs.getLong("id");
                String value_ = rs.getString("value_");

                // The UPDATE for each row runs while this result set is still open.
                update_file_handler_config(sqlConn, id, value_);
            }
            rs.close();
        } catch (Exception e) {
            throw e;
        } finally {
            stmt.close();
        }
    }

    /**
     * The JSON field name that both this method and the visitor look for.
     */
    String key = "fileExtention";
    /**
     * Replaced with a new list on each call; the visitor appends to it, so results from one row
     * never carry over to the next.
     */
    List<JsonNode> jsonNodeList;
    void update_file_handler_config(SqlConnection sqlConn, long id, String jsonStr) throws Exception {
        getLogger().debug("update_file_handler_config:jsonStr=" + jsonStr);
        
        // Invalid JSON makes readTree throw, which aborts the step for all remaining rows.
        JsonNode jsonNode = JacksonUtil.getObjectMapper().readTree(jsonStr);

        // keyをもつnodeを収集
        jsonNodeList = new ArrayList();
        InnerJsonNodeVisitor jsonNodeVisitor = new InnerJsonNodeVisitor();
        // The visitor records the parent object of each visited field named key, and those parents
        // are edited in place below.
        jsonNodeVisitor.parse(jsonNode);

        for (JsonNode jsonNode2 : jsonNodeList) {
            // The parent of a named field is a JSON object, so the cast holds and allows put.
            ObjectNode objectNode = (ObjectNode) jsonNode2;
            JsonNode jsonNode3 = objectNode.get(key);
            String text = jsonNode3.asText();

            String globCsv = null;
            if (text != null) {
                // The text is split as CSV into separate extension entries.
                List<String> extentionList = BsCsvUtil.parse(text, true, false, true);
                List<String> globList = new ArrayList();
                for (String extention : extentionList) {
                    // An entry txt becomes the wildcard string followed by .txt, while an entry
                    // that already starts with the wildcard is kept as is, so lists that were
                    // already converted stay the same.
                    if (!extention.startsWith(BsGlobUtil.WILDCARD.string)) {
                        globList.add(BsGlobUtil.WILDCARD.string + "." + extention);
                    } else {
                        globList.add(extention);
                    }
                }
                globCsv = BsCsvUtil.toCsv(globList);
                getLogger().debug("globCsv=" + globCsv);
            }
            // Overwrites the field in the parsed tree, so the serialization below includes the new
            // value.
            objectNode.put(key, globCsv);
        }
        
        // The whole tree is written back, so Jackson's formatting replaces the stored layout of
        // the JSON text.
        jsonStr = JacksonUtil.getObjectMapper().writeValueAsString(jsonNode);

        // UPDATE
        SqlContext sqlContext = sqlConn.getSqlContext();
            
            // The id is a long and goes into the statement unquoted, while the JSON text is quoted
            // by toSet.
            String query = "UPDATE xfil_file_handle_config"
                    + " SET"
                    + " value_ = " + sqlContext.toSet(jsonStr)
                    + " WHERE id = " + id
                    ;

            getLogger().debug("query=" + query);

            XsysDataSourceUpdater.executeUpdate(sqlConn, query);
        
    }

    /**
     * An inner class so that accept can read the outer instance's key and jsonNodeList fields.
     */
    class InnerJsonNodeVisitor extends JsonNodeVisitor  {
        @Override
        protected void accept(JsonNode jsonNode, String path, int arrayIndex, String name, String parentName, JsonNode jsonNodeParent) throws Exception {
            // A match at any node the visitor reports adds that node's parent, so several objects
            // in one document can be collected.
            if (name.equals(key)) {
                jsonNodeList.add(jsonNodeParent);
            }
        }
    }

    /**
     * インデックスグループのパスを置換する.
     */
    void update_5(SqlConnection sqlConn) throws Exception {
        SqlContext sqlContext = sqlConn.getSqlContext();
        
        String query = "SELECT id, segment_directory FROM xfil_index_group";
        Statement stmt = sqlConn.createStatement();
        try {
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                long id = rs.getLong(1);
                String segment_directory = rs.getString(2);
                // Applies the same ${APP} to ${APP_DIR} rewrite, then updates the row by its id
                // while the result set is open.
                segment_directory = convAlias(segment_directory);
                query = "UPDATE xfil_index_group SET "
                        + "segment_directory=" + sqlContext.toSet(segment_directory)
                        + " WHERE id=" + id;
                XsysDataSourceUpdater.executeUpdate(sqlConn, query);
            }
        } catch(Exception e) {
            throw e;
        } finally {
            stmt.close();
        }
    }
}
