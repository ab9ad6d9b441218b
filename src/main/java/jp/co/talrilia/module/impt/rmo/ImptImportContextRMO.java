/*
 * Remote operations on import context records: deleting one, fetching one by id, fetching the
 * newest, finding one by the source file's last-modified time, and listing all. Each method reads
 * its arguments from the request in order, calls the ImptImportContextDAO singleton with the
 * caller's DtsSession and adds the result to the response, so the client must send the arguments
 * in the order they are read.
 */
package jp.co.talrilia.module.impt.rmo;

import java.util.Calendar;

import jp.co.talrilia.module.impt.dao.ImptImportContextDAO;
import jp.co.talrilia.module.impt.model.ImptImportContext;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.sql.model.SqlSelectQuery;

/**
 * 管理用：インポートコンテキストマスタデータ操作用RMOオブジェクト
 *
 */

public class ImptImportContextRMO extends RmiAbstractRMO {

	/**
	 * 管理用：インポートコンテキストマスタデータ削除
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void deleteImportContext(RmiRmoArgument rmoArg) throws Exception {
		// The id arrives as any Number and is narrowed to int with intValue.
		int importContextId = rmoArg.getRequest().getDataAsNumber().intValue();
		int cnt = ImptImportContextDAO.getInstance().deleteImportContext(rmoArg.getDtsSession(this), importContextId);

		// Responds with the DAO's count of deleted rows.
		rmoArg.getRespons().addData(cnt);
	}

	/**
	 * 管理用：インポートコンテキストマスタデータ取得
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void getImportContext(RmiRmoArgument rmoArg) throws Exception {
		// The id is narrowed the same way as in deleteImportContext.
		int importId = rmoArg.getRequest().getDataAsNumber().intValue();
		ImptImportContext importContext = ImptImportContextDAO.getInstance().getImportContext(
				rmoArg.getDtsSession(this), importId);
		rmoArg.getRespons().addData(importContext);
	}

	/**
	 * 管理用：最新のインポートコンテキストマスタデータ取得
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void getImportContextNewest(RmiRmoArgument rmoArg) throws Exception {
		// No request data is read; the DAO decides which record counts as the newest.
		ImptImportContext importContext = ImptImportContextDAO.getInstance().getImportContextNewest(
				rmoArg.getDtsSession(this));
		rmoArg.getRespons().addData(importContext);
	}

	/**
	 * 管理用：最新のインポートコンテキストマスタデータ取得<br />
	 * （ファイル更新日時による同一ファイル判定をおこなう）
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void getImportContextByLastModified(RmiRmoArgument rmoArg) throws Exception {
		// ファイルの最終更新日時で比較
		Calendar lastModified = rmoArg.getRequest().getDataAsCalendar(); // ファイル最終更新日
		// Only lastModified is passed to the DAO, so files with the same timestamp but different
		// sizes find the same record.
		rmoArg.getRequest().getDataAsLong().longValue(); // ファイルサイズ（比較には使用しない）
		ImptImportContext importContext = ImptImportContextDAO.getInstance().getImportContextByLastModified(
				rmoArg.getDtsSession(this), lastModified);
		rmoArg.getRespons().addData(importContext);
	}

	/**
	 * 管理用：インポートコンテキストマスタデータ一覧取得
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void importContextList(RmiRmoArgument rmoArg) throws Exception {

		// Selects the record's single-value columns; the generic int_item and text_item columns
		// are not listed.
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		selectQuery.addSelectColumn("impt_import_context.id");
		selectQuery.addSelectColumn("impt_import_context.source_url");
		selectQuery.addSelectColumn("impt_import_context.source_preserve_url");
		selectQuery.addSelectColumn("impt_import_context.file_last_modified");
		selectQuery.addSelectColumn("impt_import_context.file_size");
		selectQuery.addSelectColumn("impt_import_context.define_file_name");
		selectQuery.addSelectColumn("impt_import_context.start_time");
		selectQuery.addSelectColumn("impt_import_context.end_time");
		selectQuery.addSelectColumn("impt_import_context.process_mode_id");
		selectQuery.addSelectColumn("impt_import_context.start_data_no");
		selectQuery.addSelectColumn("impt_import_context.end_data_no");
		selectQuery.addSelectColumn("impt_import_context.complete_row");
		selectQuery.addSelectColumn("impt_import_context.user_id");
		selectQuery.addSelectColumn("impt_import_context.name");
		selectQuery.addSelectColumn("impt_import_context.note_");
		selectQuery.setFromClause("impt_import_context");
		// Ordered by id with no explicit direction given.
		selectQuery.getOrderByList().add("id");
		ScfSqlUtil.generalList(rmoArg, selectQuery);
	}

}
