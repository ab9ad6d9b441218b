package jp.co.talrilia.sql.xa;

import java.io.Serializable;

import javax.transaction.xa.Xid;

/**
 * A runtime representation of a branch of a possibly distributed transaction.
 *
 */
public class SqlXid implements Xid, Serializable {

	/** シリアルバージョンＩＤ */
	private static final long serialVersionUID = -370954542012582746L;

	/** トランザクション名 */
	protected String globalTransactionId;

	/** トランザクション名(バイト配列形式) */
	protected byte[] globalTransactionIdBytes;

	/** ブランチ名 */
	protected String branchQualifier;

	/** ブランチ名(バイト配列形式) */
	protected byte[] branchQualifierBytes;

	public SqlXid(String globalTransactionId) {
		this.globalTransactionId = globalTransactionId;
		// The bytes use the platform default charset, and a null ID throws NullPointerException.
		this.globalTransactionIdBytes = globalTransactionId.getBytes();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.Xid#getFormatId
	 */
	@Override
	public int getFormatId() {
		// Every ID is reported with format 0.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.Xid#getGlobalTransactionId
	 */
	@Override
	public byte[] getGlobalTransactionId() {
		return globalTransactionIdBytes;
	}

	/*
	 * (non-Javadoc)
	 * @see javax.transaction.xa.Xid#getBranchQualifier
	 */
	@Override
	public byte[] getBranchQualifier() {
		// The constructor never sets the branch qualifier, so this returns null unless a subclass
		// assigns it.
		return branchQualifierBytes;
	}
}
