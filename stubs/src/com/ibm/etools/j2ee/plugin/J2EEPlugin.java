/*
 * Stand-in for the J2EE tooling plug-in class (outside this product): the members this
 * product calls.
 */
package com.ibm.etools.j2ee.plugin;

import java.io.IOException;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class J2EEPlugin {

	/** The install folder of the plug-in with the given id, or null when it is not installed. */
	public static IPath getPluginLocation(String pluginId) {
		Bundle bundle = Platform.getBundle(pluginId);
		if (bundle == null)
			return null;
		try {
			return new Path(FileLocator.toFileURL(bundle.getEntry("/")).getFile());
		} catch (IOException e) {
			return null;
		}
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/** An error status of the J2EE plug-in with the given message and exception. */
	public static IStatus newErrorStatus(String message, Throwable exception) {
		return new Status(IStatus.ERROR, "com.ibm.etools.j2ee", 0, message, exception); //$NON-NLS-1$
	}
}
