/*
 * Task event whose type is one of EventType; TskAbstractCallable2 fires these and TskTaskManager
 * compares the type by identity.
 */
package jp.co.talrilia.task;

import jp.co.talrilia.base.event.BsEvent;

public class TskTaskEvent extends BsEvent {

    private static final long serialVersionUID = 2584391240296251833L;

    public enum EventType {
        Started,    // 開始
        Finished,   // 終了
        Log,        // ログ
    }

    public TskTaskEvent(Object source, Object eventType) {
        super(source, eventType);
    }
}
