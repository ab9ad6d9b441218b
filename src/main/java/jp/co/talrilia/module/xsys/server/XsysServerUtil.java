/*
 * Holds one instance per JVM through a holder class. On the first request it creates a
 * WebServerController by reflection from a fixed class name, and every later call returns that
 * same cached controller.
 */
package jp.co.talrilia.module.xsys.server;

import jp.co.talrilia.base.log.BsLoggableObject;
import jp.co.talrilia.base.util.BsReflectUtil;
import jp.co.talrilia.module.webserver.WebServerController;

public class XsysServerUtil extends BsLoggableObject
{
	private WebServerController webServerController;

	private static final class SingletonHolder
	{
		private static final XsysServerUtil instance = new XsysServerUtil();
	}

	private XsysServerUtil()
	{

	}

	public static XsysServerUtil getInstance()
	{
		return SingletonHolder.instance;
	}

	public WebServerController getWebServerController() throws Exception
	{
		if (webServerController == null)
		{
			String className;
			className = "jp.co.talrilia.module.xsys.web.XsysWebServerController";

			// Instantiated from the class name string; the result is cached in the field above.
			webServerController = (WebServerController)BsReflectUtil.createInstance(className);
		}

		return webServerController;

	}

}
