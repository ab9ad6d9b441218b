/*
 * Serves image calls. getImageDir returns the directory given by XsodUtil.getImageDir. putImage
 * takes a File and a byte stream from the request and writes the bytes into a file of the same
 * name under the usr00000001 folder of the application's data directory. It then returns an
 * ArcvBinaryIndex built from the File the client sent.
 */
package jp.co.talrilia.module.xsod.rmo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.util.BsCommonUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.arcv.common.ArcvUtil;
import jp.co.talrilia.module.arcv.model.ArcvBinaryIndex;
import jp.co.talrilia.module.wbs1.server.Wbs1ServerUtil;
import jp.co.talrilia.module.xsod.common.XsodUtil;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;

public class XsodImageRMO extends RmiAbstractRMO {

	public static final String METHOD_getImageDir = "getImageDir";
	public static final String METHOD_putImage = "putImage";

	public void getImageDir(RmiRmoArgument rmoArg) throws Exception {

		File imgDir = XsodUtil.getImageDir();
		rmoArg.getRespons().addData(imgDir);
	}

	/**
	 * Each getData call reads the next item the stub added: the file first, then its data.
	 */
	public void putImage(RmiRmoArgument rmoArg) throws Exception {

		BsCommonUtil.development();

		File imgFile = (File) rmoArg.getRequest().getData();
		ByteArrayInputStream imgByteStr = (ByteArrayInputStream) rmoArg.getRequest().getData();

		// The index comes from the File object the client sent, not from the file written below.
		ArcvBinaryIndex bin = ArcvUtil.toBinaryIndex(imgFile);

		File dataDir = new File(AfbApplication.getInstance().toReal(AfbConstants.DIR_data));
		File indexDir = new File(dataDir, "usr00000001");
		// Only the name of the sent file is kept, so any client-side directory is dropped.
		// FileOutputStream truncates an existing file of that name.
		File imgIndex = new File(indexDir, imgFile.getName());

		try(FileOutputStream fos = new FileOutputStream(imgIndex)){
			// Copies the stream in 4096-byte chunks; try-with-resources closes the output file
			// even if the copy throws.
			BsStreamUtil.transmit(imgByteStr, fos, false, 4096);
		}

		try(DtsSession session = Wbs1ServerUtil.getInstance().createSession(rmoArg, this)) {
			session.commit();
			// The index is added only after the commit, inside the session block.
			rmoArg.getRespons().addData(bin);
		}
	}
}
