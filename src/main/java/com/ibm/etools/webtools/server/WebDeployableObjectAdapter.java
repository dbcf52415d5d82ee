package com.ibm.etools.webtools.server;

import com.ibm.etools.webtools.codebehind.api.CodeBehindUtil;
import com.ibm.etools.webtools.server.internal.JsfPageUtil;

import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.w3c.dom.Document;

/**
 * 
 * A utility API.
 * 
 */
public class WebDeployableObjectAdapter {

	/*
	 * JSP's extensions
	 */
	private final static String[] jspTypesExtension = new String[] {"jsp", "jsf", "jspf"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/*
	 * Check whether a file extension is one of the JSP extensions.
	 */
	public static boolean isJspFile(String type) {
		boolean ret = false;
		// Null or empty extensions are never JSP files.
		if (type == null || type.equals("")) //$NON-NLS-1$
			return ret;
		// check match an extension
		int len = jspTypesExtension.length;
		for (int i = 0; i < len; i++) {
			// The match is case-insensitive, so "JSP" counts as well as "jsp".
			if (type.equalsIgnoreCase(jspTypesExtension[i])) {
				ret = true;
				break;
			}
		}
		return ret;
	}


	/**
	 * Check a W3C Document to see if it contains JSF tags.
	 */
	public static boolean isJsfPage(Document doc) {
		return JsfPageUtil.isJsfPage(doc);
	}
	 
	public static String getJSFCodebehindLanguage(Document doc) {
		if (doc instanceof IDOMDocument) {
			// Only structured-model documents can report a code-behind language; any other
			// Document yields null.
			return CodeBehindUtil.getCodebehindLanguage((IDOMDocument) doc);
		}
		return null;

	}
}
