/*
 * Stand-in for the J2EE tooling's Java project info (outside this product): the name,
 * location and class path of a J2EE Java project to be created.
 */
package com.ibm.etools.j2ee.j2eeproject;

import com.ibm.etools.j2ee.plugin.J2EEPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;

public class J2EEJavaProjectInfo {
	protected String projectName;
	protected IProject project;
	protected IPath projectLocation;
	protected IClasspathEntry[] classpathEntries;
	protected boolean shouldInitializeDefaultClasspath = true;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String name) {
		projectName = name;
		project = null;
	}

	/** The project handle, made from the project name unless a project was set. */
	public IProject getProject() {
		if (project == null && projectName != null && projectName.length() > 0)
			return J2EEPlugin.getWorkspace().getRoot().getProject(projectName);
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
		if (project != null)
			projectName = project.getName();
	}

	public IJavaProject getJavaProject() {
		IProject p = getProject();
		return p == null ? null : JavaCore.create(p);
	}

	public IPath getProjectLocation() {
		return projectLocation;
	}

	public void setProjectLocation(IPath location) {
		projectLocation = location;
	}

	/**
	 * The class path of the new project; unless set, the Java source folder and the JRE when the
	 * default class path is to be initialized.
	 */
	public IClasspathEntry[] getClasspathEntries() {
		if (classpathEntries == null) {
			if (shouldInitializeDefaultClasspath && projectName != null) {
				IPath source = new Path(projectName).makeAbsolute().append(J2EEPlugin.getDefault().getPreferenceJavaSourceName());
				classpathEntries = new IClasspathEntry[]{JavaCore.newSourceEntry(source), JavaCore.newContainerEntry(new Path(JavaRuntime.JRE_CONTAINER))};
			} else
				return new IClasspathEntry[0];
		}
		return classpathEntries;
	}

	public void setClasspathEntries(IClasspathEntry[] entries) {
		classpathEntries = entries;
	}

	/** Appends the entries that the class path does not hold yet. */
	public void addToClasspathEntries(IClasspathEntry[] entries) {
		IClasspathEntry[] current = getClasspathEntries();
		java.util.List all = new java.util.ArrayList(java.util.Arrays.asList(current));
		for (int i = 0; i < entries.length; i++)
			if (!all.contains(entries[i]))
				all.add(entries[i]);
		classpathEntries = (IClasspathEntry[]) all.toArray(new IClasspathEntry[all.size()]);
	}

	public void setShouldInitializeDefaultClasspath(boolean value) {
		shouldInitializeDefaultClasspath = value;
	}
}
