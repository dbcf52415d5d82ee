package com.ibm.etools.webtools.server.internal;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.wst.xml.core.internal.provisional.document.IDOMModel;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HTMLTaglibDirectiveUtil {
	private static final String NODENAME_JSPROOT = "jsp:root";
	private static final String NODENAME_TAGLIB = "jsp:directive.taglib";
	private static final String ATTRNAME_PREFIX = "prefix";
	private static final String ATTRNAME_URI = "uri";
	/**
	 * Prefixes that xmlns attributes may not use for taglibs; such attributes are never reported
	 * as directives.
	 */
	private static final String[] reservedPrefix = new String[]{"jsp", "jspx", "java", "javax", "servlet", "sun", "sunw"};
	private static final String XMLNS = "xmlns:"; //$NON-NLS-1$
	/*
	 * Add a TaglibDirectiveChangedListener. The listener is notified when
	 *  a new taglib directive is added
	 *  a taglib directive is removed
	 *  the prefix value of a taglib directive is changed
	 */
	public static void addListener(IDOMModel model, ITagLibChangeListener listner) {
		if (model == null)
			return;
		HTMLModelChangeAdapter adapter 
			= (HTMLModelChangeAdapter)model.getDocument().getAdapterFor(HTMLModelChangeAdapter.class);
		// Documents without this adapter silently drop the listener.
		if (adapter == null)
			return;
		adapter.addListener(listner);
	}

	/*
	 * Return a nodelist for taglib directive nodes in the DOM model.
	 * If the model does not have any taglib directive, an empty nodelist is returned. 
	 */
	public static NodeList getTaglibDirectives(IDOMModel model) {
		// Returns null for a null model, unlike getTaglibDirectivesEx which returns an empty
		// array.
		if (model == null)
			return null;
		NodeList nl = model.getDocument().getElementsByTagName(NODENAME_TAGLIB);
		return nl;
	}
	
	/*
	 * Remove the TaglibDirectiveChangedListener
	 */
	public static void removeListener(IDOMModel model, ITagLibChangeListener listener) {
		if (model == null || listener == null)
			return;
		HTMLModelChangeAdapter adapter = 
			(HTMLModelChangeAdapter)model.getDocument().getAdapterFor(HTMLModelChangeAdapter.class);
		if (adapter == null)
			return;
		adapter.removeListener(listener);
	}
	
	/*
	 * Return a Object array which contains ITaglibDirective elements for taglib directive nodes in the model.
	 * Returns an empty array if no taglib directive is found.
	 */
	public static Object[] getTaglibDirectivesEx(IDOMModel model) {
		if (model == null)
			return new Object[]{};

		// A jsp:root document declares taglibs as xmlns attributes on the root; other documents
		// use jsp:directive.taglib elements.
		if (isJSPDocuments(model)) {
			//JSP XML model
			Vector v = getTaglibDirectiveXML(model);
			Vector w = new Vector();
			for (Iterator i = v.iterator(); i.hasNext();) {
				Node node = (Node) i.next();
				Object o = getTaglibDirective(node);
				if (o != null) {
					w.add(o);
				}
			}
			Object[] p = new Object[w.size()];
			int j = 0;
			for (Iterator i = w.iterator(); i.hasNext();) {
				p[j++] = i.next();
			}
			return p;
		} 
		
		// HTML model
		Vector w = new Vector();
		NodeList nl = getTaglibDirectives(model);
		int numDirectives = nl.getLength();
		for (int i = 0; i < numDirectives; i++) {
			Node node = nl.item(i);
			Object o = getTaglibDirective(node);
			if (o != null) {
				w.add(o);
			}
		}
		Object[] p = new Object[w.size()];
		int j = 0;
		for (Iterator i = w.iterator(); i.hasNext();) {
			p[j++] = i.next();
		}
		return p;
	}

	/*
	 * Return a taglib directive object if the given node is ELEMENT or ATTRIBUTE node.
	 * A node of other types is passed, null is returned.
	 */
	public static Object getTaglibDirective(Node node) {
		TaglibDirective td = null;
		// For attribute nodes the prefix comes from the name, e.g. "xmlns:h" gives "h", and the
		// URI is the attribute value.
		if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
			//xmlns attribute style taglib directive
			String nodeName = node.getNodeName();

			// Retieve the prefix
			String prefix = getTaglibPrefix(nodeName);
			if (prefix == null) {
				//Ignore non-"xmlns:" attributes and reserved prefixes
				return null;
			}
			
			// Retrieve the URI attribute
			String uri = NodeDataAccessor.getAttribute((Attr)node);
			td = new TaglibDirective(prefix, uri);
			
		} else if (node.getNodeName().equals(NODENAME_TAGLIB)){
			//jsp:directive.taglib element style taglib directive

			// Retieve the prefix attribute
			String prefix = NodeDataAccessor.getAttribute((Element)node, ATTRNAME_PREFIX);
			
			// Retrieve the URI attribute
			String uri = NodeDataAccessor.getAttribute((Element)node,ATTRNAME_URI);
			td = new TaglibDirective(prefix, uri);
		}
		return td;
	}
	
	/*
	 * Returns true if the given model has a <jsp:root> element
	 */
	public static boolean isJSPDocuments(IDOMModel model) {
		if (getJSPRootElement(model) != null)
			return true;
		return false;
	}
	
	/*
	 * Returns the <jsp:root> element if it exists Otherwise returns null
	 */
	public static Element getJSPRootElement(IDOMModel model) {
		if (model == null)
			return null;

		Document document = model.getDocument();
		Element element = document.getDocumentElement();
		if (element == null)
			return null;

		return isJSPRootElement(element) ? element : null;
	}
	
	/*
	 * Return a vector of nodes for the taglib attributes that can be used in the document element node.
	 * If no such attributes are found, an empty vector is returned (not null).
	 * If the model is null, returns null.
	 */
	private static Vector getTaglibDirectiveXML(IDOMModel model) {
		if (model == null)
			return null;

		Vector v = new Vector();
		Element e = model.getDocument().getDocumentElement();
		// The document element is assumed present here, since callers only reach this after
		// confirming a jsp:root element.
		NamedNodeMap map = e.getAttributes();
		if (map == null)
			return v;

		for (int i = 0; i < map.getLength(); i++) {
			Node attr = map.item(i);
			if (attr == null ||
				attr.getNodeType() != Node.ATTRIBUTE_NODE) {
				continue;
			}
			// Ignore non-taglib and reserved prefix attributes
			if (getTaglibPrefix(attr.getNodeName()) != null)
				v.add(attr);
		}
		return v;
	}

	/*
	 * Return the taglib prefix without "xmlns:" if the attrName is a valid taglib attr name.
	 * Otherwise return null
	 */
	private static String getTaglibPrefix(String attrName) {
		String prefix = null;
		// Names without "xmlns:" give null, and so does a reserved prefix such as "xmlns:jsp".
		if (attrName.startsWith(XMLNS)) {
			prefix = attrName.substring(XMLNS.length());
		} else {
			return null;
		}

		for (int i = 0; i < reservedPrefix.length; i++) {
			if (prefix.equals(reservedPrefix[i]))
				return null;
		}
		return prefix;
	}

	/*
	 * Return true if the node name is "jsp:root"
	 */
	private static boolean isJSPRootElement(Node node) {
		return node.getNodeName().equals(NODENAME_JSPROOT);
	}
}
