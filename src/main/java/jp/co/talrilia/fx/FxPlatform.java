package jp.co.talrilia.fx;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit for the whole program and hands work to the FX application thread.
 * The program mixes Swing and JavaFX windows that open and close at any time, so the toolkit is
 * kept alive when its last window closes.
 */
public final class FxPlatform {

	/** Set once the toolkit has been started (here or elsewhere). */
	private static volatile boolean initialized;

	private FxPlatform() {
	}

	/**
	 * Starts the JavaFX toolkit once. Later calls do nothing.
	 */
	public static synchronized void init() {
		if (initialized) {
			return;
		}
		try {
			// The startup runnable is empty because work is posted later through runLater.
			Platform.startup(() -> {
			});
		} catch (IllegalStateException ex) {
			// Already started elsewhere, e.g. by a JFXPanel or Application.launch.
		}
		// Set even when startup threw, so a toolkit started elsewhere is also kept alive.
		Platform.setImplicitExit(false);
		// Marked last; since init is synchronized, concurrent callers wait until startup finishes.
		initialized = true;
	}

	/**
	 * Queues the runnable on the FX application thread, starting the toolkit first if needed. It
	 * is always queued, also from the FX thread, so callers can rely on it running after the
	 * current event (e.g. after layout) and in the order posted.
	 */
	public static void runLater(Runnable runnable) {
		init();
		Platform.runLater(runnable);
	}
}
