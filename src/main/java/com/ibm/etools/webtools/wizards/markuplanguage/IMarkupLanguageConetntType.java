/*
 * Read view of one content type: its label and whether it is the default.
 */
package com.ibm.etools.webtools.wizards.markuplanguage;

public interface IMarkupLanguageConetntType {
	public String getLabel();

	public boolean isDefault();
}
