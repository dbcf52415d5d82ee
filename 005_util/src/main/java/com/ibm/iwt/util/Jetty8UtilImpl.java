/*
 * Looks up a file extension's MIME type through a Jetty ResourceHandler's MIME table.
 */
package com.ibm.iwt.util;

import org.eclipse.jetty.server.handler.ResourceHandler;

public class Jetty8UtilImpl extends JettyUtil {
	 
  public String getMimeByExtension(Object rh, String extension) {
    // This empty result is returned when rh is another type or the extension has no mapping.
    String mime = new String();
    if (rh instanceof ResourceHandler){
      Object found = ((ResourceHandler)rh).getMimeTypes().getMimeByExtension(extension);
      if (found != null) {
        mime = found.toString();
      }
    }
    return mime;
  }
}
