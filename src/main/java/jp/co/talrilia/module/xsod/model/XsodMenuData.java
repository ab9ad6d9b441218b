/*
 * Holds the loaded menu: merchandise packs and categories in String-keyed maps, plus separate
 * lists for first-level and second-level categories. clear swaps in a new empty HashMap or
 * ArrayList for each field instead of emptying the old ones, so a caller that kept a reference to
 * an old collection still sees its old contents.
 */
package jp.co.talrilia.module.xsod.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * メニューデータを保持するクラス
 *
 */
public class XsodMenuData implements Serializable {

    private static final long serialVersionUID = -4156036581162861059L;

    /** 商品マップ */
    public Map<String, XsodMerchandisePack> merchandiseMap;
    /** カテゴリーマップ */
    public Map<String, XsodCategory> categoryMap;
    /** カテゴリーリスト（1階層の専用） */
    public List<XsodCategory> category1List;
    /** カテゴリーリスト（2階層の専用） */
    public List<XsodCategory> category2List;

    public XsodMenuData() {
        // Calling clear here means all four collections are non-null and empty from the start.
        clear();
    }

    public void clear() {
        merchandiseMap = new HashMap<String, XsodMerchandisePack>();
        categoryMap = new HashMap<String, XsodCategory>();
        category1List = new ArrayList<XsodCategory>();
        category2List = new ArrayList<XsodCategory>();
    }
}
