package com.ibm.iwt.ftp;

import java.util.Date;

/**
 * A remote folder listing entry. Its date is not kept: nothing reads it.
 */
public class DirectoryItem implements IDirectoryItem
{
	private String fName;
	private boolean fDirectory;
	private long fSize;

	/**
	 * size is stored as given, including -1 when the listing had no readable size.
	 */
	public DirectoryItem(String name, boolean isDirectory, Date lastModified, long size)
	{
		fName = name;
		fDirectory = isDirectory;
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

	public long getSize()
	{
		return fSize;
	}
}
