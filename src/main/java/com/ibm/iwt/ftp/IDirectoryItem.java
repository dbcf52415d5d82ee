package com.ibm.iwt.ftp;

/**
 * One entry of a remote folder listing, as FtpSupport.list() parses it.
 */
public interface IDirectoryItem
{
	/**
	 * Compared case-sensitively with the target file name in publish().
	 */
	String getName();

	boolean isDirectory();

	/**
	 * @return the size in bytes, or -1 if the listing did not give it
	 */
	long getSize();
}
