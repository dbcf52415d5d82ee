/*
 * Stand-in for the project deployable factories of the old server tools
 * (com.ibm.etools.server.core), outside this product: the factories registered under the
 * extension point com.ibm.etools.webtools.deployableFactories are asked for each project's
 * deployable, as the server tools ask them.
 */
package com.ibm.etools.server.core.util;

import com.ibm.etools.server.core.model.IDeployable;
import com.ibm.etools.server.core.model.IDeployableProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public abstract class DeployableProjectFactoryDelegate {

	public abstract String getFactoryId();

	protected abstract boolean isValidDeployable(IProject project);

	protected abstract IDeployableProject createDeployable(IProject project);

	/** The project's deployable, or null when the project is not one this factory deploys. */
	public IDeployable getDeployable(IProject project) {
		return project.isAccessible() && isValidDeployable(project) ? createDeployable(project) : null;
	}

	/** The deployables that the registered factories make for the workspace's projects. */
	public static List getDeployables() throws CoreException {
		List deployables = new ArrayList();
		IConfigurationElement[] elements = Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.etools.webtools.deployableFactories"); //$NON-NLS-1$
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < elements.length; i++) {
			DeployableProjectFactoryDelegate factory = (DeployableProjectFactoryDelegate) elements[i].createExecutableExtension("class"); //$NON-NLS-1$
			for (int j = 0; j < projects.length; j++) {
				IDeployable deployable = factory.getDeployable(projects[j]);
				if (deployable != null)
					deployables.add(deployable);
			}
		}
		return deployables;
	}
}
