/*
 * Fans parse events out to the registered ImptParseEventHandler objects. Subclasses call the
 * protected notifiers as they read input, and each notifier forwards the call to every handler in
 * registration order. Each dispatch loops over an array copy of the list, so a handler may add or
 * remove handlers without disturbing the loop; the change applies from the next dispatch. An
 * exception from a handler propagates at once, and the remaining handlers are not called.
 */
package jp.co.talrilia.module.impt.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;

public abstract class ImptAbstractParser extends BsLoggableObject {
	// ========================================
	//                                  Parse Event Handler
	// ========================================
	protected List<ImptParseEventHandler> parseEventHandlerList = new ArrayList<ImptParseEventHandler>();

	public void addEventHandler(ImptParseEventHandler parseEventHandler) {
		this.parseEventHandlerList.add(parseEventHandler);
	}

	public boolean remodeEventHandler(ImptParseEventHandler parseEventHandler) {
		// Removes only the first matching entry and returns false when the handler was not
		// registered.
		return this.parseEventHandlerList.remove(parseEventHandler);
	}

	protected void parseStarted() throws Exception {
		ImptParseEventHandler[] parseEventHandlers = this.parseEventHandlerList.toArray(new ImptParseEventHandler[0]);
		for (int i = 0; i < parseEventHandlers.length; i++) {
			parseEventHandlers[i].parseStarted();
		}
	}

	protected void parseFinished() throws Exception {
		ImptParseEventHandler[] parseEventHandlers = this.parseEventHandlerList.toArray(new ImptParseEventHandler[0]);
		for (int i = 0; i < parseEventHandlers.length; i++) {
			parseEventHandlers[i].parseFinished();
		}
	}

	protected void parsedRow(int pageNo, int rowNo, int rowCountSummary, List<String> valueList) throws Exception {
		ImptParseEventHandler[] parseEventHandlers = this.parseEventHandlerList.toArray(new ImptParseEventHandler[0]);
		for (int i = 0; i < parseEventHandlers.length; i++) {
			parseEventHandlers[i].parsedRow(pageNo, rowNo, rowCountSummary, valueList);
		}
	}

	/**
	 * Every handler gets the same bytes array, so a change made by one handler is seen by the
	 * next.
	 */
	protected void characterDecodingException(int pageNo, int rowNo, int columnIndex, byte[] bytes, Throwable throwable, int totalRowCnt) throws Exception {
		ImptParseEventHandler[] parseEventHandlers = this.parseEventHandlerList.toArray(new ImptParseEventHandler[0]);
		for (int i = 0; i < parseEventHandlers.length; i++) {
			parseEventHandlers[i].characterDecodingException(pageNo, rowNo, totalRowCnt, columnIndex, bytes, throwable);
		}
	}
}
