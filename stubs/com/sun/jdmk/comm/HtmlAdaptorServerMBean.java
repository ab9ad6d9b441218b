/*
 * Stands in for Java DMK's com.sun.jdmk.comm.HtmlAdaptorServer (jdmkrt / jmxtools 1.2.1, served by no Maven
 * registry): the management interface of the adaptor below.
 */
package com.sun.jdmk.comm;

public interface HtmlAdaptorServerMBean {

	int getPort();

	boolean isActive();

	void start();

	void stop();
}
