package com.ibm.iwt.ftp;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The stream of an FTP data connection, read as the server sends it.
 */
public class FtpInputStream extends FilterInputStream
{
	/**
	 * binary is accepted but not used; bytes pass through unchanged.
	 */
	public FtpInputStream(InputStream in, boolean binary)
	{
		super(in);
	}
}
