package jp.co.talrilia.module.xfil.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.talrilia.fx.FxPlatform;

/**
 * The JavaFX media player's frame capture. Needs a display (run under xvfb-run) and Debian's ffmpeg package
 * (/usr/bin/ffmpeg) for the clip.
 */
class XfilAbstractSnapshotTaskTest {

	@TempDir
	Path tmp;

	/** A test clip of seconds, made with ffmpeg. */
	private Path clip(int seconds) throws Exception {
		Path clip = tmp.resolve("clip.mp4");
		Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=10",
				"-pix_fmt", "yuv420p", clip.toString()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return clip;
	}

	/** The positions of the frames that the task captured of a clip of seconds, asked for positions. */
	private List<Double> captured(int seconds, List<Double> positions) throws Exception {
		Path clip = clip(seconds);
		List<Double> captured = new CopyOnWriteArrayList<>();
		XfilAbstractSnapshotTask task = new XfilAbstractSnapshotTask() {
			@Override
			protected void snapshot_L3(BufferedImage bufferedImage, double cullentDuration2) {
				captured.add(cullentDuration2);
			}
		};
		task.setCondition(clip.toUri().toString(), null);
		task.durationList = positions;
		FxPlatform.init();

		task.call();

		return captured;
	}

	@Test
	void everyPositionOfTheListIsCaptured() throws Exception {
		List<Double> positions = List.of(1000.0, 3000.0, 5000.0, 7000.0, 9000.0);
		assertEquals(positions, captured(12, positions));
	}

	@Test
	void aPositionAtTheStartOfTheMediaIsCaptured() throws Exception {
		List<Double> positions = List.of(0.0, 2000.0);
		assertEquals(positions, captured(4, positions));
	}

	@Test
	void theFxThreadRunsOtherEventsBetweenTheFrames() throws Exception {
		Path clip = clip(6);
		// each frame but the last posts an event to the FX thread it is taken on; how long each waited
		List<Long> waits = new CopyOnWriteArrayList<>();
		XfilAbstractSnapshotTask task = new XfilAbstractSnapshotTask() {
			@Override
			protected void snapshot_L3(BufferedImage bufferedImage, double cullentDuration2) {
				if (cullentDuration2 < 4000) {
					long posted = System.nanoTime();
					FxPlatform.runLater(() -> waits.add((System.nanoTime() - posted) / 1_000_000));
				}
			}
		};
		task.setCondition(clip.toUri().toString(), null);
		task.durationList = List.of(1000.0, 2500.0, 4000.0);
		FxPlatform.init();

		task.call();

		assertEquals(2, waits.size());
		for (long wait : waits) {
			assertTrue(wait < 1000, "an FX event waited " + wait + " ms");
		}
	}
}
