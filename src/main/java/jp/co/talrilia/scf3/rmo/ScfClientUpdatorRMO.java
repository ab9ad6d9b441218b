/*
 * Server-side RMI method that tells a client whether its module version is accepted, can be
 * updated or is rejected. The ranges and the update file come from the moduleUpdateService element
 * of the boot configuration. It answers compatible, or has-updator followed by the new file, or
 * no-updator.
 */
package jp.co.talrilia.scf3.rmo;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.rmi.common.RmiConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ScfClientUpdatorRMO extends RmiAbstractRMO {
	
	/**
	 * The RMI method name that a request uses to reach getNewClientJarFilePath.
	 */
	public final static String METHOD_getNewClientJarFilePath = "getNewClientJarFilePath";

	/**
	 * コンストラクター。
	 */
	public ScfClientUpdatorRMO() {
		this.objectPoolEnabled = true;
	}
	

	public void getNewClientJarFilePath(RmiRmoArgument rmoArg)
			throws Exception {
		
		// The two strings are read in order, module name first and version second, so the client
		// must send them in that order.
		String moduleName = rmoArg.getRequest().getDataAsString();
		String moduleVersion = rmoArg.getRequest().getDataAsString();
		
		BsLogUtil.debug("getNewClientJarFilePath:moduleName="+moduleName);
		BsLogUtil.debug("getNewClientJarFilePath:moduleVersion="+moduleVersion);

		Document bootConfig = AfbApplication.getInstance().getBootConfig();
		//<moduleUpdateService name="...">
		//	<approval start="..." end="..."/>
		//	<update start="..." end="..." filePath="..."/>
		//</moduleUpdateService>
		Node node_moduleUpdateService = BsXmlUtil.getNode(bootConfig, "moduleUpdateService");
		String name = BsXmlUtil.getAttribute(node_moduleUpdateService, "name");
		BsLogUtil.debug("name="+name);
		
		Node node_approval = BsXmlUtil.getNode(node_moduleUpdateService, "approval");
		// Both ranges are plain integers from the boot config, and a missing or non-numeric
		// attribute makes parseInt throw before any reply data is added.
		int approvalStart = Integer.parseInt(BsXmlUtil.getAttribute(node_approval, "start"));
		int approvalEnd = Integer.parseInt(BsXmlUtil.getAttribute(node_approval, "end"));
		BsLogUtil.debug("approvalStart="+approvalStart+" approvalEnd="+approvalEnd);
		
		Node node_update = BsXmlUtil.getNode(node_moduleUpdateService, "update");
		int updateStart = Integer.parseInt(BsXmlUtil.getAttribute(node_update, "start"));
		int updateEnd = Integer.parseInt(BsXmlUtil.getAttribute(node_update, "end"));
		String filePath = BsXmlUtil.getAttribute(node_update, "filePath");
		BsLogUtil.debug("updateStart="+updateStart+" updateEnd="+updateEnd+" filePath="+filePath);
		
		if(BsStringUtil.equals(moduleName, name)) {
			
			// バージョン文字列から"."を除いて数値化する
			String dotlessVersion = BsStringUtil.replace(moduleVersion, ".", "").toString();
			int clientBinaryVersionNum = BsNumberUtil.parseInteger(dotlessVersion);
													
			// 承認OKバージョン
			if(clientBinaryVersionNum >= approvalStart && clientBinaryVersionNum <= approvalEnd) {
				// OK
				rmoArg.getRespons().addData(RmiConstants.VERCHK_compatible);
			}
			// 自動更新バージョン
			else if(clientBinaryVersionNum >= updateStart && clientBinaryVersionNum <= updateEnd){
				// NG（but、新バージョンファイルは転送）
				rmoArg.getRespons().addData(RmiConstants.VERCHK_hasUpdator);
				
				String realFilePath = AfbApplication.getInstance().toReal(filePath);
				BsLogUtil.debug("filePath2="+realFilePath);
				File file = new File(realFilePath);
				// The update reply carries, in this order, the has-updator code, the literal 1,
				// the File and its length. File.length gives 0 when the file does not exist.
				rmoArg.getRespons().addData(1);
				rmoArg.getRespons().addData(file);
				rmoArg.getRespons().addData(file.length());
			}
			else {
				// エラー時
				rmoArg.getRespons().addData(RmiConstants.VERCHK_noUpdator);
			}
		}else {
			// エラー時
			rmoArg.getRespons().addData(RmiConstants.VERCHK_noUpdator);
		}
	}		
	 

	 
	
}
