/*
 * Data view panel that builds its condition form from an extraction condition and a user setting.
 * setData stores that pair. Each tab's form is built from the stored pair, or from clones of the
 * previous tab's pair, and createConditionNode_L2 turns the model into sorted control units in a
 * flow pane. controlChanged rebuilds the form on the FX thread. createRequest hands the controls
 * and the model to storeData, creates a SELECT query from the model and wraps it in a remote
 * dataView request. A search-function button opens a modal dialog around the search pane.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Node;
import javafx.scene.Parent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsCloneUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsQueryCreator;
import jp.co.talrilia.module.xdts.fx.XdtsConditionBasePane;
import jp.co.talrilia.module.xdts.fx.XdtsConditionHandler;
import jp.co.talrilia.module.xdts.fx.XdtsConditionModelToFx;
import jp.co.talrilia.module.xdts.fx.XdtsControlUnit;
import jp.co.talrilia.module.xdts.fx.XdtsFxCondition;
import jp.co.talrilia.module.xdts.fx.XdtsFxToConditionModel;
import jp.co.talrilia.module.xdts.fx.XdtsSearchFunctionPane;
import jp.co.talrilia.module.xdts.fx.XdtsUiEventHandler;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.XdtsTempContext;
import jp.co.talrilia.module.xdts.model.XdtsUserSetting;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;
import jp.co.talrilia.module.xdts.rmo.XdtsDataViewRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.sql.SqlConstants;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContextFactory;
import jp.co.talrilia.swing.SwgButton;

public class XdtsDataViewPanel_Auto extends XdtsAbstractDataViewPanel //
		implements XdtsConditionHandler {

	// ============================================================
	// -------------------- field

	SwgButton convToQueryButton;

	SwgButton saveQueryButton;

	SwgButton saveAsNewSqlButton;

	SwgButton searchFunctionButton;

	/**
	 * Current model. A tab built from a previous one replaces it with a clone, and createQuery
	 * passes it to storeData before creating the query.
	 */
	XdtsExtractionCondition extractionCondition;

	XdtsUserSetting userSetting;

	String fileName;

	String backupFileName;

	/**
	 * Pane built most recently; controlChanged rebuilds its content in place.
	 */
	XdtsConditionBasePane currentConditionBasePane;

	boolean isEdit;

	/**
	 * Replaced on every build, so createQuery reads the controls of the latest rebuild.
	 */
	XdtsFxCondition fxCondition;

	// ============================================================
	// -------------------- constructor

	public XdtsDataViewPanel_Auto() throws Exception {
	}

	// ============================================================
	// -------------------- override

	@Override
	protected void optionControlSetup(JPanel conditionControlPanel)
			throws Exception {

		super.optionControlSetup(conditionControlPanel);

	}

	/**
	 * Must run before the first tab is built, because a tab with no previous node uses these
	 * fields as they are.
	 */
	public void setData(XdtsExtractionCondition extractionCondition,
			XdtsUserSetting userSetting, boolean isEdit)
			throws Exception {

		this.extractionCondition = extractionCondition;
		this.userSetting = userSetting;
		this.isEdit = isEdit;

	}

	@Override
	protected Parent createConditionNode(int tabIndex,
			Node preConditionNode) throws Exception {

		XdtsConditionBasePane conditionBasePane = new XdtsConditionBasePane();

		if (preConditionNode != null) {
			// ----------

			Object[] userData = (Object[]) preConditionNode.getUserData();

			// ----------

			extractionCondition = (XdtsExtractionCondition) userData[0];
			// The previous tab's pair is cloned, so edits in the new tab do not change the model
			// still attached to the old tab's node.
			extractionCondition = BsCloneUtil.createClone(extractionCondition);

			XdtsUserSetting userSettingPre = (XdtsUserSetting) userData[1];
			userSetting = BsCloneUtil.createClone(userSettingPre);

			// ----------

		}

		// ----------

		Object[] userData = new Object[] { extractionCondition, userSetting };
		// The pair is stored in the order the branch above reads it back (condition, then
		// setting), so the next tab can copy it.
		conditionBasePane.setUserData(userData);

		// ----------

		createConditionNode_L2(conditionBasePane, userSetting);

		// ----------

		return conditionBasePane;

	}

	protected void createConditionNode_L2(XdtsConditionBasePane conditionBasePane,
			XdtsUserSetting userSetting) throws Exception {


		XdtsTempContext tempContext = new XdtsTempContext();
		// The context passes false for editing whatever isEdit holds, together with the profile's
		// data id.
		tempContext.isEdit = false;
		tempContext.dataSourceId = getProfile().getDataId();

		this.fxCondition = XdtsConditionModelToFx.getInstance()
				.createFxCondition(extractionCondition, userSetting, tempContext);

		FxFlowPane flowPane = new FxFlowPane(11);
		flowPane.rowSpace = 6;

		List<XdtsControlUnit> controlUnitList =
			new ArrayList<XdtsControlUnit>();
		// Units are gathered in the order of selectList. A select with no entry in controlUnitMap
		// adds nothing; sortControlUnit then reorders the combined list.
		for (XdtsSelect selectContext : this.extractionCondition.selectList) {
			List<XdtsControlUnit> controlUnitListWk =
				this.fxCondition.controlUnitMap.get(selectContext.id);
			if (controlUnitListWk != null) {
				controlUnitList.addAll(controlUnitListWk);
			}
		}
		XdtsConditionModelToFx.getInstance().sortControlUnit(controlUnitList,
				true);

		for (XdtsControlUnit controlUnit : controlUnitList) {
			flowPane.addNodeUnit(controlUnit.nodeUnit);

		}

		// Replacing the center drops the controls of any earlier build of this pane.
		conditionBasePane.setCenter(flowPane);

		FxUtil.defaultInitialize(conditionBasePane);
		currentConditionBasePane = conditionBasePane;

	}

	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {

		super.actionPerformed2(ev);

		// Only the search-function button is handled here, and the first test holds whenever the
		// second does.
		if (ev.getSource() != convToQueryButton
				&& ev.getSource() == searchFunctionButton) {
			// The dialog opens after the current event has been handled, because showAsDialog
			// below blocks until the dialog closes.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {

						XdtsSearchFunctionPane searchFunctionPane =
								new XdtsSearchFunctionPane();
						searchFunctionPane.setData(getProfile().getEntityId(),
								extractionCondition);
						FxScene fxScene = new FxScene(searchFunctionPane);
						JFXPanel jfxPanel = new JFXPanel();
						jfxPanel.setScene(fxScene);


						XdtsConditionTempPanel conditionTempPanel =
								new XdtsConditionTempPanel();
						conditionTempPanel.add(jfxPanel, BorderLayout.CENTER);

						// Lets the search pane close its host: windowClosing returns true, and
						// closeWindow disposes the temporary dialog.
						class UiEventHandler implements
								XdtsUiEventHandler<Object> {

							public boolean windowClosing(Object param)
									throws Exception {
								return true;
							}

							public void closeWindow(Object param)
									throws Exception {

								conditionTempPanel.close();
							}
						}

						UiEventHandler uiEventHandler = new UiEventHandler();
						searchFunctionPane.uiEventHandler = uiEventHandler;

						// Blocks until the dialog closes, so isCompleted below is read after the
						// search pane has finished.
						conditionTempPanel.showAsDialog(XdtsDataViewPanel_Auto.this, "aaaaaaa");


						boolean isCompleted = searchFunctionPane.isCompleted;


					} catch (Exception ex) {
						BsLogUtil.error(ex);
					}
				}
			});
		}
	}

	@Override
	protected void windowOpened(WindowEvent ev) throws Exception {
		FxPlatform.runLater(new Runnable() {
			public void run() {
			}
		});


	}

	@Override
	protected RmiRequest createRequest() throws Exception {

		XdtsProcessCondition processCondition = new XdtsProcessCondition();
		// The data source is the profile's entity id; the request carries this condition first and
		// the query second.
		processCondition.dataSourceId = this.getProfile().getEntityId();

		String query = this.createQuery();

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsDataViewRMO.class.getName());
		rmiReq.setMethodName(XdtsDataViewRMO.Method.dataView.name());
		rmiReq.addData(processCondition);
		rmiReq.addData(query);

		return rmiReq;
	}


	@Override
	public void controlChanged(Object ev) throws Exception {
		// The rebuild is queued on the FX thread because it replaces nodes in the scene.
		FxPlatform.runLater(new Runnable() {
			public void run() {
				try {
					createConditionNode_L2(currentConditionBasePane, userSetting);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
	}

	// ============================================================
	// -------------------- method

	protected String createQuery() throws Exception {
		// Stays null when the condition node is not an XdtsConditionBasePane.
		String query = null;

		Node conditionNode = this.getConditionNode();
		if (conditionNode instanceof XdtsConditionBasePane) {
			// ----------

			SqlConstants.DatabaseProduct databaseProduct =
				SqlConstants.DatabaseProduct.getById(getProfile().productId);
			SqlContext sqlContext =
				SqlContextFactory.getSqlContext(databaseProduct);

			//----------

			XdtsFxToConditionModel fxToConditionModel = XdtsFxToConditionModel
					.getInstance();
			// storeData gets the current controls and the model before createSelectQuery reads the
			// model, so these two steps must keep this order.
			fxToConditionModel.storeData(sqlContext, this.extractionCondition,
					this.fxCondition, this.userSetting);

			// ----------

			XdtsQueryCreator queryCreator = new XdtsQueryCreator();
			query = queryCreator.createSelectQuery(sqlContext,
					extractionCondition);

			// ----------

		}

		return query;

	}

}
