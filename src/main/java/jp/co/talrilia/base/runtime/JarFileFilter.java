/*
 * Accepts a file when BsZipUtil.isZipFile approves its name; any exception is logged and the file
 * is rejected.
 */
package jp.co.talrilia.base.runtime;

import java.io.File;
import java.io.FileFilter;

import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.zip.BsZipUtil;

class JarFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		boolean accept = false;

		try {
			accept = BsZipUtil.isZipFile(file.getName());
		} catch (Exception ex) {
			BsLogUtil.error(ex);
		}

		return accept;
	}

}
