/*
 * Generic event that extends the standard EventObject with two mutable values: an untyped event
 * type and a user object of type T. The shorter constructors chain down to the three-argument one
 * and pass null for the missing values. toString adds both values to the standard source
 * description.
 */
package jp.co.talrilia.base.event;

import java.util.EventObject;

public class BsEvent<T> extends EventObject
{
	
	private Object eventType;
	
	public Object getEventType()
	{
		return eventType;
	}
	
	public void setEventType(Object eventType)
	{
		this.eventType = eventType;
	}
	
	private T userObject;
	
	public T getUserObject()
	{
		return userObject;
	}
	
	public void setUserObject(T userObject)
	{
		this.userObject = userObject;
	}
	
	public BsEvent(Object source,Object eventType,T userObject)
	{
		// EventObject throws IllegalArgumentException on a null source, so every constructor here
		// needs a non-null source.
		super(source);
		setEventType(eventType);
		setUserObject(userObject);
	}
	
	public BsEvent(Object source,Object eventType)
	{
		this(source, eventType, null);
	}
	
	public BsEvent(Object source)
	{
		this(source, null);
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append(" eventType=").append(eventType).append(" userObject=").append(userObject);
		return sb.toString();
	}
	
	private static final long serialVersionUID = -4984081118133585290L;
	
}
