/*
 * Handles Word files: handle sets full text through the inherited setTextFull when the document
 * config enables it, and returns true. Two direct parsers read text with POI, one for the
 * zip-based format through XWPFDocument and one for the binary format through HWPFDocument; each
 * normalises the text with reformString into textFull. createImage converts the document into a
 * page book stored under the user directory and renders each page at 100 dpi. It resizes each page
 * to the thumbnail resolution, writes JPEGs into the entity's thumbnail directory and records
 * their names as CSV.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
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
import jp.co.talrilia.poi.word.PiwdToShape;
import jp.co.talrilia.poi.word.PiwdUtil;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Microsoft Word
 */
public class XfilMsWordHandler extends XfilAbstractTikaHandler {

    // 設定
    protected XfilConfigDocument configDocument;

    /**
     * Kept for the handler's lifetime; createImage uses it to fill the page book from the document
     * object.
     */
    protected PiwdToShape powdToShape = new PiwdToShape();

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

    protected void handle_1(XfilUriEntity uriEntity, Path path) throws Exception {
        // 特殊処理はない
    }

    /**
     * Suits the zip-based format that OPCPackage reads; parseWord2003 is the reader for binary
     * files.
     */
    protected void parseWord2007(XfilUriEntity uriEntity, Path path) throws Exception {
        FileInputStream fis = new FileInputStream(path.toFile());
        XWPFDocument xwpfDocument = new XWPFDocument((OPCPackage.open(fis)));
        XWPFWordExtractor wordExtractor = new XWPFWordExtractor(xwpfDocument);
        uriEntity.textFull = XfilUtil.reformString(wordExtractor.getText());
        wordExtractor.close();
        xwpfDocument.close();
    }

    /**
     * Reads the binary Word format through HWPFDocument, and closes the extractor before the
     * document it wraps.
     */
    protected void parseWord2003(XfilUriEntity uriEntity, Path path) throws Exception {
        FileInputStream fis = new FileInputStream(path.toFile());
        HWPFDocument document = new HWPFDocument(fis);
        WordExtractor wordExtractor = new WordExtractor(document);
        uriEntity.textFull = XfilUtil.reformString(wordExtractor.getText());
        wordExtractor.close();
        document.close();
    }

    protected void createImage(XfilUriEntity uriEntity, Path path) throws Exception {
        // The returned object's type depends on PiwdUtil. It is logged at debug level with its
        // class name, then passed unchanged to toBook.
        Object doc = PiwdUtil.getInstance().createDocument(path.toFile());
        this.getLogger().debug("doc=" + doc + " class=" + doc.getClass().getName());
        // Pages are collected in a book file rooted at the user directory of the running process.
        DcmBookFile dcmBookFile = new DcmBookFile(BsRuntimeUtil.getUserDir().toPath());
        this.powdToShape.toBook(doc, dcmBookFile);

        // 加工＆出力
        double scale = 1.0d;
        double dpiCoefficient = 100.0d;
        // Rounds 100.0 times 1.0 to 100 dpi.
        int dpi = (int) Math.round(dpiCoefficient * scale);
        DcrPageRenderer pageRenderer = new DcrPageRenderer();
        File dir = XfilUtil.getThumbnailDir(uriEntity.id);
        List<String> fileNameList = new ArrayList<>();
        for (int i = 0; i < dcmBookFile.getPageCount(); i++) {
            // イメージ化
            DcmPage page = dcmBookFile.getPage(i);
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

        // Names are added in page order, one per page, so the CSV lists thumbnails from page one
        // upward. An exception in the loop leaves thumbnailFiles unchanged.
        uriEntity.thumbnailFiles = BsCsvUtil.toCsv(fileNameList);
    }

}
