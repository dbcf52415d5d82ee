/*
 * Callbacks for node additions and removals, and for attribute changes or removals naming the
 * attribute.
 */
package com.ibm.etools.webtools.server.internal;

import org.w3c.dom.Node;

public interface IHTMLModelChangeListener {

	public void nodeAdded(Node node);
	
	public void nodeRemoved(Node node);

	public void attributeChanged(Node node, String attributeName);

	public void attributeRemoved(Node node, String attributeName);

}
