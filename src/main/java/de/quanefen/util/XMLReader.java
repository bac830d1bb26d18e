package de.quanefen.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Thin helper over the JDK's DOM parser for reading Tiled files.
 */
public class XMLReader {
	private Document document;

	/**
	 * A file that cannot be read or parsed is an error the caller cannot go on from.
	 */
	public void load(File file) {
		try {
			// A new factory and builder on each load; an earlier document is replaced, not merged.
			this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			throw new RuntimeException("Failed to read " + file, e);
		}
	}

	public Element getRoot() {
		// Throws a NullPointerException until load has succeeded.
		return this.document.getDocumentElement();
	}

	public String getDocumentURI() {
		return this.document.getDocumentURI();
	}

	public String getText(Element e) {
		return e.getTextContent();
	}

	/**
	 * Null when the attribute is absent.
	 */
	public String getAttribute(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	public boolean hasAttribute(Element e, String name) {
		return e.hasAttribute(name);
	}

	/**
	 * An absent attribute reads as 0, the value Tiled leaves out.
	 */
	public int getInt(Element e, String name) {
		// A present but non-numeric value throws NumberFormatException.
		return e.hasAttribute(name) ? Integer.parseInt(e.getAttribute(name)) : 0;
	}

	public List<Element> getChildElements(Element e) {
		List<Element> result = new ArrayList<>();
		// getChildNodes also returns text and comment nodes, such as whitespace between tags;
		// those are skipped.
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
				result.add((Element) nodes.item(i));
			}
		}
		return result;
	}
}
