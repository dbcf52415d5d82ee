package com.ibm.iwt.publish.api;

import com.ibm.iwt.util.IOperationProgressListener;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;

/**
 * This is a base class containing information frequently required during publish
 * operations.
 */
public abstract class PublishBaseOperation extends WorkspaceModifyOperation implements IOperationProgressListener {

	protected IResource fResource = null;
	protected PublishServerInfo fPublishServerInfo = null;
	protected String fPublishMethod = null;
	protected IProgressMonitor fMonitor = null;
	protected IStructuredSelection fSelection = null;
	protected IOverwriteQuery fOverwriteCallback = null;

	/**
	 * The resource and selection are stored as given; subclasses decide which of them drives the
	 * publish.
	 */
	public PublishBaseOperation(IResource resource, IStructuredSelection selection, PublishServerInfo publishServerInfo, String publishMethod, IOverwriteQuery overwriteCallback) {
		super();
		fResource = resource;
		fPublishServerInfo = publishServerInfo;
		fPublishMethod = publishMethod;
		fOverwriteCallback = overwriteCallback;
		fSelection = selection;
	}
	/**
	 * Gets the progressMonitor.
	 * @return Returns a IProgressMonitor
	 */
	public IProgressMonitor getProgressMonitor() {
		// Falls back to a fresh NullProgressMonitor so callers never get null, but progress
		// reported to it is discarded.
		return fMonitor != null ? fMonitor : new NullProgressMonitor();
	}	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.iwt.util.IOperationProgressListener#reportDetailedProgress(Object)
	 */
	public boolean reportDetailedProgress(Object message) {
		// Relies on fMonitor being set by the subclass before progress is reported; with no
		// monitor set this throws a NullPointerException.
		return fMonitor.isCanceled();
	}
	/**
	 * Report progress for an action. This method is called by the publish
	 * operation to report progress.
	 *  
	 */
	public boolean reportProgress(Object message) {
		// The return value tells the publisher whether the user asked to cancel.
		return fMonitor.isCanceled();
	}
}
