/*
 * Builds HTML fragments for a resource monitor page from live server state: two handle-manager
 * counters, and one block per thread group below the current thread's group, each followed by a
 * table of that group's threads. Each builder method returns its own StringBuilder for the caller
 * to splice into a page. For thread tables, threadInformaton makes a fresh column model and table
 * model, threadInformatonL2 fills them, and WbfwHtmlTableCreator renders them.
 * createdtsSessionTable fills a given model pair the same way from a DtsSessionFactory's session
 * list. getInvokeMethodCode resolves the id of the method context registered for this class's
 * primaryMethod.
 */
package jp.co.talrilia.module.wbfw.wcbx;

import java.util.Vector;

import jp.co.talrilia.base.mmd.MmdField;
import jp.co.talrilia.base.table.BsTableColumn;
import jp.co.talrilia.base.table.BsTableColumnModel;
import jp.co.talrilia.base.table.BsTableModel;
import jp.co.talrilia.base.table.BsTableUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.module.wbfw.html.WbfwHtmlTableCreator;
import jp.co.talrilia.module.wbfw.wcb.WbfwAbstractWCB;
import jp.co.talrilia.rmi.common.RmiMethodContext;
import jp.co.talrilia.scf.common.ScfHandleManagerImpl;
import jp.co.talrilia.scf.rmi.server.RmiServerModule;
import jp.co.talrilia.scf.server.ScfServerContainer;
import jp.co.talrilia.web.server.WbsArgument;
import jp.co.talrilia.web.server.WbsResourceHolder;
import jp.co.talrilia.web.server.WbxxCmcManager;

/**
 * リソースモニター
 *
 */
public class WbfwResourceMonitorWCB extends WbfwAbstractWCB {

	public static final String SBMD_summary = "summary";
	public static final String SBMD_dtsSession = "dtsSession";
	public static final String SBMD_rmixClient = "rmixClient";

	/**
	 * Builds the lookup key from the fully qualified class name plus ".primaryMethod" and returns
	 * the matching context's id; if the cmc manager returns null, reading id throws
	 * NullPointerException.
	 */
	public static String getInvokeMethodCode(WbsArgument wcbArg) throws Exception {
		WbxxCmcManager cmcManager = WbsResourceHolder.getInstance().cmcManager;
		RmiMethodContext methodContext = cmcManager.getMethodContextByName(wcbArg, WbfwResourceMonitorWCB.class.getName() + ".primaryMethod");
		return methodContext.id;
	}

	/* ==================================================================================== */
	/* ユーティリティ定義領域                                                                 */
	/* ==================================================================================== */
	protected StringBuilder handleInformaton2(WbsArgument wcbArg) throws Exception {
		// 2048 is only the starting capacity; the builder grows as needed.
		StringBuilder sb = new StringBuilder(2048);

		// The cast is required because getRemovedHandleCount is called on the implementation type;
		// any other handle manager implementation fails here with ClassCastException.
		ScfHandleManagerImpl handleManager = (ScfHandleManagerImpl) ScfServerContainer.getInstance().getHandleManager();

		// Text is joined with <BR> because the result is inserted into an HTML page, where plain
		// newlines would not break lines.
		sb.append("<BR>");
		sb.append("<< ScfHandleManager informaion >>");
		sb.append("<BR>");
		sb.append("handleManager.getRemovedHandleCount()=" + (handleManager).getRemovedHandleCount());

		sb.append("<BR>");
		sb.append("handleManager.getRemovedHandleCount()=" + (handleManager).getRemovedHandleCount());

		return sb;
	}

	/**
	 * Lists the sub-groups of the current thread's group, not that group itself, because
	 * ThreadGroup.enumerate(ThreadGroup[]) copies only descendants. It recurses, so nested groups
	 * appear as well, each with its own block.
	 */
	@SuppressWarnings("deprecation")
	protected StringBuilder threadInformaton(WbsArgument wcbArg) throws Exception {
		Thread currentThread = Thread.currentThread();

		// activeCount() counts threads, not groups, and is only an estimate; it just sizes the
		// array, and enumerate drops any groups that do not fit.
		int threadGroupCount = currentThread.getThreadGroup().activeCount();
		ThreadGroup[] threadGroupArray = new ThreadGroup[threadGroupCount];

		// tCnt is the number of slots actually filled, so the loop below never reads the null
		// slots at the end of the array.
		int tCnt = Thread.currentThread().getThreadGroup().enumerate(threadGroupArray);

		StringBuilder sb = new StringBuilder(2048);

		for (int i = 0; i < tCnt; i++) {
			ThreadGroup threadGroup = threadGroupArray[i];

			sb.append("<HR>");
			sb.append("<BR>");
			sb.append("name:" + threadGroup.getName());
			sb.append("<BR>");
			sb.append("maxPriority:" + threadGroup.getMaxPriority());
			sb.append("<BR>");
			sb.append("daemon:" + threadGroup.isDaemon());
			sb.append("<BR>");
			sb.append("activeCount:" + threadGroup.activeCount());
			sb.append("<BR>");
			sb.append("activeGroupCount:" + threadGroup.activeGroupCount());
			// Only a top-level group has no parent, so the parent line is left out for it.
			if (threadGroup.getParent() != null) {
				sb.append("<BR>");
				sb.append("parent:" + threadGroup.getParent().getName());
			}
			sb.append("<BR>");

			// A new model pair is made for every group; reusing one would add five more columns
			// and more rows to the previous group's table on each pass.
			BsTableColumnModel tableColumnModel = new BsTableColumnModel();
			BsTableModel tableModel = new BsTableModel(tableColumnModel);

			// This must run before createTable, which renders whatever columns and rows the models
			// hold at that moment.
			threadInformatonL2(wcbArg, tableColumnModel, tableModel, threadGroup, currentThread);

			WbfwHtmlTableCreator htmlTableCreator = new WbfwHtmlTableCreator();

			sb.append(htmlTableCreator.createTable(
					wcbArg
					, BsTableUtil.createTableColumnList(tableColumnModel, true)
					, tableModel
					, null
			));
		}

		return sb;
	}

