package com.ibm.etools.webtools.nls;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up user-visible strings in the "WebTooling" bundle, returning the key wrapped in '!' marks
 * when lookup fails.
 */
public class ResourceHandler {

  private static ResourceBundle fgResourceBundle = null;

  /**
   * Yields null instead of throwing when the bundle cannot be found.
   */
  public static ResourceBundle getResourceBundle() {
        try {
            return ResourceBundle.getBundle("WebTooling");
        } catch(MissingResourceException x) {
            return null;
        }
  }
  
  public static String getString(String key) {
  	// A missing bundle leaves the field null, so every call retries the lookup.
  	if (fgResourceBundle == null) {
  		fgResourceBundle = getResourceBundle();
  	}
    if (fgResourceBundle != null) {
      try {
        return fgResourceBundle.getString(key);
      } catch (MissingResourceException e) {
        // A missing key gives "!key!", e.g. "!title!", so the gap shows in the text.
        return '!' + key + '!';
      }
    } else {
      return '!' + key + '!';
    }
  }
  
  public static String getString(String key, Object objArray[]) {
    try {
      // If the pattern is malformed, the unformatted message is returned instead.
      return MessageFormat.format(getString(key), objArray);
    } catch (IllegalArgumentException iae) {
      return getString(key);
    }      
  }
    
  // The arguments and offset are ignored; only the plain message is returned.
  public static String getString(String key, Object objArray[], int offset) {
    return getString(key);
  }
}
