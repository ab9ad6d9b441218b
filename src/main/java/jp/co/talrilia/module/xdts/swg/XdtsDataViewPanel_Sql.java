/*
 * Data view panel for hand-written SQL. Each tab holds a SQL editor, filled from customSql for the
 * first tab or copied from the previous tab's editor. Before a run the text is checked with
 * validateSql, and createRequest sends it with the profile's data id as a remote dataView request.
 * Extra buttons save the SQL, save a copy when the record already has a positive data id, or turn
 * the SQL into an extraction condition through the stub and open it.
 */
package jp.co.talrilia.module.xdts.swg;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javafx.scene.Node;
import javafx.scene.Parent;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jp.co.talrilia.awt.AwtImageHelper;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.layout.FxFlowPane;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xdts.common.XdtsUtil;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.fx.XdtsConditionBasePane;
import jp.co.talrilia.module.xdts.fx.XdtsFxHelper;
import jp.co.talrilia.module.xdts.fx.XdtsSqlEditPane;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.module.xdts.rmo.XdtsDataViewRMO;
import jp.co.talrilia.module.xdts.stub.XdtsExtractionConditionStub;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.sql.context.SqlContextFactory;
import jp.co.talrilia.swing.SwgButton;
import jp.co.talrilia.swing.SwgOptionPane;
import jp.co.talrilia.swing.SwgUtil;

