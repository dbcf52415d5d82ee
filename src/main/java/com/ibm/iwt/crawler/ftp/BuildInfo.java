package com.ibm.iwt.crawler.ftp;

public class BuildInfo {

	/**
	 * Returns the build level identifier.
	 * 
	 * @return build level identifier as a string.
	 */
	public static String level() {
		// Both accessors return this constant, so callers using either name always see the same
		// build level string.
		return fgBuildLevel;
	}

	/**
	 * Returns the build level identifier.
	 * 
	 * @return build level identifier as a string.
	 */
	public static String getWSABuildLevel() {
		return level();
	}

	public static final String copyright =
			"Licensed Materials -- Property of Example Corp"
					+ "\n(c) Copyright Example Corp, 2001,2002" //$NON-NLS-1$
					+ "\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by Schedule Contract with Example Corp."; //$NON-NLS-2$$NON-NLS-1$

	/**
	 * Build identifier reported by level() and getWSABuildLevel(); it is a compile-time constant,
	 * so callers may have it inlined.
	 */
	public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";

}
