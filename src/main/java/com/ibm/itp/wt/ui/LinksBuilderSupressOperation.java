package com.ibm.itp.wt.ui;

import com.ibm.etools.linksmanagement.util.LinksBuilderUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Removes the links builder from a project and can later put it back
 * at the position it had.
 */
public class LinksBuilderSupressOperation implements IRunnableWithProgress {
	protected int wtIndex = -1;
	protected IProject wtProject = null;
/**
 * @param newproj the project whose links builder is suppressed
 */
public LinksBuilderSupressOperation(IProject newproj) {
	super();
	wtProject = newproj;
}

public void run(IProgressMonitor pm) throws InvocationTargetException, InterruptedException {
	// Stores the removed builder's position so putLinksBuilderBack can restore the same build
	// order.
	wtIndex = LinksBuilderUtil.removeLinksBuilderFromProject(wtProject);
}

/**
 * Puts the links builder back at the index it was removed from.
 */
public void putLinksBuilderBack(IProgressMonitor pm){
	// -1 means nothing was removed, so nothing is put back.
	if (wtIndex != -1)
		LinksBuilderUtil.addLinksBuilderToProject(wtProject, wtIndex, pm);
}

public void manuallyRunLinksBuilder(IProgressMonitor pm){
	Map args = new HashMap();
	try {
		// Build failures are ignored.
		LinksBuilderUtil.build(wtProject, false, args, pm);
	} catch (CoreException ex) {}
}


/**
 * @return the index the links builder was removed from, or -1
 */
public int getIndex(){
	return wtIndex;
}
/**
 * @return the project
 */
public IProject getProject(){
	return wtProject;
}
/**
 * @param wtProject
 */
public void setProject(IProject wtProject){
	this.wtProject = wtProject;
}
}
