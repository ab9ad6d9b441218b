/*
 * Appends one CSV line per access to access_log.txt in the application's log directory, keeping a
 * single writer open.
 */
package jp.co.talrilia.module.xweb.common;

import java.io.File;
import java.io.FileWriter;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.wbs1.model.Wbs1Access;

public class WbxAccessLoggerImpl implements WbxAccessLogger {

	private File file;
	private FileWriter filewriter;

	public WbxAccessLoggerImpl() throws Exception {

		File dir = null;
		try {

			dir = new File(AfbApplication.getInstance().toReal(AfbConstants.DIR_log));
			// A failure to resolve or create the log directory is rethrown unchecked.
			BsFileUtil.mkdirs(dir);
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}

		this.file = new File(dir, "access_log.txt");
		// The writer is opened in append mode, so lines from earlier runs are kept.
		this.filewriter = new FileWriter(this.file, true);
	}

	@Override
	public void log(Wbs1Access wbs1Access) {

		try {

			// Date and time are formatted separately and become the first two CSV columns.
			String accessDate = BsTimeUtil.toString(wbs1Access.accessDate, "yyyy/MM/dd");
			String accessTime = BsTimeUtil.toStringFromHHmmssSSS(wbs1Access.accessTime, "HH:mm:ss.SSS");

			String log = BsStringUtil.toCsv(
					accessDate
					, accessTime
					, wbs1Access.remoteAddress
					, wbs1Access.remoteUser
					, wbs1Access.requestUrl
					, wbs1Access.referer);

			this.filewriter.write(log.toString() + "\n");
			// Flushing after each line puts every entry in the file at once.
			this.filewriter.flush();

		}
		catch (Exception ex) {
			// Errors are only logged, so a failed write never reaches the caller.
			BsLogUtil.error(ex);
		}

	}
}
