/*
 * Applies a chain of schema upgrades to the data source, one method per version step from sv2 to
 * sv9, each sending DDL and data-moving SQL through the static XsysDataSourceUpdater.executeUpdate
 * on the session's connection or the given one. Later steps expect the tables and columns left by
 * earlier ones, so the steps must run in ascending order. sv4, sv6, sv8 and sv9 only call their
 * numbered sub-steps in a fixed order. The xfil tables are reshaped over several steps by adding a
 * column, copying the old data into it and then dropping the old column. sv9 keeps state in two
 * fields: sv9_1 loads the old video settings and the highest config id into them before sv9_2
 * drops and recreates the table they came from.
 */
package jp.co.talrilia.module.xsys.server;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.json.JacksonUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilFileHandlerConfigUtil;
import jp.co.talrilia.module.xfil.model.v001.XfilAbstrractConfig;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigVideo;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.orm.dao.OrmSequenceDAO;
import jp.co.talrilia.scf5.dao.ScfAbstractIntPropertyDAO;
import jp.co.talrilia.scf5.dao.ZScfPropertyDAOManager;
import jp.co.talrilia.sql.SqlConnection;
import jp.co.talrilia.sql.SqlUtil;
import jp.co.talrilia.sql.context.SqlContext;

/**
 * Holds a reference to the owning updater, used only for its instance getValue lookup in sv6_4;
 * every other statement goes through the static executeUpdate.
 */
class XsysDataSourceUpdater_sv2 extends BsLoggableObject {
	
	XsysDataSourceUpdater updater;
	
	public XsysDataSourceUpdater_sv2(XsysDataSourceUpdater updater) {
		this.updater = updater;
	}	
	
	/**
	 * Adds a nullable driver_file_path column, so existing profile rows get NULL.
	 */
	void sv2(DtsSession session) throws Exception{
		String query = "ALTER TABLE xdts_profile ADD COLUMN driver_file_path CHARACTER VARYING";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	}

