package com.ibm.etools.webtools.server.internal;

import org.eclipse.wst.xml.core.internal.document.InvalidCharacterException;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class NodeDataAccessor {

	/**
	 * Convenience functions to get attributes.
	 */
	public static String getAttribute(Element element, String attr) {
		Attr attrNode = element.getAttributeNode(attr);
		if (attrNode == null)
			return null;
		else
			return getAttribute(attrNode);
	}
	
	/**
	 * Convenience functions to set attributes which create the attribute node if necessary.
	 */
	public static void setAttribute(Element element, String attr, String attrVal) {
		Attr attrNode = element.getAttributeNode(attr);
		if (attrNode == null) {
			// An element without an owner document cannot create the attribute, so the value is
			// silently not set.
			Document doc = element.getOwnerDocument();
			if (doc == null)
				return;
			attrNode = doc.createAttribute(attr);
			element.setAttributeNode(attrNode);
		}
		setAttribute(attrNode, attrVal);
	}

	/**
	 * Get Attribute value from a W3C Attr node without resolving entitity reference nodes
	 */
	public static String getAttribute(Attr attrNode) {
		// Structured-model nodes return the raw source text, keeping entity references such as
		// "&amp;" unexpanded.
		if (attrNode instanceof IDOMNode)
			return ((IDOMNode) attrNode).getValueSource();
		else
			return attrNode.getValue();
	}
	
	/**
	 * Set Attribute value of a W3C Attr node. CAUTION: If the string has a reference format, it
	 * is stored into a EntityReference node. If the string has an invalid character for the XML name,
	 * the node cannot keep the real contents.
	 */
	public static void setAttribute(Attr attrNode, String attrVal) {
		if (attrNode instanceof IDOMNode)
			((IDOMNode) attrNode).setValueSource(attrVal);
		else
			attrNode.setValue(attrVal);
	}

	/**
	 * Get Data from a W3C Text node without resolving entitity reference nodes
	 */
	public static String getTextData(Text textNode) {
		if (textNode instanceof IDOMNode)
			return ((IDOMNode) textNode).getValueSource();
		else
			return textNode.getData();
	}
	
	/**
	 * Set Data of a W3C Text node. CAUTION: If the string has a reference format, it
	 * is stored into EntityReference nodes and Text nodes. If the string has an invalid character,
	 * the node cannot keep the real contents.
	 */
	public static void setTextData(Text textNode, String val) {
		if (textNode instanceof IDOMNode) {
			try {
				((IDOMNode) textNode).setSource(val);
				return;
			}
			catch (InvalidCharacterException ex) {
				// ignore the exception
			}
		}
		textNode.setData(val);
	}

	/**
	 * Get Data of a W3C Comment node.
	 */
	public static String getCommentData(Comment commentNode) {
		return commentNode.getData();
	}
	
	/**
	 * Set Data of a W3C Comment node. 
	 */
	public static void setCommentData(Comment commentNode, String val) {
		commentNode.setData(val);
	}
}
