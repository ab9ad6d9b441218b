/*
 * Declares a JavaFX event for orders, with an ANY root type and an ORDER_ADD subtype, and carries
 * an untyped value payload.
 */
package jp.co.talrilia.module.xsod.fx;

import javafx.beans.NamedArg;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;

public class XsodOrderEvent<T> extends Event {
	private static final long serialVersionUID = 1363047949122176923L;

	/**
	 * Root type; handlers registered for ANY also receive ORDER_ADD events.
	 */
	public static final EventType<XsodOrderEvent> ANY = new EventType<XsodOrderEvent>("ANY");
	
	public static final EventType<XsodOrderEvent> ORDER_ADD = new EventType<XsodOrderEvent>(ANY, "ORDER_ADD");

	/**
	 * Not set by the constructor; the sender assigns it after construction.
	 */
	public Object value;
	
	public XsodOrderEvent(@NamedArg(value = "source") Object source, @NamedArg(value = "target") EventTarget target, @NamedArg(value = "eventType") EventType<? extends XsodOrderEvent> eventType) {
		super(source, target, eventType);
	}

	@Override
	public EventType<? extends XsodOrderEvent> getEventType() {
		// Narrows the type from Event so callers get XsodOrderEvent types without casting.
		return (EventType<? extends XsodOrderEvent>) super.getEventType();
	}

	@SuppressWarnings("unchecked")
	@Override
	public XsodOrderEvent copyFor(Object newSource, EventTarget newTarget) {
		// The base copyFor clones the event, so the copy keeps this subclass and the same value
		// reference.
		XsodOrderEvent ev = (XsodOrderEvent) super.copyFor(newSource, newTarget);
		return ev;
	}
	
}
