package com.ibm.iwt.ftp;

import java.util.Date;

/**
 * A remote folder listing entry.
 */
public class DirectoryItem implements IDirectoryItem
{
	private String fName;
	private boolean fDirectory;
	private Date fLastModified;
	private long fSize;

	public DirectoryItem(String name, boolean isDirectory, Date lastModified, long size)
	{
		fName = name;
		fDirectory = isDirectory;
		fLastModified = lastModified;
		fSize = size;
	}

	public String getName()
	{
		return fName;
	}

	public boolean isDirectory()
	{
		return fDirectory;
	}

	public Date getLastModified()
	{
		return fLastModified;
	}

	public long getSize()
	{
		return fSize;
	}
}
