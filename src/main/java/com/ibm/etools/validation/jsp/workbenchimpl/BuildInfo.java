package com.ibm.etools.validation.jsp.workbenchimpl;

/**
 * Holds the build level as a constant; level() and getWSABuildLevel() both return the same value.
 */
public class BuildInfo {
	public static final String copyright = "Licensed Materials -- Property of Sample Vendor\n" +
"(c) Copyright Sample Vendor Inc., 2001,2002\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.";

	public final static String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";
	public static String level() { 
		return BuildInfo.fgBuildLevel; 
	}
	public static String getWSABuildLevel(){
		return fgBuildLevel;
	}

}
