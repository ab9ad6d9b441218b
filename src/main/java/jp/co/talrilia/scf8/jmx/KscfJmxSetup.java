/*
 * Starts a separate JMX agent. It creates a new MBeanServer, registers a KscfJmxTarget counter and
 * an HTML protocol adaptor under fixed object names, then starts the adaptor so the registered
 * MBeans can be browsed over HTTP.
 */
package jp.co.talrilia.scf8.jmx;

import com.sun.jdmk.comm.HtmlAdaptorServer;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import jp.co.talrilia.base.log.BsLogUtil;

/**
 * JMX機能をセットアップするクラスです。
 */
public class KscfJmxSetup {

	/**
	 * MBeanServerを起動します。
	 * @throws Exception 発生した例外
	 */
	public void startAgent() throws Exception {
		BsLogUtil.debug("JMX service initialize...");

		KscfJmxTarget jmxTarget = new KscfJmxTarget();

		MBeanServer mbeanServer = MBeanServerFactory.createMBeanServer();
		BsLogUtil.debug("MBeanServer を起動しました。");

		ObjectName objectName = new ObjectName("MBean:name=testServer");
		// Registration succeeds because KscfJmxTarget implements an interface named after itself
		// plus MBean, which is the standard MBean naming rule.
		mbeanServer.registerMBean(jmxTarget, objectName);

		HtmlAdaptorServer htmlAdaptorServer = new HtmlAdaptorServer();
		objectName = new ObjectName("Adaptor:name=adaptor,port=9082");
		mbeanServer.registerMBean(htmlAdaptorServer, objectName);

		htmlAdaptorServer.start();
		BsLogUtil.debug("HTML protocol adaptor を起動しました。");
	}
}
