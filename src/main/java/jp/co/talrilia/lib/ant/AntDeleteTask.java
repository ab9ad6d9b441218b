/*
 * Ant task that deletes one file or directory if it exists. The file and dir attributes both
 * resolve their path through the application's toReal and fill the same field, so whichever is set
 * last wins. execute wraps any failure in a BuildException, which stops the build.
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
 * <li><code>AntDeleteTask</code>クラスは、AntのDeleteタスクです。</li>
 * </ul>
 *
 */
public class AntDeleteTask extends Task {

	protected File file;

	boolean verbose;

	public void setFile(String filePath) throws Exception {
		file = new File(AfbApplication.getInstance().toReal(filePath));
	}

	public void setDir(String dirPath) throws Exception {
		file = new File(AfbApplication.getInstance().toReal(dirPath));
	}

	public void setVerbose(String verboseStr) throws Exception {
		verbose = BsBooleanUtil.parseBoolean(verboseStr);
	}

	@Override
	public void execute() throws BuildException {
		try {
			BsFileUtil.deleteIfExists(file);
		} catch (Exception ex) {
			throw new BuildException(ex);
		}
	}

}
