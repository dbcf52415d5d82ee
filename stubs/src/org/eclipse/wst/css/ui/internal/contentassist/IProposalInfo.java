/*
 * Stand-in for the proposal information of the CSS editor's content assist (org.eclipse.wst.css.ui),
 * outside this product: the assist hands in the metamodel node of a proposal and shows the HTML.
 */
package org.eclipse.wst.css.ui.internal.contentassist;

import org.eclipse.wst.css.core.internal.metamodel.CSSMMNode;

public interface IProposalInfo {

	void setInputElement(CSSMMNode node);

	String getHtml();
}
