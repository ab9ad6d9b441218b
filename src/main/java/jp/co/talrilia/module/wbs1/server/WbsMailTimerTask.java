/*
 * Runs the mail sender on a java.util.Timer. start builds the timer, a TimerTask and one
 * XwebMailSendTask, then schedules the task to fire at once and every 60 seconds. Each run calls
 * taskProcess and logs any exception, so later runs still happen; stop cancels the scheduled task.
 */
package jp.co.talrilia.module.wbs1.server;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * 非同期処理：メール
 *
 */

public class WbsMailTimerTask extends BsLoggableObject{

    public void start() throws Exception {

        long firstDly = 0;
        long interval = TimeUnit.SECONDS.toMillis(60);

        timerTask = new InnerTimerTask();
        timer = new Timer();
        mailSendTask = new XwebMailSendTask();
        timer.schedule(timerTask, firstDly, interval);
    }

    public void stop() throws Exception {
        timerTask.cancel();
        getLogger().info("Taskが停止しました");
        timer = null;
    }

    InnerTimerTask timerTask;
    Timer timer;
    XwebMailSendTask mailSendTask;

    public class InnerTimerTask extends TimerTask {

        @Override
        public void run() {
           try {
                mailSendTask.taskProcess();

           }catch (Exception ex){
               BsLogUtil.error(ex);
           }
        }
    }
}
