/*
 * Contract for a handle that carries an id, timing and access-count data, an owner, a note,
 * resources indexed by int and a back-link to its manager. Because it extends AutoCloseable,
 * try-with-resources closes it.
 */
package jp.co.talrilia.scf.common;

/**
 * 
 * Swingフレームワークハンドル
 */

public interface ScfHandle extends AutoCloseable{

	public String getHandleId();
	public void setHandleId(String id);
	public Long getStartTime();

	public void setStartTime(Long time);

	public long getTimeout();
	public void setTimeout(long time);
	public Long getLastAccessTime();

	public void setLastAccessTime(Long time);
	public void incrementAccessCount();
	public long getAccessCount();
	public Object getOwner();

	public void setOwner(Object owner);
	public String getNote();

	public ScfHandleResource getHandleResource(int handleId) throws Exception;
	public void addHandleResource(ScfHandleResource res) throws Exception;
	public ScfHandleManager getHandleManager();

	public void setHandleManager(ScfHandleManager manager);
}
