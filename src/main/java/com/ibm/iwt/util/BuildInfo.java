package com.ibm.iwt.util;

/**
 *  Provide build info
 */
public class BuildInfo {
	public static final String	fgBuildLevel = "20030602_1548-WB202-AD-V50D-ifix001";
	
	public static final String	copyright =   "Licensed Materials -- Property of Acme\n"
		                                    + "(c) Copyright Acme Software Company, 2001,2002\n"
		                                    + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Co.";

	/**
	 * Returns its own copy of the literal instead of reading fgBuildLevel, so changing the build
	 * identifier means editing all three places.
	 */
	public static String level() {
		return  "20030602_1548-WB202-AD-V50D-ifix001";
	}

	/**
	 * Returns the same literal as level().
	 */
	public static String getWSABuildLevel() {
		return  "20030602_1548-WB202-AD-V50D-ifix001";
	}  
}
