package com.ibm.iwt.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;

/**
 * The body of one FTP download: in memory, or, above the size FtpSupport keeps in memory, in the
 * temporary file; and the workspace file it is meant for.
 */
public class FTPResponse
{
	private InputStream fBody;
	private FileInputStream fBodyFileInputStream;
	private File fTempOSDestination;
	private IFile fFinalOSDestination;
	private boolean fAbortFlag;

	/**
	 * @return the body stream if set; otherwise a new stream on the temp file, or null
	 */
	public InputStream getBody()
	{
		// A set body wins over the temp file, so setBody(null) is needed before the file is read.
		if (fBody != null)
			return fBody;
		try
		{
			// Each call without a body closes the stream from the previous call, so only the
			// latest returned stream is readable.
			if (fBodyFileInputStream != null)
				fBodyFileInputStream.close();
			fBodyFileInputStream = new FileInputStream(fTempOSDestination);
			return fBodyFileInputStream;
		}
		catch (IOException e)
		{
			// A missing or unreadable temp file yields null rather than an exception.
			return null;
		}
	}

	public void setBody(InputStream body)
	{
		fBody = body;
	}

	public File getOSTempDest()
	{
		return fTempOSDestination;
	}

	public void setOSTempDest(File file)
	{
		fTempOSDestination = file;
	}

	public IFile getOSFinalDest()
	{
		return fFinalOSDestination;
	}

	public void setOSFinalDest(IFile file)
	{
		fFinalOSDestination = file;
	}

	public boolean isAbortFlag()
	{
		return fAbortFlag;
	}

	public void setAbortFlag(boolean abortFlag)
	{
		fAbortFlag = abortFlag;
	}
}