	void sv3(DtsSession session) throws Exception{
		// The view is dropped before the column is added and recreated afterwards, because a
		// SELECT * view fixes its column list when it is created; recreating it lets the view show
		// group_.
		String query = "DROP VIEW xdts_custom_sql__v1";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

		query = "ALTER TABLE xdts_custom_sql ADD COLUMN group_ CHARACTER VARYING(255)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

		query = "CREATE VIEW xdts_custom_sql__v1 AS SELECT * FROM xdts_custom_sql WHERE sy_noid = -1";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// xdts_extraction_condition gets the same group_ column; no view over it is rebuilt here.
		query = "ALTER TABLE xdts_extraction_condition ADD COLUMN group_ CHARACTER VARYING(255)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	}
	
	void sv4(DtsSession session) throws Exception{
		// Runs the xfil setup in dependency order: the tables from sv4_3 and sv4_4 must exist
		// before sv4_5 indexes xfil_entity.
		sv4_1(session);
		sv4_2(session);
		sv4_3(session);
		sv4_4(session);
		sv4_5(session);
	}

	void sv4_1(DtsSession session) throws Exception{
		// Widens sequence_name to 255 characters; later steps insert names such as
		// 'xfil_index_group.id' and 'xfil_crawler.id' into this table.
		String query = "ALTER TABLE frwk_sequence_number ALTER COLUMN sequence_name VARCHAR(255)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	}
	// ******************************************************************************************************
	// xfil
	// ******************************************************************************************************
	void sv4_2(DtsSession session) throws Exception {
		// Creates a table with a single one-character column and inserts nothing into it; no
		// method here reads or writes it afterwards.
		String query = "CREATE TABLE xfil____________________ "
				+ "(dumy VARCHAR(1))";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	}
	
	void sv4_3(DtsSession session) throws Exception {
		// Creates the first crawl table, where each row holds a crawl's directory, extensions,
		// counts and the sc_ video capture settings together; sv6_4 later moves these settings to
		// xfil_crawler and drops the sc_ columns and the name and time columns.
		String query = "CREATE TABLE xfil_crawl ("
				+ " id BIGINT NOT NULL,"
				+ "seq INTEGER NOT NULL,"
				+ "name_ VARCHAR(255),"
				+ "directory TEXT,"
				
				+ "file_extention TEXT,"
				+ "sc_file_extention TEXT,"
				+ "sc_interval_sec INTEGER,"
				+ "sc_top_margin_sec INTEGER,"
				+ "sc_botom_margin_sec INTEGER,"
				+ "sc_capturing_count_max INTEGER,"
				+ "sc_capturing_timing TEXT,"
				+ "sc_capturing_width INTEGER,"
				+ "sc_capturing_height INTEGER,"
				
				+ "start_date_time DATETIME,"
				+ "end_date_time DATETIME,"
				
				+ "directory_count BIGINT,"
				+ "file_count BIGINT,"
				
				+ "note_ TEXT,"
				+ "CONSTRAINT xfil_crawl__k01 PRIMARY KEY (id)"
				+ ")";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	}

	void sv4_4(DtsSession session) throws Exception {
		// Creates one row per crawled file system entity, keyed by id, with crawl_id pointing at
		// xfil_crawl; sv6_5 renames several datetime columns here by copy-and-drop and removes
		// crawl_seq.
		String query = "CREATE TABLE xfil_entity ("
				+ " id BIGINT NOT NULL,"
				+ "nid BIGINT NOT NULL,"

				+ "crawl_id BIGINT NOT NULL,"
				+ "crawl_seq INTEGER NOT NULL,"

				+ "scheme_id SMALLINT NOT NULL,"
				+ "drive VARCHAR(255),"
				+ "directory_ TEXT,"
				+ "name_ TEXT NOT NULL,"
				+ "extention_ VARCHAR(16),"
				
				+ "size_ BIGINT,"
				+ "creation_datetime TIMESTAMP,"
				+ "last_modified_datetime TIMESTAMP,"
				+ "last_access_datetime TIMESTAMP,"
				
				+ "executable BOOLEAN," 
				+ "readable BOOLEAN,"
				+ "writable BOOLEAN,"
				+ "hidden BOOLEAN,"
				+ "symbolic_link BOOLEAN,"
				+ "entity_type SMALLINT,"
				
				+ "child_count INTEGER,"
				+ "owner VARCHAR(255),"
				+ "posix_permission VARCHAR(10),"

				+ "width INTEGER,"
				+ "height INTEGER,"
				+ "duration_millis BIGINT,"
				
				+ "add_datetime TIMESTAMP,"
				+ "thumbnail_flag BOOLEAN,"
				+ "thumbnail_datetime TIMESTAMP,"				
				+ "thumbnail_files TEXT,"
				+ "missing_datetime TIMESTAMP,"				
				+ "media_info TEXT,"				

				+ "error_1 TEXT,"				
				+ "error_2 TEXT,"				
				+ "create_date INTEGER,"
				+ "create_time INTEGER,"				
				+ "update_date INTEGER,"				
				+ "update_time INTEGER,"
				+ "short_01 SMALLINT,"				
				+ "short_02 SMALLINT,"				
				+ "int_01 INTEGER,"
				+ "int_02 INTEGER,"				
				+ "text_01 TEXT,"
				+ "text_02 TEXT,"
				+ "CONSTRAINT xfil_entity__k01 PRIMARY KEY (id)"
				+ ")";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	}

	void sv4_5(DtsSession session) throws Exception{
		// K02 serves lookups by nid ordered by id; K03 on crawl_id is later dropped by sv6_5,
		// which rebuilds the crawl_id index as K04.
		String query = "CREATE INDEX xfil_entity__K02 ON xfil_entity "
				+"(nid, id)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

		query = "CREATE INDEX xfil_entity__K03 ON xfil_entity "
				+"(crawl_id)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	}
	
	void sv5(DtsSession session) throws Exception {
		
		// xfil_crawlに欠落カウントを付加
		String query = "ALTER TABLE xfil_crawl ADD COLUMN missing_count BIGINT";
		// Every existing crawl gets -1, so the new column holds no NULL for old rows; rows added
		// after this step are not touched here.
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "UPDATE xfil_crawl SET missing_count = -1";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

	}
	
	void sv6(DtsSession session, boolean isMain) throws Exception{
		
		// xdts_property
		if(isMain){
			sv6_1(session);
		}
		
		// sv6_2 and sv6_3 must come before sv6_4, which fills xfil_crawler and points each crawler
		// at index group 1; both the table and that group must already exist.
		sv6_2(session);
		sv6_3(session);
		
		//crawler追加
		sv6_4(session);

		// xfil_entity
		sv6_5(session);
	}

	void sv6_1(DtsSession session) throws Exception{
		// xdts_property 値変更
		String tablName = "xdts_property";
		ScfAbstractIntPropertyDAO dao = ZScfPropertyDAOManager.getInstance().getDao(tablName);
		
		// ffprobeのパス
		int id = 2011;
		String value = dao.getValue(session, id);
		getLogger().debug("ffprobeFilePath:Old Value="+value);
		// A null or empty value is left as it is; otherwise ${ROOT} is replaced with ${APP} and
		// written back, so '${ROOT}tools/ffprobe' would be stored as '${APP}tools/ffprobe'.
		if(!BsStringUtil.isEmpty(value)){
			value = BsStringUtil.replace(value, "${ROOT}", "${APP}").toString();
			dao.putPropertyElement(session, id, value);
		}
		
		// ffmpegのパス
		id = 2012;
		value = dao.getValue(session, id);
		getLogger().debug("ffmpegFilePath:Old Value="+value);
		if(!BsStringUtil.isEmpty(value)){
			value = BsStringUtil.replace(value, "${ROOT}", "${APP}").toString();
			dao.putPropertyElement(session, id, value);
		}
		
	}
	
	void sv6_2(DtsSession session) throws Exception{
		// xfil_index_groupテーブル追加
		String query = "CREATE TABLE xfil_index_group ("
				+ "id BIGINT NOT NULL, "
				+ "add_timestamp TIMESTAMP, "
				+ "update_timestamp TIMESTAMP, "
				+ "name_ VARCHAR(255), "
				+ "note_ TEXT, "
				+ "CONSTRAINT xfil_index_group__k01 PRIMARY KEY (id)"
				+ ")";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		// Seeds group 1, which sv6_4 assigns to every migrated crawler and sv6_5 assigns to every
		// entity.
		query = "INSERT INTO xfil_index_group (id, name_, add_timestamp, update_timestamp) VALUES "
				+ "(1, 'Group-1', CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		// The sequence row stores 1, the highest id already used, the same rule sv6_4 follows when
		// it stores the highest crawler id.
		query = "INSERT INTO frwk_sequence_number (sequence_name, sequence_number, lock_flag) VALUES "
				+ "('xfil_index_group.id', 1, 0)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	}
	
	void sv6_3(DtsSession session) throws Exception{

		// xfil_crawlerテーブル追加
		String query = "CREATE TABLE xfil_crawler ("
				+ "id BIGINT NOT NULL, "
				+ "add_timestamp TIMESTAMP, "
				+ "update_timestamp TIMESTAMP, "
				+ "name_ VARCHAR(255) NOT NULL, "
				+ "index_group_id BIGINT NOT NULL, "
				+ "overwrirte BOOLEAN NOT NULL, "
				
				+ "file_extention TEXT, "
				+ "target_path TEXT, "
				+ "exclusion_path TEXT, "
				
				+ "vc_capturing_width INTEGER NOT NULL, "
				+ "vc_capturing_height INTEGER NOT NULL, "
				+ "vc_interval_sec INTEGER NOT NULL, "
				
				+ "vc_head_margin_sec INTEGER NOT NULL, "
				+ "vc_tail_margin_sec INTEGER NOT NULL, "
				
				+ "vc_capturing_count_max INTEGER NOT NULL, "
				+ "vc_elapsed_time BOOLEAN NOT NULL, "
				+ "vc_elapsed_time_horizontal_position_id INTEGER NOT NULL, "
				+ "vc_elapsed_time_vertical_position_id INTEGER NOT NULL, "
				
				+ "note_ TEXT, "
				+ "CONSTRAINT xfil_crawler__k01 PRIMARY KEY (id)"
				+ ")";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

	}
	
	void sv6_4(DtsSession session) throws Exception{
		// The context supplies the dialect-specific row limit used for the sequence lookup at the
		// end.
		SqlContext sqlContext = session.getSqlContext();
		
		// xfil_crawlにcrawler_idカラム追加
		String query = "ALTER TABLE xfil_crawl ADD COLUMN crawler_id BIGINT";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		// Each existing crawl becomes its own crawler, so crawler_id is set equal to the crawl id;
		// the INSERT below creates the crawlers with those same ids, which keeps the link valid.
		query = "UPDATE xfil_crawl SET crawler_id = id";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		// start_date_time, end_date_timeをtimeStamp化
		query = "ALTER TABLE xfil_crawl ADD COLUMN start_timestamp TIMESTAMP";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl ADD COLUMN end_timestamp TIMESTAMP";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		// The old datetime values are copied here because the source columns are dropped further
		// down; these copies must stay before the drops.
		query = "UPDATE xfil_crawl SET start_timestamp = start_date_time";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "UPDATE xfil_crawl SET end_timestamp = end_date_time";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		// NOT NULL is set only after the UPDATE has filled every row, so existing rows already
		// meet the constraint.
		query = "ALTER TABLE xfil_crawl ALTER COLUMN crawler_id SET NOT NULL";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// xfil_crawlの名前がnullの場合に名前をつける(id と同じ値をつける)
		query = "UPDATE xfil_crawl SET name_ = TO_CHAR(id) WHERE COALESCE(LENGTH(name_), 0) = 0";
		// COALESCE makes a NULL name count as length 0, so both NULL and empty names get the id as
		// text, e.g. crawl 7 is named '7'; this is needed because xfil_crawler.name_ is NOT NULL
		// and is copied from here.
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		// xfil_crawlにstatus_idカラム追加
		query = "ALTER TABLE xfil_crawl ADD COLUMN status_id SMALLINT";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		// Crawls with an end time get status 2 and the rest get 1; the two updates together cover
		// every row, so the NOT NULL below holds. Only the first count is logged.
		query = "UPDATE xfil_crawl SET status_id = 2 WHERE end_timestamp Is NOT NULL";
		int cnt = XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		getLogger().debug("update cnt="+cnt);
		query = "UPDATE xfil_crawl SET status_id = 1 WHERE end_timestamp IS NULL";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl ALTER COLUMN status_id SET NOT NULL";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// xfil_crawler にデータを投入
		query = "INSERT INTO xfil_crawler ( "
				+ " id, add_timestamp, update_timestamp, name_, index_group_id, overwrirte, target_path, file_extention, "
				+ "vc_interval_sec, vc_head_margin_sec, vc_tail_margin_sec, vc_capturing_count_max, "
				+ "vc_capturing_width, vc_capturing_height, vc_elapsed_time, vc_elapsed_time_horizontal_position_id, vc_elapsed_time_vertical_position_id) "
				+ "SELECT "
				+ " id, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, name_, 1, false, directory, file_extention, "
				+ "sc_interval_sec, sc_top_margin_sec, sc_botom_margin_sec, sc_capturing_count_max, "
				+ "sc_capturing_width, sc_capturing_height, false, 0, 3 "
				+ "FROM xfil_crawl";
		// Copies every crawl into xfil_crawler with the same id and name, group 1, overwrirte
		// false, the old directory as target_path, vc_elapsed_time false and the position ids 0
		// and 3; this must run before name_ and the sc_ columns are dropped below.
		cnt = XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		getLogger().debug("update cnt="+cnt);
		// xfil_crawl から不要となったカラムを削除
		query = "ALTER TABLE xfil_crawl DROP COLUMN name_";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN start_date_time";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN end_date_time";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN seq";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN sc_file_extention";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN sc_capturing_timing";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN sc_interval_sec";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN sc_top_margin_sec";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN sc_botom_margin_sec";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN sc_capturing_count_max";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN sc_capturing_width";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "ALTER TABLE xfil_crawl DROP COLUMN sc_capturing_height";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// インデックスを追加
		query = "CREATE INDEX xfil_crawl__k02 ON xfil_crawl (crawler_id)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// シーケンスを追加
		query = "SELECT id FROM xfil_crawler ORDER BY id DESC";
		// setLimit applies the dialect's row limit, so only the highest crawler id is read; with
		// crawlers 1 to 5 the sequence row stores 5, and when the lookup returns null the value 0
		// is stored.
		query = sqlContext.setLimit(query, 1);
		Object idObj = updater.getValue(session, query);
		if(idObj==null){
			idObj = 0;
		}
		query = "INSERT INTO frwk_sequence_number (sequence_name, sequence_number, lock_flag) VALUES "
				+ "('xfil_crawler.id', "+idObj+", 0)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	}

	void sv6_5(DtsSession session) throws Exception{
		
		// カラムを追加
		String query = "ALTER TABLE xfil_entity ADD COLUMN add_timestamp TIMESTAMP";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// add_timestampにデータ投入
		query = "UPDATE xfil_entity SET add_timestamp = add_datetime";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// カラムを追加
		query = "ALTER TABLE xfil_entity ADD COLUMN update_timestamp TIMESTAMP";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// update_timestampにデータ投入
		query = "UPDATE xfil_entity SET update_timestamp = add_timestamp";
		// update_timestamp is copied from add_timestamp, so this must run after add_timestamp has
		// been filled above.
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// add_datetimeのカラムを削除
		query = "ALTER TABLE xfil_entity DROP COLUMN add_datetime";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// missing_timestampカラムを追加
		query = "ALTER TABLE xfil_entity ADD COLUMN missing_timestamp TIMESTAMP";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// missing_timestampのデータ投入
		query = "UPDATE xfil_entity SET missing_timestamp = missing_datetime";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	
		// missing_datetimeのカラム削除
		query = "ALTER TABLE xfil_entity DROP COLUMN missing_datetime";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// thumbnail_timestampカラムを追加
		query = "ALTER TABLE xfil_entity ADD COLUMN thumbnail_timestamp TIMESTAMP";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// thumbnail_timestampのデータ投入
		query = "UPDATE xfil_entity SET thumbnail_timestamp = thumbnail_datetime";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
	
		// thumbnail_datetimeのカラム削除
		query = "ALTER TABLE xfil_entity DROP COLUMN thumbnail_datetime";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// index_group_idカラム追加
		query = "ALTER TABLE xfil_entity ADD COLUMN index_group_id BIGINT";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// index_group_idを一括で1にする
		query = "UPDATE xfil_entity SET index_group_id = 1";
		// Every existing entity is placed in the group seeded by sv6_2.
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// 「　xfil_entity.image_files」カラムを追加
		query = "ALTER TABLE xfil_entity ADD COLUMN image_files TEXT";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// 「　xfil_entity.tag」カラムを追加
		query = "ALTER TABLE xfil_entity ADD COLUMN tag TEXT";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// 「　xfil_entity.video_capture_parameter」カラムを追加
		query = "ALTER TABLE xfil_entity ADD COLUMN video_capture_parameter TEXT";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// crawl_seqカラムを削除
		query = "ALTER TABLE xfil_entity DROP COLUMN crawl_seq";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		
		// xfil_entity.k03インデックス変更
		query = "DROP INDEX xfil_entity__K03";
		// K03 is rebuilt on index_group_id and the crawl_id index it used to be moves to the new
		// name K04; the drop must come first because the name K03 is reused.
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "CREATE INDEX xfil_entity__K03 ON xfil_entity (index_group_id)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		query = "CREATE INDEX xfil_entity__K04 ON xfil_entity (crawl_id)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

	}
	
	/**
	 * appType matters only for the profile cleanup at the end.
	 */
	void sv7(DtsSession session, boolean isMain, XsysConstants.AppType appType) throws Exception{
		SqlContext sqlContext = session.getSqlContext();
		
		String query = "ALTER TABLE xfil_index_group ADD COLUMN segment_directory TEXT";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

		// toSet renders each value as a literal for the session's SQL dialect; every existing
		// group gets the ${APP}video_segment directory, a limit of 90.0 that fits NUMERIC(5,2),
		// and text_1 '(web)'.
		query = "UPDATE xfil_index_group SET segment_directory = "+sqlContext.toSet("${APP}video_segment");
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

		query = "ALTER TABLE xfil_index_group ADD COLUMN storage_usage_limit NUMERIC(5,2)";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

		query = "UPDATE xfil_index_group SET storage_usage_limit = "+sqlContext.toSet(90.0);
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

		query = "ALTER TABLE xfil_index_group ADD COLUMN text_1 TEXT";
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);

		query = "UPDATE xfil_index_group SET text_1 = "+sqlContext.toSet("(web)");
		XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
		

		// Profiles other than id 1 are deleted only on the main data source of the MediaFiler
		// application type; other types keep all their profiles.
		if(isMain){
			if(appType==XsysConstants.AppType.MediaFiler){
				query = "DELETE FROM XDTS_PROFILE WHERE id <> 1";
				XsysDataSourceUpdater.executeUpdate(session.getConnection(), query);
			}
		}
	}
	
	void sv8(SqlConnection sqlConn, boolean isMain) throws Exception{
		
		// The column renames on the xdts tables run only for the main data source; the xfil steps
		// always run.
		if(isMain){
			sv8_1(sqlConn);
		}
		sv8_2(sqlConn);
		sv8_3(sqlConn);
	}
	
	void sv8_1(SqlConnection sqlConn) throws Exception {
		
		// xdts　のversion8の昇格

		// カラム名の変更
		String query = "ALTER TABLE xdts_custom_sql RENAME COLUMN name TO name_";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		// The views are SELECT * over the renamed tables, so each is replaced right after its
		// rename to pick up name_.
		query = "CREATE OR REPLACE VIEW xdts_custom_sql__v1 AS SELECT * FROM xdts_custom_sql WHERE sy_noid = -1";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		query = "ALTER TABLE xdts_extraction_condition RENAME COLUMN name TO name_";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		query = "ALTER TABLE xdts_profile RENAME COLUMN name TO name_";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "CREATE OR REPLACE VIEW xdts_profile__v1 AS SELECT * FROM xdts_profile WHERE sy_noid = -1";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
	}
	
	void sv8_2(SqlConnection sqlConn) throws Exception {

		// ffmapeg動画出力のパラメータを管理するテーブル
		String query = "CREATE TABLE xfil_file_handle_config ("
				+ "id BIGINT NOT NULL, "
				+ "name_ VARCHAR(255), "

				+ "note_ TEXT, "
				+ "add_timestamp TIMESTAMP, "
				+ "update_timestamp TIMESTAMP, "
				
				+ "capturing_width INTEGER NOT NULL, "
				+ "capturing_height INTEGER NOT NULL, "
				+ "interval_sec INTEGER NOT NULL, "
				
				+ "head_margin_sec INTEGER NOT NULL, "
				+ "tail_margin_sec INTEGER NOT NULL, "
				
				+ "capturing_count_max INTEGER NOT NULL, "
				+ "elapsed_time BOOLEAN NOT NULL, "
				+ "elapsed_time_horizontal_position_id INTEGER NOT NULL, "
				+ "elapsed_time_vertical_position_id INTEGER NOT NULL, "

				+ "CONSTRAINT xfil_file_handle_config__k01 PRIMARY KEY (id)"
				+ ")";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
	}
	
	void sv8_3(SqlConnection sqlConn) throws Exception {

		// 既に存在しているcrawlerのvideo関連のコンフィグを追加
		String query = "INSERT INTO xfil_file_handle_config ("
				+ "id, name_, "
				
				+ "capturing_width, capturing_height, interval_sec, head_margin_sec, tail_margin_sec, "
				+ "capturing_count_max, elapsed_time, "
				+ "elapsed_time_horizontal_position_id, elapsed_time_vertical_position_id"
				+ ") "
				
				+ "SELECT "
				+ "id, 'Congig-' || id, "
				
				+ "vc_capturing_width, vc_capturing_height, vc_interval_sec, vc_head_margin_sec, vc_tail_margin_sec, "
				+ "vc_capturing_count_max, vc_elapsed_time, "
				+ "vc_elapsed_time_horizontal_position_id, vc_elapsed_time_vertical_position_id "
				
				+ "FROM xfil_crawler";
		// Each crawler's video settings become one config row with the crawler's id and the name
		// 'Congig-' followed by that id; vc_head_margin_sec is copied here but stays on
		// xfil_crawler until sv9_4.
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// シーケンス調整
		OrmSequenceDAO.getInstance().conpareNumber(sqlConn, sqlConn, "xfil_file_handle_config", "id",true);
		
		// crawlerテーブルに動画のコンフィグ紐づけるためののIDを追加
		query = "ALTER TABLE xfil_crawler ADD COLUMN file_handle_config_id BIGINT";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// 既存値を投入
		query = "UPDATE xfil_crawler SET file_handle_config_id = id";
		// Since config ids were copied from crawler ids, each crawler points at its own config;
		// the column is made NOT NULL only after this fills every row.
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// notnull化
		query = "ALTER TABLE xfil_crawler ALTER COLUMN file_handle_config_id SET NOT NULL";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		
		// カラム追加
		
		for(int i=0;i < 20; i++){
			// fillPrefix pads the slot number to three digits, as the file_handler_001 and
			// file_extention_002 updates below require; the loop adds 20 slots of four columns, 80
			// columns in all, from file_handler_001 at i = 0 to file_max_size_020 at i = 19.
			String strI = BsStringUtil.fillPrefix(i+1, 3);
			
			query = "ALTER TABLE xfil_crawler ADD COLUMN file_handler_"+strI+" TEXT";
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);
			
			query = "ALTER TABLE xfil_crawler ADD COLUMN file_extention_"+strI+" TEXT";
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);
	
			query = "ALTER TABLE xfil_crawler ADD COLUMN file_min_size_"+strI+" BIGINT";
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);
	
			query = "ALTER TABLE xfil_crawler ADD COLUMN file_max_size_"+strI+" BIGINT";
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);

			// 追加したサイズ系カラムを-1にする
			query = "UPDATE xfil_crawler SET file_min_size_"+strI+" = -1";
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);
			query = "UPDATE xfil_crawler SET file_max_size_"+strI+" = -1";
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		}
		// Slot 1 takes over the old single extension list as a Video handler, and slot 2 gets an
		// Image handler with a fixed list of image extensions; the enum names are written as
		// quoted literals.
		query = "UPDATE xfil_crawler SET file_handler_001 = '"+XfilConstants.FileHandlerDef.Video.name()+"'";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "UPDATE xfil_crawler SET file_extention_001 = file_extention";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		query = "UPDATE xfil_crawler SET file_handler_002 = '"+XfilConstants.FileHandlerDef.Image.name()+"'";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "UPDATE xfil_crawler SET file_extention_002 = 'jpg,jpeg,png,gif,bmp'";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// file_extention is dropped only after slot 1 has copied it.
		query = "ALTER TABLE xfil_crawler DROP COLUMN file_extention";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// xfil_crawlerから動画のコンフィグに関することを削除
		query = "ALTER TABLE xfil_crawler DROP COLUMN vc_capturing_width";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "ALTER TABLE xfil_crawler DROP COLUMN vc_capturing_height";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "ALTER TABLE xfil_crawler DROP COLUMN vc_interval_sec";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "ALTER TABLE xfil_crawler DROP COLUMN vc_tail_margin_sec";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "ALTER TABLE xfil_crawler DROP COLUMN vc_capturing_count_max";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "ALTER TABLE xfil_crawler DROP COLUMN vc_elapsed_time";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "ALTER TABLE xfil_crawler DROP COLUMN vc_elapsed_time_horizontal_position_id";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "ALTER TABLE xfil_crawler DROP COLUMN vc_elapsed_time_vertical_position_id";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
	}
	
	
	// ******************************************************************************************************
	// xfil
	// ******************************************************************************************************

	long handlerConfigId = -1;
	/**
	 * This list and handlerConfigId carry data from sv9_1 to sv9_2 across the table drop;
	 * handlerConfigId stays -1 when the old config table has no rows, and sv9_2 then writes -1
	 * into every entity.
	 */
	List<ConfigVideoPack> configVideoPackList;
	void sv9(SqlConnection sqlConn, boolean isMain) throws Exception{


		// sv9_1 must run before sv9_2, which drops the table it reads, and before sv9_4, which
		// drops the file_*_001 crawler columns that sv9_1_L2 reads; sv9_3 comes after sv9_2 so it
		// sees the converted rows.
		sv9_1(sqlConn);
		sv9_2(sqlConn);

		sv9_3(sqlConn);
		sv9_4(sqlConn);
	}
	
	/**
	 * Pairs an old config row id with its settings converted to XfilConfigVideo, so sv9_2 can
	 * reinsert the converted settings under the same id.
	 */
	class ConfigVideoPack{
		long id;
		XfilConfigVideo configVideo;
	}

	void sv9_1(SqlConnection sqlConn) throws Exception{
		
		// The list is rebuilt on each call, so rows from an earlier call are not carried over.
		configVideoPackList = new ArrayList<>();
		
		String query = "SELECT * FROM xfil_file_handle_config";
		
		// The statement is closed in finally, so it is released even when a read fails; the result
		// set is closed only on the normal path.
		Statement stmt = sqlConn.createStatement();

		try{

			ResultSet rs = stmt.executeQuery(query);
			
			while(rs.next()){
				
				XfilConfigVideo configVideo = new XfilConfigVideo();
				
				long id = rs.getLong("id");
				
				configVideo.capturingWidth = rs.getInt("capturing_width");
				configVideo.capturingHeight = rs.getInt("capturing_height");
				configVideo.intervalSec = rs.getInt("interval_sec");
				configVideo.headMarginSec = rs.getInt("head_margin_sec");
				configVideo.tailMarginSec = rs.getInt("tail_margin_sec");
				configVideo.capturingCountMax = rs.getInt("capturing_count_max");
				configVideo.elapsedTime = rs.getBoolean("elapsed_time");
				configVideo.elapsedTimeHorizontalPositionId = rs.getInt("elapsed_time_horizontal_position_id");
				configVideo.elapsedTimeVerticalPositionId = rs.getInt("elapsed_time_vertical_position_id");
				// Every converted config is tagged with the Video handler code, because this table
				// held only video capture settings.
				configVideo.handlerCode = XfilConstants.FileHandlerDef.Video.code;
				
				// Extension and size limits live on the crawler row with the same id, which
				// matches because sv8_3 created each config from the crawler with that id.
				sv9_1_L2(sqlConn, id, configVideo);
				
				
				ConfigVideoPack configVideoPack = new ConfigVideoPack();
				configVideoPack.id = id;
				configVideoPack.configVideo = configVideo;
				
				configVideoPackList.add(configVideoPack);
			}

			rs.close();
			
		}catch(Exception ex){
			throw ex;
		}finally{
			stmt.close();
		}
		
		
		// The highest remaining config id becomes the handle_config_id of every entity in sv9_2,
		// e.g. 3 when rows 1 and 3 exist.
		query = "SELECT id FROM xfil_file_handle_config ORDER BY id DESC LIMIT 1";
		
		List<?> valueList = SqlUtil.getValueList(sqlConn, query, 1);
		
		// An empty list leaves handlerConfigId at -1; otherwise the first value is read as a
		// Number, so any numeric column type yields a long.
		if(!BsCollectionUtil.isEmpty(valueList)){
			Number number = (Number)(valueList.get(0));
			handlerConfigId = number.longValue();
		}
		getLogger().info("handlerConfigId="+handlerConfigId);
	}
	
	void sv9_1_L2(SqlConnection sqlConn, long id, XfilConfigVideo configVideo) throws Exception {

		
		// id is a long, so the concatenation yields a plain numeric literal.
		String query = "SELECT * FROM xfil_crawler WHERE id =" + id;
		
		Statement stmt = sqlConn.createStatement();

		try{

			ResultSet rs = stmt.executeQuery(query);
			
			// Only the first matching row is read; when no crawler has this id, the extension and
			// size fields of configVideo are left untouched.
			if(rs.next()){

				configVideo.fileExtention = rs.getString("file_extention_001");
				configVideo.fileMinSize = rs.getInt("file_min_size_001");
				configVideo.fileMaxSize = rs.getInt("file_max_size_001");
			}
			
			rs.close();
			
		}catch(Exception ex){
			throw ex;
		}finally{
			stmt.close();
		}
	}
	
	void sv9_2(SqlConnection sqlConn) throws Exception{
		
		String query = "ALTER TABLE xfil_entity ADD COLUMN handle_config_id BIGINT";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// Every existing entity gets the same id, handlerConfigId; the NOT NULL below holds
		// because each row was just set, including when the value is -1.
		query = "UPDATE xfil_entity SET handle_config_id = "+handlerConfigId;
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		query = "ALTER TABLE xfil_entity ALTER COLUMN handle_config_id SET NOT NULL";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		query = "ALTER TABLE xfil_entity DROP COLUMN video_capture_parameter";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// The renamed columns keep their values, and the status below is derived from the
		// timestamp: no timestamp gives 1 and a timestamp gives 0, written into the former
		// short_02 column.
		query = "ALTER TABLE xfil_entity RENAME COLUMN missing_timestamp TO inspection_timestamp";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);

		query = "ALTER TABLE xfil_entity RENAME COLUMN short_02 TO inspection_status";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		query = "UPDATE xfil_entity SET inspection_status = 1 WHERE inspection_timestamp Is Null";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		query = "UPDATE xfil_entity SET inspection_status = 0 WHERE inspection_timestamp Is Not Null";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);


		// The old table with one column per setting is dropped and recreated with a single value_
		// column holding JSON; the data survives only because sv9_1 already copied its rows into
		// configVideoPackList.
		query = "DROP TABLE xfil_file_handle_config";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// ffmapeg動画出力のパラメータを管理するテーブル
		query = "CREATE TABLE xfil_file_handle_config ("
				+ "id BIGINT NOT NULL, "
				+ "name_ VARCHAR(255), "
				+ "add_timestamp TIMESTAMP, "
				+ "update_timestamp TIMESTAMP, "
				+ "value_ TEXT, "
				+ "note_ TEXT, "
				+ "CONSTRAINT xfil_file_handle_config__k01 PRIMARY KEY (id)"
				+ ")";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// Each saved config is reinserted under its old id, so the ids stored in
		// xfil_crawler.file_handle_config_id still match.
		for(ConfigVideoPack configVideoPack: configVideoPackList){
			sv9_insertHandleConfigValue(sqlConn, configVideoPack.id, configVideoPack.configVideo);
		}
	}

	void sv9_insertHandleConfigValue(SqlConnection sqlConn, long id, XfilConfigVideo configVideo) throws Exception {

		SqlContext sqlContext = sqlConn.getSqlContext();
		
		// The single config is wrapped in a list, so value_ holds a JSON array, the same shape
		// that sv9_3 writes with two entries.
		List<XfilAbstrractConfig> configList = new ArrayList<>();
		configList.add(configVideo);
		
		ObjectMapper mapper = JacksonUtil.getObjectMapper();
		String jsonStr = mapper.writeValueAsString(configList);
		
		// Each value goes through toSet as a dialect literal; update_timestamp is not set and
		// stays NULL. For id 4 the name is 'File Handler Config-4'.
		String query = "INSERT INTO xfil_file_handle_config "
				+ "(id, name_, add_timestamp, value_, note_) "
				+ "VALUES ("
				+ id
				+ ", "+sqlContext.toSet("File Handler Config-"+id)
				+ ", "+sqlContext.toSet(BsTimeUtil.createCalendar())
				+ ", "+sqlContext.toSet(jsonStr)
				+ ", "+sqlContext.toSet("This record was created from crawler ID="+id+".")
				+ ") ";

		getLogger().debug("query="+query);
		
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		
		// シーケンス調整
		OrmSequenceDAO.getInstance().conpareNumber(sqlConn, sqlConn, "xfil_file_handle_config", "id",true);
	}
	
	void sv9_3(SqlConnection sqlConn) throws Exception{
		
		SqlContext sqlContext = sqlConn.getSqlContext();

		// デフォルトとなるコンフィグを作成
		String query = "SELECT * FROM xfil_file_handle_config";
		
		// The count runs after sv9_2 has reinserted the converted rows, so the default is written
		// only when the old table held no configs.
		long cnt = SqlUtil.countRecord(sqlConn, query);
		
		// 設定が既に存在している場合はinsertを行わない
		if(cnt>0){
			return;
		}
		
		// The default holds a Video and an Image handler config built by
		// XfilFileHandlerConfigUtil, serialized as one JSON array and stored under id 1.
		List<XfilAbstrractConfig> configList = new ArrayList<>();
		configList.add(XfilFileHandlerConfigUtil.createFileHandlerConfig(XfilConstants.FileHandlerDef.Video));
		configList.add(XfilFileHandlerConfigUtil.createFileHandlerConfig(XfilConstants.FileHandlerDef.Image));
		
		ObjectMapper mapper = JacksonUtil.getObjectMapper();
		String jsonStr = mapper.writeValueAsString(configList);
		
		query = "INSERT INTO xfil_file_handle_config "
				+ "(id, name_, add_timestamp, value_, note_) "
				+ "VALUES (1"
				+ ", "+sqlContext.toSet("File Handler Config-1")
				+ ", "+sqlContext.toSet(BsTimeUtil.createCalendar())
				+ ", "+sqlContext.toSet(jsonStr)
				+ ", "+sqlContext.toSet("This record is default.")
				+ ") ";

		getLogger().debug("query="+query);

		XsysDataSourceUpdater.executeUpdate(sqlConn, query);

		// シーケンス調整
		OrmSequenceDAO.getInstance().conpareNumber(sqlConn, sqlConn, "xfil_file_handle_config", "id",true);
	}
	
	void sv9_4(SqlConnection sqlConn) throws Exception{
		
		// vc_head_margin_sec, left in place by sv8_3, is dropped now; the loop removes the same 20
		// slots of four columns that sv8_3 added, and it must come after sv9_1 has read slot 001.
		String query = "ALTER TABLE xfil_crawler DROP COLUMN vc_head_margin_sec";
		XsysDataSourceUpdater.executeUpdate(sqlConn, query);

		for(int i=0;i<20;i++){
			String strI = BsStringUtil.fillPrefix(i+1, 3);
			
			query = "ALTER TABLE xfil_crawler DROP COLUMN file_handler_"+strI;
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);
			
			query = "ALTER TABLE xfil_crawler DROP COLUMN file_extention_"+strI;
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);

			query = "ALTER TABLE xfil_crawler DROP COLUMN file_min_size_"+strI;
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);

			query = "ALTER TABLE xfil_crawler DROP COLUMN file_max_size_"+strI;
			XsysDataSourceUpdater.executeUpdate(sqlConn, query);
		}

		
	}
	
}
