/*
 * Carries one outgoing mail: sender and sender name, To, CC and BCC addresses, subject, body and
 * attachment files. The persistence annotations store from and to in columns from_ and to_, and
 * fileCollection is left out of persistence.
 */
package jp.co.talrilia.etc.model;

import java.io.File;
import java.io.Serializable;
import java.util.Collection;

import jp.co.talrilia.orm.entity.OrmPersistenceField;

public class EtcMail implements Serializable{
	
	private static final long serialVersionUID = -5751284199001804578L;
	/** メールFROM */
	@OrmPersistenceField(columnName = "from_")
	public String from;
	/** 差出人の名称 */
	public String personal;
	/** 送り先 */
	@OrmPersistenceField(columnName = "to_")
	public String to;
	/** CCにするアドレス */
	public String cc;
	/** BCCにするアドレス */
	public String bcc;
	/** メールの件名 */
	public String subject;
	/** メールの本文 */
	public String content;
	
	/** 添付ファイルコレクション 
	 * 永続化の対象外*/
	@OrmPersistenceField(enable=false)
	public Collection<File> fileCollection;
	

	/** コンストラクタ */
	public EtcMail() {
		clear();
	}
	
	/**
	 * Sets every field to null, attachments included; the constructor runs it.
	 */
	public void clear() {
		from = null;
		personal = null;
		to = null;
		cc = null;
		bcc = null;
		subject = null;
		content = null;
		fileCollection = null;
	}
}
