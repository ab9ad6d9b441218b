/*
 * Takes still images from a video with a JavaFX MediaPlayer, at the positions in durationList.
 * taskProcess runs InnerTask on another thread and waits for it. InnerTask builds the player
 * through setupMediaPlayer, then polls isFinished once a second. The player's status listener
 * drives the work: READY seeks to the first position and pauses, and each PAUSED takes a snapshot
 * on the FX thread. snapshot_L2 then seeks to the next position or disposes the player, and
 * disposing sets isFinished. Each image reaches snapshot_L3 together with its position.
 */
package jp.co.talrilia.module.xfil.common;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javafx.animation.PauseTransition;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.util.Duration;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.util.FxMediaUtil;
import jp.co.talrilia.module.xfil.model.XfilAnalysisCondition;
import jp.co.talrilia.task.TskAbstractCallable;

/**
 * ビデオスナップショット取得抽象クラス
 *
 */
public class XfilAbstractSnapshotTask extends TskAbstractCallable {

	MediaPlayer mediaPlayer;
	MediaView mediaView;
	/**
	 * Positions in milliseconds, read by setupMediaPlayer and call_L2, so the list must be set
	 * before taskProcess. The positions must ascend, since a pause at a time not after the last
	 * snapshot disposes the player.
	 */
	List<Double> durationList;

	int durationIndex;
	double cullentDuration;

	private String uri;
	private XfilAnalysisCondition analysisCondition;

	MediaPlayer.Status mediaPlayerStatus;
	/**
	 * Media time in ms of the last snapshot taken. A PAUSED event at or before it ends the run.
	 */
	double lastMillis;
	boolean isFinished;
	boolean isDisposed;

	public void setCondition(String uri, XfilAnalysisCondition analysisCondition)
		throws Exception {
		this.uri = uri;
		this.analysisCondition = analysisCondition;
	}

	@Override
	public Object taskProcess() throws Exception {
		BsLogUtil.debug("taskProcess:uri=" + uri);

		// future.get() blocks until InnerTask returns, and its string is not used. InnerTask logs
		// errors instead of throwing them, so this method returns the same message either way.
		InnerTask innerTask = new InnerTask();
		ExecutorService executorService = Executors.newCachedThreadPool();
		Future<String> future = executorService.submit(innerTask);
		future.get();

		return "XfilSnapshotTask fiished.";
	}

	/**
	 * Each attempt may poll for up to sleepMaxMillis (5000 ms) per position in durationList, but
	 * sleepSum is reset only once per call_L2, not per attempt. After the first timeout, later
	 * attempts break out at once.
	 */
	int retryMax = 3;
	int retryCnt;
	long sleepMillis = 1000;
	long sleepMaxMillis = sleepMillis * 5;
	long sleepSum;

	class InnerTask implements Callable<String> {

		@Override
		public String call() throws Exception {
			// Runs call_L2, then disposes the player unless the DISPOSED status was already seen.
			// Any exception becomes the returned message.
			String res = null;
			try {
				call_L2();
				res = "success";
			} catch (Exception ex) {
				res = ex.getMessage();
				BsLogUtil.error(ex);
			}

			BsLogUtil.debug("InnerTask:#mediaPlayer=mediaPlayer isDisposed=" + isDisposed);
			if ( mediaPlayer != null && ! isDisposed) {
				try {
					mediaPlayer.dispose();
					BsLogUtil.debug("mediaPlayer disposed.");
					mediaPlayer = null;
				} catch (Exception ex) {
					res = ex.getMessage();
					BsLogUtil.error(ex);
				}
			}

			return res;
		}

		protected void call_L2() throws Exception {
			retryCnt = 0;
			sleepSum = 0;

			// Each pass drops any player from a former pass and builds a fresh one.
			for (;;) {
				++retryCnt;

				if ( mediaPlayer != null ) {
					mediaPlayer.dispose();
				}
				setupMediaPlayer();
				BsLogUtil.debug("retryCnt=" + retryCnt);

				for (;;) {
					BsLogUtil.debug("mediaPlayerStatus="
						+ mediaPlayerStatus
						+ " isFinished=" + isFinished
						+ " sleepSum=" + sleepSum
						);
					if ( isFinished ) {
						BsLogUtil.debug("break:#1");
						break;
					}

					// The time budget grows with the number of positions. With 3 positions and
					// sleepMaxMillis 5000, polling stops once sleepSum reaches 15000 ms, that is
					// after 15 sleeps of 1000 ms.
					if ( sleepSum >= sleepMaxMillis * durationList.size() ) {
						isFinished = true;
						BsLogUtil.debug("break:#2");
						break;
					}
					Thread.sleep(sleepMillis);
					sleepSum += sleepMillis;
				}
				// isFinished is set in three ways: by the listener on DISPOSED, by a missing
				// Media, or by the timeout above.
				if ( isFinished ) {
					BsLogUtil.debug("break:#3");
					return;
				}
				if ( retryCnt >= retryMax ) {
					break;
				}
			}
			BsLogUtil.debug("break:4#");
		}

	}

