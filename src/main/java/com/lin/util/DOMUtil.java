/*
 * XML DOM helpers around one parser, configured once in the static block and shared by all calls.
 * parse turns a stream into a Document and always closes the stream. The lookups search only the
 * direct element children of an element. parseFromBytes and parseFromString parse a document and
 * pass its root element, with the target object, to XMLAutoFill.fill.
 */
package com.lin.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 获得各种XML
 */
public class DOMUtil {
	private static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	private static DocumentBuilder db;

	static {
		// Comments are dropped and CDATA sections are merged into the surrounding text node, so
		// getTextValue reads one node instead of pieces.
		dbf.setIgnoringComments(true);
		dbf.setIgnoringElementContentWhitespace(true);
		dbf.setCoalescing(true);
		// 禁止解析外部实体，不支持时忽略
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
		}
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	public static boolean containsChild(Element element, String name) {
		return containsChild(element, "", name);
	}

	/**
	 * Tag names are compared exactly, prefix included; an empty or null uri skips the namespace
	 * check, which the two-argument form uses by passing an empty string.
	 */
	public static boolean containsChild(Element element, String uri, String name) {
		NodeList nodeList = element.getChildNodes();
		int length = nodeList.getLength();
		for (int loop = 0; loop < length; loop++) {
			Node node = nodeList.item(loop);
			if (node instanceof Element) {
				Element el = (Element) node;
				if (el.getTagName().equals(name)) {
					if ((uri == null) || (uri.length() == 0) || (uri.equals(el.getNamespaceURI()))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first direct child element with that tag name, ignoring namespaces, or null.
	 */
	public static Node getChildNode(Element element, String name) {
		NodeList nodeList = element.getChildNodes();
		int length = nodeList.getLength();
		for (int loop = 0; loop < length; loop++) {
			Node node = nodeList.item(loop);
			if (node instanceof Element) {
				Element el = (Element) node;
				if (el.getTagName().equals(name)) {
					return el;
				}
			}
		}
		return null;
	}

	public static Node getChildNode(Element element, String uri, String name) {
		NodeList nodeList = element.getChildNodes();
		int length = nodeList.getLength();
		for (int loop = 0; loop < length; loop++) {
			Node node = nodeList.item(loop);
			if (node instanceof Element) {
				Element el = (Element) node;
				if (el.getTagName().equals(name)) {
					if ((uri == null) || (uri.length() == 0) || (uri.equals(el.getNamespaceURI()))) {
						return el;
					}
				}
			}
		}
		return null;
	}

	public static String getChildValue(Element element, String name) {
		Node nd = getChildNode(element, name);
		return nd != null ? getTextValue(nd) : null;
	}

	/**
	 * Reads only the first child: text when it is a text node, null when it is an element; an
	 * element with no children also gives null.
	 */
	public static String getTextValue(Node node) {
		if (!node.hasChildNodes()) {
			return null;
		} else {
			return node.getFirstChild().getNodeValue();
		}
	}

	/**
	 * The finally block closes the stream whether parsing succeeds or throws; the parse error
	 * itself still propagates.
	 */
	public static Document parse(InputStream is) throws Exception {
		Document doc;
		try {
			doc = db.parse(is);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return doc;
	}

	/**
	 * Any parse or fill error is printed and swallowed, so obj may be left partly filled or not
	 * filled at all.
	 */
	public static void parseFromBytes(byte[] bytes, Object obj) {
		try {
			Document dom = parse(new ByteArrayInputStream(bytes));
			Element docEl = dom.getDocumentElement();
			XMLAutoFill.fill(obj, docEl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike parseFromBytes, errors propagate to the caller; the bytes come from the platform
	 * default charset.
	 */
	public static void parseFromString(String xml, Object obj) throws Exception {
		Document dom = parse(new ByteArrayInputStream(xml.getBytes()));
		Element docEl = dom.getDocumentElement();
		XMLAutoFill.fill(obj, docEl);
	}
}
