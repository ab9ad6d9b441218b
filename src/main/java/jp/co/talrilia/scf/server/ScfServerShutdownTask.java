/*
 * Shutdown task that stops the shared server container's modules, reporting a fixed priority of 20
 * to the shutdown manager.
 */
package jp.co.talrilia.scf.server;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbShutdownTask;

/**
 * <pre>
 * シャットダウン時にサーバモジュールを停止するタスクです。
 * 優先順位は {@link #getPriorityNo()} で指定します。
 * </pre>
 */
public class ScfServerShutdownTask implements AfbShutdownTask {

	@Override
	public int getPriorityNo() {
		return 20;
	}

	@Override
	public void shutdown(AfbApplication application) throws Exception {
		ScfServerContainer serverContainer = ScfServerContainer.getInstance();
		serverContainer.stopModule();
	}
}
