/*
 * Stand-in for the web application deployment descriptor model (com.ibm.etools.webapplication),
 * outside this product: the taglib references, servlets and servlet mappings read from a web.xml.
 */
package com.ibm.etools.webapplication;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class WebApp {
	private final List tagLibs = new ArrayList();
	private final List servletMappings = new ArrayList();

	/** Reads a web.xml; its DTD is not fetched. */
	public WebApp(InputStream in) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader("")); //$NON-NLS-1$
			}
		});
		Element root = builder.parse(in).getDocumentElement();
		NodeList nodes = root.getElementsByTagName("taglib"); //$NON-NLS-1$
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			tagLibs.add(new TagLibRef(text(e, "taglib-uri"), text(e, "taglib-location"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Map servlets = new HashMap();
		nodes = root.getElementsByTagName("servlet"); //$NON-NLS-1$
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			String jsp = text(e, "jsp-file"); //$NON-NLS-1$
			WebType type = jsp != null ? (WebType) new JSPType(jsp) : new ServletType(text(e, "servlet-class")); //$NON-NLS-1$
			servlets.put(text(e, "servlet-name"), new Servlet(type)); //$NON-NLS-1$
		}
		nodes = root.getElementsByTagName("servlet-mapping"); //$NON-NLS-1$
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			servletMappings.add(new ServletMapping(text(e, "url-pattern"), (Servlet) servlets.get(text(e, "servlet-name")))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/** The TagLibRef entries, in document order. */
	public List getTagLibs() {
		return tagLibs;
	}

	/** The ServletMapping entries, in document order. */
	public List getServletMappings() {
		return servletMappings;
	}
}
