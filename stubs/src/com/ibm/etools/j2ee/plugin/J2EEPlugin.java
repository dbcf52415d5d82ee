/*
 * Stand-in for the J2EE tooling plug-in class (outside this product): the members this
 * product calls. The folder-name preferences live in the "com.ibm.etools.j2ee" preferences.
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
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;

public class J2EEPlugin {
	public static final String WEB_CONTENT_NAME = "webContentName";
	public static final String JAVA_SOURCE_NAME = "javaSourceName";
	public static final String STATIC_WEB_CONTENT_NAME = "staticWebContentName";
	public static final String DEVELOPMENT_ROLE = "developmentRole";
	private static final J2EEPlugin plugin = new J2EEPlugin();

	public static J2EEPlugin getDefault() {
		return plugin;
	}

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

	/** Whether the user works in the development role, which allows static web projects. */
	public static boolean hasDevelopmentRole() {
		return getPreferences().getBoolean(DEVELOPMENT_ROLE, true);
	}

	public String getPreferenceJ2EEWebContentName() {
		return getPreferences().get(WEB_CONTENT_NAME, "Web Content");
	}

	public String getPreferenceJavaSourceName() {
		return getPreferences().get(JAVA_SOURCE_NAME, "Java Source");
	}

	public String getPreferenceStaticWebContentName() {
		return getPreferences().get(STATIC_WEB_CONTENT_NAME, "Web Content");
	}

	public void setPreferenceWebFolderNames(String staticWebContentName, String webContentName, String javaSourceName) {
		IEclipsePreferences prefs = getPreferences();
		prefs.put(STATIC_WEB_CONTENT_NAME, staticWebContentName);
		prefs.put(WEB_CONTENT_NAME, webContentName);
		prefs.put(JAVA_SOURCE_NAME, javaSourceName);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			// kept in memory for this session
		}
	}

	private static IEclipsePreferences getPreferences() {
		return new InstanceScope().getNode("com.ibm.etools.j2ee");
	}
}
