/*
 * Holds display strings for this module in English or Japanese. The English instance is created
 * eagerly. getInstance returns it unless the language code matches the Japanese ISO 639 code. In
 * that case a Japanese instance is created on the first such request, filled by setJapanese, and
 * reused afterwards.
 */
package jp.co.talrilia.module.dcmn.common;

import java.io.Serializable;

import jp.co.talrilia.base.util.BsISO;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsWords;

/**
 * 辞書クラス
 */
public final class DcmnWords implements Serializable {

    /** ID */
    private static final long serialVersionUID = -6462306795977589469L;

    /** 辞書クラス(英語) */
    private static final DcmnWords en = new DcmnWords();

    /** 辞書クラス(日本語) */
    private static DcmnWords ja = null;

    /**
     * コンストラクタ
     */
    private DcmnWords() {
    }

    /**
     * インスタンス取得
     * @param langageCode 言語
     */
    public static DcmnWords getInstance(String langageCode) {

        DcmnWords instance = en;
        // The comparison ignores case; a null or any other code falls back to English.
        if (BsISO.ISO_639.Japanese.code.equalsIgnoreCase(langageCode)) {
            if (ja == null) {
                ja = new DcmnWords();
                ja.setJapanese();
            }
            instance = ja;
        }

        return instance;
    }

    /**
     * インスタンス取得
     */
    public static DcmnWords getInstance() {
        // Uses the language code of the current locale as given by BsLocaleUtil.
        return getInstance(BsLocaleUtil.getIso639().code);
    }

    /** テンプレートリスト */
    public String templateList = BsWords.getInstance().template + " " + "List";

    /** テンプレート管理 */
    public String templateManagement = "Tmplate Management";

    /**
     * Japaneseセット
     */
    public void setJapanese() {
    	// Only these two fields are overwritten, and only on this instance; the English instance
    	// keeps the values set at construction.
    	templateList = "テンプレートリスト";
    	templateManagement = "テンプレートリスト管理";
    }
}
