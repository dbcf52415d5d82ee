/*
 * Activator for the web tools plug-in. start stores the running instance in a static field that
 * getDefault returns, and stop clears it, so the static helpers here work only while the bundle is
 * active. Images are looked up by key, loaded on first use from the bundle's icons folder and
 * cached in the plug-in's image registry. Errors are written to the platform log as ERROR statuses
 * or shown in an error dialog.
 */
package com.ibm.iwt.webtools;

import com.ibm.etools.webtools.nls.ResourceHandler;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class WebToolsPlugin extends AbstractUIPlugin {

	public static final String WEB_TOOLS_PLUGIN_ID = "com.ibm.etools.webtools"; //$NON-NLS-1$

	/**
	 * The unique instance of this plugin class
	 */
	private static WebToolsPlugin fWebToolsPlugin;

	/**
	 * Public constant: FILE
	 */
	public final static String FILE = "file"; //$NON-NLS-1$

	/**
	 * Public constant: JAR
	 */
	public final static String JAR = "jar"; //$NON-NLS-1$

	/**
	 * Public constant: BUNDLE
	 */
	public final static String BUNDLE = "bundle"; //$NON-NLS-1$

	/**
	 * Returns the singleton instance of this plug-in.
	 * 
	 * @return WebToolsPlugin
	 */
	public static WebToolsPlugin getDefault() {
		return fWebToolsPlugin;
	}

	public Image getImage(String key) {
		ImageRegistry reg = getImageRegistry();
		Image i = reg.get(key);
		// On a cache miss the descriptor is registered and the registry queried again, so later
		// calls with the same key get the cached Image.
		if (i == null) {
			reg.put(key, getImageDescriptor(key));
			i = reg.get(key);
		}
		return i;
	}

	public ImageDescriptor getImageDescriptor(String key) {

		// The key becomes a bundle-relative path, for example "link" resolves to "icons/link.gif"
		// inside this plug-in.
		ImageDescriptor id = imageDescriptorFromPlugin(WEB_TOOLS_PLUGIN_ID, "icons/" + key + ".gif"); //$NON-NLS-1$ //$NON-NLS-2$
		return id;
	}

	/**
	 *  Get install location of WebToolsPlugin
	 */
	public static IPath getInstallLocation() {
		IPath installPath = null;
		try {
			// The empty path locates the bundle root, and toFileURL converts it to a file-system
			// URL. On IOException the stack trace is printed and null is returned.
			URL bundleURL = FileLocator.find(getDefault().getBundle(), new Path(""), null); //$NON-NLS-1$
			String fullPath = FileLocator.toFileURL(bundleURL).getPath();
			installPath = new Path(fullPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return installPath;
	}

	public ILog getMsgLogger() {
		return getLog();
	}

	public void write(Throwable e) {
		getLog().log(new Status(IStatus.ERROR, WEB_TOOLS_PLUGIN_ID, 0, e.toString(), e));
	}

	public void write(Object o) {
		// No throwable is attached, so only o.toString() is logged, and o must not be null.
		getLog().log(new Status(IStatus.ERROR, WEB_TOOLS_PLUGIN_ID, 0, o.toString(), null));
	}

	/**
	 * getPreferenceDefaultSuffix method
	 * 
	 *  Return the default suffix of plug-in
	 */
	public String getPreferenceDefaultSuffix() {
		// Reads "defaultExtension" through the preferences service for this plug-in id, giving an
		// empty string when the key is unset.
		String s = Platform.getPreferencesService().getString(WEB_TOOLS_PLUGIN_ID, "defaultExtension", "", null); //$NON-NLS-1$ //$NON-NLS-2$

		return s;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * openDialogForException method
	 * 
	 *  Open an error dialog showing the given exception.
	 */
	public static void openDialogForException(Throwable exception) {
		IStatus status = null;
		WebToolsPlugin plugin = WebToolsPlugin.getDefault();
		// A CoreException already carries a status, so it is shown as is. Any other throwable is
		// wrapped with code -1 and a message bound to the exception.
		if (exception instanceof CoreException) {
			status = ((CoreException)exception).getStatus();
		} else {
			status = new Status(IStatus.ERROR, WebToolsPlugin.WEB_TOOLS_PLUGIN_ID, -1, NLS.bind(ResourceHandler._27concat_ERROR_, exception), exception);
		}
		Shell s = plugin.getWorkbench().getActiveWorkbenchWindow().getShell();
		ErrorDialog.openError(s, ResourceHandler.Web_Tooling_Error_UI_, ResourceHandler.An_error_has_occurred_ERROR_, status);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Published only after super.start returns, so getDefault never hands out a half-started
		// plug-in.
		fWebToolsPlugin = this;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so callers stop receiving the instance while it shuts down.
		fWebToolsPlugin = null;
		super.stop(context);
	}

}
