/*
 * Holds a fixed build-level string and a licence notice as static constants, with two accessors
 * that both return the same build-level value.
 */
package com.ibm.iwt.crawler.wizards.ftp;

public class BuildInfo
{
	public static final String fgBuildLevel = "20030602_1548-WB202-AD-V50D-ifix001";
	
	public static String level()
	{
		return fgBuildLevel;
	}
	public static String getWSABuildLevel() {
		return fgBuildLevel;
	}
	/**
	 * Two embedded newlines split the notice into three lines.
	 */
	public static final String copyright = "Licensed Materials -- Property of Sample Vendor\n(c) Copyright Sample Vendor Ltd., 2001,2002\n" +
										   "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd."; ;
	
}
