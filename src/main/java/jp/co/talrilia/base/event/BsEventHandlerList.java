/*
 * Thread-safe list of handlers that delivers one event to each registered handler, in the order
 * they were added.
 */
package jp.co.talrilia.base.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.talrilia.base.log.BsLoggableObject;

public class BsEventHandlerList extends BsLoggableObject
{
	/**
	 * Duplicates are allowed, so a handler added twice is called twice per event, and one removal
	 * takes out only one occurrence.
	 */
	private List<BsEventHandler> list = Collections.synchronizedList(new ArrayList<BsEventHandler>());
	
	public boolean addEventHandler(BsEventHandler eventHandler) throws Exception
	{
		return list.add(eventHandler);
	}
	
	public boolean removeEventHandler(BsEventHandler eventHandler) throws Exception
	{
		getLogger().debug("removeEventHandler:eventHandler" + eventHandler);
		return list.remove(eventHandler);
	}
	
	public void fireEvent(BsEvent event) throws Exception
	{
		getLogger().debug("fireEvent:event=" + event);
		
		// The handlers are copied to an array first, so handlers added or removed during dispatch,
		// even by a handler itself, affect only later events and do not disturb this loop.
		BsEventHandler[] eventHandlers = list.toArray(new BsEventHandler[list.size()]);
		getLogger().debug("eventHandlers.length=" + eventHandlers.length);
		
		for (int i = 0;i < eventHandlers.length;i++)
		{
			try
			{
				BsEventHandler eventHandler = eventHandlers[i];
				eventHandler.handle(event);
			}
			catch (Exception ex)
			{
				// A failing handler is logged and skipped, so the remaining handlers still receive
				// the event.
				getLogger().error(ex);
			}
		}
		
	}
}
