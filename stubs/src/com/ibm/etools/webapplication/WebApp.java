/*
 * Stand-in for the web.xml model's web-app element (outside this product), read from a
 * deployment descriptor.
 */
package com.ibm.etools.webapplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebApp {
	private final List tagLibs = new ArrayList();

	/** Reads the deployment descriptor; taglib elements stand in web-app or in jsp-config. */
	public WebApp(InputStream webXml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		NodeList taglibs = factory.newDocumentBuilder().parse(webXml).getElementsByTagName("taglib"); //$NON-NLS-1$
		for (int i = 0; i < taglibs.getLength(); i++) {
			Element taglib = (Element) taglibs.item(i);
			tagLibs.add(new TagLibRef(text(taglib, "taglib-uri"), text(taglib, "taglib-location"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/** The TagLibRefs of the descriptor. */
	public List getTagLibs() {
		return tagLibs;
	}
}
