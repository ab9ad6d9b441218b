/*
 * Remote operations for import definition master records: saving a record together with its
 * uploaded definition file, deleting one, fetching one or a list, and listing through a shared SQL
 * helper. Each method reads its arguments from the request in order, calls the DAO singletons with
 * the caller's DtsSession, and adds its result to the response. putDefineIndex first stores the
 * file as a file resource so the record can carry that resource's id; getImportDefine reads such a
 * resource back and parses it as XML into an ImptImportDefine.
 */
package jp.co.talrilia.module.impt.rmo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.impt.common.ImptImportDefineParser;
import jp.co.talrilia.module.impt.dao.ImptDefineIndexDAO;
import jp.co.talrilia.module.impt.dao.ImptFileResourceDAO;
import jp.co.talrilia.module.impt.model.ImptDefineIndex;
import jp.co.talrilia.module.impt.model.ImptImportDefine;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf5.model.ScfFileResource;
import jp.co.talrilia.sql.model.SqlSelectQuery;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * 管理用：インポート定義マスタデータ操作用RMOオブジェクト
 *
 */

public class ImptDefineIndexRMO extends RmiAbstractRMO {

	/**
	 * Names matching four of the methods below.
	 */
	public static final String METHOD_putDefineIndex = "putDefineIndex";
	public static final String METHOD_deleteDefineIndex = "deleteDefineIndex";
	public static final String METHOD_getDefineIndex = "getDefineIndex";
	public static final String METHOD_defineIndexTable = "defineIndexTable";

	/**
	 * 管理用：インポート定義マスタデータ追加
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void putDefineIndex(RmiRmoArgument rmoArg) throws Exception {
		ImptDefineIndex defineIndex = (ImptDefineIndex) rmoArg.getRequest().getData();
		// The request carries the record first and then the file name; an empty name updates only
		// the record.
		String fileName = rmoArg.getRequest().getDataAsString(); // インポート定義ファイル名
		DtsSession dtsSession = rmoArg.getDtsSession(this);

		// ファイルのデータを保存
		if (!BsStringUtil.isEmpty(fileName)) {
			// The uploaded file is expected in the application's temp directory under the given
			// name.
			File dir = new File(AfbApplication.getInstance().toReal(AfbConstants.DIR_temp));
			File file = new File(dir, fileName);
			// Comparing canonical paths rejects names that resolve outside the temp directory,
			// such as "../x.xml", and links are resolved before the comparison.
			if (!file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) {
				throw new Exception("インポート定義ファイル名が不正です。: " + fileName);
			}
			ScfFileResource fileResource;
			// A record without a stored file (id 0 or less, which is -1 after clear) gets a new
			// resource; otherwise the existing resource is loaded and its content replaced.
			if (defineIndex.fileResourceId <= 0) {
				fileResource = new ScfFileResource();
			} else {
				fileResource = ImptFileResourceDAO.getInstance().getFileResource(dtsSession, defineIndex.fileResourceId);
			}
			ImptFileResourceDAO.getInstance().putFileResource(dtsSession, fileResource, file);
			// The resource's id is read after putFileResource so that the record points at the
			// stored file before the record itself is saved.
			defineIndex.fileResourceId = fileResource.getDataId();
		}

		// 更新
		ImptDefineIndexDAO.getInstance().putDefineIndex(dtsSession, defineIndex);
		// Responds with the record's id, which lets the caller learn the id of a newly added
		// record.
		rmoArg.getRespons().addData(defineIndex.getDataId());
	}

	/**
	 * 管理用：インポート定義マスタデータ削除
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void deleteDefineIndex(RmiRmoArgument rmoArg) throws Exception {
		int defineIndexId = rmoArg.getRequest().getDataAsInteger();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// Responds with the count the DAO returns, so the caller can tell whether a row was
		// deleted.
		int cnt = ImptDefineIndexDAO.getInstance().deleteDefineIndex(dtsSession, defineIndexId);
		rmoArg.getRespons().addData(cnt);
	}

	/**
	 * 管理用：インポート定義マスタデータ取得
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void getDefineIndex(RmiRmoArgument rmoArg) throws Exception {
		int defineIndexId = rmoArg.getRequest().getDataAsInteger();
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		ImptDefineIndex defineIndex = ImptDefineIndexDAO.getInstance().getDefineIndex(dtsSession, defineIndexId);

		rmoArg.getRequest().getDataAsString();
		rmoArg.getRespons().addData(defineIndex);
	}

	/**
	 * 管理用：インポート定義マスタデータ一覧取得
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void defineIndexTable(RmiRmoArgument rmoArg) throws Exception {
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		selectQuery.addSelectColumn("impt_define_index.id");
		selectQuery.addSelectColumn("impt_define_index.code");
		selectQuery.addSelectColumn("impt_define_index.name");
		selectQuery.addSelectColumn("impt_define_index.file_resource_id");
		selectQuery.addSelectColumn("impt_define_index.class_id");
		selectQuery.addSelectColumn("impt_define_index.display_no");
		selectQuery.addSelectColumn("impt_define_index.note_");
		// Reads from the impt_define_index__vv view aliased back to impt_define_index, so the
		// selected column names keep their table prefix.
		selectQuery.setFromClause("impt_define_index__vv AS impt_define_index");

		// The shared list helper takes both the request and the query; this method adds nothing to
		// the response itself.
		ScfSqlUtil.generalList(rmoArg, selectQuery);
	}

	/**
	 * 管理用：インポート定義マスタデータ一覧取得
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void getDefineIndexList(RmiRmoArgument rmoArg) throws Exception {
		DtsSession dtsSession = rmoArg.getDtsSession(this);

		// Copies the DAO's list into a new ArrayList before adding it to the response.
		List<ImptDefineIndex> importModeList = new ArrayList<ImptDefineIndex>();

		List<ImptDefineIndex> defineIndexList2 = ImptDefineIndexDAO.getInstance().getDefineIndexList(dtsSession);
		importModeList.addAll(defineIndexList2);

		rmoArg.getRespons().addData(importModeList);
	}

	/**
	 * 管理用：ファイルリソース取得
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void getFileResource(RmiRmoArgument rmoArg) throws Exception {
		int fileResourceId = rmoArg.getRequest().getDataAsInteger();

		DtsSession dtsSession = rmoArg.getDtsSession(this);
		ScfFileResource fileResource = ImptFileResourceDAO.getInstance().getFileResource(dtsSession, fileResourceId);

		rmoArg.getRespons().addData(fileResource);
	}

	/**
	 * 管理用：ファイルリソースからインポート定義を読み込む
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void getImportDefine(RmiRmoArgument rmoArg) throws Exception {
		int fileResourceId = rmoArg.getRequest().getDataAsInteger(); // ファイルリソースID
		BsLogUtil.debug("getImportDefine:fileResourceId=" + fileResourceId);

		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// The whole resource is loaded into memory and parsed from a byte stream.
		byte[] bytes = ImptFileResourceDAO.getInstance().getAsByteArray(dtsSession, fileResourceId);
		InputStream is = new ByteArrayInputStream(bytes);

		ImptImportDefine importDefine = null;
		try {
			InputSource inputSource = new InputSource(is);
			Document domDoc = BsXmlUtil.createDocument(inputSource);
			ImptImportDefineParser importDefineParser = new ImptImportDefineParser();
			importDefine = importDefineParser.parse(domDoc);
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The stream is closed whether parsing succeeds or throws, and the exception is
			// rethrown unchanged.
			is.close();
		}

		rmoArg.getRespons().addData(importDefine);
	}

}
