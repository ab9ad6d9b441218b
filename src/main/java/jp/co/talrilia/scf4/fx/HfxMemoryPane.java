/*
 * Shows a one-line JVM memory readout in a label that refreshes about once a second while started.
 * start schedules LapTimeRunnable on a single-thread scheduler with no initial delay, and stop
 * cancels it and shuts the executor down, so start and stop can be paired repeatedly. The memory
 * figures are read on the scheduler thread and only the label update is posted to the FX thread.
 */
package jp.co.talrilia.scf4.fx;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.util.BsSIUnitUtil;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.fx.util.FxUtil;

public class HfxMemoryPane extends HBox {

	Label logLabel = new Label();
	ScheduledFuture scheduledFuture;
	private ScheduledExecutorService scheduledExecutorService;
	public HfxMemoryPane()throws Exception{

		this.getChildren().add(logLabel);
		setPadding(new Insets(2.0));

		FxUtil.setEditable(this, false);
		// A fixed minimum width keeps the label from narrowing as the readout text changes length.
		logLabel.setMinWidth(600.0);
	}

	public void start()throws Exception{
		// The null check turns a second start into a no-op while a schedule is active.
		if(scheduledFuture == null){
			LapTimeRunnable lapTimeRunnable = new LapTimeRunnable();
			// A new executor is created on every start; stop cancels the future and shuts the
			// executor down.
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(lapTimeRunnable, 0, 1, TimeUnit.SECONDS);
		}
	}

	public void stop()throws Exception{
		if(scheduledFuture != null){
			if(!scheduledFuture.isCancelled()){
				scheduledFuture.cancel(true);
			}
			scheduledFuture = null;
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
	}

	class LapTimeRunnable implements Runnable{
		@Override
		public void run() {
			Runtime runtime = Runtime.getRuntime();
			long total = runtime.totalMemory();
			long free = runtime.freeMemory();
			long max = runtime.maxMemory();
			long usage = total - free;
			// The rate is relative to the current heap, not the maximum. For example, total 200 MB
			// and free 50 MB give usage 150 MB and a rate of 75.0.
			double usageRate = (double)usage / (double)total * 100.0;
			StringBuilder sb = new StringBuilder();
			try{
				sb.append("total:" +BsSIUnitUtil.toByteString(total));
				sb.append("  free:"+BsSIUnitUtil.toByteString(free));
				sb.append("  usage:"+BsSIUnitUtil.toByteString(usage));
				sb.append("  usageRate:"+String.format("%.1f", usageRate)+"%");
				sb.append("  max:"+BsSIUnitUtil.toByteString(max));
			}catch(Exception ex){
				BsLogUtil.error(ex);
			}
			FxPlatform.runLater(new Runnable(){
				@Override
				public void run(){
					logLabel.setText(sb.toString());
				}
			});
		}
	}
}
