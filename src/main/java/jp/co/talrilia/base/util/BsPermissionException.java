/*
 * Checked exception for a user who lacks permission. Without an argument it uses BsWords'
 * notHasAuthority text as its message.
 */
package jp.co.talrilia.base.util;

import java.io.Serializable;

import jp.co.talrilia.base.core.BsStringUtil;

/**
 * ユーザーの権限不足を表す例外
 *
 */
public class BsPermissionException extends Exception implements Serializable {

    private static final long serialVersionUID = 5028901647823117367L;

    /**
     * コンストラクタ
     */
    public BsPermissionException() {
        super(BsWords.getInstance().notHasAuthority);
    }

    /**
     * コンストラクタ
     * <p>
     * 詳細メッセージを指定する
     * </p>
     *
     * @param msg
     *            メッセージ
     */
    public BsPermissionException(Object msg) {
        // Any object is accepted as the message and turned into text by
        // BsStringUtil.toStringNotNull.
        super(BsStringUtil.toStringNotNull(msg));
    }
}
