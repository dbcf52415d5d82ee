package com.ibm.etools.ftp;

import com.ibm.etools.logging.util.IPluginHelper;
import com.ibm.etools.logging.util.MsgLogger;
import com.ibm.etools.logging.util.PluginHelperImpl;
import com.ibm.iwt.registry.ContentRegistry;
import com.ibm.iwt.registry.IContentRegistry;
import com.ibm.iwt.ui.preferences.FileExtensionRegistry;
import com.ibm.iwt.ui.preferences.IFileExtensionRegistry;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.internal.runtime.CompatibilityHelper;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in class of the FTP part: message logger, content registry, file-extension registry,
 * images and state location. The FTP part ships inside the web tools bundle, so this class is not
 * a bundle activator: its one instance is started on first use with the context of that bundle,
 * whose log, state location and icons it shares.
 */
public class FTPPlugin extends Plugin implements IPluginHelper
{
	/**
	 * The id of the web tools bundle, which holds this class; its context, state location and
	 * icons are the ones used here.
	 */
	private static final String PLUGIN_ID = "com.ibm.etools.webtools"; //$NON-NLS-1$
	private static FTPPlugin fDefault;

	private MsgLogger fMsgLogger;
	private IContentRegistry fContentRegistry;
	private IFileExtensionRegistry fFileExtensionRegistry;
	private ImageRegistry fImageRegistry;

	/**
	 * Creates and starts the one instance on first call, under the class lock. A failed start
	 * throws IllegalStateException and leaves fDefault null, so the next call tries again.
	 */
	public static synchronized FTPPlugin getDefault()
	{
		if (fDefault == null)
		{
			FTPPlugin plugin = new FTPPlugin();
			try
			{
				// A web tools bundle that is not installed also ends here, as an
				// IllegalStateException.
				plugin.start(Platform.getBundle(PLUGIN_ID).getBundleContext());
				// start() makes this instance the bundle's plug-in object: WebToolsPlugin stays it.
				CompatibilityHelper.setPlugin(WebToolsPlugin.getDefault().getDescriptor(), WebToolsPlugin.getDefault());
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e.toString());
			}
			fDefault = plugin;
		}
		return fDefault;
	}

	public MsgLogger getMsgLogger()
	{
		if (fMsgLogger == null)
		{
			fMsgLogger = (MsgLogger) MsgLogger.getFactory().getLogger(PluginHelperImpl.getMsgLoggerName(this), this);
		}
		return fMsgLogger;
	}

	/**
	 * The registry of web file types, read from the registry.xml that ships with the plug-in.
	 */
	public synchronized IContentRegistry getContentRegistry()
	{
		if (fContentRegistry == null)
		{
			String location = null;
			URL entry = getBundle().getEntry(ContentRegistry.CONFIGURATION_FILE);
			try
			{
				if (entry != null)
					location = new File(FileLocator.toFileURL(entry).getFile()).getParent();
			}
			catch (IOException e)
			{
				getMsgLogger().write(e);
			}
			// With no configuration entry, or one that can't be located, the registry is built
			// from a null location.
			fContentRegistry = ContentRegistry.getContentRegistry(location);
		}
		return fContentRegistry;
	}

	/**
	 * The FTP transfer mode of each file extension, as the preference page sets it.
	 */
	public synchronized IFileExtensionRegistry getFileExtensionRegistry()
	{
		if (fFileExtensionRegistry == null)
		{
			fFileExtensionRegistry = new FileExtensionRegistry();
		}
		return fFileExtensionRegistry;
	}

	/**
	 * Returns the image icons/<key>.gif of the plug-in, e.g. "full/obj16/ascii".
	 */
	public Image getImage(String key)
	{
		if (fImageRegistry == null)
		{
			fImageRegistry = new ImageRegistry();
		}
		Image image = fImageRegistry.get(key);
		if (image == null)
		{
			// The key "full/obj16/ascii" loads icons/full/obj16/ascii.gif from the web tools
			// bundle; later calls get the cached image.
			fImageRegistry.put(key, AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, "icons/" + key + ".gif")); //$NON-NLS-1$ //$NON-NLS-2$
			image = fImageRegistry.get(key);
		}
		return image;
	}
}
