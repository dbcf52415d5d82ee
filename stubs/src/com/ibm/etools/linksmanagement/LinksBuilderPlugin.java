/*
 * Stand-in for the links builder plug-in class (outside this product): its link-collector
 * manager and the link preferences this product reads.
 */
package com.ibm.etools.linksmanagement;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.Platform;

import com.ibm.etools.linksmanagement.collection.LinkCollectorManager;

public class LinksBuilderPlugin {

	public static final String PLUGIN_ID = "com.ibm.etools.linksmanagement"; //$NON-NLS-1$
	/** Per-project preference: whether the links builder keeps the project's in-links current. */
	public static final String LINKS_BUILDER_ENABLED = "linksBuilderEnabled"; //$NON-NLS-1$

	private static LinksBuilderPlugin fInstance;
	private final LinkCollectorManager fLinkCollectorManager = new LinkCollectorManager();

	public static synchronized LinksBuilderPlugin getLinksBuilderPlugin() {
		if (fInstance == null)
			fInstance = new LinksBuilderPlugin();
		return fInstance;
	}

	public LinkCollectorManager getLinkCollectorManager() {
		return fLinkCollectorManager;
	}

	/**
	 * The link style chosen on the web tools link-style preference page: "DOC_RELATIVE",
	 * "DOC_ROOT_RELATIVE", or "" when none was chosen.
	 */
	public String getPreferenceLinkStyle() {
		return Platform.getPreferencesService().getString("com.ibm.etools.webtools", "com.ibm.etools.webtools.linkstyle", "", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public boolean getPreferenceLinksBuilderEnabled(IProject project) {
		return new ProjectScope(project).getNode(PLUGIN_ID).getBoolean(LINKS_BUILDER_ENABLED, true);
	}
}
