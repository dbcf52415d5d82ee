package com.ibm.iwt.ui.preferences;

/**
 * Answers FTP ASCII or binary mode per file extension, and lets the whole set be replaced and
 * persisted.
 */
public interface IFileExtensionRegistry
{
	/**
	 * @param fileExtension
	 * @return true if the given fileExtension uses FTP ASCII mode
	 */
	boolean getFtpAsciiMode(String fileExtension);

	/**
	 * @return an array of file extensions, sorted alphabetically by extension
	 */
	IFileExtensionProperties[] getSortedFileExtensions();

	/**
	 * @param newFileExtensions
	 */
	void setFileExtensions(FileExtensionProperties[] newFileExtensions);
}
