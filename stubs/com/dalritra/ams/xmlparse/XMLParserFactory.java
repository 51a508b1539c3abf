/*
 * Stand-in for the maker's XML library (com.dalritra.ams.xmlparse), which is not available here:
 * only the members this project calls, on the JDK's DOM parser.
 */
package com.dalritra.ams.xmlparse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLParserFactory {

	/** Parses the stream; null when the text does not parse. */
	public static IXMLDoc getXMLDoc(InputStream in) {
		try {
			final IXMLElement root = new DomElement(DocumentBuilderFactory.newInstance()
					.newDocumentBuilder().parse(in).getDocumentElement());
			return new IXMLDoc() {
				public IXMLElement getRootEle() {
					return root;
				}
			};
		} catch (Exception e) {
			return null;
		}
	}

	private static class DomElement implements IXMLElement {
		private final Element element;

		DomElement(Element element) {
			this.element = element;
		}

		public IXMLElement getElementByTagName(String tagName) {
			List list = getElementsByTagName(tagName);
			return list.isEmpty() ? null : (IXMLElement) list.get(0);
		}

		public List getElementsByTagName(String tagName) {
			NodeList nodes = element.getElementsByTagName(tagName);
			List list = new ArrayList();
			for (int i = 0; i < nodes.getLength(); i++) {
				list.add(new DomElement((Element) nodes.item(i)));
			}
			return list;
		}

		public String getValue() {
			return element.getTextContent().trim();
		}
	}
}
