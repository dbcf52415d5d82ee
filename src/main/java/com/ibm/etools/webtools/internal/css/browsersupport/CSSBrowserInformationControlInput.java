/*
 * Adapts a CSS metamodel node to the content-assist proposal-info interface: the node passed to
 * setInputElement supplies the input name (empty while unset) and the HTML built by
 * DocumentationBuilder.
 */
package com.ibm.etools.webtools.internal.css.browsersupport;

import org.eclipse.wst.css.core.internal.metamodel.CSSMMNode;
import org.eclipse.wst.css.ui.internal.contentassist.IProposalInfo;

public class CSSBrowserInformationControlInput implements IProposalInfo {

	private CSSMMNode fNode;

	public CSSBrowserInformationControlInput() {
		// The content comes entirely from the node set later.
		super();
	}

	public String getHtml() {
		return DocumentationBuilder.getDocumentation(fNode);

	}

	public Object getInputElement() {
		return null;
	}

	
	public String getInputName() {
		return (fNode == null ? "" : fNode.getName());
	}

	
	public void setInputElement(CSSMMNode node) {
		fNode = node;
	}

}
