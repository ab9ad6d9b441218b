/*
 * Prepares a working directory for an import. An empty import context is saved first so that its
 * generated id can name a new directory under the import registration folder. When a definition id
 * above 0 is given, the definition file stored for it is copied into that directory under its
 * stored file name. The response holds the saved context followed by the directory path, in that
 * order.
 */
package jp.co.talrilia.module.impt.rmo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.module.impt.common.ImptConstants;
import jp.co.talrilia.module.impt.dao.ImptDefineIndexDAO;
import jp.co.talrilia.module.impt.dao.ImptFileResourceDAO;
import jp.co.talrilia.module.impt.dao.ImptImportContextDAO;
import jp.co.talrilia.module.impt.model.ImptDefineIndex;
import jp.co.talrilia.module.impt.model.ImptImportContext;
import jp.co.talrilia.rmi.model.RmiRmoArgument;
import jp.co.talrilia.rmi.rmo.RmiAbstractRMO;
import jp.co.talrilia.scf5.model.ScfFileResource;

/**
 * 一般用：インポート共通用RMOオブジェクト
 *
 */

public class ImptGeneralRMO extends RmiAbstractRMO {

	/**
	 * ソースデータ保存用ディレクトリを取得する。<br />
	 * （ベースディレクトリ配下の00000001等の仮ディレクトリ）
	 * @param rmoArg RMOの引数
	 * @throws Exception 例外
	 */
	public void getSourceRegistDirectry(RmiRmoArgument rmoArg) throws Exception {
		int defineIndexId = rmoArg.getRequest().getDataAsInteger(); // インポート定義DB登録ID（0以下の場合は定義ファイルを配置しない）

		ImptImportContext inserted = new ImptImportContext();
		// Saved before anything else because its generated id is needed for the directory name.
		ImptImportContextDAO.getInstance().putImportContext(rmoArg.getDtsSession(this), inserted);

		File preserveBaseDir = new File(AfbApplication.getInstance().toReal(ImptConstants.DIR_IMPORT_REGIST));
		try {
			if (!preserveBaseDir.exists()) {
				preserveBaseDir.mkdirs();
			}

			// 仮ディレクトリ作成
			File preserveDir = new File(preserveBaseDir,
					BsStringUtil.fillPrefix(Integer.valueOf(inserted.getDataId()), 8, '0'));
			// The name is the id padded to 8 digits, so id 1 gives 00000001; a directory already
			// using that name is deleted and created again empty.
			if (preserveDir.exists()) {
				BsFileUtil.deleteFile(preserveDir);
			}
			preserveDir.mkdirs();

			if (defineIndexId > 0) {
				// 定義ファイル取得
				ImptDefineIndex defineIndex = ImptDefineIndexDAO.getInstance().getDefineIndex(
						rmoArg.getDtsSession(this), defineIndexId);
				// The resource metadata supplies the file name and the bytes come from a second
				// call, both looked up by the definition's fileResourceId.
				ScfFileResource fileResource = ImptFileResourceDAO.getInstance().getFileResource(
						rmoArg.getDtsSession(this), defineIndex.fileResourceId);
				byte[] bytes = ImptFileResourceDAO.getInstance().getAsByteArray(rmoArg.getDtsSession(this),
						defineIndex.fileResourceId);
				// 仮ディレクトリに配置
				File destFile = new File(preserveDir, fileResource.fileName);
				// The file is created or overwritten (append is false) and filled through a
				// 4096-byte buffer, and try-with-resources closes both streams.
				try (FileOutputStream os = new FileOutputStream(destFile.getPath(), false)) {
					try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes)) {
						BsStreamUtil.transmit(byteArrayInputStream, os, 4096);
					}
				}
			}

			rmoArg.getRespons().addData(inserted);

			// 仮ディレクトリパスを返却
			rmoArg.getRespons().addData(preserveDir.getPath());
		} catch (Exception ex) {
			BsLogUtil.error(ex);
			throw new Exception("ソースの保存においてエラーが発生ました。\n" + ex);
		}
	}
}
