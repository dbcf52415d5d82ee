package com.ibm.etools.webtools.webproject.ui;

/**
 * Build information
 */
public class BuildInfo {

	/**
	 * Same value as the templates BuildInfo; the two classes are separate and must be edited
	 * together to stay in step.
	 */
	public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";
	
	public static final String copyright =
		"Licensed Materials -- Property of Examplesoft\n"
			+ "(c) Copyright Examplesoft, 2001,2002\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

	/**
	 * Returns an indication of the build level of this application
	 * based on the build date.
	 */
	public static String level() {
		// Returns the compile-time constant, so callers in other jars see the value inlined when
		// they were built.
		return fgBuildLevel;
	}
	
	/**
	 * Returns the current WSA build level.
	 * @return the fgBuildLevel
	 */
	public static String getWSABuildLevel()
	{
		return fgBuildLevel;
	}
}
