/*
 * Holds one content type read from a content_type element: its label and its default flag. The
 * one-argument constructor makes a content type that is not the default.
 */
package com.ibm.etools.webtools.wizards.markuplanguage;

public class MarkupLanguagelContentType implements IMarkupLanguageConetntType {
	protected String wtLabel;
	protected boolean wtDefault = false;

	public MarkupLanguagelContentType(String label) {
		this(label, false);
	}

	public MarkupLanguagelContentType(String label, boolean isdefault) {
		wtLabel = label;
		wtDefault = isdefault;
	}

	public String getLabel() {
		// A null label is returned as "", which the label comparison in MarkupLanguage depends on
		// to avoid a NullPointerException.
		return wtLabel != null ? wtLabel : "";
	}

	public boolean isDefault() {
		return wtDefault;
	}

}
