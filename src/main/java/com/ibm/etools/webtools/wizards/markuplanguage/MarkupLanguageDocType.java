/*
 * Holds one doc type read from a doctype element: its public id and its default flag. The
 * one-argument constructor makes a doc type that is not the default.
 */
package com.ibm.etools.webtools.wizards.markuplanguage;

public class MarkupLanguageDocType implements IMarkupLanguagelDocType {
	protected String wtPublicID;
	protected boolean wtDefault = false;

	public MarkupLanguageDocType(String publicid) {
		this(publicid, false);
	}

	public MarkupLanguageDocType(String publicid, boolean isdefault) {
		wtPublicID = publicid;
		wtDefault = isdefault;
	}

	public String getPublicID() {
		// A null public id is returned as an empty string, so callers never get null.
		return wtPublicID != null ? wtPublicID : "";
	}

	public boolean isDefault() {
		return wtDefault;
	}
}
