/*
 * Stand-in for the J2EE tooling's common message bundle (outside this product).
 */
package com.ibm.etools.j2ee.common.nls;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ResourceHandler {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.etools.j2ee.common.nls.j2eecommon");

	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return "!" + key + "!";
		}
	}

	public static String getString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}
}
