package jp.co.talrilia.base.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The rules the start reads its boot config and rmix/general configs by.
 */
class BsXmlUtilTest {

	/**
	 * The comment node and the whitespace between elements must not show up as children in the
	 * element lists below.
	 */
	private static final String BOOT_CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<config>\n"
			+ "  <!-- comment -->\n"
			+ "  <application><name>Server</name><trial>true</trial></application>\n"
			+ "  <property><entry key=\"appType\">rydeen</entry></property>\n"
			+ "  <serverModule><class>a.B</class><setupNo>10</setupNo></serverModule>\n"
			+ "  <heartBeat><checkInterval>5000</checkInterval></heartBeat>\n"
			+ "</config>\n";

	/**
	 * Parsed from UTF-8 bytes, the encoding the declaration names.
	 */
	private static Document parse(String xml) throws Exception {
		return BsXmlUtil.createDocument(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/** A Document stands for its root: lists and paths are read below the root element. */
	@Test
	void documentStandsForItsRootElement() throws Exception {
		Document dom = parse(BOOT_CONFIG);

		// Only element children of the root, in document order. The ELEMENT_NODE filter leaves out
		// the comment and the whitespace text.
		List<String> names = BsXmlUtil.getNodeList(dom, Node.ELEMENT_NODE).stream()
				.map(Node::getNodeName).collect(Collectors.toList());
		assertEquals(List.of("application", "property", "serverModule", "heartBeat"), names);

		// Paths are slash-separated and start below the root. "config" is never part of a path.
		assertEquals("5000", BsXmlUtil.getTextValue(dom, "heartBeat/checkInterval"));
		Node module = BsXmlUtil.getNode(dom, "serverModule");
		assertEquals("a.B", BsXmlUtil.getTextValue(module, "class"));
		Node entry = BsXmlUtil.getNode(dom, "property/entry");
		assertEquals("appType", BsXmlUtil.getAttribute(entry, "key"));
		// Without a path, getTextValue reads the node's own text.
		assertEquals("rydeen", BsXmlUtil.getTextValue(entry));
	}

	/** Absent nodes and attributes give null (callers then fall back to defaults); a required node throws. */
	@Test
	void missingNodesGiveNull() throws Exception {
		Document dom = parse(BOOT_CONFIG);

		assertNull(BsXmlUtil.getTextValue(dom, "heartBeat/dropTime"));
		assertNull(BsXmlUtil.getNode(dom, "exceptionHandler"));
		assertNull(BsXmlUtil.getAttribute(BsXmlUtil.getNode(dom, "application"), "format"));
		// The third argument is returned only when the attribute is absent.
		assertEquals("yyyy/MM/dd", BsXmlUtil.getAttribute(BsXmlUtil.getNode(dom, "application"), "format", "yyyy/MM/dd"));
		// With the flag true, an absent node throws instead of giving null.
		assertThrows(Exception.class, () -> BsXmlUtil.getNode(dom, "clientUpdator", true));
	}

	/**
	 * general.xml: a missing element is created by setTextValue, and writing the file again and again
	 * keeps the same text (indentation does not pile up blank lines).
	 */
	@Test
	void setTextValueCreatesElementAndRewriteIsStable(@TempDir Path dir) throws Exception {
		File file = dir.resolve("general.xml").toFile();
		Document dom = parse("<config>\n  <debug>false</debug>\n</config>");
		// logLevel does not exist yet, so it is added under the root element.
		BsXmlUtil.setTextValue(dom.getDocumentElement(), "logLevel", "DEBUG");
		BsXmlUtil.output(dom, file, true);

		Document reread = BsXmlUtil.createDocument(file);
		assertEquals("DEBUG", BsXmlUtil.getTextValue(reread, "logLevel"));
		assertEquals("false", BsXmlUtil.getTextValue(reread, "debug"));

		String first = Files.readString(file.toPath());
		// Writing the reread document must give exactly the same text.
		BsXmlUtil.output(reread, file, true);
		assertEquals(first, Files.readString(file.toPath()));
	}
}
