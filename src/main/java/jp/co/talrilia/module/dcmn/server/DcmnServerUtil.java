/*
 * Server-side static helpers that save document templates with their attached file and load a
 * template's file as a spreadsheet Workbook. putDocumentTemplate first stores the temp file as a
 * file resource, then writes the template carrying that resource's id. getWorkbook reads the
 * resource's bytes fully into memory before building the workbook. getWorkbookByCode turns a code
 * into an id and delegates to getWorkbook.
 */
package jp.co.talrilia.module.dcmn.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.app.common.AfbConstants;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.io.BsStreamUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.datasource.DtsSession;
import jp.co.talrilia.module.arcv.dao.ArcvBinaryHelper;
import jp.co.talrilia.module.dcmn.dao.DcmnDocumentTemplateDAO;
import jp.co.talrilia.module.dcmn.dao.DcmnFileResourceDAO;
import jp.co.talrilia.module.dcmn.model.DcmnDocumentTemplate;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;
import jp.co.talrilia.scf5.model.ScfFileResource;

import org.apache.poi.ss.usermodel.Workbook;

public class DcmnServerUtil {

	private DcmnServerUtil() {
	}

	/**
	 * DcmnDocumentTemplateを登録します。
	 * @param dtsSession
	 *            データソースセッション
	 * @param documentTemplate
	 *            ドキュメントテンプレート
	 * @param fileName
	 *            一時ディレクトリ内のテンプレートファイルの名前
	 */
	public static void putDocumentTemplate(DtsSession dtsSession, DcmnDocumentTemplate documentTemplate, String fileName) throws Exception {
		// When no file name is given, the file step is skipped and the template is saved with its
		// existing fileResourceId unchanged.
		if (!BsStringUtil.isEmpty(fileName)) {
			File dir = new File(AfbApplication.getInstance().toReal(AfbConstants.DIR_temp));
			File file = new File(dir, fileName);
			// Both paths are resolved canonically, and a name whose file lands outside the temp
			// directory is rejected; for example "../x.xlsx" resolves to the temp directory's
			// parent and throws.
			if (!file.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) {
				throw new IllegalArgumentException("fileName=" + fileName);
			}

			ScfFileResource fileResource;
			// An id of zero or less means no file is attached yet, so a fresh resource is created;
			// otherwise the stored record is loaded and passed to putFileResource in place of a
			// new one.
			if (documentTemplate.fileResourceId <= 0) {
				fileResource = new ScfFileResource();
			} else {
				fileResource = DcmnFileResourceDAO.getInstance().getFileResource(dtsSession, documentTemplate.fileResourceId);
			}

			DcmnFileResourceDAO.getInstance().putFileResource(dtsSession, fileResource, file);

			// Copied only after putFileResource, so the template picks up whatever id that call
			// leaves on the resource.
			documentTemplate.fileResourceId = fileResource.getDataId();
		}

		DcmnDocumentTemplateDAO.getInstance().putDocumentTemplate(dtsSession, documentTemplate);
	}

	/**
	 * ExcelドキュメントテンプレートからWorkbookを取得します。
	 * @param dtsSession
	 * @param documentTemplateId
	 *            Excelドキュメントテンプレート ID
	 * @return Workbook
	 */
	public static Workbook getWorkbook(DtsSession dtsSession, int documentTemplateId) throws Exception {
		BsLogUtil.debug("documentTemplateId=" + documentTemplateId);
		DcmnDocumentTemplate documentTemplate = DcmnDocumentTemplateDAO.getInstance().getDocumentTemplate(dtsSession, documentTemplateId);
		BsLogUtil.debug("documentTemplate=" + documentTemplate);
		// try-with-resources closes the helper once the bytes are copied; a null helper makes the
		// method return null instead of a Workbook.
		try (ArcvBinaryHelper binaryHelper = DcmnFileResourceDAO.getInstance().getBinaryHelper(dtsSession, documentTemplate.fileResourceId);) {
			if (binaryHelper == null) {
				return null;
			}

			BufferedInputStream bis = new BufferedInputStream(binaryHelper.is);
			// The whole file is buffered into a byte array first, so the workbook is built from
			// memory and does not depend on the helper's stream, which closes on return.
			ByteArrayOutputStream baos = BsStreamUtil.toBaos(bis);
			byte[] byts = baos.toByteArray();
			ByteArrayInputStream bais = new ByteArrayInputStream(byts);

			return PiexWorkbookUtil.getInstance().createWorkbook(bais);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * ExcelドキュメントテンプレートからWorkbookを取得します。
	 * @param dtsSession
	 * @param documentTemplateCode
	 *            Excelドキュメントテンプレートコード
	 * @return Workbook
	 */
	public static Workbook getWorkbookByCode(DtsSession dtsSession, String documentTemplateCode) throws Exception {
		DcmnDocumentTemplate documentTemplate = DcmnDocumentTemplateDAO.getInstance().getDocumentTemplateByCode(dtsSession, documentTemplateCode);

		// The code lookup only supplies the data id; getWorkbook then loads the template again by
		// that id.
		return getWorkbook(dtsSession, documentTemplate.getDataId());
	}
}
