package com.ibm.iwt.ui.filespreferences;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CharsetResourceHandler {

	/**
	 * Cached "charset" bundle, set on the first successful call to getString(key).
	 */
	private static ResourceBundle fgResourceBundle;

	/**
	 * Returns the ResourceBundle, or null if it cannot be found.
	 */
	public static ResourceBundle getResourceBundle() {
		try {
			return ResourceBundle.getBundle("charset"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			return null;
		}
	}

	/**
	 * Returns the string from the resource bundle for the given key,
	 * or ![KEY]! if key not found
	 */
	public static String getString(String key) {
		// Lazily loads the "charset" bundle; a failed load leaves it null, so the lookup is
		// attempted again on the next call.
		if (fgResourceBundle == null)
			fgResourceBundle = getResourceBundle();

		if (fgResourceBundle != null) {
			try {
				return fgResourceBundle.getString(key);
			} catch (MissingResourceException e) {
				// Missing keys come back as "!key!", e.g. "enc" gives "!enc!", never null.
				return "!" + key + "!"; //$NON-NLS-2$ //$NON-NLS-1$
			}
		}
		return "!" + key + "!"; //$NON-NLS-2$ //$NON-NLS-1$
	}


	/**
	 * Returns a string from the resource bundle and formats
	 * it with the given argument.
	 */
	public static String getString(String key, Object[] arguments) {
		try {
			// A malformed pattern makes MessageFormat throw IllegalArgumentException; the raw
			// string is returned in that case.
			return MessageFormat.format(getString(key), arguments);
		} catch (IllegalArgumentException e) {
			return getString(key);
		}
	}
	
	/**
	 * Returns the unformatted string for the given key;
	 * the arguments and the value are ignored.
	 */
	public static String getString(String key, Object[] arguments, int value) {
		// Ignores both the arguments and the value.
		return getString(key);
	}

}
