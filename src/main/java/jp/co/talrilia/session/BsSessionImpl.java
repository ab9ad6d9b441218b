/*
 * Abstract session that holds an id, timestamps and a timeout in fields. Its getters and setters
 * only store values. invalidate records the first invalidation time and does not release anything.
 */
package jp.co.talrilia.session;

import jp.co.talrilia.base.log.BsLoggableObject;

/**
 * BsSession の基本実装。<br>
 * id・生成時刻・最終アクセス時刻・最大非アクティブ間隔は BsSessionManager が登録時に設定する。
 * invalidate は無効化時刻を記録するだけで、後始末(close)はサブクラスが実装する。
 */
public abstract class BsSessionImpl extends BsLoggableObject implements BsSession {

	/** セッションID(登録前は空) */
	private String id = "";

	/** 生成時刻(ミリ秒) */
	private long creationTime;

	/** 最終アクセス時刻(ミリ秒) */
	private long lastAccessedTime;

	/** 最大非アクティブ間隔(秒)。0以下はタイムアウトしない */
	private int maxInactiveInterval = -1;

	/** 無効化時刻(ミリ秒)。有効な間はnull */
	private Long invalidatedTime;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	@Override
	public long getLastAccessedTime() {
		return lastAccessedTime;
	}

	@Override
	public void setLastAccessedTime(long lastAccessedTime) {
		this.lastAccessedTime = lastAccessedTime;
	}

	@Override
	public int getMaxInactiveInterval() {
		return maxInactiveInterval;
	}

	/**
	 * The value is in seconds. The field starts at -1, which means no timeout.
	 */
	public void setMaxInactiveInterval(int maxInactiveInterval) {
		this.maxInactiveInterval = maxInactiveInterval;
	}

	/**
	 * 無効化時刻を記録する。2回目以降は最初の時刻のまま。
	 */
	@Override
	public void invalidate() {
		// Only the first call sets the time; later calls leave it unchanged. A null value means
		// the session has never been invalidated.
		if (invalidatedTime == null) {
			invalidatedTime = System.currentTimeMillis();
		}
	}

	@Override
	public Long getInvalidatedTime() {
		return invalidatedTime;
	}
}
