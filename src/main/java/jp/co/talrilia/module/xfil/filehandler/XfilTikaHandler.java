/*
 * Generic handler that fills the entity through the inherited setTextFull when the document config
 * enables full text, and returns true. The thumbnail flag triggers no work here.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.nio.file.Path;

import jp.co.talrilia.module.xfil.model.XfilUriEntity;
import jp.co.talrilia.module.xfil.model.v001.XfilConfigDocument;
import jp.co.talrilia.shape.renderer.SprShapeRenderer;

/**
 * テンプレート共通
 */
public class XfilTikaHandler extends XfilAbstractTikaHandler {

    // 設定
    protected XfilConfigDocument configDocument;

    protected SprShapeRenderer shapeRenderer = new SprShapeRenderer();

    @Override
    public boolean handle(XfilUriEntity uriEntity, Path path) throws Exception {
        // The config is cast to XfilConfigDocument, so a handler given another config type fails
        // here with a ClassCastException.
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

}
