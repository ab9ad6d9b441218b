package jp.co.talrilia.scf.scheduler;

import java.util.concurrent.ScheduledFuture;

/**
 * タイマーラップ
 * 
 */
public class ScfTimerWrap {
	/**
	 * 識別ID
	 */
	public String id;

	/**
	 * ScheduledFuture
	 */
	public ScheduledFuture scheduledFuture;
}
