package com.ibm.iwt.examples.wizards;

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
	 * Holds the same value as the util package's BuildInfo; keep the two in step when the build
	 * level changes.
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
