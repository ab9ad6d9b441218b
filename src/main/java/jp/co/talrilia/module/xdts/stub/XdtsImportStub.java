/*
 * Import requests for XdtsImportRMO, addressed by plain method-name strings, so the compiler does
 * not check them against that class. createTable sends the profile and import context through the
 * agent and drops the reply. dataImport builds the same kind of request but hands it to an
 * HfxProcessingPane instead of sending it itself.
 */
package jp.co.talrilia.module.xdts.stub;

import javafx.stage.Window;

import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xdts.model.XdtsImportContext;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.rmo.XdtsImportRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.scf4.fx.HfxProcessingPane;

public class XdtsImportStub extends ScfAbstractStub {

	private static final class SingletonHolder {
		private static final XdtsImportStub instance = new XdtsImportStub();
	}

	private XdtsImportStub() {

	}

	public static XdtsImportStub getInstance() {
		return SingletonHolder.instance;
	}

	public void createTable(XdtsProfile profile, XdtsImportContext importContext) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsImportRMO.class.getName());
		rmiReq.setMethodName("createTable");
		rmiReq.addData(profile);
		rmiReq.addData(importContext);
		ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
	}

	public BsResult dataImport(XdtsProfile profile, XdtsImportContext importContext, Window ownerWindow,
			HfxProcessingPane processingPane) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsImportRMO.class.getName());
		rmiReq.setMethodName("dataImport");
		rmiReq.addData(profile);
		rmiReq.addData(importContext);
		// The request has to be set on the pane before show is called, because show is given only
		// a caption and the owner window.
		processingPane.setRequest(rmiReq);
		processingPane.show("データインポート中", ownerWindow);

		BsResult result = null;

		return result;
	}

}
