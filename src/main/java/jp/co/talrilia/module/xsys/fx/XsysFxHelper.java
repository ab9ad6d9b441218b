/*
 * Singleton entry point that opens the task and job windows, keeping one pane per kind and entity
 * in the shared map of XsysFxInstanceHelper. Each open method builds a key from the pane class
 * and, for single entities, the entity id. It then reuses the cached pane or creates and caches a
 * new one, and shows it. Task and job panes are shown for the given id; list panes are shown
 * through their stageHelper and returned to the caller.
 */
package jp.co.talrilia.module.xsys.fx;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.swing.SwgUtil;

public class XsysFxHelper extends BsLoggableObject {

	/**
	 * The holder class is initialised only on the first getInstance call, so the JVM creates the
	 * instance lazily and exactly once.
	 */
	private static final class SingletonHolder {
		private static final XsysFxHelper instance = new XsysFxHelper();
  	}

	public static XsysFxHelper getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * コンストラクタ
	 */
	private XsysFxHelper() {
	}

	public void openTaskPane(long entityId, BsEventHandler eventHandler) throws Exception {

		String Key = XsysFxInstanceHelper.getInstance().createKey(XsysTaskPane.class, entityId);
		XsysTaskPane entityPane = (XsysTaskPane) XsysFxInstanceHelper.getInstance().getInstanceMap().get(Key);
		// eventHandler is used only when a new pane is built; a cached pane keeps the handler it
		// was created with.
		if (entityPane == null) {
			entityPane = new XsysTaskPane(eventHandler);
			XsysFxInstanceHelper.getInstance().getInstanceMap().put(Key, entityPane);
		}
		entityPane.show(entityId);
	}

	public XsysTaskListPane openTaskListPane() throws Exception {

		String Key = XsysFxInstanceHelper.getInstance().createKey(XsysTaskListPane.class);
		XsysTaskListPane entityPane = (XsysTaskListPane) XsysFxInstanceHelper.getInstance().getInstanceMap().get(Key);
		if (entityPane == null) {
			entityPane = new XsysTaskListPane();
			XsysFxInstanceHelper.getInstance().getInstanceMap().put(Key, entityPane);
		}
		entityPane.stageHelper.show(this);
		return entityPane;
	}

	public void openJobPane(long entityId, BsEventHandler eventHandler) throws Exception {

		String Key = XsysFxInstanceHelper.getInstance().createKey(XsysJobPane.class, entityId);
		XsysJobPane entityPane = (XsysJobPane) XsysFxInstanceHelper.getInstance().getInstanceMap().get(Key);
		if (entityPane == null) {
			entityPane = new XsysJobPane(eventHandler);
			XsysFxInstanceHelper.getInstance().getInstanceMap().put(Key, entityPane);
		}
		entityPane.show(entityId);
	}

	public XsysJobListPane openJobListPane() throws Exception {

		String Key = XsysFxInstanceHelper.getInstance().createKey(XsysJobListPane.class);
		XsysJobListPane entityPane = (XsysJobListPane) XsysFxInstanceHelper.getInstance().getInstanceMap().get(Key);
		if (entityPane == null) {
			entityPane = new XsysJobListPane();
			XsysFxInstanceHelper.getInstance().getInstanceMap().put(Key, entityPane);
		}
		entityPane.stageHelper.show(this);
		return entityPane;
	}

	/**
	 * 例外処理実行
	 * @param throwable 例外
	 * @param src ソース
	 */
	protected void handleException(Throwable throwable, Object src) {

		SwgUtil.getExceptionHandler().handleException(throwable, src);
	}
}
