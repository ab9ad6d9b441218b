/*
 * Client-side proxy for the document template remote object. Each method builds a request naming
 * DcmnDocumentTemplateRMO and a method name, appends its arguments in order, sends it through the
 * client container's agent and casts the response data. The order of addData calls must match the
 * parameters the remote method expects. getDocForm instead reads the response as a script string,
 * which the held parser turns into a page.
 */
package jp.co.talrilia.module.dcmn.stub;

import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.script.DcmScriptParser;
import jp.co.talrilia.module.dcmn.model.DcmnDocumentTemplate;
import jp.co.talrilia.module.dcmn.rmo.DcmnDocumentTemplateRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf5.model.ScfFileResource;

public class DcmnDocumentTemplateStub {

	/**
	 * The holder class delays creating the single instance until getInstance is first called, and
	 * class initialization guarantees it is built once.
	 */
	private static final class SingletonHolder {
		private static final DcmnDocumentTemplateStub instance = new DcmnDocumentTemplateStub();
	}

	public static DcmnDocumentTemplateStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * One parser is kept on the stub and reused by every getDocForm call.
	 */
	protected DcmScriptParser docScriptParser = new DcmScriptParser();

	/**
	 * DcmnDocumentTemplateを登録します。
	 * @param documentTemplate
	 *            ドキュメントテンプレート
	 * @param fileName
	 *            ドキュメントテンプレートファイルの名前
	 * @return DcmnDocumentTemplate
	 */
	public DcmnDocumentTemplate putDocumentTemplate(DcmnDocumentTemplate documentTemplate, String fileName) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(DcmnDocumentTemplateRMO.class.getName());
		// The remote method is matched by this string, so renaming it on the remote side breaks
		// the call without a compile error.
		rmiReq.setMethodName("putDocumentTemplate");
		rmiReq.addData(documentTemplate);
		rmiReq.addData(fileName);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (DcmnDocumentTemplate) rmiRes.getData();
	}

	/**
	 * DcmnDocumentTemplateを削除します。
	 * @param defineIndexId
	 *            ドキュメントテンプレート ID
	 * @return int
	 */
	public int deleteDocumentTemplate(int defineIndexId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(DcmnDocumentTemplateRMO.class.getName());
		rmiReq.setMethodName("deleteDocumentTemplate");
		rmiReq.addData(defineIndexId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The reply is cast to Integer and unboxed, so a response with no data throws a
		// NullPointerException here.
		return (Integer) rmiRes.getData();
	}

	/**
	 * DcmnDocumentTemplateを取得します。
	 * @param defineIndexId
	 *            ドキュメントテンプレート ID
	 * @return DcmnDocumentTemplate
	 */
	public DcmnDocumentTemplate getTemplate(int defineIndexId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(DcmnDocumentTemplateRMO.class.getName());
		// The remote name is getDocumentTemplate, not getTemplate as on this stub.
		rmiReq.setMethodName("getDocumentTemplate");
		rmiReq.addData(defineIndexId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (DcmnDocumentTemplate) rmiRes.getData();
	}

	/**
	 * ScfFileResourceを取得します。
	 * @param fileResourceId
	 *            ファイルリソース ID
	 * @return ScfFileResource
	 */
	public ScfFileResource getFileResource(long fileResourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(DcmnDocumentTemplateRMO.class.getName());
		rmiReq.setMethodName("getFileResource");
		rmiReq.addData(fileResourceId);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		return (ScfFileResource) rmiRes.getData();
	}

	public DcmPage getDocForm(String fileName) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(DcmnDocumentTemplateRMO.class.getName());
		rmiReq.setMethodName("getDocForm");
		rmiReq.addData(fileName);

		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		// The response is read as a string and parsed locally into a DcmPage.
		return docScriptParser.toPage(rmiRes.getDataAsString());
	}
}
