/*
 * Loads an advertisement definition and starts one window task per advertised item.
 * checkBootConfig drives the flow: it reads the advertisement section of the boot config,
 * loadAdvertisementXml tries the listed URLs in turn, and parseDom checks the version before
 * parseDom_L2 and parseDom_L3 walk the items. The template task must be set through
 * setAdvertisementTask before parsing starts, because each item's task is built from its class.
 */
package jp.co.talrilia.module.advm.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.talrilia.app.common.AfbApplication;
import jp.co.talrilia.base.core.BsStringUtil;
import jp.co.talrilia.base.log.BsLogUtil;
import jp.co.talrilia.base.thread.BsMonitor;
import jp.co.talrilia.base.xml.BsXmlUtil;
import jp.co.talrilia.http.client.HtclContentLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the advertisement section of the boot config, fetches an advertisement XML from the listed
 * URLs and hands each item's web node to a task of its own.
 */
public class AdvmAdvertisementManager {

	/**
	 * Advertisement element of the boot config; when it is null, nothing is fetched.
	 */
	protected Node advertisementNode;
	/**
	 * Parsed advertisement document; it stays null when no URL delivered content, and then
	 * checkBootConfig stops before parsing.
	 */
	protected Document advertisementDom;
	/**
	 * Used only as a template: its runtime class is instantiated once per item, so that class
	 * needs an accessible no-argument constructor.
	 */
	protected AdvmAdvertisementTask advertisementTask;

	public void setAdvertisementTask(AdvmAdvertisementTask advertisementTask) throws Exception {
		this.advertisementTask = advertisementTask;
	}

	/**
	 * Monitor passed to checkBootConfig; it is locked only when a document was loaded.
	 */
	BsMonitor parentMonitor;

	public void checkBootConfig(BsMonitor parentMonitor) throws Exception {
		this.parentMonitor = parentMonitor;
		Document bootConfig = AfbApplication.getInstance().getBootConfig();
		advertisementNode = BsXmlUtil.getNode(bootConfig, "advertisement");

		if (advertisementNode != null) {
			loadAdvertisementXml();
		}
		if (advertisementDom == null) {
			return;
		}
		if (parentMonitor != null) {
			parentMonitor.lock();
		}
		parseDom();
	}

	protected void loadAdvertisementXml() throws Exception {
		Node urlListNode = BsXmlUtil.getNode(advertisementNode, "urlList");
		if (urlListNode == null) {
			return;
		}
		List<Node> urlNodeList = BsXmlUtil.getNodeList(urlListNode, "url");
		HtclContentLoader contentLoader = new HtclContentLoader();
		// the first URL that delivers content wins; unreachable hosts are skipped
		for (int i = 0; i < urlNodeList.size(); i++) {
			Node urlNode = urlNodeList.get(i);
			try {
				URL url = new URL(BsXmlUtil.getTextValue(urlNode));
				// A null result moves on to the next URL instead of failing.
				ByteArrayOutputStream baos = contentLoader.getContent(url);
				if (baos != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
					advertisementDom = BsXmlUtil.createDocument(bais);
					return;
				}
			} catch (ConnectException ex) {
				BsLogUtil.warning(ex);
			} catch (UnknownHostException ex) {
				BsLogUtil.warning(ex);
			} catch (SocketTimeoutException ex) {
				BsLogUtil.warning(ex);
			} catch (Exception ex) {
				// Any error other than the three network errors, such as malformed URL text or
				// unparsable XML, ends the search and propagates to the caller.
				throw ex;
			}
		}
	}

	protected void parseDom() throws Exception {
		// Integer.parseInt throws NumberFormatException for a non-numeric version, and only
		// version 1 is accepted, so version="2" fails with "Not supported version=2".
		int version = Integer.parseInt(BsXmlUtil.getAttribute(advertisementDom.getDocumentElement(), "version"));
		if (version == 1) {
			parseDom_L2();
		} else {
			throw new Exception("Not supported version=" + version);
		}
	}

	protected void parseDom_L2() throws Exception {
		NodeList nodeList = advertisementDom.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			// Only direct children of the root named item are handled; text and whitespace nodes
			// fail the name check.
			if (BsStringUtil.equals(node.getNodeName(), "item")) {
				parseDom_L3(node);
			}
		}

	}

	/**
	 * Only the first web child of an item is used; each item runs in a new instance of the set
	 * task's class, so the items share no web node, window or monitor.
	 */
	protected void parseDom_L3(Node itemNode) throws Exception {//<item>
		NodeList nodeList = itemNode.getChildNodes();
		BsLogUtil.debug("parseDom_L3:nodeList.getLength()=" + nodeList.getLength());
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);

			if (BsStringUtil.equals(node.getNodeName(), "web")) {
				AdvmAdvertisementTask itemTask = advertisementTask.getClass().getDeclaredConstructor().newInstance();
				itemTask.setWebNode(node);
				// Each web node gets its own pool, so items run in parallel and a task waiting on
				// its window does not hold back the next one.
				ExecutorService executorService = Executors.newCachedThreadPool();
				executorService.submit(itemTask);
				break;
			}
		}
	}

}
