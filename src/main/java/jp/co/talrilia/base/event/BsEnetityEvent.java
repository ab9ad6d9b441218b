/*
 * Event subclass for changes to entities that passes the source, event type and user object
 * straight to the base event constructors. EventType lists ADD, UPDATE and DELETE as type values.
 */
package jp.co.talrilia.base.event;

public class BsEnetityEvent<T> extends BsEvent
{
	public enum EventType
	{
		ADD,UPDATE,DELETE,
	}
	
	public BsEnetityEvent(Object source, Object eventType,Object userObject)
	{
		super(source, eventType,userObject);
	}
	
	public BsEnetityEvent(Object source, Object eventType)
	{
		super(source,eventType);
	}
	
	public BsEnetityEvent(Object source)
	{
		super(source);
	}
	
	private static final long serialVersionUID = 8037768861020543215L;
	
}
