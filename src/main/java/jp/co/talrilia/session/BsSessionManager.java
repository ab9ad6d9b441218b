/*
 * Keeps sessions in a map keyed by random 32-character IDs. A BsSessionValidator shares that map,
 * so when it removes timed-out sessions they disappear from the manager too. New sessions get
 * their ID, timestamps and timeout here. Timeouts are only checked once
 * sessionValidator.startValidationTask has been called, which this class never does itself.
 */
package jp.co.talrilia.session;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsRandamUtil;
import jp.co.talrilia.base.util.BsWords;

public class BsSessionManager<T extends BsSessionImpl> extends BsLoggableObject implements AutoCloseable{

	/**
	 * SessionId と BsSessionImpl
	 */
	private Map<String,T> map = new ConcurrentHashMap<String,T>();

	/**
	 * Public, and given the same map in the constructor.
	 */
	public BsSessionValidator sessionValidator = new BsSessionValidator();

	private Random random = new SecureRandom();
	private int sessionIdLength = 32;

	/**
	 * Copied into each new session in seconds; -1 or any value up to 0 means the validator never
	 * times the session out.
	 */
	public int maxInactiveInterval = -1;
	
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BsSessionManager(){
		sessionValidator.setMap(map);
		setName( this.getClass().getSimpleName() );
	}
	
	/**
	 * Accepts only a fresh session: one with an empty ID that was never invalidated, otherwise it
	 * throws IllegalStateException. IDs are drawn from SecureRandom until putIfAbsent finds an
	 * unused one, so an existing session is never replaced. The final put stores the same session
	 * under the same key.
	 */
	public void addcSession( T session )throws Exception {
		if( !BsStringUtil.isEmpty(session.getId()) || session.getInvalidatedTime() != null ){
			throw new IllegalStateException("sessionId=" + session.getId() + " invalidatedTime=" + session.getInvalidatedTime() );
		}
		String sessionId;
		T preValue;
		do{
			sessionId = BsRandamUtil.createCode( random, BsRandamUtil.NUM_AND_ALPHABET ,sessionIdLength);
			preValue = map.putIfAbsent( sessionId,session );
		}while( preValue != null );
		session.setId(sessionId);
		session.setCreationTime( System.currentTimeMillis() );
		session.setLastAccessedTime( session.getCreationTime() );
		session.setMaxInactiveInterval(maxInactiveInterval);
		BsSessionImpl preSession = map.put(sessionId, session );
	}
	
	/**
	 * Returns null for an unknown ID; a found session gets its last-access time refreshed only
	 * when the flag is true.
	 */
	public T getSession( String sessionId,boolean updateLastAccessedTime ){
		T httpSession = map.get( sessionId );
		if( httpSession != null && updateLastAccessedTime ){
			httpSession.setLastAccessedTime( System.currentTimeMillis() );
		}
		return httpSession;
	}

	public T getSession( String sessionId ){
		T httpSession = getSession(sessionId,true);
		return httpSession;
	}

	/**
	 * Removes the session from the map before invalidating it; an unknown ID is logged as a
	 * warning and returns null.
	 */
	public T removeSession( String sessionId )throws Exception {
		T httpSession = map.remove( sessionId );
		if( httpSession == null ){
			getLogger().warning(BsWords.getInstance().$_does_not_exists("SessionId=" + sessionId) );
			return null;
		}
		httpSession.invalidate();
		return httpSession;
	}
	
    /**
     * Stops the validator and drops the map. Both fields become null, so the manager cannot be
     * used after close.
     */
    @Override
    public void close() throws Exception {
		getLogger().info( getName() + " is closesing..." );
        try {
        	sessionValidator.close();
        	sessionValidator = null;
        } catch (Exception e) {
            getLogger().error(e);
        }
        try {
        	map.clear();
        	map = null;
        } catch (Exception e) {
            getLogger().error(e);
        }
    }
    

}
