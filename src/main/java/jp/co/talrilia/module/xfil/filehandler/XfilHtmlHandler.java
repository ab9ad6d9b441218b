/*
 * Handles HTML files. Depending on the document config flags, it extracts the title and body text
 * with Jsoup, renders the page in an off-screen JavaFX WebView to snapshot it as a thumbnail, or
 * both. The thumbnail path crosses threads: the calling thread locks the monitor, schedules the
 * page load on the FX thread and waits. The load-state listener then takes a snapshot after a
 * one-second pause, or logs a failure; it hides the stage and unlocks, and the caller passes
 * bufferedImageOrig to setThumbnail. The WebView, scene and stage are created on first use and
 * reused, so thumbnail calls on one instance must not overlap, because they share
 * bufferedImageOrig and the monitor.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javafx.animation.PauseTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Pane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.util.Duration;

import jp.co.talrilia.awt.AwtUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.util.FxUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * XfilHtmlHandler
 * 
 */
public class XfilHtmlHandler extends XfilFileHandler {

	/** configDocument */
	protected XfilConfigDocument configDocument;

	/** webView */
	protected WebView webView;

	/** scene */
	protected Scene scene;

	/** stage */
	protected Stage stage;

	/** monitor */
	protected BsMonitor monitor = new BsMonitor();

	/** bufferedImageOrig */
	protected BufferedImage bufferedImageOrig;

	/** screenResolution */
	AwtUtil.ScreenResolution screenResolution = AwtUtil.ScreenResolution._1024p;

	@Override
	public boolean handle(final XfilUriEntity uriEntity, Path path) throws Exception {

		// The config must be an XfilConfigDocument, or the cast throws ClassCastException.
		configDocument = (XfilConfigDocument) getFileHandlerConfig();

		if (configDocument.fullText) {
			// ①文字取得
			handle_1(uriEntity, path);
		}

		if (configDocument.thumbnail) {
			// ②サムネイル
			handle_2(uriEntity, path);
		}

		// The result is true even when handle_1 has logged a parse failure and left textFull
		// unset.
		return true;
	}

	// ----------------------------------------------------------------------
	// protected
	// ----------------------------------------------------------------------

	/**
	 * ①文字取得
	 * 
	 * @param xfilUriEntity
	 * @param path
	 * @throws Exception
	 */
	protected void handle_1(XfilUriEntity xfilUriEntity, Path path) throws Exception {

		// A parse failure is logged and the method returns, leaving textFull as it was; the
		// thumbnail step in handle still runs.
		Document document = null;
		try {
			document = Jsoup.parse(path);
		} catch (Exception e) {
			getLogger().error(e);
			return;
		}

		getLogger().debug(new StringBuilder("document.title()=").append(document.title()).toString());

		StringBuilder sb = new StringBuilder();
		Element body = document.body();
		// The title comes first and the body text after it, both in the one textFull string.
		BsStringUtil.append(sb, document.title());
		BsStringUtil.append(sb, body.text());
		xfilUriEntity.textFull = sb.toString();
	}

	/**
	 * ②サムネイル
	 * 
	 * @param xfilUriEntity
	 * @param path
	 * @throws Exception
	 */
	protected void handle_2(XfilUriEntity xfilUriEntity, Path path) throws Exception {

		// The file path becomes a file: URL because WebEngine.load takes a URL string.
		final String urlStr = path.toUri().toURL().toString();

		// The field is cleared so an image from an earlier file can never be reused for this one.
		bufferedImageOrig = null;
		// The lock is taken before scheduling, so an unlock from the FX thread cannot come before
		// the wait below.
		monitor.lock();

		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					// onFX
					handle_2_L2(urlStr);
				} catch (Exception e) {
					getLogger().error(e);
					// This unlock releases the waiting caller when loading could not even start.
					monitor.unLock();
				}
			}
		});

		// This blocks until one of three unlock paths runs: the snapshot finishes, the load fails,
		// or handle_2_L2 throws.
		monitor.sync(); // 待機

		// after
		setThumbnail(xfilUriEntity, bufferedImageOrig);
	}

	/**
	 * onFX
	 * 
	 * @param urlStr
	 * @throws Exception
	 */
	protected void handle_2_L2(String urlStr) throws Exception {

		// On the first call the view and its window are created here, on the FX thread.
		if (webView == null) {
			initFx();
		}

		WebEngine webEngine = webView.getEngine();
		// Loading drives the state listener registered in initFx, which later unlocks the monitor.
		webEngine.load(urlStr);

		// The stage is shown again for each file because stateChanged hides it after every load.
		stage.show();
	}

	/**
	 * stateChanged
	 * 
	 * @param ov
	 * @param oldState
	 * @param newState
	 * @param webEngine
	 * @throws Exception
	 */
	protected void stateChanged(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState, final WebEngine webEngine) throws Exception {

		// On success, the snapshot is delayed by one second after the load completes.
		if (newState == Worker.State.SUCCEEDED) {
			PauseTransition pauseTransition = new PauseTransition(Duration.seconds(1.0));

			pauseTransition.setOnFinished(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					try {
						// The snapshot covers the view at its preferred size and is converted to
						// an AWT image for setThumbnail.
						WritableImage writableImage = webView.snapshot(null, null);
						bufferedImageOrig = SwingFXUtils.fromFXImage(writableImage, null);

					} catch (Exception e) {
						getLogger().error(e);
					} finally {
						// The stage is hidden and the monitor unlocked whether or not the snapshot
						// worked; on failure bufferedImageOrig stays null.
						stage.hide();
						monitor.unLock();
					}
				}
			});
			pauseTransition.play();

		} else if (newState == Worker.State.FAILED) {
			// A failed load logs the worker's exception and releases the waiting caller without an
			// image.
			getLogger().error(webEngine.getLoadWorker().getException());
			stage.hide();
			monitor.unLock();
		}
	}

	/**
	 * @throws Exception
	 */
	protected void initFx() throws Exception {

		// create
		webView = new WebView();
		// The view is sized to the _1024p resolution, which sets the size of every snapshot taken
		// from it.
		webView.setPrefSize(screenResolution.width, screenResolution.height);

		WebEngine webEngine = webView.getEngine();
		webEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {
			@Override
			public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {
				try {
					// The local webEngine is captured by the listener, so stateChanged can reach
					// the load worker's exception.
					stateChanged(ov, oldState, newState, webEngine);
				} catch (Exception e) {
					getLogger().error(e);
				}
			}
		});

		Stage parentStage = getParentStage();
		scene = new Scene(webView);
		stage = new Stage();
		stage.initOwner(parentStage);
		stage.setScene(scene);
		// The negated preferred width and height are passed as the window's location, together
		// with its size.
		FxUtil.setWindowLocation(stage, webView.getPrefWidth() * -1d, webView.getPrefHeight() * -1d, webView.getPrefWidth(), webView.getPrefHeight());
		stage.show();
	}

	/**
	 * @return 親stage
	 * @throws Exception
	 */
	public static Stage getParentStage() throws Exception {

		// The application's main stage serves as the owner when one exists. Otherwise a new 1-by-1
		// window at -1,-1 is created and shown to act as the parent.
		Stage stage = FxUtil.getMainStage();

		if (stage == null) {
			Scene scene = new Scene(new Pane());
			stage = new Stage();
			stage.setScene(scene);
			FxUtil.setWindowLocation(stage, -1d, -1d, 1d, 1d);
			stage.show();
		}

		return stage;
	}

}
