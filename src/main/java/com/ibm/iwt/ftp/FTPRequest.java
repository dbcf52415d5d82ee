package com.ibm.iwt.ftp;

import com.ibm.etools.net.ResourceElement;

import java.net.URL;

/**
 * A file or folder to fetch from an FTP site.
 */
public class FTPRequest
{
	private ResourceElement fResourceElement;

	public FTPRequest(ResourceElement resourceElement)
	{
		fResourceElement = resourceElement;
	}

	public ResourceElement getResourceElement()
	{
		return fResourceElement;
	}

	/**
	 * Read from the resource element on every call; no URL is kept here.
	 */
	public URL getURL()
	{
		return fResourceElement.getUrl();
	}
}
