package com.ibm.iwt.thumbnail.nls;

import java.text.MessageFormat;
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
			return ResourceBundle.getBundle("thumbnail"); //$NON-NLS-1$
		} catch (MissingResourceException x) {
			return null;
		}
	}

	/**
	 * Returns the string from the resource bundle for the given key,
	 * or ![KEY]! if key not found
	 */
	public static String getString(String key) {
		// The bundle is loaded lazily on first use; if loading fails it stays null and is retried
		// on every call.
		if (fgResourceBundle == null)
			fgResourceBundle = getResourceBundle();

		if (fgResourceBundle != null) {
			try {
				return fgResourceBundle.getString(key);
			} catch (MissingResourceException e) {
				// A missing key is shown as the key wrapped in exclamation marks, e.g. "abc" gives
				// "!abc!", so callers never get null.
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
			// If the pattern is malformed, MessageFormat throws IllegalArgumentException and the
			// unformatted text is returned instead.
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
		// The arguments and value are ignored, so no placeholders are filled in.
		return getString(key);
	}

}
