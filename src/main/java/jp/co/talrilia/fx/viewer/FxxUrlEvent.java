/*
 * JavaFX event carrying a selected or executed item in its public value field. SELECTED and EXE
 * are subtypes of ANY, so a handler registered for ANY receives both. getEventType and copyFor
 * only narrow the base class results to this event type.
 */
package jp.co.talrilia.fx.viewer;

import javafx.beans.NamedArg;
import javafx.event.Event;
import javafx.event.EventTarget;
import javafx.event.EventType;

public class FxxUrlEvent<T> extends Event {

	private static final long serialVersionUID = 6974697976749611635L;

	public static final EventType<FxxUrlEvent> ANY = new EventType<>("ANY");

	/** 選択 */
	public static final EventType<FxxUrlEvent> SELECTED = new EventType<>(ANY, "SELECTED");

	/** 実行 */
	public static final EventType<FxxUrlEvent> EXE = new EventType<>(ANY, "EXE");

	/**
	 * Not set by the constructor; the sender assigns it afterwards, as the image load task does
	 * with the clicked content.
	 */
	public Object value;

	public FxxUrlEvent(@NamedArg("source") Object source, @NamedArg("target") EventTarget target, @NamedArg("eventType") EventType<? extends FxxUrlEvent> eventType) {
		super(source, target, eventType);
	}

	@Override
	public EventType<? extends FxxUrlEvent> getEventType() {
		return (EventType<? extends FxxUrlEvent>) super.getEventType();
	}

	@Override
	public FxxUrlEvent copyFor(Object newSource, EventTarget newTarget) {
		FxxUrlEvent ev;
		ev = (FxxUrlEvent) super.copyFor(newSource, newTarget);
		return ev;
	}

}
