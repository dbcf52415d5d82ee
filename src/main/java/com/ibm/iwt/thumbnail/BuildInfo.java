package com.ibm.iwt.thumbnail;

public class BuildInfo {
	public static final String copyright = "Licensed Materials -- Property of Acme Software\n(c) Copyright Acme Software, 2001,2002\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
	public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";

	/**
	 * Returns the build level identifier.
	 */
	public static String level() {
		return fgBuildLevel;
	}

	/**
	 * Returns the build level identifier.
	 */
	public static String getWSABuildLevel() {
		// Returns the same constant as level(), so the two accessors are interchangeable.
		return fgBuildLevel;
	}
}
