package com.ibm.iwt.thumbnail;

import org.eclipse.core.runtime.IPath;

/**
 * A selection element that names file system folders to show as thumbnails, and the id of the
 * thumbnail filter to use for them (null for the stored choice).
 */
public interface IPathHolder {
	/**
	 * A null array is read as no folders by ThumbnailContentProvider.
	 */
	public IPath[] getPath();
	public String getFilter();
}
