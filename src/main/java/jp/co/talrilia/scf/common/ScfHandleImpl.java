/*
 * Field-backed handle. The access count only grows, and resources are kept in insertion order in a
 * list. close releases every resource, logs any failure and carries on, then clears the list and
 * drops the list, owner and note. The id, times and manager are kept after close.
 */
package jp.co.talrilia.scf.common;

import java.util.ArrayList;
import java.util.List;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * 
 * Swingフレームワークハンドルインプラメント
 */

public class ScfHandleImpl implements ScfHandle {
	private String handleId;
	private Long startTime;
	/**
	 * -1 is the timeout until setTimeout is called.
	 */
	private long timeout=-1;
	private Long lastAccessTime;
	private long accessCount;

	private List<ScfHandleResource> resourceList = new ArrayList<ScfHandleResource>();
	private Object owner;
	private String note;
	private ScfHandleManager handleManager;

	@Override
	public String getHandleId(){
		return handleId;
	}

	@Override
	public void setHandleId(String id){
		this.handleId=id;
	}

	@Override
	public Long getStartTime(){
		return startTime;
	}

	@Override
	public void setStartTime(Long time){
		this.startTime=time;
	}

	@Override
	public long getTimeout(){
		return timeout;
	}

	@Override
	public void setTimeout(long lifeSpan){
		this.timeout=lifeSpan;
	}

	@Override
	public Long getLastAccessTime(){
		return lastAccessTime;
	}

	@Override
	public void setLastAccessTime(Long time){
		this.lastAccessTime=time;
	}

	@Override
	public void incrementAccessCount(){
		this.accessCount++;
	}

	@Override
	public long getAccessCount(){
		return accessCount;
	}

	@Override
	public ScfHandleResource getHandleResource(int handleId) throws Exception{
		// The int argument is a list position, not the string handle id: the first resource added
		// is at 0, and an out-of-range value throws IndexOutOfBoundsException.
		return resourceList.get(handleId);
	}

	@Override
	public void addHandleResource(ScfHandleResource res){
		resourceList.add(res);
	}

	@Override
	public Object getOwner(){
		return owner;
	}

	@Override
	public void setOwner(Object owner){
		this.owner=owner;
	}

	@Override
	public String getNote(){
		return note;
	}

	public void setNote(String note){
		this.note=note;
	}

	@Override
	public ScfHandleManager getHandleManager() {
		return handleManager;
	}

	@Override
	public void setHandleManager(ScfHandleManager manager) {
		this.handleManager=manager;
	}

	@Override
	public void close() throws Exception{
		if(resourceList!=null){
			// Iterates over an array copy, so the loop is unaffected if the list changes while
			// resources are released.
			ScfHandleResource[] resArray= resourceList.toArray(new ScfHandleResource[0]);
			for(int i=0;i<resArray.length;i++){
				try {
					resArray[i].releaseResource();
				} catch (Exception ex) {
					// Logging instead of rethrowing lets every remaining resource still be
					// released after one failure.
					BsLogUtil.error(ex);
				}

			}

			resourceList.clear();
			// After close the list is null, so a second close skips the release block, and
			// addHandleResource or getHandleResource then throw NullPointerException.
			resourceList=null;
		}
		owner=null;
		note=null;
	}
}
