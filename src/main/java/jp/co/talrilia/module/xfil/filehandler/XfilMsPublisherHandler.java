/*
 * Handles Publisher files by setting extracted full text on the entity when the document config
 * enables it. The thumbnail flag leads to no work, and handle returns true once any text
 * extraction finishes.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.nio.file.Path;

import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;

/**
 * Microsoft Publisher
 */
public class XfilMsPublisherHandler extends XfilAbstractTikaHandler {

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
        // TODO 未対応
    }

}
