/*
 * A singleton that opens the custom SQL pane or the extraction condition editor. Each method only
 * queues the work with FxPlatform.runLater and returns at once. Exceptions thrown while a pane is
 * built or shown are passed to the Swing exception handler instead of reaching the caller.
 */
package jp.co.talrilia.module.xdts.fx;

import javafx.stage.Window;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.module.xdts.model.XdtsCustomSql;
import jp.co.talrilia.module.xdts.model.v001.XdtsExtractionCondition;
import jp.co.talrilia.sql.context.SqlContext;
import jp.co.talrilia.swing.SwgUtil;

public class XdtsFxHelper extends BsLoggableObject {

	/**
	 * The holder class creates the single instance only when getInstance() is first called, and
	 * the JVM initializes it once.
	 */
	private static final class SingletonHolder {
		private static final XdtsFxHelper instance = new XdtsFxHelper();
	}

	public static XdtsFxHelper getInstance() {
		return SingletonHolder.instance;
	}

	public void customSqlPane(XdtsCustomSql customSql, Window ownerWindow) throws Exception {
		FxPlatform.runLater(new Runnable() {

			@Override
			public void run() {
				try {
					XdtsCustomSqlPane customSqlPane = new XdtsCustomSqlPane();
					// A null customSql opens the pane without a preset query.
					if (customSql != null) {
						customSqlPane.setCustomQuery(customSql);
					}
					customSqlPane.show(ownerWindow);
				} catch (Exception ex) {
					// Here this is the anonymous Runnable, so the handler receives it as the
					// source, not the helper.
					handleException(ex, this);
				}
			}
		});
		return;
	}

	public void customSqlPane(long dataSourceId, String sql) throws Exception {
		FxPlatform.runLater(new Runnable() {

			@Override
			public void run() {
				try {
					XdtsCustomSqlPane.show3(dataSourceId, sql);
				} catch (Exception ex) {
					handleException(ex, this);
				}
			}
		});
		return;
	}

	public void extractionCondition(SqlContext sqlContext, XdtsExtractionCondition extractionCondition) throws Exception {
		FxPlatform.runLater(new Runnable() {

			@Override
			public void run() {
				try {
					XdtsExtractionConditionEditPane extractionConditionEditPane = new XdtsExtractionConditionEditPane();
					extractionConditionEditPane.conditionEdit1_L3(sqlContext, extractionCondition);
					extractionConditionEditPane.show();
				} catch (Exception ex) {
					handleException(ex, this);
				}
			}
		});
		return;
	}

	protected void handleException(Throwable ex, Object src) {
		SwgUtil.getExceptionHandler().handleException(ex, src);
	}
}
