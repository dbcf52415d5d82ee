/*
 * Adds a renderer's identifier, class name, filter strings and backing configuration element to
 * the filter element contract.
 */
package com.ibm.iwt.thumbnail;

import org.eclipse.core.runtime.IConfigurationElement;

public interface IThumbnailRendererElement extends IThumbnailFilterElement {
	String getID();
	String getClassName();
	String[] getFilter();
	IConfigurationElement getConfigurationElement();
}
