package com.ibm.iwt.registry;

/**
 * Structure of properties from registry
 * 
 * The properties stored are: 1> File extension 2> Mimetype major 3> Mimetype minor 4> Should Web
 * Tooling fix links in this type of file 5> The content type of the fie, either A
 * for ascii/bindary
 */
public class ContentProperties implements IContentProperties
{
    /**
     * Every field except the file extension is set once in the constructor; only the
     * package-private setFileExtension can change one afterwards.
     */
    private String fFileExtension;
    private String fMimetypeMajor;
    private String fMimetypeMinor;
    private boolean fCanFixLinks;
    private boolean fAsciiType;
    private boolean fPublishable;

    public ContentProperties(String fileExtension, String mimetypeMajor, String mimetypeMinor,
            boolean canFixLinks, boolean asciiType, boolean publishable)
    {
        fFileExtension = fileExtension;
        fMimetypeMajor = mimetypeMajor;
        fMimetypeMinor = mimetypeMinor;
        fCanFixLinks = canFixLinks;
        fAsciiType = asciiType;
        fPublishable = publishable;
    }
    /**
     * @see IContentProperties#canFixLinks()
     */
    public boolean canFixLinks()
    {
        return fCanFixLinks;
    }

    /**
     * @return the file extension
     */
    public String getFileExtension()
    {
        return fFileExtension;
    }

    /**
     * @return the <code>String</code> representing the mimetype of the file
     */
    public String getMimeType()
    {
        // Joins the two parts with a slash, so "text" and "plain" give "text/plain"; a null part
        // shows up as the word "null".
        return fMimetypeMajor + "/" + fMimetypeMinor;
    }

    public boolean getPublishable()
    {
        return fPublishable;
    }

    /**
     * @see IContentProperties#isAnAsciiFile()
     */
    public boolean isAnAsciiFile()
    {
        return fAsciiType;
    }

    /**
     * Returns true if the file is web page special: element names that are paths to files.
     */
    public boolean isASpecialFile()
    {
        // This reads the same flag as canFixLinks, so the two methods always agree.
        return fCanFixLinks;
    }

    /**
     * Sets the file extension
     * 
     * @param fileExtension
     *            The file extension to set
     */
    void setFileExtension(String fileExtension)
    {
        this.fFileExtension = fileExtension;
    }
}
