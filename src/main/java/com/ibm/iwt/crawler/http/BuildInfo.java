package com.ibm.iwt.crawler.http;

/**
 * Build identification constants; level() and getWSABuildLevel() both return the same build
 * string.
 */
public class BuildInfo {
         public static final String copyright = 
          "Licensed Materials -- Property of Example Vendor\n" +
          "(c) Copyright Example Vendor, 2001,2002\n" +
          "US Government Users Restricted Rights - " +
          "Use, duplication or disclosure restricted by GSA ADP Schedule " +
          "Contract with Example Vendor.";

          public static String level()
	  {
	    return fgBuildLevel;
          }

         public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";

	 public static String getWSABuildLevel(){
	   return fgBuildLevel;
	 }
}
