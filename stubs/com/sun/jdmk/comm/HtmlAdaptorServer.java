/*
 * Stands in for Java DMK's com.sun.jdmk.comm.HtmlAdaptorServer (jdmkrt / jmxtools 1.2.1, served by no Maven
 * registry): an MBean that, once registered and started, serves the attributes of every MBean of its MBean
 * server as an HTML page over HTTP on its port (9082 as in the original), here on the loopback address.
 * Only the members KscfJmxSetup calls (constructor, start) and the MBean plumbing they need.
 */
package com.sun.jdmk.comm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HtmlAdaptorServer implements HtmlAdaptorServerMBean, MBeanRegistration {

	private final int port;
	private MBeanServer mbeanServer;
	private HttpServer httpServer;

	public HtmlAdaptorServer() {
		// The default port here is 9082; Java DMK's no-argument constructor uses 8082.
		this(9082);
	}

	public HtmlAdaptorServer(int port) {
		this.port = port;
	}

	@Override
	public int getPort() {
		return port;
	}

	@Override
	public synchronized boolean isActive() {
		return httpServer != null;
	}

	@Override
	public synchronized void start() {
		if (httpServer != null) {
			return;
		}
		try {
			// Binds to the loopback address only, unlike Java DMK's adaptor, which listens on all
			// interfaces; a bind failure throws from start here.
			httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("port " + port, e);
		}
		httpServer.createContext("/", this::page);
		httpServer.start();
	}

	@Override
	public synchronized void stop() {
		if (httpServer != null) {
			httpServer.stop(0);
			httpServer = null;
		}
	}

	private void page(HttpExchange exchange) throws IOException {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Agent View</title></head><body>");
		sb.append("<h1>Agent View</h1>");
		if (mbeanServer != null) {
			for (ObjectName name : mbeanServer.queryNames(null, null)) {
				sb.append("<h2>").append(escape(name.toString())).append("</h2><table border=\"1\">");
				try {
					for (MBeanAttributeInfo info : mbeanServer.getMBeanInfo(name).getAttributes()) {
						Object value;
						try {
							value = mbeanServer.getAttribute(name, info.getName());
						} catch (Exception e) {
							value = "(" + e.getClass().getSimpleName() + ")";
						}
						sb.append("<tr><td>").append(escape(info.getName())).append("</td><td>").append(escape(info.getType()))
								.append("</td><td>").append(escape(String.valueOf(value))).append("</td></tr>");
					}
				} catch (Exception e) {
					sb.append("<tr><td>").append(escape(e.toString())).append("</td></tr>");
				}
				sb.append("</table>");
			}
		}
		sb.append("</body></html>");
		byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public ObjectName preRegister(MBeanServer server, ObjectName name) {
		this.mbeanServer = server;
		return name;
	}

	@Override
	public void postRegister(Boolean registrationDone) {
	}

	@Override
	public void preDeregister() {
		stop();
	}

	@Override
	public void postDeregister() {
	}
}
