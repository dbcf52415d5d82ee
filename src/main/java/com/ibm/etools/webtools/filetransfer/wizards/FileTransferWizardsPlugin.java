package com.ibm.etools.webtools.filetransfer.wizards;

import com.ibm.etools.webtools.filetransfer.wizards.nls.ResourceHandler;
import com.ibm.iwt.ftpexport.FtpExportManager;
import com.ibm.iwt.publish.PublishManager;
import com.ibm.iwt.publish.api.IPublishManager;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * FileTransferWizardsPlugin class.
 */
public class FileTransferWizardsPlugin extends AbstractUIPlugin {
	/**
	 * Returns the shared plugin instance.
	 * 
	 * @return the shared plugin instance.
	 */
	public static FileTransferWizardsPlugin getDefault() {
		// Holds the instance set by the constructor; null after stop, so static helpers that call
		// getDefault() must not run once the plugin has stopped.
		return plugin;
	}

	/**
	 * Returns the plugin installation location as an IPath object.
	 * 
	 * @return the plugin installation location as an IPath object.
	 */
	public static IPath getInstallLocation() {
		// used to initialize the publish and export managers
		URL url = getInstallURL();
		try {
			// The install URL names the plug-in (platform:); a local file URL gives its folder.
			url = FileLocator.toFileURL(url);
		} catch (IOException e) {
			// the protocol test below reports the unresolved URL
		}
		String protocol = url.getProtocol();
		IPath retPath = null;
		// For URLs other than file, jar and bundle no path is derived; an error is logged and null
		// is returned, so callers that call toString() on the result will throw for such installs.
		if (!(protocol.equals(FILE) || protocol.equals(JAR) || protocol.startsWith(BUNDLE))) {
			FileTransferWizardsPlugin.log(IStatus.ERROR, NLS.bind(ResourceHandler._28concat_ERROR_, url), null);
		}
		else {
			// Only the file part of the URL is kept; protocol, host and query are dropped.
			String installLocation = url.getFile();
			retPath = new Path(installLocation);
		}
		return retPath;
	}

	/**
	 * Returns the plugin installation location as a URL object.
	 * 
	 * @return the plugin installation location as a URL object.
	 */
	public static URL getInstallURL() {
		// Goes through the plugin descriptor, so this needs a started plugin; getDefault() is null
		// after stop.
		return getDefault().getDescriptor().getInstallURL();
	}

	/**
	 * Logs a message to the plugin.
	 * 
	 * @param level
	 * @param message
	 * @param exception
	 */
	public static void log(int level, String message, Throwable exception) {
		ILog log = getDefault().getLog();
		// The level doubles as the status code, so log entries carry the severity both as severity
		// and as code.
		IStatus status = new Status(level, FileTransferWizardsPlugin.PLUGIN_ID, level, message, exception);
		log.log(status);
	}

	/**
	 * Logs trace information to the console.
	 * 
	 * @param s A String message.
	 */
	public static void trace(String s) {
		trace(s, null);
	}

	/**
	 * Logs trace information to the console.
	 * 
	 * @param s A String message.
	 * @param t A Throwable object.
	 */
	public static void trace(String s, Throwable t) {
		// Tracing prints only when the platform runs this plugin in debug mode; otherwise both the
		// message and the stack trace are dropped.
		if (!getDefault().isDebugging()) {
			return;
		}
		System.out.println(s);
		if (t != null) {
			t.printStackTrace();
		}
	}

	/** A simple String constant for the protocol "file". */
	public static final String FILE = "file"; //$NON-NLS-1$
	/** A simple String constant for the protocol "jar". */
	public static final String JAR = "jar"; //$NON-NLS-1$
	/** A simple String constant the protocol "bundle". */
	public static final String BUNDLE = "bundle"; //$NON-NLS-1$

	/**
	 * The plugin ID of this plugin.
	 */
	public static final String PLUGIN_ID = "com.ibm.etools.webtools.filetransfer.wizards"; //$NON-NLS-1$

	/**
	 * Both managers are created lazily on first request and then reused for the life of the plugin
	 * instance.
	 */
	private IPublishManager fPublishManager = null;
	private IPublishManager fExportManager = null;

	private static FileTransferWizardsPlugin plugin;

	/**
	 * Constructor for FileTransferWizardsPlugin
	 */
	public FileTransferWizardsPlugin() {
		super();
		// Sets the shared instance early so static helpers work as soon as the plugin object
		// exists.
		plugin = this;
	}

	/**
	 * @see Plugin#start(BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * @see Plugin#stop(BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stop so nothing reaches the instance during shutdown.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the IPublishManager object.
	 * 
	 * @see com.ibm.iwt.publish.api.IPublishManager
	 * 
	 * @return com.ibm.iwt.publish.api.IPublishManager
	 */
	public IPublishManager getPublishManager() {
		if (fPublishManager == null) {
			fPublishManager = new PublishManager();
			// Throws NullPointerException if getInstallLocation() returned null for a file, jar or
			// bundle install URL.
			String s = FileTransferWizardsPlugin.getInstallLocation().toString();
			try {
				// An initialize failure is swallowed, so callers may get a manager that was never
				// initialized, and it is not retried on the next call.
				fPublishManager.initialize(s);
			}
			catch (Exception e) {
			}
		}
		return fPublishManager;
	}

	/**
	 * Returns the IPublishManager object.
	 * 
	 * @see com.ibm.iwt.publish.api.IPublishManager
	 * 
	 * @return com.ibm.iwt.publish.api.IPublishManager
	 */
	public IPublishManager getExportManager() {
		if (fExportManager == null) {
			fExportManager = new FtpExportManager();
			String s = FileTransferWizardsPlugin.getInstallLocation().toString();
			try {
				// Same as the publish manager: a failed initialize is ignored and the
				// uninitialized manager stays cached.
				fExportManager.initialize(s);
			}
			catch (Exception e) {
			}
		}
		return fExportManager;
	}
}
