package com.ibm.etools.webtools.wizards.plugin;

import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * The web tools wizards, which live in the web tools plug-in.
 */
public class WebtoolsWizardsPlugin {

	/**
	 * The id is the web tools plug-in's, since these wizards live in that plug-in.
	 */
	public static String getPluginId() {
		return WebToolsPlugin.WEB_TOOLS_PLUGIN_ID;
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}
}
