package com.ibm.etools.validation.jsp;

public class BuildInfo {

	public final static String copyright = "Licensed Materials -- Property of IBM\n(c) Copyright International Business Machines Corporation, 2001,2002\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static final String fgBuildLevel = "20030602_1548-WB202-AD-V50D-ifix001";
	
	public static String level() {
		return fgBuildLevel;
	}
	
	/**
	 * Delegates to level(), so both accessors always return the same fgBuildLevel constant.
	 */
	public static String getWSABuildLevel() {
		return level();
	}
}
