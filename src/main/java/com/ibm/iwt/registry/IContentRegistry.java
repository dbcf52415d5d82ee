package com.ibm.iwt.registry;

import java.util.Hashtable;

/**
 * Operations to determine resources extension properties
 * 
 * 
 */
public interface IContentRegistry
{
    /**
     * Gets the content properties for a file by getting the extension of the file and returning the
     * properties for that extension.
     * 
     * @param filename
     *            the filename creating of the extension to be used
     * @return the structure containing the properties
     */
    IContentProperties getContentProperty(String filename);

    /**
     * Returns the MIME type for a file name.
     */
    String getMimeType(String extension);

    /**
     * Returns the extension hashtable
     */
    Hashtable getRegistry();

    /**
     * Gets the MIME type associated with the specified file's extension.
     * 
     * If the file was a special Web Tooling file, return a null (makes things clearer for the
     * caller).
     */
    String getWebToolingMimeType(String extension);

}
