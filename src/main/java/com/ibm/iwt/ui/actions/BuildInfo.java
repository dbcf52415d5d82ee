package com.ibm.iwt.ui.actions;

public class BuildInfo {
	public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF"; //$NON-NLS-1$
	public static final String copyright = "Licensed Materials -- Property of IBM\n" + //$NON-NLS-1$
		"(c) Copyright International Business Machines Corporation, 2001,2002\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Constructor for BuildInfo.
	 */
	public BuildInfo() {
		super();
	}

	/**
	 * This method returns the build level
	 * @return String
	 */
	public static String level() {
		// Returns the constant itself; level() and getWSABuildLevel() cannot differ.
		return fgBuildLevel;
	}
	
	/**
	 * This method returns the WSA build level
	 * @return String
	 */
	public static String getWSABuildLevel() {
		return fgBuildLevel;
	}

}
