/*
 * Groups known file extensions by kind in public arrays and answers whether a given extension
 * belongs to a kind. Every predicate delegates to isType, which does a case-insensitive linear
 * scan of one array. isWebType combines the HTML, JSP, CSS and script lists; the XML and Java
 * lists are only reachable through their own predicates.
 */
package com.ibm.etools.webtools.internal;

/**
 * Web File Extension Registry
 * 
 */
public class WebFileExtensions {

	// Types
	
	public static String[] htmlTypesExtension = { "html", "htm", "xhtml",
			"xht", "xhtm", "jhtml", "shtml", "shtm", "html-ss", "wml" };//$NON-NLS-10$
	public static String[] jspTypesExtension = { "jsp", "jsf", "jspf" };

	public static String[] scriptTypesExtension = { "js", "vbs" };

	public static String[] cssTypesExtension = { "css" };

	public static String[] xmlTypesExtension = { "xml", "tld", "dadx", "wsdl",
			"nst", "xmi" };

	public static String[] javaTypesExtension = { "java" }; //$NON-NLS-1$

	/**
	 * @param extension
	 * @return boolean
	 */
	public static boolean isWebType(String extension) {
		// For example "JSP" matches the JSP list and gives true, while "xml" or "java" match none
		// of the four lists and give false.
		if (isType(extension, htmlTypesExtension)
				|| isType(extension, jspTypesExtension)
				|| isType(extension, cssTypesExtension)
				|| isType(extension, scriptTypesExtension)) {
			return true;
		}

		return false;
	}

	/**
	 * @param extension
	 * @return boolean
	 */
	public static boolean isHTMLType(String extension) {
		return isType(extension, htmlTypesExtension);
	}

	/**
	 * @param extension
	 * @return boolean
	 */
	public static boolean isJSPType(String extension) {
		return isType(extension, jspTypesExtension);
	}
	
	/**
	 * @param extension
	 * @return boolean
	 */
	public static boolean isJSPFragmentType(String extension) {
		// Uses its own list rather than jspTypesExtension, so "jsp" counts as a JSP type but not
		// as a fragment type.
		return isType(extension, new String[]{"jspf","jsf"});
	}

	/**
	 * @param extension
	 * @return boolean
	 */
	public static boolean isScriptType(String extension) {
		return isType(extension, scriptTypesExtension);
	}

	/**
	 * @param extension
	 * @return boolean
	 */
	public static boolean isCSSType(String extension) {
		return isType(extension, cssTypesExtension);
	}

	/**
	 * @param extension
	 * @return boolean
	 */
	public static boolean isXMLType(String extension) {
		return isType(extension, xmlTypesExtension);
	}

	/**
	 * @param extension
	 * @return boolean
	 */
	public static boolean isJavaType(String extension) {
		return isType(extension, javaTypesExtension);
	}

	/**
	 * The whole string is compared, so the extension must be passed without a leading dot: "HTML"
	 * matches the html entry but ".html" does not. Null or empty input gives false without
	 * scanning.
	 */
	public static boolean isType(String extension, String[] extensionArray) {
		boolean ret = false;
		if (extension == null || extension.equals("")) //$NON-NLS-1$
			return ret;

		for (int i = 0; i < extensionArray.length; i++) {
			if (extension.equalsIgnoreCase(extensionArray[i])) {
				ret = true;
				break;
			}
		}

		return ret;
	}
}
