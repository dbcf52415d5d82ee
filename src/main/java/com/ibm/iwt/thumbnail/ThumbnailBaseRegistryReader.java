package com.ibm.iwt.thumbnail;

import com.ibm.iwt.webtools.WebToolsPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Reads the contributions to one of the thumbnail extension points of this plug-in. Each
 * element of the expected tag has an "id", an optional "class" and an optional "extensions"
 * attribute, a comma separated list of lower case file extensions.
 */
public abstract class ThumbnailBaseRegistryReader {
	private static final String ATT_ID = "id"; //$NON-NLS-1$
	private static final String ATT_CLASS = "class"; //$NON-NLS-1$
	private static final String ATT_EXTENSIONS = "extensions"; //$NON-NLS-1$

	private String pluginPoint;

	public ThumbnailBaseRegistryReader(String pluginPoint) {
		this.pluginPoint = pluginPoint;
	}

	/**
	 * Returns the elements read, in registry order.
	 */
	public Iterator getContributions() {
		List list = new ArrayList();
		// Only this plug-in's own extension point is read, found by the bundle's symbolic name.
		IConfigurationElement[] configs = Platform.getExtensionRegistry().getConfigurationElementsFor(getPluginId(), pluginPoint);
		for (int i = 0; i < configs.length; i++) {
			// Elements with any other tag are skipped without a log entry.
			if (!isExpectedTag(configs[i].getName()))
				continue;
			ThumbnailElement element = new ThumbnailElement();
			if (initializeThumbnailElement(element, configs[i]))
				list.add(element);
		}
		return list.iterator();
	}

	private String getPluginId() {
		return WebToolsPlugin.getDefault().getBundle().getSymbolicName();
	}

	/**
	 * Fills the element from the configuration; an element without an id is rejected.
	 */
	protected boolean initializeThumbnailElement(ThumbnailElement thumbnailElement, IConfigurationElement config) {
		String id = config.getAttribute(ATT_ID);
		if (id == null) {
			logError(config, "Thumbnail extension " + config.getName() + " needs an id.");
			return false;
		}
		thumbnailElement.id = id;
		thumbnailElement.className = config.getAttribute(ATT_CLASS);
		thumbnailElement.configurationElement = config;
		// Without an extensions attribute the filter stays the empty array from ThumbnailElement,
		// so it is never null.
		String extensions = config.getAttribute(ATT_EXTENSIONS);
		if (extensions != null) {
			// Empty pieces are dropped and spaces trimmed, so "gif, jpg" and "gif,,jpg" both give
			// {"gif", "jpg"}. Case is kept as written.
			StringTokenizer tokenizer = new StringTokenizer(extensions, ","); //$NON-NLS-1$
			thumbnailElement.filter = new String[tokenizer.countTokens()];
			for (int i = 0; tokenizer.hasMoreTokens(); i++)
				thumbnailElement.filter[i] = tokenizer.nextToken().trim();
		}
		return true;
	}

	protected abstract boolean isExpectedTag(String tag);

	protected void logError(IConfigurationElement config, String message) {
		// Logged as an ERROR status under this plug-in's id, with code 0 and no exception.
		WebToolsPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, getPluginId(), 0, message, null));
	}
}
