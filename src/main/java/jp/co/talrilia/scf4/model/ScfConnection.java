/*
 * A persistent record of one connection: when it was accepted and disconnected, both endpoints,
 * the client's Java, OS and user details, a login account, an agent hash code and a note. The ORM
 * annotation takes the primary key from the inherited getEntityId method and sets
 * columnNameConvert, and the constructor calls clear so that each field starts unset.
 */
package jp.co.talrilia.scf4.model;

import java.io.Serializable;
import java.util.Calendar;

import jp.co.talrilia.orm.entity.OrmEntityIdImpl;
import jp.co.talrilia.orm.entity.OrmPersistenceEntity;

@OrmPersistenceEntity(primaryKeyMethod="getEntityId", columnNameConvert=true)
public class ScfConnection extends OrmEntityIdImpl implements Serializable {

	/** SerialVersionUID */
	private static final long serialVersionUID = -4182120141878778797L;

	/** 接続要求受付日時 */
	public Calendar acceptDatetime;

	/** 接続切断日時 */
	public Calendar disconnectDatetime;

	/** ローカルホストIPアドレス */
	public String localHostAddress;

	/** ローカルホストホスト名 */
	public String localHostName;

	/** ローカルポート */
	public int localPort;

	/** リモートホストIPアドレス */
	public String remoteHostAddress;

	/** リモートホストホスト名 */
	public String remoteHostName;

	/** リモートポート */
	public int remotePort;

	/** javaバージョン */
	public String javaVersion;

	/** OS名称 */
	public String osName;

	/** OSバージョン */
	public String osVersion;

	/** OSアーキテクチャ */
	public String osArch;

	/** ユーザ名 */
	public String userName;

	/** ユーザホームディレクトリ */
	public String userDir;

	/** ログインアカウント */
	public String account;

	/** エージェントインスタンスハッシュコード */
	public int agentHashCode;

	/** 備考 */
	public String note;

	/**
	 * コンストラクター
	 */
	public ScfConnection() {
		// フィールド値を全てクリアします。
		clear();
	}


	// このエンティティのフィールド値を全てクリアします。
	public void clear() {
		// Inherited state, which includes the entity id, is cleared before this class's fields.
		super.clear();
		// Both timestamps start null, so a cleared record has neither an accept time nor a
		// disconnect time.
		this.acceptDatetime = null;
		this.disconnectDatetime = null;
		this.localHostAddress = null;
		this.localHostName = null;
		// Valid TCP ports run from 0 to 65535, so -1 cannot be mistaken for a real local or remote
		// port.
		this.localPort = -1;
		this.remoteHostAddress = null;
		this.remoteHostName = null;
		this.remotePort = -1;
		this.javaVersion = null;
		this.osName = null;
		this.osVersion = null;
		this.osArch = null;
		this.userName = null;
		this.userDir = null;
		this.account = null;
		this.agentHashCode = -1;
		this.note = null;
	}

}
