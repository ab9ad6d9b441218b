package jp.co.talrilia.module.advm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import jp.co.talrilia.base.xml.BsXmlUtil;

/**
 * The advertisement XML's items, each handed to a task of its own.
 */
class AdvmAdvertisementManagerTest {

	static final List<String> shownUrls = new CopyOnWriteArrayList<>();

	/**
	 * Notes the page its item names instead of opening a window; it reads the node a moment after it starts, as a
	 * thread that starts late does, one task at a time (a parsed DOM is not read safely from two threads at once).
	 */
	static class UrlTask extends AdvmAdvertisementTask {
		@Override
		protected Object taskProcess() throws Exception {
			Thread.sleep(300);
			synchronized (shownUrls) {
				shownUrls.add(BsXmlUtil.getTextValue(webNode, "url"));
			}
			return null;
		}
	}

	@Test
	void eachItemShowsItsOwnPage() throws Exception {
		String xml = "<advertisement version=\"1\">"
				+ "<item><web><url>http://127.0.0.1/a.html</url></web></item>"
				+ "<item><web><url>http://127.0.0.1/b.html</url></web></item>"
				+ "</advertisement>";
		AdvmAdvertisementManager manager = new AdvmAdvertisementManager();
		manager.setAdvertisementTask(new UrlTask());
		manager.advertisementDom = BsXmlUtil.createDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		manager.parseDom();
		for (int i = 0; i < 50 && shownUrls.size() < 2; i++) {
			Thread.sleep(100);
		}

		assertEquals(Set.of("http://127.0.0.1/a.html", "http://127.0.0.1/b.html"), new HashSet<>(shownUrls));
	}
}
