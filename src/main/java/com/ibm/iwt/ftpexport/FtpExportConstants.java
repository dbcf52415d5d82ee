/*
 * Holds the wizard banner image paths and both path separator forms, as strings and as chars, for
 * the FTP export and import wizards.
 */
package com.ibm.iwt.ftpexport;

public class FtpExportConstants
{
	public static final String FTPEXPORT_WIZ_IMAGE = "icons/full/wizban/ftppub_wiz.gif";
	public static final String FTPIMPORT_WIZ_IMAGE = "icons/full/wizban/ftpimport_wiz.gif";

    public static final String FORWARD_SLASH = "/"; 
    public static final String BACKWARD_SLASH = "\\"; 
    public static final char FORWARD_SLASH_CHAR = '/'; 
    public static final char BACKWARD_SLASH_CHAR = '\\'; 
}
