/*
 * Looks up the MIME type that a Jetty ResourceHandler maps to a file extension, and returns an
 * empty string for any other handler.
 */
package com.ibm.iwt.util;

import org.eclipse.jetty.server.handler.ResourceHandler;

public class Jetty8UtilImpl extends JettyUtil
{

    public String getMimeByExtension(Object handler, String extension)
    {
        String mime = new String();
        // A null handler fails this instanceof check, so it also gets the empty string.
        if (handler instanceof ResourceHandler)
        {
            // unknown extensions yield null; keep the empty default then
            Object found = ((ResourceHandler) handler).getMimeTypes().getMimeByExtension(extension);
            if (found != null)
                mime = found.toString();
        }
        return mime;
    }

}
