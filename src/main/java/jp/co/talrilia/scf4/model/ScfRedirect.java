/*
 * A forwarding rule that maps a remote host address and port to a redirect host address and port,
 * with a note. Its primary key comes from the inherited getEntityId, and the constructor calls
 * clear so every field starts unset.
 */
package jp.co.talrilia.scf4.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

/**
 * リダイレクトエンティティ。
 * 
 */
@OrmPersistenceEntity(primaryKeyMethod="getEntityId", columnNameConvert=true)
public class ScfRedirect extends OrmEntityIdImpl implements Serializable, Cloneable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -7809381505406594507L;

	/** リモートホストアドレス */
	public String remoteHostAddress;

	/** リモートポート番号 */
	public int remotePort;

	/** 転送先ホストアドレス */
	public String redirectHostAddress;

	/** 転送先ポート */
	public int redirectPort;

	/** 備考 */
	public String note;

	/**
	 * コンストラクター
	 * 
	 */
	public ScfRedirect() {
		// フィールド値を全てクリアします。
		clear();
	}


	// このエンティティのフィールド値を全てクリアします。
	public void clear() {
		// The inherited entity state, including the id behind getEntityId, is reset first.
		super.clear();
		this.remoteHostAddress = null;
		// Ports fall in the range 0 to 65535, so -1 marks a port that has not been set on either
		// side.
		this.remotePort = -1;
		this.redirectHostAddress = null;
		this.redirectPort = -1;
		this.note = null;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
