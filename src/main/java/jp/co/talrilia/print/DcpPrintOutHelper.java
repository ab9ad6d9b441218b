/*
 * A singleton that sends a document to a print service. The Pageable overload looks up the named
 * service, builds a request with the job name and one copy, wraps the Pageable in a SimpleDoc and
 * delegates to the Doc overload. That overload creates the job and attaches a waiting job listener
 * and an attribute listener, both logging through the given logger, then prints. With doWait it
 * blocks until the listener's allDone releases its monitor and returns the last event type;
 * otherwise it returns -1.
 */
package jp.co.talrilia.print;

import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.util.Locale;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;

import jp.co.talrilia.awt.AwtPrintUtil;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.thread.BsMonitor;

/**
 * 印刷におけるシンプルな処理
 */
public class DcpPrintOutHelper {
	
	/** ヘルパークラス */
	private static final class SingletonHolder {
		/** インスタンス */
		private static final DcpPrintOutHelper instance = new DcpPrintOutHelper();
	}
	
	/**
	 * コンストラクタ
	 */
	private DcpPrintOutHelper() {
	}
	
	/**
	 * インスタンスの取得
	 *
	 * @return このクラスのインスタンス
	 */
	public static DcpPrintOutHelper getInstance() {
		// The holder class is initialised on first use, so the single instance is created lazily
		// by the JVM's class initialisation.
		return SingletonHolder.instance;
	}

	
	/**
	 * Docによる印刷処理
	 *
	 * @param printService プリンタ名(サービス)
	 * @param printRequestAttributeSet オプションパラメータ
	 * @param doc Printable, Pageableが実装されていないが出力出来る際に指定
	 * @param logger ログ出力クラス
	 * @param doWait 印刷させるだけでなく判定終了も返す場合はtrueにして判定を返す
	 * @return 判定が発生して値が返る場合はそれを返す(発生しない場合は-1)
	 * <ul>
	 * <li><code>PrintJobEvent.DATA_TRANSFER_COMPLETE</code></li>
	 * <li><code>PrintJobEvent.NO_MORE_EVENTS</code></li>
	 * <li><code>PrintJobEvent.JOB_CANCELED</code></li>
	 * <li><code>PrintJobEvent.JOB_FAILED</code></li>
	 * <li><code>PrintJobEvent.JOB_COMPLETE</code></li>
	 * <li><code>PrintJobEvent.REQUIRES_ATTENTION</code></li>
	 * </ul>
	 *
	 */
	public int printOut(PrintService printService, PrintRequestAttributeSet printRequestAttributeSet, Doc doc, BsLogger logger,
			boolean doWait) throws Exception {

		DocPrintJob docPrintJob = printService.createPrintJob();

		// 統合ロガーを使うように設定
		InnerPrintJobLitener printJobLitener = new InnerPrintJobLitener();
		printJobLitener.setLogger(logger);
		// Each call gets its own monitor, so concurrent print jobs do not share waiting state.
		printJobLitener.monitor = new BsMonitor();

		// プリントキューでの印刷時のイベントを受け取る JOB_COMPLETE, REQUIRES_ATTENTON など
		printJobLitener.monitor.lock();
		// The monitor is locked before the listener is registered and before print is called, so
		// the unLock from allDone always comes after this lock, however quickly the job finishes.
		docPrintJob.addPrintJobListener(printJobLitener);

		// プリントキューでの印刷時の属性変更を受け取る
		DcpPrintJobAttributeListener printJobAttributeListener = new DcpPrintJobAttributeListener();
		printJobAttributeListener.setLogger(logger);

		// プリントジョブに追加
		docPrintJob.addPrintJobAttributeListener(printJobAttributeListener, null);
		
		// This stays -1 when doWait is false, because no event is read.
		int judgment = -1;
		// 印刷
		docPrintJob.print(doc, printRequestAttributeSet);
		if (doWait) {
			printJobLitener.monitor.sync();
			// This is the type of the most recently received event, for example JOB_CANCELED after
			// a cancellation. A later event may still overwrite latestEvent after sync returns.
			judgment = printJobLitener.latestEvent.getPrintEventType();
		}
		
		return judgment;
	}

	
	/**
	 * Pageableによる印刷処理
	 *
	 * @param printServiceName プリンタ名
	 * @param jobName ジョブ名
	 * @param pageable Pageable
	 * @param logger ログ出力クラス
	 * @param doWait 印刷とイベント判定の終了待ちするかどうか true:まつ false:待たない
	 * @return 判定結果(判定が発生して値が返る場合はそれを返す -1:発生しない場合)
	 * <ul>
	 * <li><code>PrintJobEvent.DATA_TRANSFER_COMPLETE</code></li>
	 * <li><code>PrintJobEvent.NO_MORE_EVENTS</code></li>
	 * <li><code>PrintJobEvent.JOB_CANCELED</code></li>
	 * <li><code>PrintJobEvent.JOB_FAILED</code></li>
	 * <li><code>PrintJobEvent.JOB_COMPLETE</code></li>
	 * <li><code>PrintJobEvent.REQUIRES_ATTENTION</code></li>
	 * </ul>
	 *
	 */
	public int printOut(String printServiceName, String jobName, Pageable pageable, BsLogger logger, boolean doWait) throws Exception {

		PrintService printService = AwtPrintUtil.lookupPrintService(printServiceName);
		if (printService == null) {
			String msg = "プリントサービス '" + printServiceName + "' が見つかりません。";
			// An unknown service name fails before any job is created.
			throw new PrinterException(msg);
		}

		PrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
		printRequestAttributeSet.add(new JobName(jobName, Locale.getDefault()));
		printRequestAttributeSet.add(new Copies(1));

        // The SERVICE_FORMATTED PAGEABLE flavor lets the service render the Pageable itself; no
        // document attributes are given.
        Doc doc = new SimpleDoc(pageable, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null);

        return printOut(printService, printRequestAttributeSet, doc, logger, doWait);

	}
	
    /**
     * 印刷が終了するまで待機するリスナーです。<br>
     */
    class InnerPrintJobLitener extends DcpPrintJobLitener {

        /**
         * Set by printOut before the listener is registered; allDone depends on it being non-null.
         */
        BsMonitor monitor;
        
        /**
         * {@inheritDoc}
         */
        @Override
        protected void allDone() {
            // Releasing the monitor lets the sync call in printOut return.
            monitor.unLock();
        }
    
    }

}
