/*
 * Shows the time elapsed since a start moment in a fixed-width label, refreshed about once a
 * second. start records the start time and, if no schedule exists, creates a single-thread
 * executor that runs LapTimeRunnable. That task computes the elapsed time on the executor thread
 * and posts the label update to the JavaFX thread. stop cancels the task, shuts the executor down
 * and clears both fields, so a later start builds a new schedule.
 */
package jp.co.talrilia.scf4.fx;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.fx.FxPlatform;

/**
 * 経過時間パネル。
 */
public class HfxElapsedTimePanel extends HBox {

    /** 経過時間ラベル */
    Label elapsedTimeLabel = new Label();

    /** 開始時刻 */
    long stratMillis;

    /** スケジュール */
    ScheduledFuture scheduledFuture;

    /** エグゼキュータ */
    ScheduledExecutorService scheduledExecutorService;

    /**
     * インスタンス生成。
     * @throws Exception 例外
     */
    public HfxElapsedTimePanel() throws Exception {

        getChildren().add(this.elapsedTimeLabel);

        // 幅
        this.elapsedTimeLabel.setPrefWidth(60);
        // Setting both the minimum and preferred width to 60 keeps the label from shrinking below
        // that width when its text changes.
        this.elapsedTimeLabel.setMinWidth(60);
    }

    /**
     * 開始する。
     * @param millis 開始時刻(ms)
     */
    public void start(long millis) {

        // 開始時刻
        this.stratMillis = millis;

        // スケジュール
        if (this.scheduledFuture == null) {
            // When a schedule is already running, start only resets the start time, so the next
            // tick counts from the new moment.
            LapTimeRunnable ｌapTimeRunnable = new LapTimeRunnable();
            this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // An initial delay of 0 shows a value at once, and the fixed delay means each run
            // starts one second after the previous run finishes.
            this.scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(ｌapTimeRunnable, 0, 1,
                    TimeUnit.SECONDS);
        }
    }

    /**
     * 開始する。
     */
    public void start() {
        start(System.currentTimeMillis());
    }


    /**
     * 停止する。
     */
    public void stop() {

        // スケジュール
        if (this.scheduledFuture != null) {
            if (this.scheduledFuture.isCancelled() == false) {
                // cancel stops the task; the single-thread executor created in start() is shut
                // down below.
                this.scheduledFuture.cancel(true);
            }
            this.scheduledFuture = null;
            this.scheduledExecutorService.shutdownNow();
            this.scheduledExecutorService = null;
        }
    }

    /**
     * 経過時間 Runnableクラス。
     */
    class LapTimeRunnable implements Runnable {

        @Override
        public void run() {
            // For example, a start at 1000 ms and a run at 6000 ms give 5000 ms, which BsTimeUtil
            // turns into the label text.
            long ｌapTimeMillis = System.currentTimeMillis() - HfxElapsedTimePanel.this.stratMillis;
            final String str = BsTimeUtil.toDurationString(ｌapTimeMillis);

            FxPlatform.runLater(new Runnable() {
                @Override
                public void run() {
                    HfxElapsedTimePanel.this.elapsedTimeLabel.setText(str);
                }
            });
        }
    }
}
