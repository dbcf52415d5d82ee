package com.ibm.etools.webtools.wizards.util;

import org.eclipse.core.resources.IResource;

/**
 * Resource helpers of the web tools wizards.
 */
public class FileSystemUtil {

	/**
	 * The resource a wizard starts from: a file gives its folder unless keepFile is set, and an
	 * inaccessible resource gives null.
	 */
	public static IResource initResource(IResource resource, boolean keepFile) {
		// Only a file is replaced by its parent; folders and projects pass through as they are,
		// and null stays null.
		if (resource != null && resource.getType() == IResource.FILE && !keepFile)
			resource = resource.getParent();
		if (resource != null && !resource.isAccessible())
			resource = null;
		return resource;
	}
}
