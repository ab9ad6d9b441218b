/*
 * Holds one instance per JVM that maps task type ids to the class names of their bridges;
 * XsysTaskCallable reads this map to pick a bridge. The map is filled once, when the instance is
 * constructed.
 */
package jp.co.talrilia.module.xsys.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.module.xdts.server.XdtsTaskBridge;
import jp.co.talrilia.module.xfil.server.XfilTaskBridge;
import jp.co.talrilia.module.xsys.common.XsysConstants;

public class XsysTaskHelper extends BsLoggableObject
{
	private static final class SingletonHolder
	{
		private static final XsysTaskHelper instance = new XsysTaskHelper();
	}

	private XsysTaskHelper()
	{
		init();
	}

	public static XsysTaskHelper getInstance()
	{
		return SingletonHolder.instance;
	}

	/**
	 * Field initializers run before the constructor body, so the map already exists when init
	 * fills it.
	 */
	public Map<Integer, String> callableMap = new ConcurrentHashMap<Integer, String>();

	protected void init()
	{
		callableMap.put(XsysConstants.TaskType.report.id, XdtsTaskBridge.class.getName());
		callableMap.put(XsysConstants.TaskType.fileCrawl.id, XfilTaskBridge.class.getName());
		// Two task types share the same bridge class.
		callableMap.put(XsysConstants.TaskType.fileExistenceCheck.id, XfilTaskBridge.class.getName());
	}

}
