package com.ibm.iwt.publish.api;

import org.eclipse.core.resources.IFile;

/**
 * One file to publish: the workspace file and its path on the server.
 */
public class PublishInfo
{
	private IFile fLocalFile;
	private String fPublishMethod;
	/**
	 * The file's path on the server, stored as given without being joined or normalized.
	 */
	private String fPublishPath;

	public IFile getLocalFile()
	{
		return fLocalFile;
	}

	public void setLocalFile(IFile value)
	{
		fLocalFile = value;
	}

	public void setPublishMethod(String value)
	{
		fPublishMethod = value;
	}

	public String getPublishPath()
	{
		return fPublishPath;
	}

	public void setPublishPath(String value)
	{
		fPublishPath = value;
	}
}
