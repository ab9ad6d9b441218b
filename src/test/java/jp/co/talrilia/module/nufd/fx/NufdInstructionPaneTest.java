/*
 * Calls the search task's finished and handleException from the test thread and records, through a
 * listener on the execute button's disabled property, whether each change ran on the FX thread.
 * The three expected entries are the re-enable after finished, the test's own re-disable, and the
 * re-enable after the failure.
 */
package jp.co.talrilia.module.nufd.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.TestFx;

class NufdInstructionPaneTest {

	/** A search run ends (or fails) on the executor's thread; the execute button is enabled again on the FX thread. */
	@Test
	void runEndEnablesExecuteButtonOnFxThread() throws Exception {
		List<Boolean> onFxThread = new CopyOnWriteArrayList<>();
		NufdInstructionPane pane = TestFx.callOnFx(() -> {
			NufdInstructionPane p = new NufdInstructionPane();
			p.executeButton.setDisable(true);
			p.executeButton.disableProperty().addListener((o, was, now) -> onFxThread.add(Platform.isFxApplicationThread()));
			return p;
		});
		NufdInstructionPane.innerNounFinderTask task = pane.new innerNounFinderTask();
		task.setLogger(pane.logger1);

		task.finished(null);
		TestFx.onFx(() -> pane.executeButton.setDisable(true));
		task.handleException(new Exception("no dictionary"));
		// An empty action queued on the FX thread after the others; once it has run, the changes
		// queued before it have run too and the list is complete.
		TestFx.onFx(() -> {
		});

		assertEquals(List.of(true, true, true), onFxThread);
	}
}
