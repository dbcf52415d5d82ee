/*
 * Keeps a J2EE web project's Java build path in step with its library folder. On each build it
 * collects the jar and zip files in that folder. It keeps the raw classpath entries that still
 * match a file there and drops library entries for files that are gone. Files not yet on the path
 * are appended as library entries, and the classpath is written only when something changed.
 */
package com.ibm.iwt.webtools;

import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Keeps the jars of a J2EE web project's WEB-INF/lib on its Java build path: on each build the
 * jars found there are added as libraries and the entries of jars gone from it are removed.
 */
public class LibDirBuilder extends IncrementalProjectBuilder implements IResourceDeltaVisitor{

	@Override
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		IJ2EEWebNature nature = WebNatureRuntimeUtilities.getJ2EERuntime(getProject());
		IContainer libFolder = nature != null ? nature.getLibraryFolder() : null;
		// With no J2EE web nature or no existing library folder, the build leaves the classpath
		// untouched.
		if (libFolder == null || !libFolder.exists())
			return null;
		IPath lib = libFolder.getFullPath();
		List jars = new ArrayList();
		IResource[] members = libFolder.members();
		for (int i = 0; i < members.length; i++)
			if (members[i].getType() == IResource.FILE && ("jar".equalsIgnoreCase(members[i].getFileExtension()) || "zip".equalsIgnoreCase(members[i].getFileExtension()))) //$NON-NLS-1$ //$NON-NLS-2$
				jars.add(members[i].getFullPath());
		IJavaProject javaProject = JavaCore.create(getProject());
		IClasspathEntry[] raw = javaProject.getRawClasspath();
		List entries = new ArrayList();
		for (int i = 0; i < raw.length; i++)
			if (raw[i].getEntryKind() != IClasspathEntry.CPE_LIBRARY || !lib.equals(raw[i].getPath().removeLastSegments(1)) || jars.remove(raw[i].getPath()))
				entries.add(raw[i]);
		for (int i = 0; i < jars.size(); i++)
			entries.add(JavaCore.newLibraryEntry((IPath) jars.get(i), null, null));
		// A write is needed when jars were appended or entries dropped; an unchanged path skips
		// setRawClasspath.
		if (!jars.isEmpty() || entries.size() != raw.length)
			javaProject.setRawClasspath((IClasspathEntry[]) entries.toArray(new IClasspathEntry[entries.size()]), monitor);
		return null;
	}
	
	@Override
	public boolean visit(IResourceDelta delta) throws CoreException {
		return false;
	}

}
