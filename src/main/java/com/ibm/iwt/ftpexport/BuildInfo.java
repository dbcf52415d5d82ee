package com.ibm.iwt.ftpexport;

public class BuildInfo {
	public static final String copyright = "Licensed Materials -- Property of Example Corp\n(c) Copyright Example Corporation, 2001,2002\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static final String fgBuildLevel = "20030423_0853-WB203-AD-V50D-PTF";

	/**
	 * Gets the current WSA build level
	 * @return String The WSA build level
	 */
	public static String level() {
		return fgBuildLevel;
	}

	/**
	 * Return the WSA build level
	 * @return the WSABuildLevel
	 */
	public static String getWSABuildLevel( ) {
		return fgBuildLevel;
	}

}
