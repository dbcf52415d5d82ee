/*
 * Stand-in for the Java tooling's project utilities (outside this product); the build spec, nature
 * and auto-build members are those of the Java EMF tooling's ProjectUtilities.
 */
package com.ibm.etools.java.plugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class ProjectUtilities extends org.eclipse.jem.util.emf.workbench.ProjectUtilities {

	/** The names with a leading "/" removed, as workspace paths become project names. */
	public static String[] getProjectNamesWithoutForwardSlash(String[] names) {
		String[] result = new String[names.length];
		for (int i = 0; i < names.length; i++)
			result[i] = names[i].startsWith("/") ? names[i].substring(1) : names[i]; //$NON-NLS-1$
		return result;
	}

	/** A Java project without source folders holds binaries only. */
	public static boolean isBinaryProject(IProject project) {
		try {
			IClasspathEntry[] entries = JavaCore.create(project).getRawClasspath();
			for (int i = 0; i < entries.length; i++)
				if (entries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE)
					return false;
			return true;
		} catch (JavaModelException e) {
			return false;
		}
	}

	/** The folder the Java builder writes to, or null when the project is not a Java project. */
	public static IContainer getJavaProjectOutputContainer(IProject project) {
		try {
			IJavaProject javaProject = JavaCore.create(project);
			IPath output = javaProject.getOutputLocation();
			return output.segmentCount() > 1 ? (IContainer) project.getWorkspace().getRoot().getFolder(output) : project;
		} catch (JavaModelException e) {
			return null;
		}
	}
}
