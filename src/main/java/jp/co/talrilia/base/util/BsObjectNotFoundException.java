/*
 * Checked exception for data that cannot be found. The no-argument constructor takes its message
 * from BsWords.Object_not_found, called with an empty string.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;

/**
 * データを見つけることができない場合の例外
 *
 */
public class BsObjectNotFoundException extends Exception implements Serializable {

    private static final long serialVersionUID = 8578885636002069137L;

    /**
     * コンストラクタ
     */
    public BsObjectNotFoundException() {
        super(BsWords.getInstance().Object_not_found(""));
    }

    /**
     * コンストラクタ
     * <p>
     * 例外メッセージを指定する
     * </p>
     *
     * @param msg
     *            例外メッセージ
     */
    public BsObjectNotFoundException(String msg) {
        super(msg);
    }

}
