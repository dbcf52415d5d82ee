package com.ibm.iwt.colorpalette;

public class BuildInfo {

	/**
	 * The build level string.
	 */
	public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";

	public static final String copyright = "Licensed Materials -- Property of Sample Vendor\n" +
			"(c) Copyright Sample Vendor Inc., 2001,2002" + 
			"\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";

	/**
	 * Return the current build level.
	 */
	public static String level() {
		return fgBuildLevel;

	}

	
	/**
	 * Return the current build level.
	 */
	public static String getWSABuildLevel() {
		return fgBuildLevel;

	}
}
