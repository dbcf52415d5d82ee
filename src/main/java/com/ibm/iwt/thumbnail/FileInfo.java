package com.ibm.iwt.thumbnail;

import org.eclipse.core.runtime.IPath;

/**
 * Describes a file by its filesystem location; external files have no workspace resource.
 */
public interface FileInfo {
	public IPath getLocation();
	public boolean isExternal();
	/**
	 * Returns the name of the entry inside the archive at getLocation(), or null when the
	 * file is not an archive entry.
	 */
	public String getEntryName();
}
