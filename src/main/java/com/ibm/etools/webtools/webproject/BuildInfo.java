package com.ibm.etools.webtools.webproject;

public class BuildInfo
{
	public static final String  fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";
	public static final String copyright = "Licensed Materials -- Property of Examplesoft\n" 
										+  "(c) Copyright Examplesoft, 2001,2002\n" 
										+  "US Government Users Restricted Rights - " 
										+  "Use, duplication or disclosure restricted by GSA ADP Schedule " 
										+  "Contract with Examplesoft."; 

	public static String level()
	{
		return fgBuildLevel;
	}
				
	/**
	 * Returns the same constant as level().
	 */
	public static String getWSABuildLevel()
	{
		return fgBuildLevel;
	}
	
}
