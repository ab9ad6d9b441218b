/*
 * Maps a permission to send stamps: the sender id, the recipient's mail address, name and id, and
 * a token, keyed by a sequence-drawn id. Clearing resets all three ids to -1 and all three strings
 * to null.
 */
package jp.co.talrilia.module.wbs1.model;

import java.io.Serializable;

import jp.co.talrilia.orm.entity.OrmAbstractEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;
import jp.co.talrilia.orm.entity.OrmPersistenceField;

/**
 * スタンプの送信権限を表すモデルクラス.
 * 
 *
 */
@OrmPersistenceEntity(columnNameConvert = true, primaryKeyField = "id")
public class Wbs1PointTicket extends OrmAbstractEntity implements Serializable {

	/**
	 * データID
	 */
	@OrmPersistenceField(sequence = { 1, 1 })
	public long id;

	/**
	 * 送信元ID
	 */
	public long senderId;

	/**
	 * 送信先メールアドレス
	 */
	public String receiverMailAddress;

	/**
	 * 送信先氏名
	 */
	public String receiverName;

	/**
	 * 送信先ID
	 */
	public long receiverId;

	/**
	 * トークン
	 */
	public String token;

	/**
	 * コンストラクタ
	 *
	 * <pre>
	 * このコンストラクタではインスタンス変数の初期化を行います。
	 * </pre>
	 */
	public Wbs1PointTicket() {
		clear();
	}

	/**
	 * モデルのすべてのフィールドをクリアします。
	 *
	 * <pre>
	 * BSにバインドしたフィールドの値を初期化.
	 * </pre>
	 */
	@Override
	public void clear() {
		super.clear();

		this.id = -1;
		this.senderId = -1;
		this.receiverMailAddress = null;
		this.receiverName = null;
		// receiverId is independent of the mail address and name, so a ticket can hold those two
		// while the receiver id is still -1.
		this.receiverId = -1;
		this.token = null;

	}
}
