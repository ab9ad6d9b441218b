/*
 * Shows a web page in a window whose close button stays disabled until a countdown ends, and the
 * countdown starts once the page first loads. The constructor puts the web pane in a decorated
 * pane and adds the disabled button. show builds the stage, installs the close-request guard,
 * fetches the favicon if one is given and opens the window. The load-state callback starts a timer
 * service once; its ticks relabel the button with the seconds left and finally enable it. The
 * button and an allowed close request both go through close(), which subclasses can override to
 * react when the window goes away.
 */
package jp.co.talrilia.module.advm.fx;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.URL;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Duration;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsWords;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.concurrent.FxTimerTask;
import jp.co.talrilia.fx.control.FxButton;
import jp.co.talrilia.fx.layout.FxDecoratePane;
import jp.co.talrilia.fx.scene.FxScene;
import jp.co.talrilia.fx.stage.FxStage;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.fx.web.FxWebPane;
import jp.co.talrilia.http.client.HtclContentLoader;
import jp.co.talrilia.swing.SwgUtil;

public class AdvmWebViewPane {

	protected FxDecoratePane decoratePane = new InnerDecoratePane();
	protected FxButton closeButton;
	public FxWebPane webPane = new InnerWebPane();
	public String title;
	public String faviconUrl;
	/**
	 * Countdown length in seconds; it is read on each tick, so it must be set before the page
	 * finishes loading.
	 */
	public int periodSec = 0;
	/**
	 * Null until the first successful load, so it also marks that the countdown has begun.
	 */
	protected Service service;
	public boolean isSuccess;

	public AdvmWebViewPane() throws Exception {
		decoratePane.setCenter(webPane);
		closeButton = decoratePane.createButton("");
		// Disabled from the start, so the window stays open at least until a page has loaded and
		// the countdown has run out.
		closeButton.setDisable(true);
	}

	public Stage stage;

	public void close() {
		stage.close();
		stage = null;
	}

	/**
	 * Hook run from the stage's on-shown handler; any exception it throws goes to handleException.
	 */
	protected void windowOpend() throws Exception {
	}

	// counts down periodSec on the close button, then enables it
	class InnerTimerTask extends FxTimerTask {
		long preZan;

		@Override
		public Void onTick() {
			// Integer division gives whole seconds left: with periodSec=5, a tick at 0 ms gives 5
			// and shows close(5), one at 2300 ms gives 3, and one at 5000 ms gives 0, which
			// enables the button.
			long zan = periodSec - getElapsedTimeMillis() / 1000;
			// The code acts only when the value changes. Since preZan starts at 0, periodSec=0
			// does nothing on the first tick and enables the button once zan drops to -1.
			if (preZan != zan) {
				if (zan > 0) {
					FxPlatform.runLater(new Runnable() {
						@Override
						public void run() {
							closeButton.setText(BsWords.getInstance().close + "(" + zan + ")");
						}
					});
				} else {
					FxPlatform.runLater(new Runnable() {
						@Override
						public void run() {
							closeButton.setText(BsWords.getInstance().close);
							closeButton.setDisable(false);
						}
					});
					// Cancels the service running this task once the button is enabled.
					stopTimer();
				}
			}
			preZan = zan;
			return null;
		}
	}

	protected void startTimer() {
		InnerTimerTask timerTask = new InnerTimerTask();
		timerTask.setAccuracy(Duration.millis(200));
		Duration duration = Duration.millis(1000);
		timerTask.setDuration(duration);
		service = new Service() {
			protected Task createTask() {
				// The same task instance is returned, and a JavaFX Task can run only once, so this
				// service is started a single time.
				return timerTask;
			}
		};
		service.start();
	}

	protected void stopTimer() {
		service.cancel();
	}

	class InnerWebPane extends FxWebPane {

		@Override
		protected void stateChanged(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) throws Exception {
			super.stateChanged(ov, oldState, newState);
			if (newState == Worker.State.SUCCEEDED) {
				// start the countdown only after the first successful load
				if (service == null) {
					isSuccess = true;
					startTimer();
				}
			} else {
				if (newState == Worker.State.RUNNING) {
				}
			}
		}
	};

	public void show(String title, Window ownerWindow, int width, int height) throws Exception {
		this.title = title;
		stage = new FxStage(StageStyle.DECORATED);
		if (ownerWindow != null) {
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(ownerWindow);
		}
		stage.setOnShown(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				try {
					windowOpend();
				} catch (Exception ex) {
					handleException(ex);
				}
			}
		});
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent we) {
				System.out.println("Stage is closing");
			}
		});
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent ev) {
				// the window can't be closed while the countdown is running
				if (closeButton.isDisabled()) {
					ev.consume();
					stage.show();
				} else {
					close();
				}
			}
		});
		FxScene scene = new FxScene(decoratePane);
		stage.setScene(scene);
		FxUtil.setWindowSize(stage, width, height, true);
		stage.setResizable(true);
		stage.setTitle(title);
		if (!BsStringUtil.isEmpty(faviconUrl)) {
			// The favicon is fetched on the calling thread before the window appears; the URL's
			// file extension is passed along with the bytes for decoding.
			try {
				HtclContentLoader contentLoader = new HtclContentLoader();
				ByteArrayOutputStream baos = contentLoader.getContent(new URL(faviconUrl));
				BufferedImage bufferedImage = AwtImageUtil.toImage(baos.toByteArray(), BsFileUtil.getExtention(faviconUrl));
				Image image = SwingFXUtils.toFXImage(AwtImageUtil.toBufferedImage(bufferedImage), null);
				stage.getIcons().add(image);
			} catch (ConnectException ex) {
				// A refused connection is only logged and any other failure goes to
				// handleException; either way the window is still shown, without an icon.
				BsLogUtil.error(ex);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
		stage.show();
	}

	protected void handleException(Throwable throwable) {
		// Hands the error to the shared exception handler with this pane as the source.
		SwgUtil.getExceptionHandler().handleException(throwable, this);
	}

	class InnerDecoratePane extends FxDecoratePane {

		public InnerDecoratePane() throws Exception {

		}

		@Override
		protected void actionPerformed(ActionEvent ev) throws Exception {
			super.actionPerformed(ev);
			// Only the close button closes the window; other actions are left to the base pane.
			if (ev.getSource() == closeButton) {
				close();
			}
		}
	}

}
