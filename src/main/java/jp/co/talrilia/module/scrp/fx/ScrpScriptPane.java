/*
 * The public handle of the script window. It constructs the desktop, links it back, and exposes
 * the editor text, the console writer and the task event handler. execute only clears both console
 * panes. setText and execute post their changes with runLater, so the changes run on the FX thread
 * whichever thread calls them.
 */
package jp.co.talrilia.module.scrp.fx;

import java.io.Writer;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.task.TskTaskEvent;

/**
 * FXスクリプトペイン。
 */
public class ScrpScriptPane extends BsLoggableObject {


	public ScrpScriptDesktop desktop = new ScrpScriptDesktop();


	/**
	 * タイトル。
	 */
	public String title;






	/**
	 * コンストラクタ。
	 * @throws Exception
	 */
	public ScrpScriptPane() throws Exception {

		desktop.parent = this;

		FxUtil.defaultInitialize(desktop);

	}


	public void show() throws Exception {

		desktop.show();

	}

	public void execute() throws Exception {

		// コンソールを初期化
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {

				// Both consoles are emptied together, so output from an earlier run does not mix
				// with the new one.
				desktop.scriptPane.consolePane1.textArea.setText(null);
				desktop.scriptPane.consolePane2.textArea.setText(null);

			}
		});



	}

	// --------------------------------------------------------------------------
	// 公開メソッド
	// --------------------------------------------------------------------------

	public void setText(final String value) {

		FxPlatform.runLater(new Runnable() {
			@Override public void run() {
				desktop.scriptPane.textArea.setText(value);
			}
		});

	}

	/**
	 * Reads the text area directly, unlike setText, so text from a setText call still queued in
	 * runLater may not be seen yet.
	 */
	public String getText() {
		return desktop.scriptPane.textArea.getText();
	}



	/**
	 * Task events go to the inner script pane, which updates the status label, the timer and the
	 * log console.
	 */
	public BsEventHandler<TskTaskEvent> geEventHandler() {
		return desktop.scriptPane;
	}


	public Writer getWriter() {
		// The writer of the first console pane, the one that execute clears and setData fills with
		// the note.
		return desktop.scriptPane.consolePane1.writer;
	}



}
