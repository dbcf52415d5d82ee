package com.ibm.etools.webtools.webproject.features.templates;

/**
 * Build information
 */
public class BuildInfo {
	public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF"; 

	/**
	 * Returns an indication of the build level of this application
	 * based on the build date.
	 */
	public static String level() {
		// Both accessors return this same constant, so level() and getWSABuildLevel() can never
		// disagree.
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
	
	/**
	 * Kept as a public constant so the text is embedded in the class file; nothing here reads it
	 * at run time.
	 */
	public static final String copyright  = 
		"Licensed Materials -- Property of Examplesoft\n" + //$NON-NLS-1$
		"(c) Copyright Examplesoft, 2001,2002\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - " + //$NON-NLS-1$
		"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft."; //$NON-NLS-1$
}
