package com.ibm.iwt.ui.wizards;

/**
 * This class provides the build level.
 */
public class BuildInfo {
	public static final String copyright ="Licensed Materials -- Property of IBM\n"+
	"(c) Copyright International Business Machines Corporation, 2001,2002\n"+
	"US Government Users Restricted Rights - Use, duplication or disclosure "+
	"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    /**
     * Both level() and getWSABuildLevel() return this one constant, so changing it changes what
     * both report.
     */
    public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";//$NON-NLS-1$

    /**
     * Returns the build level
     *
     * @return the build level string
     */
    public static String level() {
        return fgBuildLevel;
    }

    /**
     * Same value as level(); the two accessors never differ.
     */
    public static String getWSABuildLevel() {
        return fgBuildLevel;
    }

}
