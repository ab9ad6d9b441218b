/*
 * Callbacks fired before and after one data row is parsed, each given that row's shape group.
 */
package jp.co.talrilia.doc.util;

import java.util.EventListener;

import jp.co.talrilia.shape.SpmShapeGroup;

/**
 * データー1行分の処理の前後に通知を受け取るリスナーです。
 */
public interface DcrGenerateEventHandler extends EventListener {
    public void beforeARowDataParse(SpmShapeGroup shapeGroup);
    public void aRowDataParsed(SpmShapeGroup shapeGroup);
}
