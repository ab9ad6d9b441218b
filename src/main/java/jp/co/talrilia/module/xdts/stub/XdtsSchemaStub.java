/*
 * Client-side singleton that forwards schema requests for a data source to XdtsSchemaRMO by
 * building an RmiRequest from a class name, a method name string and positional arguments added in
 * order. Lookup methods send the request straight through the client agent and cast what the reply
 * carries. Longer operations hand the request to an HfxProcessingPane, which is shown with a title
 * over a window. countSize and schemaCompare then read their result from that pane's response,
 * while the other pane-based methods return null.
 */
package jp.co.talrilia.module.xdts.stub;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javafx.stage.Window;

import jp.co.talrilia.base.mmd.MmdModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.mmdx.model.MmdxModel;
import jp.co.talrilia.module.xdts.common.XdtsWords;
import jp.co.talrilia.module.xdts.model.XdtsProcessCondition;
import jp.co.talrilia.module.xdts.model.XdtsSchemaObject;
import jp.co.talrilia.module.xdts.model.XsysCompareCondition;
import jp.co.talrilia.module.xdts.rmo.XdtsSchemaRMO;
import jp.co.talrilia.rmi.model.RmiRequest;
import jp.co.talrilia.rmi.model.RmiRespons;
import jp.co.talrilia.scf.client.ScfClientContainer;
import jp.co.talrilia.scf.stub.ScfAbstractStub;
import jp.co.talrilia.scf4.fx.HfxProcessingPane;
import jp.co.talrilia.sql.context.SqlTableMetadata;

public final class XdtsSchemaStub extends ScfAbstractStub {

	/**
	 * Holder idiom: the nested class, and with it the single instance, is initialized only when
	 * getInstance first reads it, and the JVM's class initialization makes that thread-safe
	 * without locking.
	 */
	private static final class SingletonHolder {
		private static final XdtsSchemaStub instance = new XdtsSchemaStub();
	}

	/**
	 * Private so the holder's instance is the only one.
	 */
	private XdtsSchemaStub() {
		// Do nothing
	}

	public static XdtsSchemaStub getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Sends the data source id as the sole argument and returns the reply's list of table names
	 * through an unchecked cast.
	 */
	public List<String> getTableNameList(long dataSourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("getTableNameList");
		rmiReq.addData(dataSourceId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		@SuppressWarnings("unchecked")
		List<String> tableNameList = (List<String>) rmiRes.getData();
		return tableNameList;
	}

	/**
	 * Same request shape as getTableNameList but names the remote getViewNameList method.
	 */
	public List<String> getViewNameList(long dataSourceId) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("getViewNameList");
		rmiReq.addData(dataSourceId);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		@SuppressWarnings("unchecked")
		List<String> tableNameList = (List<String>) rmiRes.getData();
		return tableNameList;
	}

	/**
	 * Adds the id first and the name collection second, then returns the reply as a raw Map whose
	 * values are treated as MmdModel keyed by table name.
	 */
	public Map getMmdModelMap(long dataSourceId, Collection<String> tableNameCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("getMmdModelMap");
		rmiReq.addData(dataSourceId);
		rmiReq.addData(tableNameCollection);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		@SuppressWarnings("unchecked")
		Map<String, MmdModel> mmdMap = (Map<String, MmdModel>) rmiRes.getData();
		return mmdMap;
	}

	/**
	 * Example: tableName ORDERS is wrapped in a one-element list and sent through getMmdModelMap,
	 * and the entry under ORDERS is returned, or null if the map has no such key.
	 */
	public MmdModel getModelMetaData(long dataSourceId, String tableName) throws Exception {
		List<String> tableNameList = new ArrayList<>();
		tableNameList.add(tableName);
		Map<String, MmdModel> mmdMap = getMmdModelMap(dataSourceId, tableNameList);
		return mmdMap.get(tableName);
	}

	/**
	 * Same argument order as getMmdModelMap, but the map values are cast to MmdxModel.
	 */
	public Map<String, MmdxModel> getXmmdModelMap(long dataSourceId, Collection<String> tableNameCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("getXmmdModelMap");
		rmiReq.addData(dataSourceId);
		rmiReq.addData(tableNameCollection);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		Map<String, MmdxModel> mdxMap = (Map<String, MmdxModel>) rmiRes.getData();
		return mdxMap;
	}

