/*
 * Runs a workspace-modifying operation that converts the links in a set of resources to one link
 * style, handing the actual work to a LinksProcessor. Either constructor fills the resource list,
 * from the caller's Vector or from a single project. When executed, it stores the monitor, starts
 * a task sized by a recursive file count, and then lets the processor convert the links. A
 * cancellation thrown during conversion ends the run quietly, and the stored monitor stays
 * reachable afterwards through getProgressMonitor.
 */
package com.ibm.iwt.webtools;

import com.ibm.etools.linkscollection.util.LinksProcessor;
import com.ibm.etools.webtools.nls.ResourceHandler;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Workspace operation that converts the links in the given resources
 * to the given link style.
 */
public class LinkConverterOperation extends WorkspaceModifyOperation {

	/**
	 * Set only in execute, so it is null until the operation has run.
	 */
	private IProgressMonitor fMonitor;
	private int fLinkStyle;
	private Vector fResources = null;

	public LinkConverterOperation(Vector resources, int linkStyle) {
		super();
		fResources = resources;
		fLinkStyle = linkStyle;
	}
	public LinkConverterOperation(IProject project, int linkStyle)
	{
		super();
		fResources = new Vector();
		fResources.addElement(project);
		fLinkStyle = linkStyle;
	}

	protected void execute(IProgressMonitor monitor) throws CoreException {
		fMonitor = monitor;
		// The task total is the recursive file count: a folder holding two files and a subfolder
		// with one file gives 3 units.
		fMonitor.beginTask(ResourceHandler.getString("Converting___UI_"), getNumberOfFilesToOperation()); //$NON-NLS-1$
		LinksProcessor linksProcessor = new LinksProcessor(fResources, fMonitor);
		linksProcessor.setLinkStyle(fLinkStyle);
		try {
			linksProcessor.convertLinks();
		} catch (OperationCanceledException oce) {
			// Cancellation simply ends the conversion.
		}
	}

	/**
	 * Adds up the files under every resource passed in; a selected file counts as one. If counting
	 * fails, the partial count so far is returned.
	 */
	int getNumberOfFilesToOperation() {
		int count = 0;
		try {
			Enumeration enumRes = fResources.elements();
			while (enumRes.hasMoreElements()) {
				IResource fRoot = (IResource) enumRes.nextElement();
				// Any resource that is not a file is cast to IContainer and counted recursively.
				count += (fRoot.getType() == IResource.FILE) ? 1 : getNumberOfFilesToOperation((IContainer) fRoot);
			}
		} catch (Exception e) {
			return count;
		}
		return count;
	}

	/**
	 * Recurses depth-first into every non-file member. If listing or casting fails, it returns the
	 * files already counted in this container, and the caller still adds that partial count.
	 */
	int getNumberOfFilesToOperation(IContainer inputDir) {
		int count = 0;
		try {
			IResource[] resources = inputDir.members();
			for (int i = 0; i < resources.length; ++i) {
				IResource entry = resources[i];
				if (entry.getType() == IResource.FILE) {
					count++;
				} else {
					count += getNumberOfFilesToOperation((IContainer) entry);
				}
			}
		} catch (Exception e) {
			return count;
		}
		return count;
	}

	public IProgressMonitor getProgressMonitor() {
		return fMonitor;
	}

}
