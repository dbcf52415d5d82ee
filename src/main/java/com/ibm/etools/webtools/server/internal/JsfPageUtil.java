/*
 * Inspects W3C DOM documents for JSF markers and for elements that carry an id. isJsfPage memoizes
 * its answer in a ten-entry LRU cache keyed by the document's hash code. setJsfPage overwrites
 * that entry and removeFromIsJsfPageCache drops it, so after a page changes one of them is needed
 * before the next check rescans it.
 */
package com.ibm.etools.webtools.server.internal;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

public class JsfPageUtil
{
  
	/*
	 * isJsfPage results keyed by (the hashCode of) W3C Document objects
	 */
	private static final LRUCache isJsfPageCache = new LRUCache(10);

	/**
	 * This class is just a utility class and should never be instantiated
	 */
	private JsfPageUtil(){}

	/**
	 * Visits the nodes of the W3C Document, retrieving any that contain an ID
	 * attribute.
	 */
	public static synchronized List findJsfNodes(Document document)
	{
		List resultnodes = new ArrayList();
		if (document == null)
			return resultnodes;
		// The list is used as a FIFO queue, giving a breadth-first walk; the Document itself has
		// no attributes map, so it is never returned.
		List nodes = new ArrayList();
		nodes.add(document);
		while (!nodes.isEmpty()) {
			Node currentNode = (Node) nodes.remove(0);
			for (Node child = currentNode.getFirstChild(); child != null; child = child.getNextSibling()) {
				nodes.add(child);
			}
			NamedNodeMap atts = currentNode.getAttributes();
			if (atts != null) {
				Node idAttr = atts.getNamedItem("id");
				if (idAttr != null) {
					String name = currentNode.getNodeName();
					// Bean declarations are skipped, but their children were already queued, so
					// the walk still reaches them.
					if (name.equalsIgnoreCase("jsp:useBean") || name.endsWith("useDataObject") || name.endsWith("useDataList"))
						continue;
					resultnodes.add(currentNode);
				}
			}
		}
				
		return resultnodes;
	}


	/**
	 * Check a W3C Document to see if it contains JSF tags.
	 */
	public static boolean isJsfPage(Document document)
	{
		Integer hashCode = new Integer(document.hashCode());
		if (isJsfPageCache.containsKey(hashCode))
			return ((Boolean) isJsfPageCache.get(hashCode)).booleanValue();

  		// Elements come in document order and the scan stops at the first BODY, so markers after
  		// it are never seen.
  		NodeIterator iter = ((DocumentTraversal) document).createNodeIterator(document, NodeFilter.SHOW_ELEMENT, null, false);
		for (Node node = iter.nextNode(); node != null; node = iter.nextNode())
		{
			if ("jsp:directive.taglib".equalsIgnoreCase(node.getNodeName()))
			{ 
				// Only an exact match on the core URI counts; a page importing just the HTML
				// taglib is not treated as JSF.
				if (JsfTaglibs.URI_CORE.equals(((Element) node).getAttribute("uri")))
				{
					isJsfPageCache.put(hashCode, Boolean.TRUE);
					return true;
				}
			}
			else if ("jsp:root".equalsIgnoreCase(node.getNodeName()))
			{
				NamedNodeMap attributes = ((Element)node).getAttributes();
				for (int i = 0; i < attributes.getLength(); i++)
				{
					// Any attribute value that matches counts, so an xmlns declaration is found
					// whatever prefix it binds.
					if (JsfTaglibs.URI_CORE.equals(attributes.item(i).getNodeValue()))
					{
						isJsfPageCache.put(hashCode, Boolean.TRUE);
						return true;
					}
				}
			}
			else if ("BODY".equalsIgnoreCase(node.getNodeName()))
			{
				break;
			}
		}
		// False is cached as well and is returned until the entry is overwritten, removed or
		// evicted.
		isJsfPageCache.put(hashCode, Boolean.FALSE);
		return false;
	}

	/**
	 * Overrides the isJsfPage cache for a particular document.
	 */
	public static void setJsfPage(Document document, boolean isJsfPage)
	{
		Integer hashCode = new Integer(document.hashCode());
		isJsfPageCache.put(hashCode, new Boolean(isJsfPage));
	}

	public static void removeFromIsJsfPageCache(Document document)
	{
		Integer hashCode = new Integer(document.hashCode());
		isJsfPageCache.remove(hashCode);
	}
	
	public static Node getFirstNodeInstance(Document document, String elementName){

  		// Unlike isJsfPage, this is uncached and does not stop at BODY; the name match ignores
  		// case.
  		NodeIterator iter = ((DocumentTraversal) document).createNodeIterator(document, NodeFilter.SHOW_ELEMENT, null, false);
		for (Node node = iter.nextNode(); node != null; node = iter.nextNode())
		{
			if (elementName.equalsIgnoreCase(node.getNodeName()))
			{ 
				return node;
			}
		}
		
		return null;
	}
}
