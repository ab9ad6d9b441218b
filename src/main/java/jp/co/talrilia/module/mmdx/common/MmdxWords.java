/*
 * Singleton holding display labels as public String fields that callers read directly. Field
 * initializers set the default text. The constructor registers the instance with BsLocaleUtil and
 * applies the default locale through localeChanged, and later locale events also arrive at
 * localeChanged. A Japanese locale overwrites a fixed set of fields through setJapanese; for any
 * other language nothing is reassigned, so values set earlier stay in place.
 */
package jp.co.talrilia.module.mmdx.common;

import java.io.Serializable;
import java.util.Locale;

import jp.co.talrilia.base.util.BsExceptionUtil;
import jp.co.talrilia.base.util.BsLocaleEventHandler;
import jp.co.talrilia.base.util.BsLocaleUtil;
import jp.co.talrilia.base.util.BsWords;

public class MmdxWords implements Serializable, BsLocaleEventHandler {

    //------------------------------------------------------------------------
    // クラス変数.
    //------------------------------------------------------------------------

    /** バージョン識別子 */
    private static final long serialVersionUID = 3874060029979550109L;

    //------------------------------------------------------------------------
    // クラス変数.
    //------------------------------------------------------------------------

    /** シングルトン */
    private static MmdxWords instance = new MmdxWords();



    //------------------------------------------------------------------------
    // コンストラクタ.
    //------------------------------------------------------------------------

    /**
     * コンストラクタ。【単純にイベントにリスナーとして登録。】<br>
     */
    private MmdxWords() {
        // ローケール（言語）変更イベントハンドラを登録する。
        BsLocaleUtil.addLocaleEventHandler(this);

        // 現在のロケール（言語）に合わせて単語を設定する
        try {
            // Instance field initializers have already run before this constructor body, so
            // setJapanese overwrites the defaults rather than being overwritten by them.
            localeChanged(Locale.getDefault());
        }
        catch (Exception ex) {
            // Failures are passed to the shared exception handler instead of being thrown, so
            // creating the singleton does not fail; the fields then keep their initializer values.
            BsExceptionUtil.getExceptionHandler().handleException(ex, this);
        }
    }


    //------------------------------------------------------------------------
    // プロパティメソッド.
    //------------------------------------------------------------------------

    /**
     * MmdxWordsを取得します。<br>
     * @return MmdxWordsを返します。
     */
    public static MmdxWords getInstance() {
        return instance;
    }

    //------------------------------------------------------------------------
    // 定義.
    // 設定方法：単語 = "【単語】";
    //------------------------------------------------------------------------
    public String schemaId = "スキーマID";

    
    

    /**
     * dataModel and columnId are the only fields whose text differs between the initializer and
     * setJapanese; the other fields setJapanese assigns get the same text again.
     */
    public String dataModel = "Data Model";
    public String データモデル管理 = "データモデル管理";
    public String データモデルリスト = "データモデルリスト";

    /**
     * Built from BsWords' column label when this singleton is created; later changes to that label
     * are not picked up here.
     */
    public String columnId = BsWords.getInstance().column + " ID";
    public String columnName = "フィールド名";
    public String Javaクラス = "Javaクラス";
    public String 表示列数 = "表示列数";
    public String 表示行数 = "表示行数";
    public String 表示名 = "表示名";
    public String フォーマット = "フォーマット";
    public String カラム名2 = "カラム名";
    public String 表示用Javaクラス = "表示用Javaクラス";

    public String NULL = "NULL";
    public String SMALLINT = "SMALLINT";
    public String INTEGER = "INTEGER";
    public String BIGINT = "BIGINT";
    public String FLOAT = "FLOAT";
    public String REAL = "REAL";
    public String DOUBLE = "DOUBLE";
    public String VARCHAR = "VARCHAR";
    public String LONGVARCHAR = "LONGVARCHAR";
    public String TIMESTAMP = "TIMESTAMP";
    public String BINARY = "BINARY";
    public String BOOLEAN = "BOOLEAN";


    //------------------------------------------------------------------------
    // メソッド.
    //------------------------------------------------------------------------

    /**
     * ローケール（言語）が変更された場合に呼び出されます。<br>
     * 日本語の場合はsetJapaneseを呼び出します。<br>
     */
    @Override
    public void localeChanged(Locale newLocale) throws Exception {
        // Only the language part is compared, so both "ja" and "ja_JP" select setJapanese.
        if (newLocale.getLanguage().equals(
                Locale.JAPANESE.getLanguage())) {
            setJapanese();
        }
    }


    /**
     * 日本語の単語を設定します。<br>
     */
    public void setJapanese() throws Exception {

        dataModel = "データモデル";
        データモデル管理 = "データモデル管理";
        データモデルリスト = "データモデルリスト";
        // Replaces the BsWords-based value with fixed text, so under Japanese the column label no
        // longer comes from BsWords.
        columnId = "フィールドID";
        表示名 = "表示名";
        Javaクラス = "Javaクラス";
        フォーマット = "フォーマット";
        カラム名2 = "カラム名";
        表示列数 = "表示列数";
        表示行数 = "表示行数";
        表示用Javaクラス = "表示用Javaクラス";
    }

}
