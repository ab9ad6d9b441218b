/*
 * Extracts full text from a PowerPoint file through the inherited setTextFull when the document
 * config asks for it, and can also render each slide to a JPEG thumbnail. createImage loads the
 * file as an XMLSlideShow and converts it to a page book. It renders each page at 100 dpi, shrinks
 * it to the thumbnail resolution, writes it into the entity's thumbnail directory, and then stores
 * the written names as CSV on the entity. handle returns true whenever it finishes without
 * throwing.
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
import jp.co.talrilia.doc.DcmBook;
import jp.co.talrilia.doc.DcmPage;
import jp.co.talrilia.doc.renderer.DcrPageRenderer;
import jp.co.talrilia.doc.util.DcrBookUtil;
import jp.co.talrilia.module.xfil.common.XfilConstants;
import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;
import jp.co.talrilia.poi.ppt.PippToShape;

import org.apache.poi.xslf.usermodel.XMLSlideShow;

/**
 * Microsoft PowerPoint
 */
public class XfilMsPowerPointHandler extends XfilAbstractTikaHandler {

    /**
     * Cast from getFileHandlerConfig and overwritten on each handle call; the fullText and
     * thumbnail flags are read from it.
     */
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
            // サムネイルは作成しない
        }

        return true;
    }

    protected void handle_2(XfilUriEntity uriEntity, Path path) throws Exception {
        this.createImage(uriEntity, path);
    }

    /**
     * File names number pages from one, so the first slide gets createNumStr(1). An exception
     * while rendering or writing propagates before thumbnailFiles is set, which leaves the
     * entity's previous value in place.
     */
    protected void createImage(XfilUriEntity uriEntity, Path path) throws Exception {
        XMLSlideShow slideShow = (XMLSlideShow) PippToShape.getInstance().createSlideShow(path.toFile());
        DcmBook book = PippToShape.getInstance().toBook(slideShow);
        double scale = 1.0d;
        double dpiCoefficient = 100.0d;
        // With scale 1.0 and coefficient 100.0 this rounds to 100 dpi.
        int dpi = (int) Math.round(dpiCoefficient * scale);
        DcrPageRenderer pageRenderer = new DcrPageRenderer();
        File dir = XfilUtil.getThumbnailDir(uriEntity.id);
        List<String> fileNameList = new ArrayList<>();

        for (int i = 0; i < book.getPageCount(); i++) {
            DcmPage page = book.getPage(i);
            BufferedImage img = DcrBookUtil.createImage(page, BufferedImage.TYPE_INT_ARGB, dpi, pageRenderer);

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

        uriEntity.thumbnailFiles = BsCsvUtil.toCsv(fileNameList);
    }

}
