/*
 * Defines a JavaFX event type family for edit outcomes, with ANY as the parent and DONE and
 * CANCELD as its subtypes, so a handler registered for ANY receives both. The event carries an
 * arbitrary result in its public value field.
 */
package jp.co.talrilia.fx.extension;

import javafx.beans.NamedArg;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;

public class FxxEditEvent extends Event {

	private static final long serialVersionUID = -6652173539864336158L;

	/**
	 * This {@code EventType} is used for events for which no specialized
	 * {@code EventType} exists and no other {@code EventType} is appropriate.
	 *
	 */
	public final static EventType<FxxEditEvent> ANY = new EventType<FxxEditEvent>("ANY");
	public final static EventType<FxxEditEvent> DONE = new EventType<FxxEditEvent>(ANY, "DONE");
	public final static EventType<FxxEditEvent> CANCELD = new EventType<FxxEditEvent>(ANY, "CANCELD");


	/**
	 * Result payload, set by the sender after construction because the constructor does not take
	 * it.
	 */
	public Object value;

	public FxxEditEvent(@NamedArg("source") Object source, @NamedArg("target") EventTarget target,
			@NamedArg("eventType") EventType<? extends FxxEditEvent> eventType) {
		super(source, target, eventType);
	}

	@Override
	public EventType<? extends FxxEditEvent> getEventType() {
		return (EventType<? extends FxxEditEvent>) super.getEventType();
	}

	@Override
	public FxxEditEvent copyFor(Object newSource, EventTarget newTarget) {
		FxxEditEvent ev;
		// Event.copyFor returns a clone of this event, so the cast to FxxEditEvent holds and the
		// copy keeps the same value reference.
		ev = (FxxEditEvent) super.copyFor(newSource, newTarget);
		return ev;
	}

}
