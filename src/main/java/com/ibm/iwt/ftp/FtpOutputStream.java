package com.ibm.iwt.ftp;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream of an FTP data connection, sent as it is written.
 */
public class FtpOutputStream extends FilterOutputStream
{
	public FtpOutputStream(OutputStream out, boolean binary)
	{
		super(out);
	}

	/**
	 * Passes the whole range in one call; the inherited FilterOutputStream method would write it
	 * one byte at a time.
	 */
	public void write(byte[] b, int off, int len) throws IOException
	{
		out.write(b, off, len);
	}
}
