package com.ibm.iwt.ui.preferences;

import java.io.Serializable;

import org.eclipse.swt.graphics.Image;

 /**
  * Represents a single file extension name and it's properties.
  * 
  * 
  */
public class FileExtensionProperties implements IFileExtensionProperties, Serializable, Cloneable
{
	private String fFileExtension;
	private boolean fFtpAsciiMode;
		
	public FileExtensionProperties(String fileExtension)
	{
		// The one-argument form always starts in binary FTP mode.
		super();
		fFileExtension = fileExtension;
		fFtpAsciiMode = false;
	}
	/**
	 * The publishable argument is accepted but not stored.
	 */
	public FileExtensionProperties(String fileExtension, boolean publishable, boolean ftpAsciiMode)
	{
		super();
		fFileExtension = fileExtension;
		fFtpAsciiMode = ftpAsciiMode;
	}
	/**
	 * @return a shallow copy, or null if cloning fails
	 */
	public Object clone()
	{
		FileExtensionProperties extension = null;
		try
		{
			// This is a shallow copy; the extension string is shared, which is harmless because
			// strings are immutable.
			extension = (FileExtensionProperties)super.clone();
		}
		catch (CloneNotSupportedException ignore)
		{
			// Object.clone() does support clone()
		}
		return extension;
	}

	/**
	 * @return Returns the fileExtension.
	 */
	public String getFileExtension()
	{
		return fFileExtension;
	}
	/**
	 * @return Returns the fFtpAsciiMode.
	 */
	public boolean getFtpAsciiMode()
	{
		return fFtpAsciiMode;
	}

	/**
	 * @return Returns the image.
	 */
	public Image getImage()
	{
		// No image is supplied, so callers must handle null.
		return null;
	}
	/**
	 * @return Returns the label.
	 */
	public String getLabel()
	{
		// The label is the extension text itself.
		return fFileExtension;
	}
	/**
	 * @param fileExtension The fileExtension to set.
	 */
	public void setFileExtension(String fileExtension)
	{
		fFileExtension = fileExtension;
	}
	/**
	 * @param ftpAsciiMode The fFtpAsciiMode to set.
	 */
	public void setFtpAsciiMode(boolean ftpAsciiMode)
	{
		fFtpAsciiMode = ftpAsciiMode;
	}

}
