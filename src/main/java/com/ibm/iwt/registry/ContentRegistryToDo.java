package com.ibm.iwt.registry;

import com.ibm.etools.ftp.FTPPlugin;

/**
 * Reports the errors met while the content registry is read, to the FTP plug-in's log.
 */
public class ContentRegistryToDo
{
	/**
	 * Passes the error object unchanged to the plug-in's message logger. Nothing is thrown to the
	 * caller.
	 */
	public static void throwError(Object error)
	{
		FTPPlugin.getDefault().getMsgLogger().write(error);
	}
}