	/**
	 * Same argument order as getMmdModelMap, but the map values are cast to SqlTableMetadata.
	 */
	public Map<String, SqlTableMetadata> getTableMetadataMap(long dataSourceId, Collection<String> tableNameCollection) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("getTableMetadataMap");
		rmiReq.addData(dataSourceId);
		rmiReq.addData(tableNameCollection);
		RmiRespons rmiRes = ScfClientContainer.getInstance().getAgent().invoke(rmiReq);
		Map<String, SqlTableMetadata> tableMetadataMap = (Map<String, SqlTableMetadata>) rmiRes.getData();
		return tableMetadataMap;
	}

	/**
	 * Runs the remote update inside a processing pane titled with title and owned by ownerWindow.
	 * It always returns null, so the outcome is only what the pane shows.
	 */
	public Object updateQuery(XdtsProcessCondition processCondition, String title, Window ownerWindow) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("updateQuery");
		rmiReq.addData(processCondition);

		HfxProcessingPane processingPane = new HfxProcessingPane();
		processingPane.setRequest(rmiReq);
		processingPane.show(title, ownerWindow);

		return null;
	}

	/**
	 * Works like updateQuery, but passes null as the pane's owner window. The method name string
	 * is sent exactly as written, so the compiler does not check it.
	 */
	public Object createCrateTableSql(XdtsProcessCondition processCondition, String title) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("createCrateTableSql");
		rmiReq.addData(processCondition);

		HfxProcessingPane processingPane = new HfxProcessingPane();
		processingPane.setRequest(rmiReq);
		processingPane.show(title, null);

		return null;
	}

	/**
	 * Same pattern as updateQuery for the remote createInsertSql method, and it likewise returns
	 * null.
	 */
	public Object createInsertSql(XdtsProcessCondition processCondition, String title, Window ownerWindow) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("createInsertSql");
		rmiReq.addData(processCondition);

		HfxProcessingPane processingPane = new HfxProcessingPane();
		processingPane.setRequest(rmiReq);
		processingPane.show(title, ownerWindow);

		return null;
	}

	/**
	 * Same pattern as updateQuery for the remote copyToOther method, and it likewise returns null.
	 */
	public Object copyToOther(XdtsProcessCondition processCondition, String title, Window ownerWindow) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("copyToOther");
		rmiReq.addData(processCondition);
		
		HfxProcessingPane processingPane = new HfxProcessingPane();
		processingPane.setRequest(rmiReq);
		processingPane.show(title, ownerWindow);
		
		return null;
	}

	/**
	 * Sends the id and the schema object list, shows a pane titled with the numberOfRows word,
	 * then casts the first value of the pane's response to a table model.
	 */
	public BsTableModel countSize(long dataSourceId, List<XdtsSchemaObject> schemaObjectList, Window window) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("countSize");
		rmiReq.addData(dataSourceId);
		rmiReq.addData(schemaObjectList);
		
		BsMonitor monitor = new BsMonitor();

		HfxProcessingPane processingPane = new HfxProcessingPane();
		processingPane.setRequest(rmiReq);
		// Cleared before show so that this run does not show the pane's success message.
		processingPane.successfullyMessageEnable = false;
		processingPane.show(XdtsWords.getInstance().numberOfRows.toPlain(), window, true);
		RmiRespons rmiRes = processingPane.getResponse();

		BsTableModel tableModel = (BsTableModel) rmiRes.getData();
		
		return tableModel;
	}

	/**
	 * The remote method sent is named compareSchema, not schemaCompare.
	 */
	public Object[] schemaCompare(XsysCompareCondition compareCondition, Window window) throws Exception {
		RmiRequest rmiReq = new RmiRequest();
		rmiReq.setClassName(XdtsSchemaRMO.class.getName());
		rmiReq.setMethodName("compareSchema");
		rmiReq.addData(compareCondition);
		
		BsMonitor monitor = new BsMonitor();
		
		HfxProcessingPane processingPane = new HfxProcessingPane();
		processingPane.setRequest(rmiReq);
		processingPane.successfullyMessageEnable = false;
		processingPane.show(XdtsWords.getInstance().compareSchemas.toPlain(), window, true);
		RmiRespons rmiRes = processingPane.getResponse();

		// Each getData call reads the next part of the reply, in the order XdtsSchemaRMO.compareSchema
		// adds them.
		BsResult result = (BsResult) rmiRes.getData();
		BsTableModel tableTable = (BsTableModel) rmiRes.getData();
		BsTableModel viewTable = (BsTableModel) rmiRes.getData();
		Map<String, BsTableModel> tableFieldMap = (Map<String, BsTableModel>) rmiRes.getData();
		Map<String, BsTableModel> viewFieldMap = (Map<String, BsTableModel>) rmiRes.getData();
		// Callers read the array by position: 0 is the result, 1 the table list, 2 the view list,
		// 3 the per-table field models and 4 the per-view field models.
		Object[] res = new Object[]{result, tableTable, viewTable, tableFieldMap, viewFieldMap};
		
		return res;
	}
}
