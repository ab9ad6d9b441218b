/*
 * Reads an ejb-jar.xml and a bindings .xmi file from fixed paths and copies binding IDs into the
 * first document. For each session element under a domain-beans element, the text of its ejb-name
 * is matched against the jndiName attribute of each ejbBindings element. The part after '#' in the
 * matching domainBean href then becomes the session's id attribute. The root also gets id
 * "ejb-jar_ID", and the result is written back over the same ejb-jar.xml path. trans1_1 calls
 * trans1_2, which calls trans1_3, which calls trans2_1. They pass the current session element and
 * EJB name through the fields elem_sessionId and ejbName, so this nesting must stay intact.
 */
package jp.co.talrilia.web.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class WbxxCompensationDeployDescriptor {
	
	protected Document xmlDoc1;
	protected Document xmlDoc2;
	protected Element elem_sessionId;
	protected String ejbName;

	/** 変換する */
	public void trans() throws Exception{
		String path1 = "c:/ks_develop/ksws_workspace/ex_ejb/temp/ejb-jar.xml";
		InputStream inputStream1 = new FileInputStream(path1);
		InputSource InputSource1 = new InputSource(inputStream1);
		// The entity and DTD features must be set before newDocumentBuilder, because the builder
		// takes the factory's settings when it is created. The same builder then parses both
		// files.
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// 外部エンティティ・外部DTDを読み込まない
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		xmlDoc1 = documentBuilder.parse(InputSource1);
		inputStream1.close();

		String path2 = "c:/ks_develop/ksws_workspace/ex_ejb/temp/ibm-ejb-jar-bnd.xmi";
		InputStream inputStream2 = new FileInputStream(path2);
		InputSource InputSource2 = new InputSource(inputStream2);
		xmlDoc2 = documentBuilder.parse(InputSource2);		
		inputStream2.close();

		// Changes xmlDoc1 in place; xmlDoc2 is only read.
		trans1_1();
	
		//Documentをファイルへ出力。
		String path1new = "c:/ks_develop/ksws_workspace/ex_ejb/temp/ejb-jar.xml";
		// The output path is the same as the input path, so the source ejb-jar.xml is overwritten.
		TransformerFactory transFactory = TransformerFactory.newInstance();
		Transformer transformer = transFactory.newTransformer();
		DOMSource source = new DOMSource(xmlDoc1);
		File newXML = new File(path1new);
		FileOutputStream os = new FileOutputStream(newXML);
		StreamResult result = new StreamResult(os);
		transformer.transform(source, result);
		os.close();
	}
	
	protected void trans1_1() throws Exception{
		Element rootElem = xmlDoc1.getDocumentElement();
		rootElem.setAttribute("id","ejb-jar_ID");
		System.out.println("rootElem.getNodeName()="+rootElem.getNodeName());
		// getElementsByTagName searches all descendants, not just direct children; the same holds
		// for the lookups in trans1_2 and trans2_1.
		NodeList nodeList = rootElem.getElementsByTagName("domain-beans");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element elem2 = (Element)nodeList.item(i);
			System.out.println("node.getNodeName()="+elem2.getNodeName());
			trans1_2(elem2);
		}
	}
	
	protected void trans1_2(Element elem2) throws Exception{
		NodeList nodeList = elem2.getElementsByTagName("session");
		for (int i = 0; i < nodeList.getLength(); i++) {
			// Kept in a field so that trans1_3 and trans2_1 can read and change the current
			// session element without taking it as a parameter.
			elem_sessionId = (Element)nodeList.item(i);
			System.out.println("elem_sessionId.getNodeName()="+elem_sessionId.getNodeName());
			trans1_3();
		}
	}

	protected void trans1_3() throws Exception{
		// Only the first ejb-name descendant of the session is used.
		Element elem4 = (Element)elem_sessionId.getElementsByTagName("ejb-name").item(0);
		NodeList nodeList = elem4.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			System.out.println("node.getNodeName()="+node.getNodeName());
			// Type 3 is the DOM TEXT_NODE constant. Each text child starts its own search, so a
			// name split across several text nodes is matched piece by piece.
			if (node.getNodeType() == 3){
				System.out.println("node.getNodeValue()="+node.getNodeValue());
				ejbName = node.getNodeValue();
				trans2_1();
			}
		}
	}
	
	protected void trans2_1() throws Exception{
		Element rootElem = xmlDoc2.getDocumentElement();
		System.out.println("rootElem.getNodeName()="+rootElem.getNodeName());
		NodeList nodeList = rootElem.getElementsByTagName("ejbBindings");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element elem2 = (Element)nodeList.item(i);
			String attr1 = elem2.getAttribute("jndiName");
			System.out.println("elem2.getNodeName()="+elem2.getNodeName());
			System.out.println("attr1="+attr1);
			// The match is exact, with no trimming, so whitespace around the ejb-name text
			// prevents a match. getAttribute returns "" when jndiName is absent.
			if (attr1.equals(ejbName)){
				Element elem3 = (Element)elem2.getElementsByTagName("domainBean").item(0);
				String idInfo = elem3.getAttribute("href");
				System.out.println("idInfo="+idInfo);
				// For href "ejb-jar.xml#Session_1" this gives "Session_1". Without '#', indexOf
				// returns -1, so substring(0) keeps the whole href.
				String idStr = idInfo.substring(idInfo.indexOf("#")+1);
				System.out.println("idStr="+idStr);
				// When several bindings share the name, each match overwrites the id, so the last
				// one wins.
				elem_sessionId.setAttribute("id", idStr);
			}
		}
	}

	
}
