/*
 * Records each print job event in latestEvent and logs its type through DcpPrintUtil. Completion,
 * failure, cancellation and no-more-events also call allDone, which subclasses override to react
 * when the job ends. Data-transfer-complete and requires-attention only log.
 */
package jp.co.talrilia.print;

import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * プリント中の定型イベント処理はログに流すだけ
 */
public class DcpPrintJobLitener extends BsLoggableObject implements PrintJobListener {
	
	/**
	 * Holds the last event received, so a caller waiting on the job can read the final event type.
	 */
	protected PrintJobEvent latestEvent;

	
	@Override
	public void printDataTransferCompleted(PrintJobEvent ev) {
		latestEvent = ev;
		
		getLogger().info(DcpPrintUtil.toPrintEventMessage(ev.getPrintEventType()));
	}

	
	@Override
	public void printJobCompleted(PrintJobEvent ev) {
		latestEvent = ev;
		
		getLogger().info(DcpPrintUtil.toPrintEventMessage(ev.getPrintEventType()));
		
		// One job can reach allDone more than once, for example on completion and again on
		// no-more-events, so an override should tolerate repeated calls.
		allDone();
	}


	@Override
	public void printJobFailed(PrintJobEvent ev) {
		latestEvent = ev;
		
		getLogger().info(DcpPrintUtil.toPrintEventMessage(ev.getPrintEventType()));

		allDone();
	}


	@Override
	public void printJobCanceled(PrintJobEvent ev) {
		latestEvent = ev;
		
		getLogger().info(DcpPrintUtil.toPrintEventMessage(ev.getPrintEventType()));
		
		allDone();
	}


	@Override
	public void printJobNoMoreEvents(PrintJobEvent ev) {
		latestEvent = ev;
		
		getLogger().info(DcpPrintUtil.toPrintEventMessage(ev.getPrintEventType()));
	
		allDone();
	}

	
	@Override
	public void printJobRequiresAttention(PrintJobEvent ev) {
		latestEvent = ev;

		getLogger().info(DcpPrintUtil.toPrintEventMessage(ev.getPrintEventType()));
		
	}
	

	/**
	 * 印刷が終了(完了・失敗・キャンセル・イベント終了)したときにコールされる
	 * 終了時に処理を行う場合は、このメソッドをオーバーライドする
	 */
	protected void allDone() {
	}
	
	
}
