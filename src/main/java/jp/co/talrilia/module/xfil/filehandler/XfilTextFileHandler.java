/*
 * Fills full text for text files by reading the whole file as a string, then sets the beginning
 * text from the entity. No thumbnails are made.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.nio.file.Path;

import jp.co.talrilia.base.io.BsFileUtil;
import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;

/**
 * プレーンテキストファイル。
 */
public class XfilTextFileHandler extends XfilAbstractTikaHandler {

    // 設定
    protected XfilConfigDocument configDocument;

    @Override
    public boolean handle(XfilUriEntity uriEntity, Path path) throws Exception {
        configDocument = (XfilConfigDocument) this.getFileHandlerConfig();

        // 全文
        if (configDocument.fullText) {
            this.setTextFull(uriEntity, path);
        }

        // サムネイルなし

        return true;
    }

    /**
     * Overrides the inherited extraction so the raw file content becomes textFull without
     * reformString. setTextBeginning runs after the assignment and receives the entity that
     * already holds the new text.
     */
    @Override
    protected void setTextFull(XfilUriEntity uriEntity, Path path) throws Exception {
        uriEntity.textFull = BsFileUtil.readAsString(path.toFile());
        this.setTextBeginning(uriEntity);
    }

}
