/*
 * Forwards messages and throwables to the web tools plug-in's write method.
 */
package com.ibm.iwt.webtools;

public class WTLogger {

	public static void log(  String msg ) 
	{
		WebToolsPlugin.getWebToolsPlugin().write(msg );
	}

	public static void log(  Throwable e ) 
	{
		WebToolsPlugin.getWebToolsPlugin().write(e );
	}
}
