package com.ibm.iwt.gallery;

/**
 * 
 * This class reveals build information about the ThumbnailGallery.
 * 
 */
public class BuildInfo {
    // Build levels.
	public final static String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF"; 
	public final static String copyright = "Licensed Materials -- Property of Example Vendor\n" +
											"(c) Copyright Example Vendor Ltd., 2001,2002\n" +
											"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
/**
 * Return the build level.
 */
	public static String getWSABuildLevel() {
		// Both accessors return the same constant, so changing fgBuildLevel changes what
		// getWSABuildLevel and level report.
		return fgBuildLevel;
	}

/**
 * Return the build level.
 */
	public static String level() {
		return fgBuildLevel;        
	}
}