	/**
	 * The flags are reset before the Media is created, so the listeners of this attempt start from
	 * a clean state. lastMillis starts below zero, so a first position at the start of the media
	 * (0 ms) is taken too.
	 */
	protected void setupMediaPlayer() throws Exception {
		durationIndex = 0;
		mediaPlayerStatus = MediaPlayer.Status.UNKNOWN;
		lastMillis = -1;
		isFinished = false;
		isDisposed = false;

		BsLogUtil.debug("createMedia:#1");
		Media media = FxMediaUtil.createMedia(uri, false);
		// An unsupported URI ends the attempt at once, since isFinished lets the polling loop in
		// call_L2 stop on its first check.
		if ( media == null ) {
			BsLogUtil.warning("メディア未サポート:uri=" + uri);
			isFinished = true;
			return;
		}

		// durationList must hold at least one entry, or this throws. The value and the MediaView
		// are made before the player, so no status callback finds them unset, and the player's
		// listener is added right after it.
		cullentDuration = durationList.get(durationIndex);
		BsLogUtil.debug("#1:cullentDuration=" + cullentDuration);
		mediaView = new MediaView();

		mediaPlayer = new MediaPlayer(media);
		mediaView.setMediaPlayer(mediaPlayer);
		BsLogUtil.debug("mediaPlayer:getStartTime()=" + mediaPlayer.getStartTime());
		BsLogUtil.debug("mediaPlayer:getStopTime()=" + mediaPlayer.getStopTime());
		BsLogUtil.debug("mediaPlayer:getTotalDuration()=" + mediaPlayer.getTotalDuration());

		mediaPlayer.setOnError(() -> {
			System.out.println("setOnError");
		});
		mediaPlayer.setOnEndOfMedia(() -> {
			System.out.println("setOnEndOfMedia");
		});

		mediaPlayer.statusProperty().addListener((observable, oldValue, newValue) -> {
			BsLogUtil.debug("");
			BsLogUtil.debug("-----:newValue=" + newValue);

			mediaPlayerStatus = newValue;
			if ( newValue == MediaPlayer.Status.DISPOSED ) {
				isFinished = true;
				isDisposed = true;

			} else if ( newValue == MediaPlayer.Status.READY ) {
				mediaPlayer.setMute(true);
				mediaPlayer.play();
				getLogger().debug("SEEK-before:mediaPlayer.getCurrentTime()=" + mediaPlayer.getCurrentTime());
				mediaPlayer.seek(Duration.millis(cullentDuration));
				getLogger().debug("SEEK-ater:mediaPlayer.getCurrentTime()=" + mediaPlayer.getCurrentTime());
				mediaPlayer.pause();

			} else if ( newValue == MediaPlayer.Status.PAUSED ) {
				BsLogUtil.debug("PAUSED:CurrentTim=" + mediaPlayer.getCurrentTime().toMillis()
					+ " cullentDuration=" + cullentDuration);

				// Example: after a snapshot at 2000 ms, lastMillis is 2000. If the next PAUSED
				// reports 2000 again, the seek did not move, so the player is disposed, which sets
				// isFinished and ends polling.
				if ( mediaPlayer.getCurrentTime().toMillis() <= lastMillis ){
					// 再生位置が進んでいない
					getLogger().debug("進行無し#1");
					mediaPlayer.dispose();
					return;
				}
				lastMillis = mediaPlayer.getCurrentTime().toMillis();

				try {
					snapshot(cullentDuration);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
	}

	/**
	 * cullentDurationのスナップショットをFXスレッドで撮る。ステータス変更リスナーから呼ばれる。
	 * @param cullentDuration  取得位置
	 * @throws Exception 例外
	 */
	private void snapshot(double cullentDuration) throws Exception {
		// The listener hands the capture to the FX thread, where the MediaView can be drawn.
		FxPlatform.runLater(new Runnable() {
			@Override
			public void run() {
				try {
					snapshot_L2(cullentDuration);
				} catch (Exception ex) {
					BsLogUtil.error(ex);
				}
			}
		});
	}
	private void snapshot_L2(double cullentDuration2) throws Exception {
		SnapshotParameters snapshotParameters = new SnapshotParameters();
		WritableImage writableImage = mediaView.snapshot(snapshotParameters, null);
		// BufferedImageに変換（取得データはこのオブジェクトから取得できる）
		BufferedImage bufferedImage = SwingFXUtils.fromFXImage(writableImage, null);
		snapshot_L3(bufferedImage, cullentDuration2);

		// Example: with 3 positions, indexes 0 and 1 move on to the next position, and after index
		// 2 the player is disposed.
		if ( durationList.size() - 1 > durationIndex ) {
			++durationIndex;
			cullentDuration = durationList.get(durationIndex);
			getLogger().debug("durationIndex=" + durationIndex
					+ " cullentDuration=" + cullentDuration);

			mediaPlayer.play();

			getLogger().debug("SEEK-before:mediaPlayer.getCurrentTime()=" + mediaPlayer.getCurrentTime());
			mediaPlayer.seek(Duration.millis(cullentDuration));
			getLogger().debug("SEEK-ater:mediaPlayer.getCurrentTime()=" + mediaPlayer.getCurrentTime());

			// ★1.5秒後にpause()でMediaPlayer.Status.PAUSEDを発生させる（FXスレッドは止めない）
			MediaPlayer player = mediaPlayer;
			PauseTransition pauseTransition = new PauseTransition(Duration.millis(1500));
			pauseTransition.setOnFinished(event -> player.pause());
			pauseTransition.play();
		} else {
			// Disposing fires DISPOSED in the listener, which sets isFinished and isDisposed.
			// call_L2 then returns, and InnerTask skips a second dispose.
			mediaPlayer.dispose();
		}
	}

	/**
	 * Gets each image with its position in ms. It does nothing here, and a subclass can override
	 * it to use the images.
	 */
	protected void snapshot_L3(BufferedImage bufferedImage, double cullentDuration2)
			throws Exception {
	}


}
