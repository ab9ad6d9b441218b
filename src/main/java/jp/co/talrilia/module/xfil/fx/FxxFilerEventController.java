/*
 * Holds the event handler list that the filer's panes share. FxxFilerPane gives one instance to
 * both the tree view and the main pane, and the main pane registers itself on it in its
 * constructor.
 */
package jp.co.talrilia.module.xfil.fx;

import jp.co.talrilia.base.event.BsEventHandlerList;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * ファイラーイベントコントローラー
 */
public class FxxFilerEventController extends BsLoggableObject {
	/* ================================================ *
	 * inner class
	 * ================================================ */
	public static enum EventType {
		selected,;
	}

	/* ================================================ *
	 * property
	 * ================================================ */
	private BsEventHandlerList eventHandlerList;

	/* ================================================ *
	 * init
	 * ================================================ */
	{{
		// The instance initializer creates the list before any constructor runs, so
		// getEventHandlerList never returns null.
		eventHandlerList = new BsEventHandlerList();
	}}

	/* ================================================ *
	 * method
	 * ================================================ */
	/**
	 * イベントハンドラリストの取得
	 * @return イベントハンドラリスト
	 */
	public BsEventHandlerList getEventHandlerList() {
		return eventHandlerList;
	}

}
