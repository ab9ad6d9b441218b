/*
 * Stores and loads Java-serialized objects as files in the application's temp directory.
 * saveObject serializes into memory and then writes the bytes to the file for the given name.
 * readObject reverses this and returns null when the file does not exist. createPrefix and
 * createFileName build the file names, and getFileList lists the directory's contents.
 */
package jp.co.talrilia.module.xdts.fx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.xdts.common.XdtsConstants;

public class XdtsPersistence {

	/**
	 * The name is used unchanged as a child path of the temp directory, so save and read only meet
	 * when they are given the same string.
	 */
	public static File getFile(String tableColumnName) throws Exception {

		File tmpDir = AfbApplication.getInstance().getTempDir();

		File file = new File(tmpDir, tableColumnName);
		BsLogUtil.debug("getFile:file=" + file.getPath());
		return file;
	}

	public static void saveObject(String name, Serializable object) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream objos = new ObjectOutputStream(baos);
		objos.writeObject(object);
		// Closing the object stream before toByteArray flushes its buffered data, so the saved
		// bytes hold the whole serialized object.
		objos.close();
		File file = getFile(name);
		BsLogUtil.debug("saveObject:file=" + file.getPath());
		BsFileUtil.makeParent(file);
		BsFileUtil.save(file, baos.toByteArray());

	}

	public static Object readObject(String name) throws Exception {
		File file = getFile(name);
		if (!file.exists()) {
			return null;
		}
		return readObject(file);
	}

	public static Object readObject(File file) throws Exception {
		byte[] bytes = BsFileUtil.read(file);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream objis = new ObjectInputStream(bais);
		return objis.readObject();
	}

	/**
	 * Returns every entry of the temp directory, files and subdirectories alike, in the order
	 * listFiles gives.
	 */
	public static List<File> getFileList(long dataSourceId) throws Exception {
		File tmpDir = AfbApplication.getInstance().getTempDir();
		BsLogUtil.debug("tmpDir=" + tmpDir.getPath());
		File[] filesFile = tmpDir.listFiles();
		List<File> fileList = new ArrayList<>();
		for (File file : filesFile) {
			BsLogUtil.debug("file=" + file.getPath());
			fileList.add(file);
		}

		BsLogUtil.debug("fileList.size()=" + fileList.size());
		return fileList;
	}

	/**
	 * The builder is returned rather than a String so that createFileName can keep appending to
	 * the same prefix.
	 */
	public static StringBuilder createPrefix(long dataSourceId, XdtsConstants.Category category) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append(dataSourceId);
		sb.append("_");
		sb.append(category.name());

		return sb;
	}

	public static String createFileName(long dataSourceId, XdtsConstants.Category category, String objectName,
			XdtsConstants.FileType fileType) throws Exception {
		StringBuilder sb = createPrefix(dataSourceId, category);

		sb.append("_[");
		sb.append(objectName);
		sb.append("]");

		sb.append("_");
		sb.append(fileType.name());

		sb.append(".jso");
		return sb.toString();
	}

}
