package com.ibm.etools.ftp.nls;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the messages of the FTP part in com/ibm/etools/ftp/nls/ftp.properties, returning the
 * key wrapped in '!' marks when it is missing.
 */
public class ResourceHandler
{
	private static ResourceBundle fgResourceBundle;

	public static String getString(String key)
	{
		try
		{
			if (fgResourceBundle == null)
				fgResourceBundle = ResourceBundle.getBundle("com.ibm.etools.ftp.nls.ftp"); //$NON-NLS-1$
			return fgResourceBundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] args)
	{
		try
		{
			return MessageFormat.format(getString(key), args);
		}
		catch (IllegalArgumentException e)
		{
			return getString(key);
		}
	}
}
