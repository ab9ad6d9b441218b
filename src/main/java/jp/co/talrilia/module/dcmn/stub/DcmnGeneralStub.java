/*
 * Runs a request behind a processing dialog with its success message turned off. It then sets up a
 * review-mode document viewer with the shared export settings and the response, and returns that
 * response.
 */
package jp.co.talrilia.module.dcmn.stub;

import java.awt.Component;

import jp.co.talrilia.module.dcmn.swg.DcmnClientModule;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf4.swg.HswgProcessingPane;
import jp.co.talrilia.scf5.swg.IswgDocumentViewer;

/**
 * ドキュメント処理のClient側Stub
 */
public class DcmnGeneralStub {

	private static final class SingletonHolder {
		private static final DcmnGeneralStub instance = new DcmnGeneralStub();
	}

	public static DcmnGeneralStub getInstance() {
		return SingletonHolder.instance;
	}

	public DcmnGeneralStub() {
	}

	public RmiRespons createDocument(RmiRequest rmiReq, String title, Component parentComponent) throws Exception {
		HswgProcessingPane processiongPane = new HswgProcessingPane();
		processiongPane.successfullyMessageEnable = false;
		processiongPane.setRequest(rmiReq);
		processiongPane.showAsDiaolg(parentComponent, title);
		// Read after the dialog call; the same response goes both to the viewer and back to the
		// caller.
		RmiRespons rmiRes = processiongPane.getResponse();

		// The viewer is configured but not shown here; only the response leaves this method.
		IswgDocumentViewer documentViewer = new IswgDocumentViewer();
		DcmnClientModule.getInstance().documentManagerCommonSetup(documentViewer, title);
		documentViewer.setMode(IswgDocumentViewer.MODE_review);
		documentViewer.setRmiRespons(rmiRes);
		return rmiRes;
	}
}
