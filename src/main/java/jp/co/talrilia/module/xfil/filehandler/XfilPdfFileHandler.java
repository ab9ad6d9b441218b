/*
 * Extracts full text from PDF files when the document config enables it. When thumbnails are
 * enabled, it also renders every page with PDFBox to a JPEG thumbnail in the entity's thumbnail
 * directory. The written file names are stored as CSV on the entity even if rendering stops
 * partway, because that assignment sits in a finally block.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.awt.AwtImageUtil;
import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.base.util.BsCsvUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * PDFファイル
 */
public class XfilPdfFileHandler extends XfilAbstractTikaHandler {

    // 設定
    protected XfilConfigDocument configDocument;

    @Override
    public boolean handle(XfilUriEntity uriEntity, Path path) throws Exception {
        configDocument = (XfilConfigDocument) this.getFileHandlerConfig();

        // 全文
        if (configDocument.fullText) {
            this.setTextFull(uriEntity, path);
        }

        // サムネイル
        if (configDocument.thumbnail) {
            this.handle_2(uriEntity, path);
        }

        return true;
    }

    protected void handle_2(XfilUriEntity uriEntity, Path path) throws Exception {
        // isDoneException is called once before loading and again before each page, so whatever it
        // checks can stop work between pages.
        isDoneException();
        // try-with-resources closes the PDDocument whether the loop ends normally or throws.
        try (PDDocument pdDocument = PDDocument.load(path.toFile())) {
            this.getLogger().info("pdDocument.getNumberOfPages()=" + pdDocument.getNumberOfPages());
            File dir = XfilUtil.getThumbnailDir(uriEntity.id);
            List<String> fileNameList = new ArrayList<>();
            try {
                for (int i = 0; i < pdDocument.getNumberOfPages(); i++) {
                    isDoneException();

                    PDFRenderer pdfRenderer = new PDFRenderer(pdDocument);
                    int pdfScale = 1; // 1=100%
                    this.getLogger().info("Creating images. " + (i + 1) + "/" + pdDocument.getNumberOfPages());
                    // Renders zero-based page i at 100 dpi as an RGB image, so there is no alpha
                    // channel before the image is saved as JPEG.
                    BufferedImage img = pdfRenderer.renderImageWithDPI(i, 100.0F * pdfScale, ImageType.RGB);

                    // サムネイルにリサイズ
                    img = AwtImageUtil.resizeImage(img, XfilConstants.thumbnailResolution.width,
                            XfilConstants.thumbnailResolution.height);

                    // ファイル名生成
                    String fileName = XfilUtil.createFileName(XfilUtil.createNumStr(i + 1),
                            img.getWidth(), img.getHeight(),
                            uriEntity.id, XfilConstants.thumbnailFileExtention, uriEntity.name);
                    File destFile = new File(dir, fileName);

                    // ファイル出力
                    BsFileUtil.deleteIfExists(destFile);
                    BsFileUtil.makeParent(destFile);
                    AwtImageUtil.outputImageJpg(img, destFile, (float) 0.85);
                    fileNameList.add(fileName);
                }
            } catch (Exception ex) {
                throw ex;
            } finally {
                // Runs after a rethrown exception too, so thumbnailFiles lists only the pages
                // written before the failure; for example, a failure on page three records pages
                // one and two.
                uriEntity.thumbnailFiles = BsCsvUtil.toCsv(fileNameList);
            }
        }
    }

}
