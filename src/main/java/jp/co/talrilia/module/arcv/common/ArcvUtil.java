/*
 * Fills binary index records from a file: the type becomes the file code, the name is the file
 * name, and BsFileUtil derives the extension from that name.
 */
package jp.co.talrilia.module.arcv.common;

import java.io.File;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.module.arcv.model.ArcvBinaryIndex;

/**
 * BINARY操作ヘルパークラス.<br>
 */
public final class ArcvUtil {

	private ArcvUtil() {
	}

	public static void setFileInfo(ArcvBinaryIndex binaryIndex, File file) throws Exception {

		binaryIndex.binaryType = ArcvConstants.BINARY_TYPE_file;
		binaryIndex.binaryName = file.getName();
		binaryIndex.fileExtention = BsFileUtil.getExtention(file.getName());
	}

	/**
	 * Builds a new index that has only the type, name and extension filled in.
	 */
	public static ArcvBinaryIndex toBinaryIndex(File file) throws Exception {

		ArcvBinaryIndex binaryContext = new ArcvBinaryIndex();
		setFileInfo(binaryContext, file);

		return binaryContext;
	}
}
