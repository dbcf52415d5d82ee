/*
 * Stand-in for the links builder's project utilities (outside this product): switching the
 * links builder off and on for a project, and running it.
 */
package com.ibm.etools.linksmanagement.util;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.etools.linksmanagement.management.RelationDataManager;

public class LinksBuilderUtil {

	/** Switches the links builder off; answers 0 when it was on, -1 when it was already off. */
	public static int removeLinksBuilderFromProject(IProject project) {
		if (!LinksBuilderPlugin.getLinksBuilderPlugin().getPreferenceLinksBuilderEnabled(project))
			return -1;
		setEnabled(project, false);
		return 0;
	}

	/** Switches the links builder back on for the project. */
	public static void addLinksBuilderToProject(IProject project, int index, IProgressMonitor monitor) {
		setEnabled(project, true);
		RelationDataManager.getRelationDataManager().projectChanged(project);
	}

	/** Collects the project's links again. */
	public static void build(IProject project, boolean fullBuild, Map args, IProgressMonitor monitor) throws CoreException {
		RelationDataManager.getRelationDataManager().projectChanged(project);
		if (RelationDataManager.getRelationDataManager().getRelationData(project) == null)
			throw new CoreException(new Status(IStatus.ERROR, LinksBuilderPlugin.PLUGIN_ID, 0, project.getName(), null));
	}

	private static void setEnabled(IProject project, boolean enabled) {
		Preferences node = new ProjectScope(project).getNode(LinksBuilderPlugin.PLUGIN_ID);
		node.putBoolean(LinksBuilderPlugin.LINKS_BUILDER_ENABLED, enabled);
		try {
			node.flush();
		} catch (BackingStoreException e) {
			// kept in memory for this session
		}
	}
}
