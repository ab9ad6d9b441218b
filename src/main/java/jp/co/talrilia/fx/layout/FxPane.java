package jp.co.talrilia.fx.layout;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.layout.Pane;

import jp.co.talrilia.base.util.BsExceptionHandler;
import jp.co.talrilia.swing.SwgUtil;

/**
 * Pane base whose actionEventHandler routes action events of its controls to actionPerformed,
 * with exceptions sent to the shared handler (like FxBorderPane and FxFlowPane).
 */
public class FxPane extends Pane implements BsExceptionHandler {

	/**
	 * イベントハンドラ.
	 */
	protected EventHandler<ActionEvent> actionEventHandler = new EventHandler<ActionEvent>() {
		// Controls share this one handler via setOnAction. Subclasses react by overriding
		// actionPerformed.
		@Override
		public void handle(ActionEvent ev) {
			// Any exception from actionPerformed goes to handleException and does not leave the
			// event handler.
			try {
				actionPerformed(ev);
			} catch (Exception ex) {
				handleException(ex, FxPane.this);
			}
		}
	};

	/**
	 * コンストラクタ.
	 */
	public FxPane() {
	}

	/**
	 * イベント発生.
	 *
	 * @param ev イベント.
	 * @throws Exception 例外.
	 */
	protected void actionPerformed(ActionEvent ev) throws Exception {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void handleException(Throwable throwable, Object src) {
		// All panes route errors to the single handler from SwgUtil.
		SwgUtil.getExceptionHandler().handleException(throwable, src);
	}
}
