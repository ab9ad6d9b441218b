/*
 * Times out sessions in a map it shares with its owner. A session is removed and invalidated once
 * the time since its last access exceeds its max inactive interval. Checks run on a Timer started
 * by startValidationTask and stopped by close. setMap must be called before the first check.
 */
package jp.co.talrilia.session;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.talrilia.base.core.BsTimeUtil;
import jp.co.talrilia.base.log.BsLoggableObject;

public class BsSessionValidator extends BsLoggableObject implements AutoCloseable {

	/**
	 * Catches and logs every exception so that one failed pass does not cancel the Timer's later
	 * runs.
	 */
	protected class ValidationTask extends TimerTask
	{
		@Override
		public void run(){
			try {
				validate();
			} catch (Exception e) {
				getLogger().error(e);
			}
		}
	}
	
	private ValidationTask validationTask;
	private Timer timer;

    private Map<String,? extends BsSession> map;
	
	public Map<String, ? extends BsSession> getMap() {
		return map;
	}

	public void setMap(Map<String,? extends BsSession> objectPoolManager) {
		this.map = objectPoolManager;
	}

	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Already invalidated sessions and those with an interval of 0 or less are skipped. The
	 * interval is in seconds and is compared in milliseconds, so 1800 allows 1,800,000 ms of idle
	 * time before removal.
	 */
	protected void validate(BsSession session )throws Exception {
		if( session.getInvalidatedTime() != null ){
		    getLogger().info("Invalidated time="+BsTimeUtil.toString(session.getInvalidatedTime(),"yyyy/MM/dd HH:mm:ss.SSS"));
		    return;
		}
		if( session.getMaxInactiveInterval() <= 0 ){
			return;
		}
		long elapsedTime = System.currentTimeMillis() - session.getLastAccessedTime();
		if( elapsedTime > session.getMaxInactiveInterval() * 1000L ){
			getLogger().info(this.name + " timeout: id=" + session.getId()
			 + " elapsedTime(millis)=" + elapsedTime );
			map.remove(session.getId());
			session.invalidate();
		}
	}

    public void validate( )throws Exception {
        getLogger().debug(name + " validating..." );
        //-------------------
        //セッションタイムアウトの判定、無効化
        //-------------------
        BsSession[] sessions = map.values().toArray(new BsSession[]{});
        for( int i=0;i<sessions.length;i++){
            BsSession session = sessions[i];
            try {
            	validate(session);
            } catch (Exception e) {
                getLogger().error(e);
            }
        }
    }
    
    /**
     * Starts checks after delay ms and then every period ms. Calling it again while a task exists
     * throws, until close clears the task.
     */
    public void startValidationTask( long delay,long period )throws Exception{
    	if( validationTask != null ){
    		throw new Exception( "validationTask=" + validationTask );
    	}
    	validationTask = new ValidationTask();
		timer = new Timer();
		timer.schedule( validationTask, delay,period);
		getLogger().info(name + " validationTask started.");
	}

    /**
     * Cancels the timer and clears the task, after which startValidationTask may be called again.
     */
    @Override
    public void close() throws Exception {
    	if( timer != null ){
    		timer.cancel();
    	}
		validationTask = null;
		timer = null;
    }

}
