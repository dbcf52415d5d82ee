package com.ibm.iwt.linksview;

/**
 * Holds the build level string of this component; both accessors return the same constant, so
 * callers may use either.
 */
public class BuildInfo {
  public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF"; //$NON-NLS-1$

  public static String level() {
    return fgBuildLevel; 
  }
  
  public static final String copyright = "Licensed Materials -- Property of IBM\n" + "(c) Copyright International Business Machines Corporation, 2001,2002\n" + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$ //$NON-NLS-2$

  public static String getWSABuildLevel() {
    return fgBuildLevel;
  }
}
