/*
 * Holds the list of merchandise packs used for signage; with no constructor, the list is null
 * until a caller assigns it.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;
import java.util.List;

/**
 * サイネージ用データのクラスです。<br>
 *
 */
public class XsodSignageData implements Serializable {

    private static final long serialVersionUID = 3938513280139487175L;



    /** 商品データパックリスト */
    public List<XsodMerchandisePack> merchandisePackList;
}
