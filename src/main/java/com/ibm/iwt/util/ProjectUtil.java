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

	/**
	 * Returns null when the location lies in no workspace container.
	 */
	private static IContainer getContainerOfPath (IPath fullLocalIPath)
	{		

		IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();
		IContainer container = workspace.getContainerForLocation(fullLocalIPath);
		return container;
	}


	/**
	 * returns the project on an IPath or null
	 *  
	 */
	public static IProject getProjectForIPath(IPath fullLocalIPath) {

		IContainer container = ProjectUtil.getContainerOfPath(fullLocalIPath);
		
		if (container != null) {
			IProject project = container.getProject();
			if (project != null)
				return project;
		}

		IWorkspaceRoot workspace = ResourcesPlugin.getWorkspace().getRoot();
		if (workspace == null)
			return null;

		// Fallback when no container maps the path: the first project whose location prefixes the
		// path wins, in workspace order.
		IProject[] projects = workspace.getProjects();
		if (projects == null)
			return null;

		IProject project = null;
		for (int i = 0; i < projects.length; i++) {
			project = (IProject) projects[i];
			// A project without a local location returns null here and throws
			// NullPointerException.
			if (project.getLocation().isPrefixOf(fullLocalIPath)) {
				return project;
			}
		}
		return null;
	}

	/**
	 * Returns null for strings that are not valid file URLs.
	 */
	public static IProject getProjectForLocalFileURL(String url) {
		FileURL fileURL = null;

		try {
			fileURL = new FileURL(url);
		} catch (InvalidURLException e) {
			return null;
		}

		return getProjectForIPath(fileURL.getPath());
	}

	/**
	 * Look for a selection inspector added to the extension point. The
	 * "name" attribute of each extension's first configuration element
	 * should name a class that implements ISelectionInspector. The first
	 * inspector which resolves to a non-null resource is returned as the
	 * return value. The result of "null" is returned if all of the
	 * selectors evaluate to null resources for the selection. Only one
	 * extension should be added for each type of resource selection
	 * handled. Multiple selectors for each type of resource in the
	 * extensions will result in unpredictable results from this method.
	 * 
	 * @param selection
	 *            the selection to look through
	 * @return the resource choosen by the extension fronting the selection
	 */
	public static IResource getResourceFromSelection(
			IStructuredSelection selection) {

		String SELECTEDRESOURCE_EXTENSION_ID = "com.ibm.etools.webtools.SelectedResource"; //$NON-NLS-1$

		IResource resource = null;
		try {
			IExtensionPoint extensionPoint = Platform.getExtensionRegistry().getExtensionPoint(
					SELECTEDRESOURCE_EXTENSION_ID);

			if (extensionPoint == null) {
				return null;
			}

			IExtension[] extensions = extensionPoint.getExtensions();
			for (IExtension extension : extensions) {
				// Only the first configuration element is used; an extension with none throws
				// ArrayIndexOutOfBoundsException, which is not caught.
				Object contributor = extension
						.getConfigurationElements()[0]
						.createExecutableExtension("name"); //$NON-NLS-1$
				resource = ((ISelectionInspector) contributor)
						.getResourceFromSelection(selection);
				if (resource != null)
					return resource;
			}
		} catch (InvalidRegistryObjectException e) {
			 e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}

		return resource;
	}

}
