package com.ibm.iwt.webproject;

import com.ibm.etools.webtools.nls.ResourceHandler;

/**
 * Checks of web project settings.
 */
public class WebPropertiesUtil {

	/**
	 * The error in the context root, or null. It must not be empty nor begin or end with blanks;
	 * its dot separated parts hold letters, digits and '_' only.
	 */
	public static String validateContextRoot(String contextRoot) {
		if (contextRoot == null || contextRoot.length() == 0)
			return ResourceHandler.getString("Context_Root_cannot_be_emp_UI_"); //$NON-NLS-1$
		if (!contextRoot.trim().equals(contextRoot))
			return ResourceHandler.getString("Context_Root_cannot_begin__UI_"); //$NON-NLS-1$
		for (int i = 0; i < contextRoot.length(); i++) {
			char c = contextRoot.charAt(i);
			if (c == '.' || c == '_' || Character.isLetterOrDigit(c))
				continue;
			if (Character.isWhitespace(c))
				return ResourceHandler.getString("_Context_root_cannot_conta_UI_"); //$NON-NLS-1$
			return ResourceHandler.getString("The_character_{0}_is_invalid_1", new Object[]{String.valueOf(c)}); //$NON-NLS-1$
		}
		return null;
	}
}
