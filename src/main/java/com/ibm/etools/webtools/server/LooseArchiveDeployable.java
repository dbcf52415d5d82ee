/*
 * Represents a project as a deployable loose archive for a server: built on DeployableProject, it
 * reports the project's runtime location, whether the project is binary, the project-relative
 * folder holding compiled output, and the id of the factory that made it. getRootFolder returns
 * null for binary projects and when no output container is found.
 */
package com.ibm.etools.webtools.server;

import com.ibm.etools.j2ee.j2eeproject.J2EEProjectUtilities;
import com.ibm.etools.java.plugin.ProjectUtilities;
import com.ibm.etools.server.core.util.DeployableProject;
import com.ibm.etools.websphere.tools.model.ILooseArchive;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;

public class LooseArchiveDeployable extends DeployableProject implements ILooseArchive {

	protected String factoryId;
	
	public LooseArchiveDeployable(IProject project, String factoryId) {
		super(project);
		this.factoryId = factoryId;
	}
	
	public IPath getLocation() {
		return J2EEProjectUtilities.getRuntimeLocation(project);
	}
	
	public boolean isBinary() {
		return ProjectUtilities.isBinaryProject(getProject());
	}
	
	public IPath getRootFolder() {
		if (isBinary())
			return null;
			
		IResource javaProjectOutputContainer = ProjectUtilities.getJavaProjectOutputContainer(getProject());
		if (javaProjectOutputContainer != null)
			return javaProjectOutputContainer.getProjectRelativePath();
		else
			return null;
	}

	public String getFactoryId() {
		return factoryId;
	}
}
