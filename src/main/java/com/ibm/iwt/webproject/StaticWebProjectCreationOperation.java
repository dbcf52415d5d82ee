/*
 * Makes a static web project in three steps, one progress unit each. It creates and opens the
 * project, adds the static web nature, then stores the content folder name, context root and
 * feature ids through the nature's runtime and creates the content folder. createProject and
 * addNatures are static and package-visible, and the J2EE creation operation calls them too. Both
 * leave what already exists in place, so a run on an existing project only adds what is missing.
 */
package com.ibm.iwt.webproject;

import com.ibm.itp.wt.nature.StaticWebNatureRuntime;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.wst.common.frameworks.internal.operations.IHeadlessRunnableWithProgress;

/**
 * Creates a static web project: the project with the static web nature, its web settings and
 * its web content folder.
 */
public class StaticWebProjectCreationOperation implements IHeadlessRunnableWithProgress {
	protected WebProjectInfo info;

	public StaticWebProjectCreationOperation(WebProjectInfo info) {
		this.info = info;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask("", 3); //$NON-NLS-1$
		try {
			IProject project = info.getProject();
			createProject(project, info.getProjectLocation(), new SubProgressMonitor(monitor, 1));
			addNatures(project, new String[]{StaticWebNatureRuntime.NATURE_ID}, new SubProgressMonitor(monitor, 1));
			StaticWebNatureRuntime runtime = StaticWebNatureRuntime.getRuntime(project);
			runtime.setModuleServerRootName(info.getWebContentName());
			runtime.setContextRoot(info.getContextRoot());
			runtime.setFeatureIds(info.getFeatureIds());
			runtime.createFolder(info.getWebContentName());
			monitor.worked(1);
		} catch (CoreException e) {
			// Core failures reach the caller wrapped, since run may throw only
			// InvocationTargetException or InterruptedException.
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	/** Creates and opens the project, at the location unless that is the workspace's. */
	static void createProject(IProject project, IPath location, IProgressMonitor monitor) throws CoreException {
		if (!project.exists()) {
			IProjectDescription description = project.getWorkspace().newProjectDescription(project.getName());
			// A location equal to the workspace root's is treated as none, so the project gets its
			// default place inside the workspace.
			if (location != null && !location.equals(Platform.getLocation()))
				description.setLocation(location);
			project.create(description, monitor);
		}
		if (!project.isOpen())
			project.open(monitor);
	}

	/** Adds the natures the project lacks, in the order given. */
	static void addNatures(IProject project, String[] natureIds, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		// Copied into an ArrayList because Arrays.asList is fixed size. Existing natures keep
		// their place and new ones go after: [java] with [java, web] given gives [java, web].
		java.util.List ids = new java.util.ArrayList(java.util.Arrays.asList(description.getNatureIds()));
		for (int i = 0; i < natureIds.length; i++)
			if (!ids.contains(natureIds[i]))
				ids.add(natureIds[i]);
		description.setNatureIds((String[]) ids.toArray(new String[ids.size()]));
		project.setDescription(description, monitor);
	}
}
