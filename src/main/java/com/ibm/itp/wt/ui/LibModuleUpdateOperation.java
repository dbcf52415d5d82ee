/*
 * Applies a web project's edited library module list: it stores the full list on the project's
 * J2EE web nature, rebuilds the raw Java classpath by dropping project entries of removed modules
 * and appending entries for added ones, then adds a copy builder to each added module's project.
 * The three lists come in through the constructor and run reads them once. Any CoreException from
 * the workspace reaches the caller wrapped in an InvocationTargetException, which
 * LibModulePropertiesPage unwraps to show its status.
 */
package com.ibm.itp.wt.ui;

import com.ibm.etools.j2ee.operations.IHeadlessRunnableWithProgress;
import com.ibm.etools.logger.proxy.Logger;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.ILibModule;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jem.util.emf.workbench.ProjectUtilities;

/**
 * Stores the lib modules on the web nature and updates the project
 * entries of the classpath for removed and added modules.
 */
public class LibModuleUpdateOperation implements IHeadlessRunnableWithProgress {
	protected IProject project;
	protected List libModules;
	protected List removedModules;
	protected List addedModules;
	
/**
 * 
 * @param project The project to update
 */
public LibModuleUpdateOperation(final IProject project, List libModules, List removedModules, List addedModules) {
	super();
	this.project = project;
	this.libModules = libModules;
	this.removedModules = removedModules;
	this.addedModules = addedModules;
}

public void run(IProgressMonitor pm) throws InvocationTargetException, InterruptedException {
	try {
		IJavaProject javaProject = JavaCore.create(project);
		IClasspathEntry[] orgRawClasspath = javaProject.getRawClasspath();
		
		Vector newRawClasspathEntries = new Vector();
		
		//set new libmodule info
		getWebNature().setLibModules((ILibModule[])libModules.toArray(new ILibModule[libModules.size()]));
		
		for (int j = 0; j < orgRawClasspath.length; j++) {
			IClasspathEntry cpEntry = orgRawClasspath[j];
			boolean remove = false;
			for (Iterator iter = removedModules.iterator(); iter.hasNext();) {
				ILibModule mod = (ILibModule)iter.next();
				IResource handle = mod.getProject();
				IPath cpPath = cpEntry.getPath();
				// Only project-kind entries can match; library, source and container entries are
				// always kept. With no project handle, the first path segment is compared to the
				// module's project name ignoring case, so a module named Util removes the entry
				// /util.
				if (cpEntry.getEntryKind() == IClasspathEntry.CPE_PROJECT) {
					if (handle == null && cpPath.segment(0).equalsIgnoreCase(mod.getProjectName())) {
						// No project handle, match by project name
						remove = true;
					} else if (handle != null && cpEntry.getPath().equals(handle.getFullPath())) {
						remove = true;
					}
				}
			}
			if (!remove) {
				newRawClasspathEntries.add(cpEntry);
			}
		}
		for (Iterator iter = addedModules.iterator(); iter.hasNext();) {
			ILibModule mod = (ILibModule)iter.next();
			// Every added module needs a project handle here; its full path, such as /Util,
			// becomes the path of the new project entry.
			IClasspathEntry newcp = JavaCore.newProjectEntry(((IResource)mod.getProject()).getFullPath());
			boolean add = true;
			Iterator it = newRawClasspathEntries.iterator();
			while (it.hasNext()) {
				if (((IClasspathEntry)it.next()).getPath().equals(newcp.getPath())) {
					add = false;
				}
			}
			if (add) {
				newRawClasspathEntries.add(newcp);
			}
			
			// The builder is added even when an entry with that path was already on the classpath
			// and no new entry was appended.
			addLibCopyBuilder(mod.getProject());
		}
		
		javaProject.setRawClasspath((IClasspathEntry[]) newRawClasspathEntries.toArray(
							new IClasspathEntry[newRawClasspathEntries.size()]), pm);
	} catch (CoreException ex) {
		throw new InvocationTargetException(ex);
	}
	
}

protected IJ2EEWebNature getWebNature() {
	return (IJ2EEWebNature) WebNatureRuntimeUtilities.getRuntime(project);
}	

private void addLibCopyBuilder(IProject libProject) {
	try {
		ProjectUtilities.addToBuildSpec("com.ibm.etools.j2ee.LibCopyBuilder", libProject);
	} catch (CoreException e) {
		// Log the failure and go on
		Logger logger = Logger.getLogger();
		logger.logError(e);
	}
}


}
