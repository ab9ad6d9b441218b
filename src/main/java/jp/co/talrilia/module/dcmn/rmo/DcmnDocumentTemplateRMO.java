/*
 * Server-side entry points for document templates and their files, each taking an RmiRmoArgument
 * and writing its result into the response. Saving passes the request's template and
 * temporary-file path to DcmnServerUtil. Deleting and single lookups go to
 * DcmnDocumentTemplateDAO, and file lookups go to DcmnFileResourceDAO. The list call builds a join
 * query and hands it to ScfSqlUtil.generalList. getDocForm returns a form text loaded from the
 * classpath under docform.
 */
package jp.co.talrilia.module.dcmn.rmo;

import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.dcmn.dao.DcmnDocumentTemplateDAO;
import jp.co.talrilia.module.dcmn.dao.DcmnFileResourceDAO;
import jp.co.talrilia.module.dcmn.model.DcmnDocumentTemplate;
import jp.co.talrilia.module.dcmn.server.DcmnServerUtil;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf3.rmo.ScfSqlUtil;
import jp.co.talrilia.scf5.model.ScfFileResource;
import jp.co.talrilia.sql.model.SqlSelectQuery;

public class DcmnDocumentTemplateRMO extends RmiAbstractRMO{

	/**
	 * Each constant's value is the exact name of the method it refers to, so a caller can request
	 * that method by name.
	 */
	public static final String METHOD_putDocumentTemplate = "putDocumentTemplate";
	public static final String METHOD_deleteDocumentTemplate = "deleteDocumentTemplate";
	public static final String METHOD_getDocumentTemplate = "getDocumentTemplate";
	public static final String METHOD_getDocumentTemplateList = "getDocumentTemplateList";

	public static final String METHOD_getFileResource = "getFileResource";
	public static final String METHOD_getDocForm = "getDocForm";

	/**
	 * ドキュメントテンプレート保存
	 * */
	public void putDocumentTemplate(RmiRmoArgument rmoArg)throws Exception{
		//データ取得
		DcmnDocumentTemplate documentTemplate = (DcmnDocumentTemplate)rmoArg.getRequest().getData();
		//一時ファイル相対パス取得
		String fileName = rmoArg.getRequest().getDataAsString();
		//セッション情報を取得します
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		// DcmnServerUtil receives both the entity and the temporary file's relative path, and the
		// same entity object is sent back afterwards.
		DcmnServerUtil.putDocumentTemplate(dtsSession, documentTemplate, fileName);
		rmoArg.getRespons().addData(documentTemplate);
		return;
	}
	/**
	 * ドキュメントテンプレート削除
	 * */
	public void deleteDocumentTemplate(RmiRmoArgument rmoArg)throws Exception{
		//ドキュメントID取得
		int documentTemplateId = rmoArg.getRequest().getDataAsInteger();
		//セッション情報を取得します
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		//削除処理
		int cnt = DcmnDocumentTemplateDAO.getInstance().deleteDocumentTemplate(dtsSession, documentTemplateId);
		rmoArg.getRespons().addData(cnt);
		return;
	}
	/**
	 * ドキュメントテンプレート取得
	 * */
	public void getDocumentTemplate(RmiRmoArgument rmoArg)throws Exception{
		//ドキュメントテンプレートID取得
		int documentTemplateId = rmoArg.getRequest().getDataAsInteger();
		//セッション情報を取得します
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		//DBよりデータ取得する
		DcmnDocumentTemplate documentTemplate = DcmnDocumentTemplateDAO.getInstance().getDocumentTemplate(dtsSession, documentTemplateId);

		String locale = rmoArg.getRequest().getDataAsString();
		// Null when no template has the ID, because the DAO returns null when the query finds no
		// row.
		rmoArg.getRespons().addData(documentTemplate);

	}
	/**
	 * ドキュメントテンプレート一覧取得
	 * */
	public void getDocumentTemplateList(RmiRmoArgument rmoArg)throws Exception{
		SqlSelectQuery selectQuery = new SqlSelectQuery();
		selectQuery.addSelectColumn("dcmn_document_template.id");
		selectQuery.addSelectColumn("dcmn_document_template.code");
		selectQuery.addSelectColumn("dcmn_document_template.name");
		selectQuery.addSelectColumn("dcmn_file_resource.id");
		selectQuery.addSelectColumn("dcmn_file_resource.file_name");
		// The left join keeps templates with no matching file resource; their file columns come
		// back null.
		selectQuery.setFromClause("dcmn_document_template__v1 AS dcmn_document_template " +
				"LEFT JOIN dcmn_file_resource ON dcmn_file_resource.id = dcmn_document_template.file_resource_id");
		ScfSqlUtil.generalList(rmoArg, selectQuery);
	}
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////FileResource
	/**
	 * ファイルリソース取得
	 * */
	public void getFileResource(RmiRmoArgument rmoArg)throws Exception{
		//取得ID取得
		long fileResourceId = rmoArg.getRequest().getDataAsLong();
		//セッション情報を取得します
		DtsSession dtsSession = rmoArg.getDtsSession(this);
		//DBよりデータ取得する
		ScfFileResource fileResource = DcmnFileResourceDAO.getInstance().getFileResource(dtsSession, fileResourceId);
		rmoArg.getRespons().addData(fileResource);
	}
	public void getDocForm(RmiRmoArgument rmoArg)throws Exception{
		//ファイル名取得
		String fileName = rmoArg.getRequest().getDataAsString();

		String path = "docform/"+fileName;
		BsLogUtil.debug("path="+path);
		Path baseDir = Paths.get("docform");
		// Rejects null and any name that leaves docform once normalised. For example, "a/../b.xml"
		// becomes docform/b.xml and passes, while "../x" becomes x and is refused.
		if(fileName == null || !baseDir.resolve(fileName).normalize().startsWith(baseDir)){
			throw new IllegalArgumentException("invalid file name: " + fileName);
		}
		// A name without a leading slash is resolved relative to this class's package, so the form
		// is read from docform under that package on the classpath.
		InputStream is = this.getClass().getResourceAsStream("docform/"+fileName);

		byte[] bytes = BsStreamUtil.readWithClose(is);

		// The bytes are decoded with the platform's default charset.
		rmoArg.getRespons().addData(new String(bytes));
	}


}
