/*
 * Runs a stored job when JobRunr hands over a JbrnJobRequest. It opens a session on the "main"
 * data source and loads the XsysJob named by the request. It then builds an XsysTaskCallable from
 * the tasks listed in the job's taskId CSV and passes it to ScfScheduler for execution. Failures
 * are logged and rethrown to JobRunr, and the dashboard progress bar is advanced only after a
 * successful run.
 */
package jp.co.talrilia.module.xsys.server;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.log.BsLogger;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.base.util.BsObjectNotFoundException;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.datasource.DtsSessionFactory;
import jp.co.talrilia.datasource.DtsSessionFactoryManager;
import jp.co.talrilia.module.xsys.dao.XsysJobDAO;
import jp.co.talrilia.module.xsys.dao.XsysTaskDAO;
import jp.co.talrilia.module.xsys.model.XsysJob;
import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.scf.scheduler.ScfScheduler;

import org.jobrunr.jobs.context.JobContext;
import org.jobrunr.jobs.context.JobDashboardProgressBar;
import org.jobrunr.jobs.lambdas.JobRequestHandler;
import org.jobrunr.server.runner.ThreadLocalJobContext;

public class XsysJobRequestHandler extends BsLoggableObject implements JobRequestHandler<JbrnJobRequest> {

  @Override
  public void run(JbrnJobRequest jobRequest) throws Exception {
    getLogger().debug("JbrnRequestHandler#run:requestId=" + jobRequest.getId());
    // Only holds a context while this thread is executing a JobRunr job, which is the case inside
    // run.
    JobContext jobContext = ThreadLocalJobContext.getJobContext();
    String jobId = jobContext.getJobId().toString();
    getLogger().debug("jobId=" + jobId);
    
    try {
      run2(jobRequest);
    } catch (Exception ex) {
      getLogger().error(ex);
      throw ex;
    }
    
    // Steps a 1000-step dashboard bar through the loop once the work has returned.
    JobDashboardProgressBar progressBar = jobContext.progressBar(1000);
    for (int i = 0 ; i < 1000 ; i++) {
      progressBar.increaseByOne();
      progressBar.setProgress(i);
    }
  }

  protected void run2(JbrnJobRequest jobRequest) throws Exception {
    DtsSessionFactory deSessionFactory = DtsSessionFactoryManager.getInstance().getSessionFactory("main");
    // try-with-resources closes the session when run3 returns or throws.
    try (DtsSession dtsSession = deSessionFactory.createSession(deSessionFactory)) {
      run3(jobRequest, dtsSession);
    }
  }

  protected void run3(JbrnJobRequest jobRequest, DtsSession dtsSessionMain) throws Exception {
    XsysJob xsysJob = (XsysJob)XsysJobDAO.getInstance().getById(dtsSessionMain, jobRequest.xsysJobId, true);
    XsysTaskCallable taskCallable = createTaskCallable(dtsSessionMain, xsysJob, getLogger());
    ScfScheduler.getInstance().executeTask(taskCallable);
  }

  /**
   * Public and static so any caller holding a main session can build the same callable without
   * going through a JobRunr request.
   */
  public static XsysTaskCallable createTaskCallable(DtsSession dtsSessionMain, XsysJob xsysJob, BsLogger parentLogger) throws Exception {
    // A taskId such as "3,7" yields two entries, and the tasks are loaded and added in that order.
    List<String> taskIdList = BsCsvUtil.parseCsvRow(xsysJob.taskId, true);
    parentLogger.debug("addJob:taskIdList=" + taskIdList);
    XsysTaskCallable taskCallable = new XsysTaskCallable();
    taskCallable.setLogger(parentLogger);
    taskCallable.taskList = new ArrayList<>();
    for (String taskIdStr : taskIdList) {
      XsysTask xsysTask = (XsysTask)XsysTaskDAO.getInstance().getById(
        dtsSessionMain, BsNumberUtil.parseLong(taskIdStr), true);
      // A single missing task aborts the build with BsObjectNotFoundException, so a callable is
      // never returned with a partial task list.
      if (xsysTask == null) {
        throw new BsObjectNotFoundException("taskId=" + taskIdStr);
      }
      taskCallable.taskList.add(xsysTask);
    }
    return taskCallable;
  }
}
