/*
 * Read view of one doc type: its public id and whether it is the default.
 */
package com.ibm.etools.webtools.wizards.markuplanguage;

public interface IMarkupLanguagelDocType {
	public String getPublicID();

	public boolean isDefault();
}
