/*
 * Handles Excel workbooks, choosing its steps from the config flags. Text comes through the
 * inherited Tika path. For thumbnails, handle_2 opens the workbook and converts its sheets into
 * pages in a DcmBookFile, which is closed in a finally block. handle_2_2 then renders each page,
 * scales it to the thumbnail bounds, saves it as a numbered JPEG and records all saved names as
 * CSV in thumbnailFiles. isDoneException is checked before and after opening the workbook and
 * before each page, so a finished or cancelled Future stops the work with XfilTempException.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.runtime.BsRuntimeUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.model.DcmBookFile;
import jp.co.talrilia.doc.renderer.DcrPageRenderer;
import jp.co.talrilia.doc.util.DcrBookUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;
import jp.co.talrilia.poi.excel.PiexWorkbookToBook;
import jp.co.talrilia.poi.excel.PiexWorkbookToBookHSSF;
import jp.co.talrilia.poi.excel.PiexWorkbookToBookXSSF;
import jp.co.talrilia.poi.excel.PiexWorkbookUtil;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Excel を処理
 * 
 */
public class XfilMsExcelHandler extends XfilAbstractTikaHandler {

	/** configDocument */
	protected XfilConfigDocument configDocument;

	/** pageRenderer */
	protected DcrPageRenderer pageRenderer = new DcrPageRenderer();

	@Override
	public boolean handle(final XfilUriEntity uriEntity, Path path) throws Exception {

		// The config must be an XfilConfigDocument, or the cast throws ClassCastException.
		configDocument = (XfilConfigDocument) getFileHandlerConfig();

		if (configDocument.fullText) {
			// ①文字取得
			setTextFull(uriEntity, path);
		}

		if (configDocument.thumbnail) {
			// ②サムネイル
			handle_2(uriEntity, path);
		}

		return true;
	}

	// ----------------------------------------------------------------------
	// protected
	// ----------------------------------------------------------------------

	/**
	 * ②サムネイル
	 * 
	 * @param uriEntity
	 * @param path
	 * @throws Exception
	 */
	protected void handle_2(XfilUriEntity uriEntity, Path path) throws Exception {

		// This check runs before the costly workbook load, and again after it, so a finished task
		// skips as much work as possible.
		isDoneException();

		// Workbook
		Workbook ssWorkbook = PiexWorkbookUtil.getInstance().createWorkbook(path.toFile());

		isDoneException();

		getLogger().info(new StringBuilder("NumberOfSheets=").append(ssWorkbook.getNumberOfSheets()).toString());

		// Book
		DcmBookFile bookFile = new DcmBookFile(BsRuntimeUtil.getUserDir().toPath());

		// The book file must be closed whatever happens in conversion or rendering, hence the
		// finally below.
		try {
			handle_2_2(uriEntity, path, ssWorkbook, bookFile);

		} catch (Exception e) {
			throw e;

		} finally {
			bookFile.close();
		}

		getLogger().debug(new StringBuilder("handle_2#finished:uriEntity.name=").append(uriEntity.name).toString());
	}

