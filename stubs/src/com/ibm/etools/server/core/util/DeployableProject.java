/*
 * Stand-in for the project deployable base of the old server tools (com.ibm.etools.server.core),
 * outside this product.
 */
package com.ibm.etools.server.core.util;

import com.ibm.etools.server.core.model.IDeployableProject;

import org.eclipse.core.resources.IProject;

public abstract class DeployableProject implements IDeployableProject {
	protected IProject project;

	public DeployableProject(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public boolean exists() {
		return project.exists();
	}
}
