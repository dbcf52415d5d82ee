/*
 * Stand-in for the application-server runtime locator (outside this product). The runtime folder
 * is named by the system property com.ibm.etools.websphere.runtime (for every runtime type); its
 * lib folder holds the server's jars.
 */
package com.ibm.etools.websphere.runtime.locator;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class WASRuntimeLocator {
	public static final String LOCATION_PROPERTY = "com.ibm.etools.websphere.runtime"; //$NON-NLS-1$

	/** The folder of a runtime of the given type (2 = v5, 7 = v4), or null when there is none. */
	public static IPath getCompatibleRuntimeLocation(byte type) {
		String location = System.getProperty(LOCATION_PROPERTY);
		if (location == null || !new File(location, "lib").isDirectory()) //$NON-NLS-1$
			return null;
		return new Path(location);
	}
}
