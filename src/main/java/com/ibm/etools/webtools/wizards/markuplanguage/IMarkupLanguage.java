/*
 * Names the extension point, element names and attribute names that MarkupLanguage reads. It also
 * defines the read-only view of one parsed markup language: its id, display name, doc types and
 * content types.
 */
package com.ibm.etools.webtools.wizards.markuplanguage;

public interface IMarkupLanguage {

	public final static String MARKUP_LANGUAGE_EXTENSION_POINT_ID = "com.ibm.etools.webtools.MarkupLanguage";
	public final static String DOCTYPE_ELEMENT = "doctype";
	public final static String PUBLIC_ID_ATT = "publicid";
	public final static String DEFAULT_ATT = "default";
	public final static String CONTENT_TYPE_ELEMENT = "content_type";
	public final static String LABEL_ATT = "label";
	public final static String TRUE_VALUE = "true";
	public final static String FALSE_VALUE = "false";

	public abstract String getID();

	public abstract String getName();

	public abstract IMarkupLanguagelDocType[] getDocTypes();

	public abstract IMarkupLanguageConetntType[] getConetntTypes();

}
