/*
 * Holds a fixed build-level string that is returned by both accessors.
 */
package com.ibm.iwt.crawler.wizards.http;

public class BuildInfo
{
	public final static String copyright =
	      "Licensed Materials -- Property of Acme Vendor\n(c) Copyright Acme Vendor Inc., 2001,2002\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor Inc.";

	public final static String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";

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
