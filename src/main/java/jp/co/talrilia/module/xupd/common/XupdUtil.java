/*
 * Builds an XML DOM from Ant task bytes after substituting the properties defined in that same
 * file, and computes two candidate locations of the task file under the application directory.
 * createAntDom parses twice. The first parse only collects properties through AntUtil, and the
 * second parse reads the expanded text. The path methods do not touch the disk.
 */
package jp.co.talrilia.module.xupd.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Properties;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsConstants;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.lib.ant.AntUtil;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public final class XupdUtil {

	/**
	 * Shared by both path methods; it is package-visible and not final, so code in this package
	 * can reassign it and change both paths.
	 */
	static String TASK_FILE_NAME = "update_task.xml";

	private XupdUtil() {}

	/**
	 * Anttaskのプロパティを展開してDocumentを生成します。<br>
	 * <P>
	 * @param bytes
	 * @param fileAlias
	 * @return
	 * @throws Exception
	 */
	public static Document createAntDom(byte[] bytes, boolean fileAlias) throws Exception {

		// Decoded with the same charset that both InputSources declare, so the text being
		// substituted matches what the parser read.
		String rawXml = new String(bytes, BsConstants.charset);

		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		InputSource inputSource = new InputSource(bais);
		inputSource.setEncoding(BsConstants.charset.name());
		Document rawAntDom = BsXmlUtil.createDocument(inputSource);
		// The first DOM is used only to read the property definitions and is dropped once
		// setProperties has produced the expanded string.
		Properties properties = AntUtil.getProperties(rawAntDom);
		String expandedXml = AntUtil.setProperties(properties, rawXml);

		// File Alais
		if (fileAlias) {
			// With fileAlias true, the expanded text also passes through the application's toReal
			// mapping before the final parse; with false it is parsed as expanded.
			expandedXml = AfbApplication.getInstance().toReal(expandedXml);
		}

		// gernate xml document
		bais = new ByteArrayInputStream(expandedXml.getBytes(BsConstants.charset));
		// The expanded string is re-encoded with the same charset, so the returned DOM holds the
		// substituted values rather than the original text.
		inputSource = new InputSource(bais);
		inputSource.setEncoding(BsConstants.charset.name());
		return BsXmlUtil.createDocument(inputSource);
	}

	/**
	 * Anttaskのパスを取得します。<br>
	 * 取得先：(appDir)/updater/update_task.xml
	 * <P>
	 * @return
	 * @throws Exception
	 */
	public static File getAntFile1() throws Exception {
		// Resolves to (appDir)/updater/update_task.xml; new File does not check existence, so
		// callers must handle a missing file.
		File destDir = new File(AfbApplication.getInstance().getAppDirectry(), "updater");
		File destFile = new File(destDir, TASK_FILE_NAME);
		BsLogUtil.debug("destFile=" + destFile);
		return destFile;
	}

	/**
	 * Anttaskのパスを取得します。<br>
	 * 取得先：(appDir)/update_task.xml
	 * <P>
	 * @return
	 * @throws Exception
	 */
	public static File getAntFile2() throws Exception {
		File destDir = AfbApplication.getInstance().getAppDirectry();
		File destFile = new File(destDir, TASK_FILE_NAME);
		BsLogUtil.debug("destFile=" + destFile);
		return destFile;
	}

}
