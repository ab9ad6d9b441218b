package jp.co.talrilia.fx.web;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.WebView;

import jp.co.talrilia.fx.layout.FxBorderPane;

/**
 * A WebView in the center of a border pane. Callers load pages through webView.getEngine(); each
 * change of the load state is passed to stateChanged.
 */
public class FxWebPane extends FxBorderPane {

	public WebView webView = new WebView();

	public FxWebPane() {
		super();
		setCenter(webView);

		// Every load state change goes to stateChanged. An exception it throws is caught here and
		// passed to handleException with this pane, so it does not leave the listener.
		webView.getEngine().getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
			@Override
			public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {
				try {
					stateChanged(ov, oldState, newState);
				} catch (Exception ex) {
					handleException(ex, FxWebPane.this);
				}
			}
		});
	}

	/**
	 * ロード状態の変更。
	 *
	 * @param ov 状態プロパティ
	 * @param oldState 前の状態
	 * @param newState 新しい状態
	 * @throws Exception
	 */
	protected void stateChanged(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) throws Exception {
	}
}
