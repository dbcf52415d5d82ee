package com.ibm.iwt.registry;

/**
 * Methods for returning the properites of the registry.
 * 
 * The properties stored are: 1> File extension 2> Mimetype major 3> Mimetype minor 4> Should Web Tooling fix links in this type of file 5> Should files
 * of this type be uploaded as ASCII or Binary
 * 
 */
public interface IContentProperties
{
    /**
     * Should the file extension for which these content properties apply be examined for links that
     * need fixing?
     * 
     * @return <code>true</code> if the content may need to be changed based on Web tooling
     *         requirements; otherwise, return <code>false</code>
     */
    boolean canFixLinks();

    /**
     * Gets the file extension for which these content properties apply
     * 
     * @return the file extension
     */
    String getFileExtension();

    /**
     * Gets the mime type from the file extension
     * 
     * @return the mime type to be used, as major/minor
     */
    String getMimeType();

    /**
     * @return <code>true</code> if the content is ASCII
     */
    boolean isAnAsciiFile();

}
