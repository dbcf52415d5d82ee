package com.ibm.itp.wt.nature;

import org.eclipse.core.resources.IProject;

/**
 * Finds the web nature runtime of a project.
 */
public class WebNatureRuntimeUtilities {

	/** The J2EE or else the static web runtime of the open project, or null. */
	public static IBaseWebNature getRuntime(IProject project) {
		IBaseWebNature runtime = getJ2EERuntime(project);
		// J2EE wins when a project has both natures.
		return runtime != null ? runtime : getStaticRuntime(project);
	}

	public static IJ2EEWebNature getJ2EERuntime(IProject project) {
		// A closed project gives null without asking for the nature.
		return project.isOpen() ? J2EEWebNatureRuntime.getRuntime(project) : null;
	}

	private static IStaticWebNature getStaticRuntime(IProject project) {
		return project.isOpen() ? StaticWebNatureRuntime.getRuntime(project) : null;
	}

	public static boolean hasJ2EERuntime(IProject project) {
		return getJ2EERuntime(project) != null;
	}

	public static boolean hasStaticRuntime(IProject project) {
		return getStaticRuntime(project) != null;
	}
}
