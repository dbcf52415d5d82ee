/*
 * Stand-in for the Java tooling's project utilities (outside this product).
 */
package com.ibm.etools.java.plugin;

public class ProjectUtilities {

	/** The names with a leading "/" removed, as workspace paths become project names. */
	public static String[] getProjectNamesWithoutForwardSlash(String[] names) {
		String[] result = new String[names.length];
		for (int i = 0; i < names.length; i++)
			result[i] = names[i].startsWith("/") ? names[i].substring(1) : names[i]; //$NON-NLS-1$
		return result;
	}
}
