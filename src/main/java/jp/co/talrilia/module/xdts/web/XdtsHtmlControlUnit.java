/*
 * Holds one form control: its control name, label, component pack to render, and the select and
 * control context it was built from.
 */
package jp.co.talrilia.module.xdts.web;

import jp.co.talrilia.module.xdts.model.v001.XdtsControlContext;
import jp.co.talrilia.module.xdts.model.v001.XdtsSelect;

/**
 * Html制御ユニット
 */
public class XdtsHtmlControlUnit {

    /**
     * 制御名　例；v0-0
     */
    public String name;

    /**
     * 値　例：ORDER BY短縮詳細
     */
    public String value;

    public String itemName; // 項目名
    public WhcComponentPack componentPack;

    /* XDTS */
    public XdtsSelect xdtsSelect;
    public XdtsControlContext controlContext;
}
