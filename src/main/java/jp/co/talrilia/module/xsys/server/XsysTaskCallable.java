/*
 * Runs a list of XsysTask entries in order. Each task's type id is looked up in XsysTaskHelper's
 * callableMap to get a bridge class name, and that bridge is created by reflection, given this
 * callable's logger and the task, and called. An exception from any task propagates and stops the
 * tasks after it. executeTask_bak instead branches on the task type to run file crawl or file
 * existence check tasks directly, and rejects any other type.
 */
package jp.co.talrilia.module.xsys.server;

import java.util.Arrays;
import java.util.List;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.util.BsNotSupportedException;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xfil.server.XfilFileCrawlTask;
import jp.co.talrilia.module.xfil.server.XfilFileExistenceCheckTask;
import jp.co.talrilia.module.xfil.server.XfilServerUtil;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.model.XsysTask;
import jp.co.talrilia.task.TskAbstractCallable;

public class XsysTaskCallable extends TskAbstractCallable
{

	/**
	 * Must be assigned before taskProcess runs; the tasks run in list order.
	 */
	public List<XsysTask> taskList;

	@Override
	protected Object taskProcess() throws Exception
	{
		getLogger().debug("XfilTimerTask:taskProcess");

		for (int i = 0; i < taskList.size(); i++)
		{
			XsysTask task = taskList.get(i);

			getLogger().info("[" + i + "] task=" + task);
			executeTask(task);
		}

		return null;
	}

	protected Object executeTask(XsysTask task) throws Exception
	{
		getLogger().info("task.taskTypeId=" + task.taskTypeId);
		XsysConstants.TaskType.getById(task.taskTypeId);

		// The report type maps to XdtsTaskBridge, and the file crawl and file existence check
		// types both map to XfilTaskBridge.
		String className = XsysTaskHelper.getInstance().callableMap.get(task.taskTypeId);
		XsysAbstractTaskBridge taskBridge = (XsysAbstractTaskBridge)BsReflectUtil.createInstance(className);
		getLogger().info("executeTask:taskBridgee=" + taskBridge);
		// The bridge writes to the same logger as this callable.
		taskBridge.setLogger(getLogger());
		taskBridge.setTask(task);
		taskBridge.call();

		return null;
	}

	protected Object executeTask_bak(XsysTask task) throws Exception
	{
		getLogger().info("task.taskTypeId=" + task.taskTypeId);
		XsysConstants.TaskType taskType = XsysConstants.TaskType.getById(task.taskTypeId);

		if (taskType == XsysConstants.TaskType.fileCrawl)
		{
			// value1 holds the crawler id and falls back to -1 when it is not a number.
			long crawlerId = BsNumberUtil.parseLong(task.value1, -1);
			BsResult result = XfilServerUtil.getInstance().fileCrawl(crawlerId);
			// When the result has an error, the crawl is skipped without throwing.
			if (!result.hasError())
			{
				XfilFileCrawlTask fileCrawlTask = (XfilFileCrawlTask)result.getUserObject();
				fileCrawlTask.taskProcess();
			}
		}
		else if (taskType == XsysConstants.TaskType.fileExistenceCheck)
		{
			// value1 holds the index group id. value2 becomes false unless it is "true" in any
			// letter case.
			long indexGroupId = BsNumberUtil.parseLong(task.value1, -1);

			XfilFileExistenceCheckTask fileExistenceCheckTask = new XfilFileExistenceCheckTask();
			fileExistenceCheckTask.setLogger(XfilServerUtil.getInstance().createLogger("File Existence Check Task"));
			fileExistenceCheckTask.dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);
			fileExistenceCheckTask.uriEntityDao = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name());
			fileExistenceCheckTask.indexGroupIdCollection = Arrays.asList(indexGroupId);
			fileExistenceCheckTask.deleteMissingFileIndex = Boolean.parseBoolean(task.value2);

			fileExistenceCheckTask.taskProcess();
		}
		else
		{
			// Any other task type is rejected.
			throw new BsNotSupportedException("taskType=" + task.taskTypeId);
		}
		return null;
	}

}
