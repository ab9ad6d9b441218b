/*
 * Checked exception that carries the mail involved in a failed send in its public mail field; it
 * sets no message or cause.
 */
package jp.co.talrilia.etc.util;

import java.io.Serializable;

import jp.co.talrilia.etc.model.EtcMail;

/**
 * メール送信の例外.
 *
 */
public class EtcMailException extends Exception implements Serializable {

	private static final long serialVersionUID = -7014319427694505790L;
	
    /** メール */
    public EtcMail mail;
    
    /**
     * コンストラクタ.
     * @param mail メール
     */
    public EtcMailException(final EtcMail mail) {
    	this.mail = mail;
    }

}
