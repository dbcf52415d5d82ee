package com.ibm.iwt.thumbnail;

import org.eclipse.core.runtime.IPath;

/**
 * Describes a file by its filesystem location; external files have no workspace resource.
 */
public interface FileInfo {
	public IPath getLocation();
	public boolean isExternal();
}
