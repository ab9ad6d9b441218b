/*
 * Keeps JobRunr recurring jobs in step with the stored XsysJob records through one shared
 * instance. setupJob first copies the JobRunr port property into JbrnUtil and then calls addJob
 * for each enabled job. addJob registers a cron-driven recurring job that carries the XsysJob id,
 * and it first replaces any job it registered earlier for that id. timerMap links each XsysJob id
 * to the recurring job id that JobRunr returned, and cancelJob uses that link to delete the job.
 */
package jp.co.talrilia.module.xsys.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.xdts.common.XdtsConstants;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.common.XsysUtil;
import jp.co.talrilia.module.xsys.dao.XsysJobDAO;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.scf.scheduler.ScfTimerWrap;
import jp.co.talrilia.scf5.dao.ScfAbstractIntPropertyDAO;
import jp.co.talrilia.scf5.dao.ZScfPropertyDAOManager;

import org.jobrunr.configuration.JobRunr;
import org.jobrunr.scheduling.JobRequestScheduler;
import org.jobrunr.scheduling.RecurringJobBuilder;

public class XsysScheduler extends BsLoggableObject {

  /**
   * Holder idiom: the JVM creates the instance once, on the first getInstance call.
   */
  private static final class SingletonHolder {
    private static final XsysScheduler instance = new XsysScheduler();
  }

  private XsysScheduler() {}

  public static XsysScheduler getInstance() {
    return SingletonHolder.instance;
  }

  
  private JobRequestScheduler jobRequestScheduler; 
  /**
   * Built on first use from the background job server's storage provider, and synchronized so
   * concurrent callers share one instance.
   */
  public synchronized JobRequestScheduler getRequestScheduler() throws Exception {
    if (jobRequestScheduler == null) {
      jobRequestScheduler = new JobRequestScheduler(JobRunr.getBackgroundJobServer().getStorageProvider());
    }
    return jobRequestScheduler;
  }
  
  
  /**
   * Key is the XsysJob id; the value's id is the JobRunr recurring job id to delete when that job
   * is replaced or cancelled.
   */
  private Map<Long, ScfTimerWrap> timerMap = new ConcurrentHashMap<>();
  public synchronized void addJob(DtsSession dtsSessionMain, XsysJob xsysJob) throws Exception {
    getLogger().info("addJob:xsysJobId=" + xsysJob.id + " cron=" + xsysJob.value1);
    JbrnUtil.getInstance().getJobScheduler();
    ScfTimerWrap timerWrap = timerMap.get(xsysJob.id);
    getLogger().debug("timerWrap=" + timerWrap);
    if (timerWrap == null) {
      timerWrap = new ScfTimerWrap();
    }
    else {
      getLogger().info("Detete Jod:id=" + timerWrap.id);
      getRequestScheduler().deleteRecurringJob(timerWrap.id);
      JbrnUtil.getInstance().deleteScheduledJob(timerWrap.id);
    }
    JbrnJobRequest jobRequest = new JbrnJobRequest();
    // A new UUID is generated on every call, so the recurring job id changes whenever a job is
    // re-added, and the old id was removed above.
    jobRequest.setId(XsysUtil.generateUUID_v7().toString());
    jobRequest.xsysJobId = xsysJob.id;
    List<String> labelList = new ArrayList<>();
    labelList.add("Job-ID="+xsysJob.id);
    labelList.add("Task-ID="+xsysJob.taskId);
    if (!BsStringUtil.isEmpty(xsysJob.note)) {
      labelList.add(xsysJob.note);
    }
    
    // value1 supplies the cron expression, and zero retries means a failed run is not repeated.
    // For job 5 with taskId "3,7", the labels are "Job-ID=5" and "Task-ID=3,7", plus the note when
    // it is not empty.
    RecurringJobBuilder jobBuilder = RecurringJobBuilder.aRecurringJob();
    jobBuilder.withId(jobRequest.getId())
        .withName(xsysJob.name)
        .withCron(xsysJob.value1)
        .withAmountOfRetries(0)
        .withLabels(labelList.toArray(new String[0]))
        .withJobRequest(jobRequest);
    timerWrap.id = getRequestScheduler().createRecurrently(jobBuilder);
    getLogger().info("timerWrap.id=" + timerWrap.id);
    timerMap.put(xsysJob.id, timerWrap);
    
    {
      JbrnUtil.getInstance().jobList();
    }
  }

  public synchronized void cancelJob(long xsysJobId) throws Exception {
    getLogger().info("cancelJob:xsysJobId=" + xsysJobId);
    ScfTimerWrap timerWrap = timerMap.get(xsysJobId);
    // Unknown ids are ignored. The map entry is kept after deletion, so a later addJob for this id
    // takes the replace path.
    if (timerWrap != null) {
      getRequestScheduler().deleteRecurringJob(timerWrap.id);
      JbrnUtil.getInstance().deleteScheduledJob(timerWrap.id);
    }
  }

  public void setupJob(DtsSession dtsSessionMain) throws Exception {
    getLogger().info("Setup Jobs...");

    {
      // The port is read from the xdts_property_old table and passed to parseInteger with -1 as
      // its fallback.
      ScfAbstractIntPropertyDAO propertyDAO2 = 
          ZScfPropertyDAOManager.getInstance().getDao(
              XdtsConstants.TableName.xdts_property_old.name());
      String value = propertyDAO2.getValue(dtsSessionMain, XdtsConstants.Property.jobRunrPort.id);
      getLogger().info("jobRunrPort="+value);
      JbrnUtil.getInstance().port = BsNumberUtil.parseInteger(value, -1);
    }

    List<XsysJob> xsysJobList = XsysJobDAO.getInstance().getList(dtsSessionMain,
        null, null);
    getLogger().debug("xsysJobList.size()=" + xsysJobList.size());
    for (XsysJob xsysJob : xsysJobList) {
      // Only jobs with the enable status are registered. A failure in one addJob is logged and
      // skipped so that the remaining jobs still get scheduled.
      if (xsysJob.statustId == XsysConstants.JobStatus.enable.id) {
        try {
          addJob(dtsSessionMain, xsysJob);
        } catch (Exception ex) {
          getLogger().error(ex);
        }
      }
    }
  }
  
}
