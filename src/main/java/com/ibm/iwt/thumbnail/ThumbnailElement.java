/*
 * Holds one extension point contribution. The registry reader fills the package-private fields
 * directly, while the combo text is set apart and stays null until setComboText is called.
 */
package com.ibm.iwt.thumbnail;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * One contribution to a thumbnail extension point, as read by ThumbnailBaseRegistryReader.
 */
public class ThumbnailElement implements IThumbnailFilterElement, IThumbnailActionElement, IThumbnailRendererElement {
	String id;
	String className;
	/**
	 * Empty by default, so getFilter never returns null and isFilterSpecified is false when no
	 * extensions are given.
	 */
	String[] filter = new String[0];
	IConfigurationElement configurationElement;
	private String comboText;

	public String getID() {
		return id;
	}
	public String getClassName() {
		return className;
	}
	public String[] getFilter() {
		return filter;
	}
	public IConfigurationElement getConfigurationElement() {
		return configurationElement;
	}
	public boolean isFilterSpecified() {
		return filter.length > 0;
	}
	public String getComboText() {
		return comboText;
	}
	public void setComboText(String comboText) {
		this.comboText = comboText;
	}
}
