package com.ibm.iwt.publish.wizards;

public class BuildInfo {

	public final static String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";
	public final static String copyright = "Licensed Materials -- Property of Acme Tools\n" +
											"(c) Copyright Acme Tools, 2001,2002\n" +
											"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Tools.";
	public static String level() {
		return fgBuildLevel;
	}
	/**
	 * Returns fgBuildLevel, exactly as level() does.
	 */
	public static String getWSABuildLevel() {
		return fgBuildLevel;
	}
}
