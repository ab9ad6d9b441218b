/*
 * Sets full text for Visio files through the inherited setTextFull when the document config
 * enables it, and returns true. handle_2 is a separate path that reads the file with POI's Visio
 * text extractor.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.io.FileInputStream;
import java.nio.file.Path;

import jp.co.talrilia.module.xfil.common.XfilUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;
import jp.co.talrilia.shape.renderer.SprShapeRenderer;

import org.apache.poi.hdgf.extractor.VisioTextExtractor;

/**
 * Microsoft Visio
 */
public class XfilMsVisioHandler extends XfilAbstractTikaHandler {

    protected XfilConfigDocument configDocument;

    protected SprShapeRenderer shapeRenderer = new SprShapeRenderer();

    @Override
    public boolean handle(XfilUriEntity uriEntity, Path path) throws Exception {

        configDocument = (XfilConfigDocument) this.getFileHandlerConfig();

        // 全文
        if (configDocument.fullText) {
            setTextFull(uriEntity, path);
        }

        // サムネイル
        if (configDocument.thumbnail) {
            // サムネイルは作成しない
        }

        return true;
    }

    protected void handle_2(XfilUriEntity uriEntity, Path path) throws Exception {
        // Extract all the text
        VisioTextExtractor ve = new VisioTextExtractor(new FileInputStream(path.toFile()));
        // getAllText yields an array of text strings. They are joined with newlines and passed
        // through reformString, replacing any text already on the entity.
        String[] strs = ve.getAllText();

        uriEntity.textFull = XfilUtil.reformString(String.join("\n", strs));
        ve.close();
    }

}
