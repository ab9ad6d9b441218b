/*
 * Accepts plain files without reading or changing the entity; handle always returns true.
 */
package jp.co.talrilia.module.xfil.filehandler;

import java.nio.file.Path;

import jp.co.talrilia.module.xfil.model.XfilUriEntity;

/**
 * プレーンテキストファイル。
 */
public class XfilPlainFileHandler extends XfilFileHandler {

    @Override
    public boolean handle(XfilUriEntity uriEntity, Path path) throws Exception {
        boolean res = true;

        // 何もしない

        return res;
    }
}
