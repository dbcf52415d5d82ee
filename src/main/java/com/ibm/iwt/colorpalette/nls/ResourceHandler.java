package com.ibm.iwt.colorpalette.nls;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceHandler {

	/**
	 * Cached bundle; null until the first successful lookup in getString(key).
	 */
	private static ResourceBundle fgResourceBundle;

	/**
	 * Returns the ResourceBundle, or null if it cannot be found.
	 */
	public static ResourceBundle getResourceBundle() {
		try {
			return ResourceBundle.getBundle("colorpalette"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			return null;
		}
	}

	/**
	 * Returns the string from the resource bundle for the given key,
	 * or !KEY! if key not found
	 */
	public static String getString(String key) {
		if (fgResourceBundle == null)
			fgResourceBundle = getResourceBundle();

		if (fgResourceBundle != null) {
			try {
				return fgResourceBundle.getString(key);
			} catch (MissingResourceException e) {
				return "!" + key + "!"; //$NON-NLS-2$ //$NON-NLS-1$
			}
		}
		return "!" + key + "!"; //$NON-NLS-2$ //$NON-NLS-1$
	}

}
