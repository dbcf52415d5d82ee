/*
 * Looks up the MIME type a Jetty resource handler maps to a file extension; other handlers yield
 * an empty string.
 */
package com.ibm.iwt.util;

import org.eclipse.jetty.server.handler.ResourceHandler;

public class Jetty9UtilImpl extends JettyUtil {
  
  public String getMimeByExtension(Object handler, String extension) {
      String mime = new String();
      if (handler instanceof ResourceHandler) {
          String found = ((ResourceHandler) handler).getMimeTypes().getMimeByExtension(extension);
          // unknown extensions yield null; keep the empty default then
          if (found != null)
              mime = found;
      }
      // Callers get a non-null string in every case.
      return mime;
  }
}
