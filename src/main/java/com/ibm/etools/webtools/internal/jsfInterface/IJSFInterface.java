/*
 * Declares a single check: whether a workspace file is a Faces JSP.
 */
package com.ibm.etools.webtools.internal.jsfInterface;

import org.eclipse.core.resources.IFile;

public interface IJSFInterface {
	public boolean isFacesJSP(IFile file);
}
