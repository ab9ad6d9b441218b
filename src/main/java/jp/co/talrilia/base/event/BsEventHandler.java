/*
 * Listener contract for BsEvent subclasses; handle does nothing unless an implementation overrides
 * it.
 */
package jp.co.talrilia.base.event;

import java.util.EventListener;

public interface BsEventHandler<T extends BsEvent> extends EventListener
{
	default void handle(T event) throws Exception
	{
	};
}
