/*
 * Stand-in for the J2EE tooling's project utilities (outside this product).
 */
package com.ibm.etools.j2ee.j2eeproject;

import com.ibm.etools.java.plugin.ProjectUtilities;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;

public class J2EEProjectUtilities {
	/** Where a Java project runs from: its output folder, or the project for binary projects. */
	public static IPath getRuntimeLocation(IProject project) {
		IContainer output = ProjectUtilities.getJavaProjectOutputContainer(project);
		return output != null ? output.getLocation() : project.getLocation();
	}
}