	/**
	 * Adds five columns (no, id, name, priority, current) and then one row per thread in the
	 * group. Each row's values are added in the same order as the columns, so the order of the
	 * column blocks and of the valueVec.add calls must change together.
	 */
	protected void threadInformatonL2(WbsArgument wcbArg, BsTableColumnModel tableColumnModel, BsTableModel tableModel, ThreadGroup threadGroup, Thread currentThread) throws Exception {
		BsTableColumn tableColumn = null;
		MmdField mmdField = null;

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("no");
		// The model index is the column count before adding, so the columns get indexes 0, 1, 2,
		// 3, 4, matching positions in each row vector.
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Long.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("id");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("name");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Long.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("priority");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Long.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("current");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		// enumerate(Thread[]) also recurses into sub-groups, so a thread in a nested group is
		// listed in its parent's table as well as its own.
		int threadCount = threadGroup.activeCount();
		Thread[] threadArray = new Thread[threadCount];

		int tCnt = threadGroup.enumerate(threadArray);


		for (int i = 0; i < tCnt; i++) {

			Thread thread = threadArray[i];

			Vector<Object> valueVec = new Vector<Object>();

			// The row number is 1-based: the first thread (i = 0) is shown as 1.
			valueVec.add(new Integer(i + 1));
			valueVec.add(new Long(thread.getId()));
			valueVec.add(thread.getName());
			valueVec.add(thread.getPriority());

			// Only the thread running this request is marked with "*"; every other row gets null
			// in the current column.
			if (thread.equals(currentThread)) {
				valueVec.add("*");
			} else {
				valueVec.add(null);
			}
			tableModel.addRow(valueVec);
		}
	}


	protected StringBuilder dtsSessionInformation(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder();

		return sb;
	}

	/**
	 * Fills the given models with five columns (no, hashcode, start time, owner, note) and one row
	 * per session, with values added in column order.
	 */
	protected void createdtsSessionTable(BsTableColumnModel tableColumnModel, BsTableModel tableModel, DtsSessionFactory dtsSessionFactory) throws Exception {
		BsTableColumn tableColumn = null;
		MmdField mmdField = null;

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("no");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Integer.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("hashcode");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = Long.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("start time");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("owner");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		tableColumn = new BsTableColumn();
		mmdField = new MmdField();
		mmdField.dataClass = String.class;
		tableColumn.setMmdField(mmdField);
		tableColumn.setHeaderValue("note");
		tableColumn.setModelIndex(tableColumnModel.getColumnCount());
		tableColumnModel.addColumn(tableColumn);

		// The session list is copied to an array first, so the loop runs over a fixed snapshot of
		// the sessions.
		DtsSession dtsSessions[] = dtsSessionFactory.getSessionList().toArray(new DtsSession[0]);

		for (int i = 0; i < dtsSessions.length; i++) {
			DtsSession dtsSession = dtsSessions[i];

			Vector<Object> valueVec = new Vector<Object>();

			valueVec.add(new Integer(i + 1));
			valueVec.add(new Integer(dtsSession.hashCode()));
			valueVec.add(new Long(dtsSession.getStartTime()));
			valueVec.add(dtsSession.getOwner());
			// The note column is filled from the session's user object.
			valueVec.add(dtsSession.getUserObject());
			tableModel.addRow(valueVec);
		}
	}


	protected StringBuilder jsjClientTable(WbsArgument wcbArg) throws Exception {
		StringBuilder sb = new StringBuilder(2048);

		// Writes the heading for the RMI client list.
		sb.append("<< RMI Cleint list >>");
		sb.append("<BR>");

		RmiServerModule rmixServerModule = ScfServerContainer.getInstance().rmiServerModule;

		return sb;
	}
}
