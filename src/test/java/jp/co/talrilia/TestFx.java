package jp.co.talrilia;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;

import javax.swing.SwingUtilities;

import jp.co.talrilia.fx.FxPlatform;

/**
 * Runs a test's screen code on the JavaFX application thread, or a Swing screen's on the event dispatch thread,
 * as the program's own events do. Needs a display (run under xvfb-run).
 */
public final class TestFx {

	/** Screen code that may throw. */
	public interface FxAction {
		void run() throws Exception;
	}

	private TestFx() {
	}

	/** Runs the action on the FX application thread (the toolkit started first) and waits for it; what it throws is thrown here. */
	public static void onFx(FxAction action) throws Exception {
		callOnFx(() -> {
			action.run();
			return null;
		});
	}

	/** {@link #onFx(FxAction)} for a call that returns a value, which is returned here. */
	public static <T> T callOnFx(Callable<T> call) throws Exception {
		FxPlatform.init();
		CompletableFuture<T> future = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				future.complete(call.call());
			} catch (Throwable ex) {
				future.completeExceptionally(ex);
			}
		});
		return future.get(60, TimeUnit.SECONDS);
	}

	/** Runs the action on the Swing event dispatch thread and waits for it; what it throws is thrown here. */
	public static void onEdt(FxAction action) throws Exception {
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception ex) {
				error.set(ex);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
	}

	/** The button of a screen that shows the text. */
	public static Button button(Node pane, Object text) {
		return (Button) pane.lookupAll(".button").stream().filter(b -> text.toString().equals(((Button) b).getText())).findFirst().orElseThrow();
	}
}
