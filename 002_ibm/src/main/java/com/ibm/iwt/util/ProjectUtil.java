/*
 * Maps a local filesystem path or file URL to the workspace project that holds it, and asks
 * registered selection inspectors for the resource behind a UI selection.
 * getProjectForLocalFileURL parses the string with FileURL and passes its path to
 * getProjectForIPath. That method first asks the workspace root for a container at that location.
 * If there is none, it matches each project's location against the path as a prefix.
 */
package com.ibm.iwt.util;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;

public class ProjectUtil {
	
	private static IContainer getContainerOfPath(IPath fullLocalIPath) {
		IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();
		IContainer container = workspace.getContainerForLocation(fullLocalIPath);
		return container;
	}
	/***
	 * Returns the project containing the given local path.
	 * Returns null if it is not found in workspace.
	 */
	public static IProject getProjectForIPath(IPath fullLocalIPath) {

		IContainer container = getContainerOfPath(fullLocalIPath);
		if (container != null) {
			IProject proj = container.getProject();
			if (proj != null)
				return proj;
		}
		
		//try to find the project by matching the project locations against the path

		IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();
		if (workspace == null)
			return null;
		IProject projectList[] = workspace.getProjects();
		if (projectList == null)
			return null;
		IProject project = null;
		for (int ii = 0; ii < projectList.length; ii++) {
			project = projectList[ii];
			// The first match in workspace order wins, so when project locations nest, the earlier
			// project in the array is returned even if a later one is a closer match.
			if (project.getLocation().isPrefixOf(fullLocalIPath))
				return project;
		}
	
		return null;
	}
	
	public static IProject getProjectForLocalFileURL(String url) {
		FileURL fileURL = null;
		try {
			fileURL = new FileURL(url);
		} catch (InvalidURLException e) {
			// A string that is not a file URL gives null, the same result as a path outside every
			// project.
			return null;
		}
		return getProjectForIPath(fileURL.getPath());
	}

	public static IResource getResourceFromSelection(IStructuredSelection selection) {
		try {
			IResource resource = null;
			IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.etools.webtools.SelectedResource"); //$NON-NLS-1$
			if (extensionPoint == null)
				return null;
			IExtension[] extensions = extensionPoint.getExtensions();
			for (IExtension extension : extensions) {
				// Assume only one configElement
				Object obj = extension.getConfigurationElements()[0].createExecutableExtension("name"); //$NON-NLS-1$
				ISelectionInspector inspector = (ISelectionInspector) obj;
				resource = inspector.getResourceFromSelection(selection);
				if (resource != null) {
					return resource;
				}
			}
			return resource;
		} catch (InvalidRegistryObjectException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}
}
