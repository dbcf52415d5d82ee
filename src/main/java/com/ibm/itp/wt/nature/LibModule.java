package com.ibm.itp.wt.nature;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * A Java project held as a JAR file in WEB-INF/lib.
 */
public class LibModule implements ILibModule {
	protected String jarName;
	protected String projectName;

	public LibModule(String jarName, String projectName) {
		this.jarName = jarName;
		this.projectName = projectName;
	}

	public String getJarName() {
		return jarName;
	}

	public String getProjectName() {
		return projectName;
	}

	/** The project handle, or null when no project of that name exists. */
	public IProject getProject() {
		// getProject returns a handle even for a missing project, hence the exists check.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
		return project.exists() ? project : null;
	}
}
