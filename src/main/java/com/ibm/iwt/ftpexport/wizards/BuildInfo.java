package com.ibm.iwt.ftpexport.wizards;

/**
 * BuildInfo
 */
public class BuildInfo {
	/**
	 * Build level string of this package; level() and getWSABuildLevel() both return it unchanged.
	 */
	public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";
	public static final String copyright = 
		"Licensed Materials -- Property of IBM\n"+
		"(c) Copyright International Business Machines Corporation, 2001,2002\n"+
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	/**
	 * @return String the build level
	 */
	public static String level() {
		return fgBuildLevel;
	}
	
	/**
	 * Same value as level(), under a second name.
	 */
	public static String getWSABuildLevel() {
		return fgBuildLevel;
	}
}
