/*
 * Builds the transfer pane for one chosen Mode. setProfile stores the profile and mode, runs the
 * shared setup, picks a condition pane for the mode and loads saved output paths into a new
 * condition that it hands to that pane. When the execute button fires, actionPerformed reads the
 * edited condition back from the pane and adds the data source id and the selected schema objects.
 * It then validates, asks for confirmation, dispatches to the schema stub by mode and finally
 * notifies eventHandler. setProfile must run before actionPerformed or windowShown, because both
 * use the conditionPane and processCondition it sets.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.File;

import javafx.event.ActionEvent;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCollectionUtil;
import jp.co.talrilia.base.util.BsMessageCreator;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.util.FxOptionPane;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.XdtsProfile;
import jp.co.talrilia.module.xdts.stub.XdtsSchemaStub;
import jp.co.talrilia.scf5.stub.ScfPropertyStub;
import jp.co.talrilia.sql.SqlWords;

/**
 * スキーマオブジェクト転送Pane.
 */
public class XdtsTransferPane extends XdtsAbstractTransferPane {

	/**
	 * Each constant carries a display title, which setProfile copies into the pane title; the same
	 * constant also selects both the condition pane and the stub call.
	 */
	public static enum Mode {
		createCreateTableSql(XdtsWords.getInstance().createCreateTableSql), //
		createInsertSql(XdtsWords.getInstance().createInsertSql), //
		dropTable(SqlWords.getInstance().sql_DROP_TABLE), //
		truncateTable(SqlWords.getInstance().sql_TRUNCATE_TABLE), //
		tableManipulation(XdtsWords.getInstance().GRANT_REVOKE_etc), //
		dropView(SqlWords.getInstance().sql_DROP_VIEW), //
		copyToOtherDb(XdtsWords.getInstance().copyToOtherDb), //
		;
		public final String title;

		private Mode(String title) {
			this.title = title;
		}
	}

	/**
	 * Set by setProfile, then read both when choosing the condition pane and when dispatching
	 * execution.
	 */
	Mode mode;

	/**
	 * 処理条件.
	 */
	XdtsProcessCondition processCondition;

	/**
	 * Holds the pane chosen per mode in setProfile, and stays null until setProfile assigns it.
	 */
	XdtsAbstractConditionPane conditionPane;

	public XdtsTransferPane() throws Exception {
	}

	/**
	 * 指定のモードでプロファイルをセットします.
	 * 
	 * @param profile
	 * @param mode
	 * @throws Exception
	 */
	public void setProfile(XdtsProfile profile, Mode mode) throws Exception {
		// The profile is stored first because the per-mode setup reads profile.productId.
		this.setProfile(profile);

		this.mode = mode;

		setComponentCommon1();

		setComponentCommon2();

		// The four statement modes share one pane, which decides from the mode whether to show an
		// SQL editor.
		switch (mode) {
		case createCreateTableSql:
			setComponent_createCreateTableSql();
			break;
		case createInsertSql:
			setComponent_createInsertSql();
			break;
		case dropTable:
		case truncateTable:
		case tableManipulation:
		case dropView:
			setComponent_updateQuery();
			break;
		case copyToOtherDb:
			setComponent_copyToOther();
			break;
		default:
			break;
		}

		this.title = mode.title;

		// 保存されてる条件をセットする.
		processCondition = createCondition();
		conditionPane.setCondition(processCondition);

	}

	/**
	 * 処理条件を生成します.
	 * 
	 * @return
	 * @throws Exception
	 */
	protected XdtsProcessCondition createCondition() throws Exception {
		// Each of the three paths is read from the xdts_property_old property table, and an empty
		// value falls back to the user home directory; for example, an empty destFile gives
		// rydeen_sql.txt in the home directory.
		XdtsProcessCondition processCondition = new XdtsProcessCondition();
		String propVal = ScfPropertyStub.getInstance().getProperty(XdtsConstants.TableName.xdts_property_old.name(),
				XdtsConstants.Property.destFile.id);
		File destFile = null;
		if (BsStringUtil.isEmpty(propVal)) {
			destFile = new File(BsRuntimeUtil.getUserHomeDir(), "rydeen_sql.txt");
		} else {
			destFile = new File(propVal);
		}
		processCondition.destFilePath = destFile.getPath();

		propVal = ScfPropertyStub.getInstance().getProperty(XdtsConstants.TableName.xdts_property_old.name(),
				XdtsConstants.Property.destDir.id);
		File destDir = null;
		if (BsStringUtil.isEmpty(propVal)) {
			destDir = BsRuntimeUtil.getUserHomeDir();
		} else {
			destDir = new File(propVal);
		}
		processCondition.destDirPath = destDir.getPath();

		propVal = ScfPropertyStub.getInstance().getProperty(XdtsConstants.TableName.xdts_property_old.name(),
				XdtsConstants.Property.errorFile.id);
		File errFile = null;
		if (BsStringUtil.isEmpty(propVal)) {
			errFile = new File(BsRuntimeUtil.getUserHomeDir(), "rydeen_error.txt");
		} else {
			errFile = new File(propVal);
		}
		processCondition.errorFilePath = errFile.getPath();

		return processCondition;
	}

