/*
 * Adapts a Wbs1UrlCash to the task framework: each taskProcess opens a session, runs one load pass
 * with it, and closes the session through try-with-resources even when the pass throws.
 */
package jp.co.talrilia.module.wbs1.wcb;

import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.task.TskAbstractCallable;

class Wbs1UrlCheckingTask extends TskAbstractCallable {
	Wbs1UrlCash urlCash;
	
	public Wbs1UrlCheckingTask(Wbs1UrlCash urlCash) {
		this.urlCash = urlCash;
	}
	
	@Override
	public Object taskProcess() throws Exception {
		try (DtsSession dtsSession = Wbs1ServerUtil.getInstance().createSession(this)) {
			urlCash.taskProcess_L2(dtsSession);
			return null;
		} catch (Exception ex) {
			throw ex;
		}
	}
}