public class XdtsDataViewPanel_Sql extends //
		XdtsAbstractDataViewPanel {

	private static final long serialVersionUID = 4460877028057492016L;

	// ============================================================
	// -------------------- field

	XdtsSqlEditPane sqlEditPanel1;

	protected SwgButton saveButton = new SwgButton(
			XdtsWords.getInstance().saveSql);

	protected SwgButton saveAsNewButton = new SwgButton(
			XdtsWords.getInstance().saveAsNewSql);

	protected SwgButton createConditionButton = new SwgButton(
			XdtsWords.getInstance().createExtractionConditions);

	/**
	 * Set through setCustomSql, or created empty when the first tab is built. optionControlSetup
	 * reads its data id, so it must be non-null by then.
	 */
	private XdtsCustomSql customSql;

	// ============================================================
	// -------------------- constructor

	public XdtsDataViewPanel_Sql() throws Exception {
	}

	// ============================================================
	// -------------------- override

	@Override
	protected Parent createConditionNode(int tabIndex,
			Node preConditionNode)//
			throws Exception {

		XdtsConditionBasePane conditionBasePane1 = new XdtsConditionBasePane();

		// ----------

		this.sqlEditPanel1 = new XdtsSqlEditPane();

		// ----------

		if (preConditionNode == null) {
			// ----------

			if (customSql == null) {
				customSql = new XdtsCustomSql();
			}

			// ----------

			sqlEditPanel1.setSql(customSql.sql);

			// ----------

		} else {
			// ----------

			XdtsConditionBasePane conditionBasePane2 = //
			(XdtsConditionBasePane) preConditionNode;
			XdtsSqlEditPane sqlEditPanel2 = //
			(XdtsSqlEditPane) conditionBasePane2.getCenter();

			// ----------

			sqlEditPanel1.setSql(sqlEditPanel2.getSql());

			// ----------

		}

		// ----------

		setTitle(customSql.name);

		// ----------

		conditionBasePane1.setCenter(sqlEditPanel1);

		// ----------

		FxUtil.defaultInitialize(conditionBasePane1);

		// ----------

		return conditionBasePane1;
	}

	@Override
	protected void optionControlSetup(JPanel conditionControlPanel)
			throws Exception {

		super.optionControlSetup(conditionControlPanel);

		saveButton.addActionListener(actionListener);
		saveButton.setIcon(new ImageIcon(AwtImageHelper
				.getImageAsIcon("floppy_disk_64x64.png")));
		conditionControlPanel.add(saveButton);

		// Save-as-new is offered only for a record with a positive data id; a data id of 0 or -1
		// leaves the button out.
		if (customSql.getDataId() > 0) {
			saveAsNewButton.addActionListener(actionListener);
			saveAsNewButton.setIcon(new ImageIcon(AwtImageHelper
					.getImageAsIcon("floppy_disk_64x64.png")));
			conditionControlPanel.add(saveAsNewButton);
		}

		createConditionButton.addActionListener(actionListener);
		createConditionButton.setIcon(new ImageIcon(AwtImageHelper
				.getImageAsIcon("form_64x64.png")));
		conditionControlPanel.add(createConditionButton);

	}

	@Override
	protected BsResult validateCondition() throws Exception {
		BsResult result = XdtsUtil.validateSql(sqlEditPanel1.getSql(), true);

		return result;
	}

	@Override
	protected RmiRequest createRequest() throws Exception {

		XdtsProcessCondition processCondition = new XdtsProcessCondition();
		// Uses the profile's data id, and the SQL text goes in as the second item.
		processCondition.dataSourceId = this.getProfile().getDataId();

		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsDataViewRMO.class.getName());
		rmiReq.setMethodName(XdtsDataViewRMO.Method.dataView.name());
		rmiReq.addData(processCondition);
		rmiReq.addData(sqlEditPanel1.getSql());

		return rmiReq;
	}

	@Override
	protected void actionPerformed2(ActionEvent ev) throws Exception {

		super.actionPerformed2(ev);

		if (ev.getSource() == this.saveButton) {
			// The profile's data source and the current editor text are written into customSql
			// itself before it is handed to the save pane.
			customSql.dataSourceId = this.getProfile().getDataId();
			customSql.sql = sqlEditPanel1.getSql();
			XdtsFxHelper.getInstance().customSqlPane(customSql, null);

		} else if (ev.getSource() == this.saveAsNewButton) {

			// Saving a copy leaves customSql unchanged. The clone gets -1 object and entity ids,
			// and a name such as Sales becomes "Copy of 'Sales'.".
			XdtsCustomSql copiedCustomSql = (XdtsCustomSql) this.customSql
					.clone();
			copiedCustomSql.setObjectId(-1);
			copiedCustomSql.setEntityId(-1);
			copiedCustomSql.name = "Copy of '" + customSql.name + "'.";
			copiedCustomSql.sql = sqlEditPanel1.getSql();
			XdtsFxHelper.getInstance().customSqlPane(copiedCustomSql, null);

		} else if (ev.getSource() == this.createConditionButton) {
			// ----------

			SqlContext sqlContext = SqlContextFactory.getSqlContext(this
					.getProfile().productId);

			// ----------

			BsResult result = XdtsExtractionConditionStub.getInstance()
					.createBySql(this.getProfile().getDataId(),
							sqlEditPanel1.getSql());

			// When the stub reports errors, they are shown in an error dialog and no condition is
			// opened; otherwise its user object is the new extraction condition.
			if (result.hasError()) {
				Component msgComponent = SwgUtil
						.createMessageComponent(null, result.getErrorList());
				SwgOptionPane.showMessageDialog(this, msgComponent,
						BsWords.getInstance().error,
						JOptionPane.ERROR_MESSAGE);

				return;
			}

			// ----------

			XdtsExtractionCondition extractionCondition =
				(XdtsExtractionCondition) result.getUserObject();

			// ----------

			XdtsFxHelper.getInstance().extractionCondition(sqlContext,
					extractionCondition);

			// ----------

		}

	}

	@Override
	protected void windowOpened(WindowEvent ev) throws Exception {
		// Focus is requested on the FX thread so that typing goes straight into the current
		// editor.
		FxPlatform.runLater(new Runnable() {
			public void run() {
				sqlEditPanel1.sqlTextArea.requestFocus();
			}
		});
	}

	@Override
	protected String getConditionTitle() throws Exception {
		return BsWords.getInstance().extractionCondition + "(SQL)";
	}

	@Override
	protected Image getIconImage() throws Exception {
		return AwtImageHelper.getImage("sql_48x48.png");
	}

	// ============================================================
	// -------------------- getter / setter

	public XdtsCustomSql getCustomSql() throws Exception {
		return customSql;
	}

	/**
	 * customSql must be non-null, because its name becomes the title right away.
	 */
	public void setCustomSql(XdtsCustomSql customSql) throws Exception {
		this.customSql = customSql;

		setTitle(customSql.name);
	}

	// ============================================================
	// -------------------- inner class

	class InnerConditionPane extends //
			FxFlowPane {

		XdtsSqlEditPane sqlEditPanel = new XdtsSqlEditPane();

		public InnerConditionPane() throws Exception {
			super(11);
		}

	}

}
