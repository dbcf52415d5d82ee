package com.ibm.etools.webtools.webproject.features;

public class BuildInfo {
	public final static String copyright =
		"Licensed Materials -- Property of Example Corp\n(c) Copyright Example Corporation, 2001,2002\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	/**
	* Common access to the build level. This variable is useful
	* for determining the current build level. 
	*/
	public final static String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";
	
	/**
	 * Returns the same constant as getWSABuildLevel.
	 */
	public static String level() {
		return fgBuildLevel;
	}
	
	/**
	 * Returns the build level.
	 */
	public static String getWSABuildLevel() {
		return fgBuildLevel;
	}
}
