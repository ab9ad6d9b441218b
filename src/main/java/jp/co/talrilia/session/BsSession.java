package jp.co.talrilia.session;

public interface BsSession extends AutoCloseable{

    /**
     * Session identifier; empty until the session is registered with a manager.
     */
    String getId();

    /**
     * {@link System.currentTimeMillis()}
     * @return
     */
    long getCreationTime();

    /**
     * {@link System.currentTimeMillis()}
     * @return
     */
    long getLastAccessedTime();

    void setLastAccessedTime(long lastAccessedTime);

    /**
     * 秒単位 0以下はタイムアウトしない
     * @return
     */
    int getMaxInactiveInterval();
    
    void invalidate();

    /**
     * {@link System.currentTimeMillis()} ・ ミリ秒単位
     * @return
     */
    Long getInvalidatedTime();

}
