/*
 * Ant task that moves or renames one file or directory to toFile. file and dir both set the same
 * source field, so whichever attribute is set last wins, and every path is resolved through the
 * application's toReal.
 */
package jp.co.talrilia.lib.ant;

import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsBooleanUtil;
import jp.co.talrilia.base.io.BsFileUtil;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * <ul>
 * <li><code>AntRenameTask</code>クラスは、AntのRenameタスクです。</li>
 * </ul>
 *
 */
public class AntRenameTask extends Task {

	protected File file;

	protected File toFile;

	boolean verbose;

	public void setFile(String filePath) throws Exception {
		file = new File(AfbApplication.getInstance().toReal(filePath));
	}

	public void setDir(String dirPath) throws Exception {
		file = new File(AfbApplication.getInstance().toReal(dirPath));
	}

	public void setToFile(String toDirFile) throws Exception {
		toFile = new File(AfbApplication.getInstance().toReal(toDirFile));
	}

	public void setVerbose(String verboseStr) throws Exception {
		verbose = BsBooleanUtil.parseBoolean(verboseStr);
	}

	@Override
	public void execute() throws BuildException {
		try {
			// Any exception from the rename is wrapped in a BuildException, so Ant reports it and
			// stops the build.
			BsFileUtil.rename(file, toFile);
		} catch (Exception ex) {
			throw new BuildException(ex);
		}
	}

}
