/*
 * Shows two read-only number fields with the idle and lent connection counts of a datasource,
 * refreshed about once a second. Building the pane starts a low-priority polling thread. Each
 * cycle calls getDatasourceInfo on RsmnMonitorRMO through the client agent and casts the response
 * data to RsmnMonitorResult. It then hands both counts to the FX thread for display. An exception
 * in a cycle is logged, and the pause before the next cycle still happens.
 */
package jp.co.talrilia.module.rsmn.fx;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.thread.BsThread;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.control.FxLabel;
import jp.co.talrilia.fx.control.FxNumberField;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.layout.FxNodeUnit;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.rsmn.model.RsmnMonitorResult;
import jp.co.talrilia.module.rsmn.rmo.RsmnMonitorRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;

class RsmnDatasourceMonitorPane extends FxDecoratePane {

	protected FxFlowPane centerPane = new FxFlowPane(FxFlowPane.VERTICAL_TOP);
	protected FxNumberField availableCountField = new FxNumberField();
	protected FxNumberField lendingCountField = new FxNumberField();


	/**
	 * The polling thread started at the end of initComponent; an owning window stops it through
	 * this field when it is hidden.
	 */
	BsThread thread;


	public RsmnDatasourceMonitorPane() throws Exception {
		initComponent();
	}


	protected void initComponent() throws Exception {

		availableCountField.setEditable(false);
		availableCountField.setPrefColumnCount(10);
		FxNodeUnit nodeUnit = new FxNodeUnit(new FxLabel("利用可能"), availableCountField);
		centerPane.addNodeUnit(nodeUnit);

		lendingCountField.setEditable(false);
		lendingCountField.setPrefColumnCount(10);
		nodeUnit = new FxNodeUnit(new FxLabel("貸出中"), lendingCountField);
		centerPane.addNodeUnit(nodeUnit);

		setCenter(centerPane);

		FxUtil.defaultInitialize(this);

		// Started only after both fields and the layout exist, since the first poll writes to both
		// fields.
		thread = new InnerThread();
		thread.startThread();

	}

	protected void getData() throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(RsmnMonitorRMO.class.getName());
		rmiReq.setMethodName("getDatasourceInfo");
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);

		// The cast relies on getDatasourceInfo adding an RsmnMonitorResult as the response data.
		RsmnMonitorResult monitorResult = (RsmnMonitorResult)rmiRes.getData();
		// The fields are set on the FX thread; the call above runs on the polling thread.
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				availableCountField.setValue(monitorResult.availableCount);
				lendingCountField.setValue(monitorResult.lendingCount);
			}
		});

	}


	class InnerThread extends BsThread {

		public InnerThread() {
			setPriority(Thread.MIN_PRIORITY);
		}


		@Override
		protected void run2() throws Exception {

			try {
				getData();
			} catch(Exception ex) {
				BsLogUtil.error(ex);
			}

			try {
				Thread.sleep(1000);
			} catch(Exception ex) {
				BsLogUtil.error(ex);
			}

		}


	}

}