	/**
	 * ②サムネイル 2
	 * 
	 * @param uriEntity
	 * @param path
	 * @param ssWorkbook
	 * @param bookFile
	 * @throws Exception
	 */
	protected void handle_2_2(XfilUriEntity uriEntity, Path path, Workbook ssWorkbook, DcmBookFile bookFile) throws Exception {

		// Convert
		PiexWorkbookToBook workbookToBook = PiexWorkbookToBook.createConverter(ssWorkbook);
		// The converter is given this handler's logger, so its messages go to the same log.
		workbookToBook.setLogger(getLogger());

		// The sheets are written into bookFile as pages; getPageCount is only meaningful after
		// this call.
		workbookToBook.toPageWriter(ssWorkbook, bookFile);

		// Render
		getLogger().info(new StringBuilder("pageCount=").append(bookFile.getPageCount()).toString());

		List<String> fileNameList = new ArrayList<>();

		try {
			// Pages are indexed from 0, but file names are numbered from 1: page index 0 is named
			// with createNumStr(1).
			for (int i = 0; i < bookFile.getPageCount(); i++) {

				// Checked before each page, so cancelling stops the loop at a page boundary.
				isDoneException();

				DcmPage bookPage = bookFile.getPage(i);

				// 作成
				BufferedImage bufferedImage = DcrBookUtil.createBufferedImage(bookPage.getPageFormat(), XfilConstants.thumbnailResolution.width);

				// transform
				int dpi = DcrBookUtil.calcDpi(bookPage.getMediaSize(), bookPage.getPageFormat(), XfilConstants.thumbnailResolution.width);
				Object[] values = DcrBookUtil.createAffineTransform(bookPage.getMediaSize(), bookPage.getPageFormat(), dpi);
				AffineTransform affineTransform = (AffineTransform) values[1];

				// render
				bufferedImage = DcrBookUtil.createImage(bookPage, bufferedImage, affineTransform, pageRenderer);
				// Every page image is resized to the bounds, unlike setThumbnail, which only
				// shrinks images larger than them.
				bufferedImage = AwtImageUtil.resizeImage(bufferedImage, XfilConstants.thumbnailResolution.width, XfilConstants.thumbnailResolution.height);

				// 保存
				String fileName = XfilUtil.createFileName(XfilUtil.createNumStr(i + 1), bufferedImage.getWidth(), bufferedImage.getHeight(), uriEntity.id, XfilConstants.thumbnailFileExtention,
						path.getFileName().toString());
				File dir = XfilUtil.getThumbnailDir(uriEntity.id);
				File destFile = new File(dir, fileName);
				getLogger().debug(new StringBuilder("info=").append(destFile.getPath()).toString());

				// Any existing file of the same name is removed first, so a rerun replaces the old
				// page thumbnail.
				BsFileUtil.deleteIfExists(destFile);
				BsFileUtil.makeParent(destFile);
				AwtImageUtil.outputImageJpg(bufferedImage, destFile, 0.85f);
				fileNameList.add(fileName);
			}

		} catch (Exception e) {
			throw e;

		} finally {
			// This runs even when a page throws, so thumbnailFiles lists the pages saved so far: a
			// failure on the third page leaves two names, and zero pages gives the CSV of an empty
			// list.
			uriEntity.thumbnailFiles = BsCsvUtil.toCsv(fileNameList);
		}
	}

	/**
	 * Workbook の形式に応じて InnerWorkbookToBookXSSF, InnerWorkbookToBookHSSF を返す
	 * 
	 * @param ssWorkbook
	 * @return InnerWorkbookToBookXSSF, InnerWorkbookToBookHSSF
	 * @throws Exception
	 */
	public PiexWorkbookToBook createConverter(Workbook ssWorkbook) throws Exception {

		PiexWorkbookToBook workbookToBook = null;
		// The XSSF converter is chosen when PiexWorkbookUtil.is2007 reports the newer format; any
		// other workbook gets the HSSF converter.
		if (PiexWorkbookUtil.is2007(ssWorkbook)) {
			workbookToBook = new InnerWorkbookToBookXSSF();
		} else {
			workbookToBook = new InnerWorkbookToBookHSSF();
		}

		return workbookToBook;
	}

	/**
	 * InnerWorkbookToBookXSSF
	 * 
	 */
	class InnerWorkbookToBookXSSF extends PiexWorkbookToBookXSSF {

		/**
		 * As an inner class it can call the enclosing handler's isDoneException, which stops the
		 * conversion before each sheet once the Future is done.
		 */
		@Override
		public DcmPage toPage(Sheet ssSheet) throws Exception {

			isDoneException();

			return super.toPage(ssSheet);
		}
	}

	/**
	 * InnerWorkbookToBookHSSF
	 * 
	 */
	class InnerWorkbookToBookHSSF extends PiexWorkbookToBookHSSF {

		/**
		 * This does the same per-sheet Future check as the XSSF converter, for the older workbook
		 * format.
		 */
		@Override
		public DcmPage toPage(Sheet ssSheet) throws Exception {

			isDoneException();

			return super.toPage(ssSheet);
		}
	}

}
