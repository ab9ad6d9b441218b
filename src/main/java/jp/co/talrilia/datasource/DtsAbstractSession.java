/*
 * Base for session objects that carry an owner, a user object, and start and end times in epoch
 * milliseconds, all held as plain fields behind accessors. close() only forwards to the subclass's
 * desturuct(), so a session used in try-with-resources is torn down on leaving the block.
 */
package jp.co.talrilia.datasource;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * データベースセッション(DtsSession)とセッション引数(DtsSessionArgument)の基本クラス。<br>
 * オーナー(コネクションの貸出先として記録される)と開始時刻を持ち、close で desturuct する。
 */
public abstract class DtsAbstractSession extends BsLoggableObject implements AutoCloseable {

	/** 開始時刻(System.currentTimeMillis()) */
	protected long startTime;

	/** 終了時刻(System.currentTimeMillis()) */
	protected long endTime;

	/** オーナー */
	protected Object owner;

	/** 利用者が任意に持たせるオブジェクト */
	protected Object userObject;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public Object getUserObject() {
		return userObject;
	}

	public Object getOwner() {
		return owner;
	}

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	/**
	 * セッションを破棄する。
	 * @throws Exception
	 */
	public abstract void desturuct() throws Exception;

	@Override
	public void close() throws Exception {
		desturuct();
	}
}
