/*
 * Stand-in for the JSP tooling's record of a TLD file (org.eclipse.jst.jsp.core, not served).
 */
package org.eclipse.jst.jsp.core.taglib;

import org.eclipse.core.runtime.IPath;

public interface ITLDRecord extends ITaglibRecord {
	IPath getPath();

	String getShortName();

	String getURI();
}
