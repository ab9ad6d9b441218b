package jp.co.talrilia.module.xdts.fx;

import javafx.beans.NamedArg;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;

/**
 * Base class for event-specific subclasses.
 * <p>
 * {@link EventType} represents the type of this Event.
 *
 */
public class Y_ConditonEvent<T> extends Event {

	/**
	 * Event type whose public value field carries a payload for handlers.
	 */
	private static final long serialVersionUID = 5176578302135520593L;

	/**
     * The ANY event is the super type of all event types.
     */
    public static final EventType<Y_ConditonEvent> ANY = new EventType<>("ANY");

    /**
     * Subtype of ANY, so handlers registered for ANY also receive CHANGED1 events.
     */
    public static final EventType<Y_ConditonEvent> CHANGED1 = new EventType<>(ANY, "CHANGED1");
    
    public Object value;
    
    public Y_ConditonEvent(@NamedArg("source") Object source, @NamedArg("target") EventTarget target,
            @NamedArg("eventType") EventType<? extends Y_ConditonEvent> eventType) {
        super(source, target, eventType);
    }

    /**
     * The cast holds because the constructor only accepts this event's types.
     */
    @Override
    public EventType<? extends Y_ConditonEvent> getEventType() {
        return (EventType<? extends Y_ConditonEvent>) super.getEventType();
    }

    /**
     * Event.copyFor returns a clone of this object, so the cast to this class holds and the value
     * field is copied along with it.
     */
    @Override
    public Y_ConditonEvent<T> copyFor(Object newSource, EventTarget newTarget) {
    	Y_ConditonEvent<T> ev = (Y_ConditonEvent<T>) super.copyFor(newSource, newTarget);
        return ev;
    }
}
