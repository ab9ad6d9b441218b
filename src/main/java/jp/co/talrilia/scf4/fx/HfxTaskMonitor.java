/*
 * Singleton that links the task manager to the monitor window. On creation it registers itself as
 * the manager's monitor, copies in the units the manager already holds, and starts a background
 * loop that hides the window while the manager holds no tasks. `addCallableUnit` records each
 * unit, subscribes to its events and hands it to the stage for display. A Finished event removes
 * the unit and its console row.
 */
package jp.co.talrilia.scf4.fx;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import jp.co.talrilia.base.event.BsEventHandler;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.fx.FxPlatform;
import jp.co.talrilia.task.TskAbstractCallable;
import jp.co.talrilia.task.TskCallableUnit;
import jp.co.talrilia.task.TskTaskEvent;
import jp.co.talrilia.task.TskTaskManager;
import jp.co.talrilia.task.TskTaskMonitor;

/**
 * <pre>
 * タスク、プロセスの稼働状態モニタクラス
 * </pre>
 */
public class HfxTaskMonitor extends BsLoggableObject implements TskTaskMonitor, BsEventHandler<TskTaskEvent> {

	 /**
	  * Holder idiom: the instance is built on the first `getInstance` call, and the JVM's class
	  * initialization makes that creation happen once across threads.
	  */
	 private static final class SingletonHolder {
	      private static final HfxTaskMonitor instance = new HfxTaskMonitor();
	    }
	public static HfxTaskMonitor getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Static map of the units being watched, keyed by unit id. It is concurrent because the
	 * manager, task threads and the Finished handler all reach it.
	 */
	private static Map<String, TskCallableUnit> callableUnitMap = new ConcurrentHashMap<>();

	/**
	 * Stays null if building the stage throws; the error is only logged.
	 */
	private HfxTaskMonitorStage taskMonitorStage;
	/** コンストラクタ */
	private HfxTaskMonitor() {
		// Brings up the platform before any stage or control is built.
		FxPlatform.init();
		try {
			taskMonitorStage = new HfxTaskMonitorStage();
		} catch (Exception ex) {
			getLogger().error(ex);
		}
		// The validation loop runs on its own daemon single-thread executor, and that thread never ends.
		ValidationTask validationTask = new ValidationTask();
		ExecutorService executorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r);
				// Daemon thread, so this endless loop does not keep the JVM alive at exit.
				thread.setDaemon(true);
				return thread;
			}
		});
		executorService.submit(validationTask);

		TskTaskManager taskManager = TskTaskManager.getInstance();
		// Registered before copying the manager's current entries, so units added from now on
		// reach `addCallableUnit` through the manager.
		taskManager.setTaskMonitor(this);

		// Adds the units that existed before this monitor did. A failure on one unit is logged and
		// the rest are still added.
		for (Map.Entry<String,TskCallableUnit> mapEntry : taskManager.getMap().entrySet()) {
			try {
				addCallableUnit(mapEntry.getValue());
			} catch (Exception ex) {
				BsLogUtil.error(ex);
			}
		}
	}

	/**
	 * 実行中のタスクの監視を行います。
	 * @return int 実行中の件数
	 * @throws Exception
	 */
	protected int validation() throws Exception {

		TskTaskManager taskManager = TskTaskManager.getInstance();

		// Counts the entries in the task manager, not the local map, so hiding follows the
		// manager's view of running tasks.
		int cnt = taskManager.getMap().size();

		// 実行中のタスクがない場合は、画面を閉じる。
		if(cnt <= 0){
			hide();
		}
		return cnt;
	}
	public void setup() throws Exception {
		taskMonitorStage.setup();
	}
	/**
	 * 表示します。
	 * @throws Exception 例外エラー
	 */
	public void show() throws Exception {
		taskMonitorStage.show();
	}

	/**
	 * 非表示にします。
	 * @throws Exception 例外エラー
	 */
	public void hide() throws Exception {
		taskMonitorStage.hide();
	}

  @Override public void addCallableUnit(TskCallableUnit callableUnit) throws Exception {
  	// A unit id that is already recorded is ignored, so repeated registration does not subscribe
  	// twice or add a second row.
  	TskCallableUnit existingUnit = callableUnitMap.get(callableUnit.getId());
  	if(existingUnit != null){
  		return;
  	}

	// 既に実行が終了しているタスクはMAPに追加しない
  	if(callableUnit.future != null && callableUnit.future.isDone()){
		getLogger().debug("Callable is done. hashCode="+callableUnit.callable.hashCode());
  		return;
  	}
    callableUnitMap.put(callableUnit.getId(), callableUnit);
    callableUnit.callable.addEventHandler(this);
    // イベントハンドラが設定済みの場合は画面に追加しない
    if(callableUnit.eventHandler != null){
    	return;
    }

    taskMonitorStage.add(callableUnit);
  }

	/**
	 * イベント処理
	 * @throws Exception
	 */
  @Override public void handle(TskTaskEvent event) throws Exception {
    if (event.getEventType() == TskTaskEvent.EventType.Finished) {
      TskAbstractCallable callable = (TskAbstractCallable)event.getSource();
      // Looks up the key as the decimal hash code of the callable. A unit is removed only if its
      // id was built the same way; otherwise its entry and row remain.
      TskCallableUnit callableUnit = callableUnitMap.remove(Integer.toString(callable.hashCode()));
      if(callableUnit != null){
    	  taskMonitorStage.remove(callableUnit);
      }
    } else if (event.getEventType() == TskTaskEvent.EventType.Log) {
    }
	}

  /**
   * <pre>
   * 実行中のタスクの監視を行います。
   * </pre>
   */
  public class ValidationTask implements Callable {

		@Override
		public final Object call() throws Exception {
			// Timing: with no tasks each pass sleeps 2 s plus 1 s, otherwise 1 s. An error is
			// logged and the loop goes on. An interrupt during the outer 1 s sleep leaves the
			// loop.
			for (;;) {
				try {
					// タスクの存在チェック
					int cnt = validation();
					if(cnt <= 0){
						Thread.sleep(2000);
					}

				} catch (Exception ex) {
					getLogger().error(ex);
				}
				// 1秒毎にチェック
				Thread.sleep(1000);
			}
		}
	}

}
