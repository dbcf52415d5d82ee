/*
 * Stand-in for the JSP tooling's record of a TLD at a URL (org.eclipse.jst.jsp.core, not served).
 */
package org.eclipse.jst.jsp.core.taglib;

import java.net.URL;

public interface IURLRecord extends ITaglibRecord {
	String getBaseLocation();

	String getShortName();

	String getURI();

	URL getURL();
}
