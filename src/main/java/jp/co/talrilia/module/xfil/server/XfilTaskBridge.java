/*
 * Dispatches a system task by its type id and runs the matching work on the calling thread. For
 * fileCrawl, value1 is the crawler id and the crawl task from the result is run. For
 * fileExistenceCheck, value1 is one index group id and value2 the delete flag for a new
 * existence-check task. Any other type throws BsNotSupportedException.
 */
package jp.co.talrilia.module.xfil.server;

import java.util.Arrays;

import jp.co.talrilia.base.core.BsNumberUtil;
import jp.co.talrilia.base.util.BsNotSupportedException;
import jp.co.talrilia.base.util.BsResult;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.dao.XfilUriEntityDAO;
import jp.co.talrilia.module.xsys.common.XsysConstants;
import jp.co.talrilia.module.xsys.server.XsysAbstractTaskBridge;

public class XfilTaskBridge extends XsysAbstractTaskBridge {

	@Override
	protected Object taskProcess() throws Exception {

		XsysConstants.TaskType taskType = XsysConstants.TaskType.getById(getTask().taskTypeId);
		if (taskType == XsysConstants.TaskType.fileCrawl) {

			//クローラID
			long crawlerId = BsNumberUtil.parseLong(getTask().value1, -1);

			//リクエスト
			BsResult result = XfilServerUtil.getInstance().fileCrawl(crawlerId);
			// On an error result nothing runs and no exception is raised; the method still returns
			// null.
			if (!result.hasError()) {
				XfilFileCrawlTask fileCrawlTask = (XfilFileCrawlTask) result.getUserObject();
				fileCrawlTask.taskProcess();
			}

		} else if (taskType == XsysConstants.TaskType.fileExistenceCheck) {

			//インデックスグループID
			long indexGroupId = BsNumberUtil.parseLong(getTask().value1, -1);

			//タスク
			XfilFileExistenceCheckTask fileExistenceCheckTask = new XfilFileExistenceCheckTask();
			fileExistenceCheckTask.setLogger(XfilServerUtil.getInstance().createLogger("File Existence Check Task"));
			// This task gets a new session and the DAO for the xfil_entity table.
			fileExistenceCheckTask.dtsSessionWk = XfilServerUtil.getInstance().createDtsSession(this);
			fileExistenceCheckTask.uriEntityDao = XfilUriEntityDAO.getInstance(XfilConstants.TableName.xfil_entity.name());
			// An unparsable value1 gives -1, and that becomes the only group checked.
			fileExistenceCheckTask.indexGroupIdCollection = Arrays.asList(new Long[] { indexGroupId });
			// Boolean.parseBoolean gives true only for "true" in any case; null or any other text
			// gives false.
			fileExistenceCheckTask.deleteMissingFileIndex = Boolean.parseBoolean(getTask().value2);

			//タスク実行
			fileExistenceCheckTask.taskProcess();

		} else {

			//エラー
			throw new BsNotSupportedException("taskType=" + getTask().taskTypeId);

		}

		return null;

	}

}
