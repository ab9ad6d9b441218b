/*
 * Lazily builds one process-wide JobRunr scheduler that uses in-memory storage, a background job
 * server and a dashboard, and offers helpers that delete stored jobs created by a given recurring
 * job or log the stored jobs of every state. deleteJob and jobList reach storage through
 * JobRunr.getBackgroundJobServer(), so they rely on the configuration that getJobScheduler sets up
 * on its first call. The port field is read only during that first call.
 */
package jp.co.talrilia.module.xsys.server;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

import org.jobrunr.configuration.JobRunr;
import org.jobrunr.jobs.Job;
import org.jobrunr.jobs.states.StateName;
import org.jobrunr.scheduling.BackgroundJob;
import org.jobrunr.scheduling.JobScheduler;
import org.jobrunr.storage.InMemoryStorageProvider;
import org.jobrunr.storage.Page;
import org.jobrunr.storage.StorageProvider;
import org.jobrunr.storage.navigation.AmountRequest;
import org.jobrunr.storage.navigation.OffsetBasedPageRequest;
import org.jobrunr.storage.navigation.PageRequest;

/**
 * Jbrn共通ユーティリティ.
 */
public class JbrnUtil extends BsLoggableObject {

    // Singletonのインスタンスを保持するholderクラス
    private static final class SingletonHolder {
        /**
         * The JVM initializes the holder class on the first getInstance call, so the single
         * instance is created lazily and exactly once without explicit locking.
         */
        private static final JbrnUtil instance = new JbrnUtil();
    }
    
    private JbrnUtil() {
    }

    /**
     * インスタンスの取得.
     * @return JbrnUtil
     */
    public static JbrnUtil getInstance() {
        return SingletonHolder.instance;
    }

    
    /**
     * Cached after the first getJobScheduler call; access goes through that synchronized method on
     * the singleton.
     */
    private JobScheduler jobScheduler;
    
    /**
     * Dashboard port, used only when the scheduler is first built; changing it afterwards has no
     * effect on the running dashboard.
     */
    public int port;
    
    /**
     * ジョブスケージューラの取得.
     * @return ジョブスケージューラ
     */
    public synchronized JobScheduler getJobScheduler() throws Exception {
        // The synchronized null check keeps JobRunr from being configured twice; later calls
        // return the cached scheduler.
        if (this.jobScheduler != null) {
            return this.jobScheduler;
        }

        // Jobs live only in memory, so scheduled and finished jobs are gone when the process
        // exits.
        StorageProvider storageProvider = new InMemoryStorageProvider();
        JobScheduler jobScheduler = JobRunr.configure()
                .useStorageProvider(storageProvider)
                .useBackgroundJobServer()
                .useDashboard(port)
                .initialize()
                .getJobScheduler();
        
        this.jobScheduler = jobScheduler;
        return this.jobScheduler;
    }

    /**
     * ジョブの削除.
     * @param recurringJobId recurringJobId
     * @return !nullかつ!empty：削除したJOBのリスト
     */
    public List<Job> deleteJob(String recurringJobId, StateName stateName) throws Exception {
        List deletedJobList = new ArrayList();
        
        // Instant.MAX as the updated-before bound lets any job in the state qualify, whatever its
        // update time.
        Instant instant = Instant.MAX;
        // The limit of 20 means only the first 20 jobs in the state are examined, so matching jobs
        // beyond them are neither deleted nor returned.
        AmountRequest amountRequest = new AmountRequest(null, 20);
        List<Job> jobList = JobRunr.getBackgroundJobServer().getStorageProvider().getJobList(stateName, instant, amountRequest);
        getLogger().debug("deleteJob:jobList.size()=" + jobList.size());
        for (Job job : jobList) {
            // Jobs not created by a recurring job have an empty recurring id and are skipped. Each
            // match is added to the result before deletion is tried, so the list also holds jobs
            // whose delete threw an IllegalStateException, which is only logged.
            if (job.getRecurringJobId().isPresent() && job.getRecurringJobId().get().equals(recurringJobId)) {
                getLogger().debug("DELETE：job.getId()=" + job.getId());
                deletedJobList.add(job);
                try {
                    BackgroundJob.delete(job.getId());
                } catch (IllegalStateException e) {
                    getLogger().error(e);
                }
            }
        }
        return deletedJobList;
    }
    
    /**
     * 定期ジョブに紐づくスケージュール中ジョブの削除.
     * @param recurringJobId recurringJobId
     * @return !nullかつ!empty：削除したジョブのリスト
     */
    public List<Job> deleteScheduledJob(String recurringJobId) throws Exception {
        // Limits deletion to jobs of the recurring job that are still waiting in the SCHEDULED
        // state.
        List deletedJobList = deleteJob(recurringJobId, StateName.SCHEDULED);
        
        return deletedJobList;
    
    }
    
    /**
     * ジョブリストの取得（確認用）.
     */
    public void jobList() throws Exception {
        // For each state two reads are logged: an offset page of up to 20 jobs, then up to 20 jobs
        // updated before a fixed instant.
        for (StateName stateName : StateName.values()) {
            getLogger().debug("stateName=" + stateName);
            
            PageRequest pageRequest = new OffsetBasedPageRequest(null, 0, 20);
            Page<Job> page = JobRunr.getBackgroundJobServer().getStorageProvider().getJobs(stateName, pageRequest);
            getLogger().debug("#1:page.getItems().size()=" + page.getItems().size());
            for (Job job : page.getItems()) {
                getLogger().debug("  job=" + job);
                getLogger().debug("  job.getId()=" + job.getId());
                getLogger().debug("  job.getRecurringJobId()=" + job.getRecurringJobId());
            }
        
            // The instant comes from BsTimeUtil.toInstant on the fixed number, so this second list
            // does not move with the current time.
            Instant instant = BsTimeUtil.toInstant(20260518);
            AmountRequest amountRequest = new AmountRequest(null, 20);
            List<Job> jobList = JobRunr.getBackgroundJobServer().getStorageProvider().getJobList(stateName, instant, amountRequest);
            getLogger().debug("#2:jobList.size()=" + jobList.size());
            for (Job job : jobList) {
                getLogger().debug("  job=" + job);
                getLogger().debug("  job.getId()=" + job.getId());
                getLogger().debug("  job.getRecurringJobId()=" + job.getRecurringJobId());
            }
        }
    }
}
