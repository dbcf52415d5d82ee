package com.ibm.iwt.crawler.common;

import java.io.InputStream;
import java.util.Hashtable;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWTException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;

////////////////////////////////////////////////////////////////////////////////////////////
/**
 * 	Imports files into a given target resource in the workspace.
 */
////////////////////////////////////////////////////////////////////////////////////////////

public class InternetImportOperation
	extends WorkspaceModifyOperation {

	protected IResource fTargetResource;

	private Hashtable fErrorTable = new Hashtable(9);

	// Overwrite flags
	protected boolean fOverwriteResourcesNowOnwards = false;
	protected boolean fOverwriteResourcesUserChoice = false;

	// Flags controling whether to create a Container (IFolder or IProject) file structure
	// that parallels the structure on the file system.
	private boolean fCreateContainerStructure = true;
	protected IOverwriteQuery fOverwriteCallback;

	protected IProgressMonitor fMonitor;

	protected String fErrorString = "";

	public InternetImportOperation(
		IResource targetResource,
		IOverwriteQuery overwriteCallback) {
		super();
		fTargetResource = targetResource;
		fOverwriteCallback = overwriteCallback;
	}
	
	public IFile addFile(IFile file, InputStream is) {
		return importFile(file, is);	
		}


	/*
	 * (non-Javadoc)
	 * Method declared on WorkspaceModifyOperation.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException {
	}
	/**
	 * Method getErrorString.
	 * @return String
	 */
	public String getErrorString() {
		return fErrorString;
	}

	public Hashtable getResult() {
		return fErrorTable;
	}


	/**
	 * Returns the root resource being imported.  This is only valid
	 * if the import operation ran without being canceled.
	 */
	public IResource getTargetResource() {
		return fTargetResource;
	}

	/**
	 * Import the resource with the given path
	 *  
	 */
	protected IFile importFile(IFile aFileName, InputStream is) {
		IFile result = aFileName;

		// The user is asked only when prompting is on and ALL has not been chosen yet. fMonitor
		// must be set before this call.
		if (aFileName.exists()
			&& !fOverwriteResourcesNowOnwards
			&& fOverwriteResourcesUserChoice) {
			try {
				String overwriteAnswer =
					this.fOverwriteCallback.queryOverwrite(
						result.getFullPath().toOSString());

				// After CANCEL the monitor is canceled, so null is returned.
				if (overwriteAnswer.equals("CANCEL")) {
					this.fMonitor.setCanceled(true);
					if (this.fMonitor.isCanceled()) {
						return null;
					}
				}

				if (overwriteAnswer.equals("NO")) {
					this.fMonitor.worked(1);
					return null;
				}

				if (overwriteAnswer.equals("ALL"))
					fOverwriteResourcesNowOnwards = true;
			} catch (SWTException e1) {
			}
		}

		// When a stream is given, the contents are written (the file is created if missing) and null is returned, even on success;
		// a write failure is ignored.
		if (is != null) {
			try {
				if (aFileName.exists())
					aFileName.setContents(
						is,
						/* force */
						true,
						/* keepHistory */
						true,
						fMonitor);
				else
					aFileName.create(
						is,
						/* force */
						true,
						fMonitor);

			} catch (CoreException e) {
				}
			return null;
		}
		// Reached only when no stream was given.
		return aFileName;
	}

	/**
	 * Method isOverwriteResourcesUserChoice.
	 * @return boolean
	 */
	public boolean isOverwriteResourcesUserChoice() {
		return fOverwriteResourcesUserChoice;
	}

	/**
	 * @param b
	 */
	public void setCreateContainerStructure(boolean b) {
		this.fCreateContainerStructure = b;
	}

	/**
	 * Method setErrorString.
	 * @param es
	 */
	public void setErrorString(String es) {
		this.fErrorString = es;
	}

	/**
	 * Method setOverwriteResourcesUserChoice.
	 * @param overwriteResourcesUserChoice
	 */
	public void setOverwriteResourcesUserChoice(boolean overwriteResourcesUserChoice) {
		fOverwriteResourcesUserChoice = overwriteResourcesUserChoice;
	}

	/**
	 * @param r
	 */
	public void setTargetResource(IResource r) {
		fTargetResource = r;
	}

}
