package com.ibm.iwt.crawler.common;

/**
 * This class records the fix pack build label held in the
 * fgBuildLevel variable below.
 */
public class BuildInfo {
	
	
	public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";
	
	public static final String copyright = "Licensed Materials -- Property of Acme Soft\n"
		+ "(c) Copyright Acme Soft, 2001,2002\n"
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Soft.";

	/**
	 * Returns the fixed build label; it never changes at runtime.
	 */
	public static String level() {
		return fgBuildLevel;
	}

	/**
	 * Same value as level(), kept as a second accessor for callers that use this name.
	 */
	public static String getWSABuildLevel() {
		return level();
	}
		
}
