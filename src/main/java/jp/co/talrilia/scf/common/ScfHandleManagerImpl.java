/*
 * Keeps a registry of live handles keyed by ID in a concurrent map, creates random IDs for them
 * and expires idle ones. addHandle stamps a handle's start and last-access times, stores it and
 * links it back to this manager. Each getHandle hit refreshes the last-access time, which is what
 * keeps a handle alive. start schedules a timer that runs validation, which removes any handle
 * whose idle time has reached its own timeout. Removing a handle by any route closes it and adds
 * to the removed count.
 */
package jp.co.talrilia.scf.common;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.base.util.BsWords;

public class ScfHandleManagerImpl extends BsLoggableObject implements ScfHandleManager{

	/**
	 * Milliseconds between validation runs, one minute by default; start reads it only when
	 * scheduling, so later changes do not affect a timer already running.
	 */
	private long validationInterval = 1000*60;
	public long getValidationInterval() {
		return validationInterval;
	}
	public void setValidationInterval(long validationInterval) {
		this.validationInterval = validationInterval;
	}

	/**
	 * Milliseconds before the first validation run after start.
	 */
	private long validationDelay = 1000*5;
	private int handleIdLength = 48;

	/**
	 * Shared between callers and the timer thread that runs validation, hence a concurrent map.
	 */
	private Map < Object, ScfHandle > handleMap = new ConcurrentHashMap < Object, ScfHandle >();
	private Random random = new SecureRandom();
	/**
	 * In cluster mode callers supply IDs and duplicates are rejected; otherwise an empty ID is
	 * replaced by a generated one.
	 */
	private boolean isCluster;

	public ScfHandleManagerImpl(boolean isCluster){

		this.isCluster = isCluster;
	}

	public void start() throws Exception {

		getLogger().info("Handle Manager starting...:validationInterval=" + BsTimeUtil.toDurationString2(validationInterval));
		ValidationTask validationTask =
			new ValidationTask();
		// Each call to start creates its own timer and thread.
		Timer timer = new Timer();
		timer.schedule(validationTask, validationDelay, validationInterval );
	}

	/**
	 * Draws new codes until one is not already a key; the check and the later put in addHandle are
	 * separate steps, not one atomic action.
	 */
	public String craeteHandleId() throws Exception {
		String handleId = null;
		do{
			handleId = BsRandamUtil.createCode(random , BsRandamUtil.NUM_AND_ALPHABET , handleIdLength);
		}while( handleMap.containsKey( handleId ) );
		return handleId;
	}

	public void addHandle(ScfHandle handle) throws Exception {

		// In cluster mode an empty ID is not replaced; in the other mode a non-empty ID is stored
		// as given and overwrites any entry with the same key.
		if(isCluster){
			ScfHandle handle2 = handleMap.get( handle.getHandleId() );
			if( handle2 != null ){
				throw new Exception( "invalid handleId '" + handle.getHandleId() + "'" );
			}
		}else{

			if( BsStringUtil.isEmpty( handle.getHandleId() ) ){

				String handleId = null;
				do{
					handleId = craeteHandleId();
				}while( getHandle(handleId, false) != null );

				handle.setHandleId( handleId );
			}
		}

		// Both times are set before the put, so validation never sees a stored handle without a
		// last-access time.
		handle.setStartTime(System.currentTimeMillis());
		handle.setLastAccessTime(handle.getStartTime());

		handleMap.put(handle.getHandleId() , handle);
		handle.setHandleManager(this);
	}

	/**
	 * An empty ID always throws; an unknown ID throws only when checkExistence is true and
	 * otherwise gives null.
	 */
	public ScfHandle getHandle(Object handleId , boolean checkExistence) throws Exception {

		if( BsStringUtil.isEmpty( handleId ) ){
			throw new IllegalArgumentException( BsWords.getInstance().The_handle_ID_is_invalid_ID_$(handleId ) );
		}

		ScfHandle handle = handleMap.get(handleId);
		if( handle == null ){
			if( checkExistence){
				throw new Exception(BsWords.getInstance().$_does_not_exists("handleId=" + handleId));
			}
		}else{
			handle.setLastAccessTime(System.currentTimeMillis());
			handle.incrementAccessCount();
		}
		return handle;
	}

	public ScfHandle getHandle(Object handleId) throws Exception {

		return getHandle(handleId , true);
	}

	public ScfHandle removeHandle(Object handleId) throws Exception {

		// Removing from the map first means a handle is closed by only the one caller that got it
		// back; close failures are logged, and the handle still counts as removed.
		ScfHandle handle = handleMap.remove(handleId);
		if(handle != null){
			removedHandleCount ++;
			try{
				handle.close();
			}catch(Exception ex){
				getLogger().error(ex);
			}
		}
		return handle;
	}

	public Map < Object , ScfHandle > getHandleMap(){
		return handleMap;
	}

	@SuppressWarnings("rawtypes")
	public void removeHandleByOwner(Object owner) throws Exception {

		Object[] handles = null;
		// Works on an array snapshot, so removing entries during the loop does not disturb
		// iteration.
		handles = handleMap.values().toArray();
		for(int i = 0 ; i < handles.length ; i ++){
			ScfHandle handle = (ScfHandle)handles[ i ];
			if( handle.getOwner() != null &&
				handle.getOwner().equals(owner) ){
	
				removeHandle(handle.getHandleId());
			}
		}
	}

	
	@SuppressWarnings("rawtypes")
	public void validation() throws Exception {
		
		getLogger().debug("---- Handle Manager Validation");
		
		
		Object[] handles = handleMap.values().toArray();
		
		getLogger().debug("handles.length=" + handles.length);
		for(int i = 0 ; i < handles.length ; i ++){
			
			ScfHandle handle = (ScfHandle)handles[i];
			
			// A timeout of zero or less means the handle never expires. Example: timeout 30000,
			// last access at 100000, now 130000 gives lifeSpan 30000, so the handle is removed.
			if( handle.getTimeout() > 0L ){
				long lifeSpan = System.currentTimeMillis() - handle.getLastAccessTime();
				if(lifeSpan >= handle.getTimeout()){
					
					removeHandle(handle.getHandleId());
					
					getLogger().debug( "validation-removeHandle:handleId="
							+ handle.getHandleId()
							+ " lifeSpan=" + BsTimeUtil.toDurationString2(lifeSpan) );
				}
			}
		}
		
			
	}

	class ValidationTask extends TimerTask{

		/**
		 * Catching here keeps the timer alive, because an exception escaping TimerTask.run ends
		 * the Timer and all later runs.
		 */
		public void run(){
			try{
				validation();
			}catch(Exception ex){
				getLogger().error(ex);
			}
		}
	}
	/**
	 * Counts removals from removeHandle, removeHandleByOwner and validation alike.
	 */
	private int removedHandleCount;
	public int getRemovedHandleCount(){
		return removedHandleCount;
	}
	
}
