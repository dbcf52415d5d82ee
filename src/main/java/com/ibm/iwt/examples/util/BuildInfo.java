package com.ibm.iwt.examples.util;

/**
 *	Contains information about the build-time environment
 */
public class BuildInfo {

	/**
	 * The copyright notice.
	 */
	public static final String copyright = 
	"Licensed Materials -- Property of Sample Vendor\n" +
	"(c) Copyright Sample Vendor, 2001,2002\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Sample Vendor.";

	/**
	 * The build level is a fixed string set at compile time; level() and getWSABuildLevel() both
	 * return it unchanged.
	 */
	public final static String fgBuildLevel= "20030423_0853-WB203-AD-V50D-PTF";

	/**
	 *Get the build level.
	 */
	public static String level() {
		return fgBuildLevel;
	}
	
	public static String getWSABuildLevel(){
		return fgBuildLevel;
	}
}
