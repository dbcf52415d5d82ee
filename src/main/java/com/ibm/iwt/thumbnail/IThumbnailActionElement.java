package com.ibm.iwt.thumbnail;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Describes an action contributor contribution; its filter lists the extensions it serves ("/"
 * for the default action), and without a filter it serves every file.
 */
public interface IThumbnailActionElement {
	String getID();
	IConfigurationElement getConfigurationElement();
	/**
	 * An empty filter counts as unspecified and puts the contributor in the common list.
	 */
	boolean isFilterSpecified();
	String[] getFilter();
}
