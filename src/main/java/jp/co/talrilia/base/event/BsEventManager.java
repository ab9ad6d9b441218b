/*
 * Process-wide registry that maps any key to a BsEventHandlerList, so separate parts of the
 * program can share handlers through a common key. The holder class creates the single instance on
 * the first getInstance call, and class initialization makes that thread-safe.
 */
package jp.co.talrilia.base.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import jp.co.talrilia.base.log.BsLoggableObject;

public class BsEventManager extends BsLoggableObject
{
	private static final class SingletonHolder
	{
		private final static BsEventManager instance = new BsEventManager();
	}
	
	public static BsEventManager getInstance()
	{
		return SingletonHolder.instance;
	}
	
	private Semaphore semaphore = new Semaphore(1);
	
	private Map<Object,BsEventHandlerList> listMap = new ConcurrentHashMap<Object,BsEventHandlerList>();
	
	public BsEventHandlerList getEventHandlerList(Object key, boolean doCleate) throws Exception
	{
		// The semaphore makes the lookup and the insert one step, so two threads asking for the
		// same missing key get the same new list instead of each creating one.
		semaphore.acquire();
		
		BsEventHandlerList eventHandlerList = null;
		
		try
		{
			// ConcurrentHashMap throws NullPointerException for a null key; that is logged below
			// and the method then returns null.
			eventHandlerList = listMap.get(key);
			
			// With doCleate false, a missing key gives null instead of a new list.
			if (eventHandlerList == null && doCleate)
			{
				eventHandlerList = new BsEventHandlerList();
				listMap.put(key, eventHandlerList);
			}
		}
		catch (Exception ex)
		{
			getLogger().error(ex);
		}
		finally
		{
			semaphore.release();
		}
		
		return eventHandlerList;
	}
	
	public BsEventHandlerList getEventHandlerList(Object key) throws Exception
	{
		return this.getEventHandlerList(key, true);
	}
	
	public BsEventHandlerList removeEventHandlerList(Object key) throws Exception
	{
		return listMap.remove(key);
	}
}
