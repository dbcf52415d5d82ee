/*
 * Stand-in for the JSP tooling's record of a taglib jar (org.eclipse.jst.jsp.core, not served).
 */
package org.eclipse.jst.jsp.core.taglib;

import org.eclipse.core.runtime.IPath;

public interface IJarRecord extends ITaglibRecord {
	IPath getLocation();

	String getShortName();

	String getURI();
}
