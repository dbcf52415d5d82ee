/*
 * Exposes a fixed build-level string through two static accessors, alongside a constant legal
 * notice string.
 */
package com.ibm.itp.wt.ui;

public class BuildInfo {

    public static final String copyright = "Licensed Materials -- Property of Acme Software\n" + //$NON-NLS-1$
            "(c) Copyright Acme Software, 2001,2002\n" + //$NON-NLS-1$
            "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$

    public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";
    public static String level() {
        return fgBuildLevel;
    }

    /**
     * Returns the same constant as level(), so the two accessors never differ.
     */
    public static String getWSABuildLevel() {
        return fgBuildLevel;
    }
}
