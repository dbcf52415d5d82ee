package com.ibm.iwt.ui.preferences;

import org.eclipse.swt.graphics.Image;

 /**
  * Holds the properties for a given file extension
  * 
  * 
  */
public interface IFileExtensionProperties
{
	/**
	 * Serves as the key in FileExtensionRegistry.
	 */
	String getFileExtension();
	/**
	 * @return Returns the FTP ASCII mode flag.
	 */
	boolean getFtpAsciiMode();

	Image getImage();
	/**
	 * Used for display; FileExtensionProperties returns the extension itself.
	 */
	String getLabel();

}