	protected void setComponent_updateQuery() throws Exception {
		conditionPane = new XdtsUpdateQueryConditionPane(getStage(), mode);
		titledPane2.setContentNode(conditionPane);
	}

	protected void setComponent_createCreateTableSql() throws Exception {
		// Uses the profile's product id, as createInsertSql does.
		conditionPane = new XdtsCreateCraeteTableQueryConditionPane(getStage(), profile.productId);
		titledPane2.setContentNode(conditionPane);
	}

	protected void setComponent_createInsertSql() throws Exception {
		conditionPane = new XdtsCopyRecordConditionPane(getStage(), mode, profile.productId);
		titledPane2.setContentNode(conditionPane);
	}

	protected void setComponent_copyToOther() throws Exception {
		// Shares its pane class with createInsertSql but passes -1 in place of the profile's
		// product id.
		conditionPane = new XdtsCopyRecordConditionPane(getStage(), mode, -1);
		titledPane2.setContentNode(conditionPane);
	}

	@Override
	public void actionPerformed(ActionEvent ev) throws Exception {
		// The superclass handles every event first, and only the execute button continues past
		// this point.
		super.actionPerformed(ev);

		if (ev.getSource().hashCode() == this.executeButton.hashCode()) {
			// Fills the existing processCondition in place from the pane's current inputs.
			conditionPane.getCondition(processCondition);

			processCondition.dataSourceId = profile.getEntityId();
			processCondition.schemaObjectList = schemaObjectSelectionPane.getSelecteSchemaObjectList();

			// 実行ボタンチェック.
			BsResult result = new BsResult();
			// Errors are collected rather than returned at the first one, so the warning lists
			// every problem together.
			if (BsCollectionUtil.isEmpty(processCondition.schemaObjectList)) {
				result.addError(XdtsWords.getInstance().対象のスキーマオブジェクトが選択されていません);
			}
			switch (mode) {
			case tableManipulation:
				if (BsStringUtil.isEmpty(processCondition.query)) {
					result.addError(XdtsWords.getInstance().ステートメントが検出でません);
				}
				break;
			case copyToOtherDb:
				// Copy mode needs a positive row unit; zero or a negative value is rejected.
				if (processCondition.copyRowUnit <= 0) {
					result.addError(XdtsWords.getInstance().ステートメントが検出でません);
				}
				break;
			default:
				break;
			}

			// If there is any error, the warning is shown and execution stops.
			if (result.hasError()) {
				String msg = BsMessageCreator.getInstance().createMessage(result.getErrorList());
				FxOptionPane.showMessageDialog(this, msg, BsWords.getInstance().warning, FxOptionPane.WARNING_MESSAGE);
				return;
			}

			String msg = BsWords.getInstance().Are_you_sure_you_want_to_execute_this;
			// Any answer other than YES cancels without calling the stub.
			int rt = FxOptionPane.showConfirmDialog(this, msg, BsWords.getInstance().warning, FxOptionPane.QUESTION_MESSAGE);
			if (rt != FxOptionPane.YES_OPTION) {
				return;
			}

			// Only createCreateTableSql is called without the stage.
			switch (mode) {
			case createCreateTableSql:
				XdtsSchemaStub.getInstance().createCrateTableSql(processCondition, title);
				break;
			case createInsertSql:
				XdtsSchemaStub.getInstance().createInsertSql(processCondition, title, getStage());
				break;
			case dropTable:
			case truncateTable:
			case tableManipulation:
			case dropView:
				XdtsSchemaStub.getInstance().updateQuery(processCondition, title, getStage());
				break;
			case copyToOtherDb:
				XdtsSchemaStub.getInstance().copyToOther(processCondition, title, getStage());
				break;
			default:
				break;
			}

			// The listener is notified only after the stub call returns, and it receives a fresh
			// empty ActionEvent.
			if (eventHandler != null) {
				javafx.event.ActionEvent actionEvent = new javafx.event.ActionEvent();
				eventHandler.handle(actionEvent);
			}
		}

	}

	@Override
	protected void windowShown() throws Exception {
		// Relies on setProfile having created conditionPane.
		conditionPane.requestFocus();
	}

}
