package com.ibm.iwt.colorpalette.nls;

public class BuildInfo {  
  public static final String copyright = "Licensed Materials -- Property of Acme\n" + //$NON-NLS-1$
  		"(c) Copyright Acme Software Ltd., 2001,2002" + //$NON-NLS-1$
  		"\nUS Government Users Restricted Rights - Use, duplication or " + //$NON-NLS-1$
  		"disclosure restricted by GSA ADP Schedule Contract with Acme Ltd."; //$NON-NLS-1$
  
  public static final String fgBuildLevel = "20030602_1548-WB202-AD-V50D-ifix001"; //$NON-NLS-1$

  public static String level() {
    return fgBuildLevel;
  }
  
  /**
   * Gives the same result as level(); both return fgBuildLevel, which compiled callers may also
   * hold inlined because it is a compile-time constant.
   */
  public static String getWSABuildLevel() {
	  return fgBuildLevel;
	}

}
