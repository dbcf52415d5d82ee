package com.ibm.iwt.publish.wizards;

import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.publish.api.IPublishManager;
import com.ibm.iwt.publish.api.PublishBaseOperation;
import com.ibm.iwt.publish.api.PublishException;
import com.ibm.iwt.publish.api.PublishServerInfo;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.dialogs.IOverwriteQuery;

/**
 * A PublishOperation is a workspace operation that
 * encapsulates invocation of the WebTools core publishing function.
 */
public class PublishOperation extends PublishBaseOperation {
	public PublishOperation(IResource resource, IStructuredSelection selection, PublishServerInfo publishServerInfo, String publishMethod, IOverwriteQuery overwriteCallback) {
		super(resource, selection, publishServerInfo, publishMethod, overwriteCallback);
	}
	/**
	 * Publishes the selected resources that are not already covered by a
	 * selected parent container.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException {
		fMonitor = monitor;
		// This first task has unknown length and only covers collecting the selection.
		fMonitor.beginTask(ResourceHandler.getString("Exporting_..._UI_"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
		Vector tmpResources = new Vector();
		// store the selection data locally
		IStructuredSelection tempSelection = fSelection;
		Iterator resourceIterator = tempSelection.iterator();
		while (resourceIterator.hasNext()) {
			Object element = resourceIterator.next();
			// Elements are cast to IResource later, so the selection must contain only resources.
			tmpResources.addElement(element);
		}

		Vector fResources = new Vector();
		int size = tmpResources.size();
		for (int i = 0; i < size; i++) {
			IResource resource = (IResource) tmpResources.elementAt(i);
			// Children of a selected container are skipped because the container is published with
			// them, so nothing is sent twice.
			if (!hasParentResource(resource))
				fResources.addElement(resource);
		}
		fMonitor.done();
		// The total counts one unit per top-level resource, not per file inside it.
		fMonitor.beginTask(ResourceHandler.getString("Publishing_..._UI_"), getPublishCount(fResources)); //$NON-NLS-1$
		try {
			IPublishManager publishManager = WebToolsPlugin.getWebToolsPlugin().getPublishManager();
			try {
				// This operation is passed to the publisher as the progress listener, so
				// cancellation reaches the publish through fMonitor.
				publishManager.publish(fResources, fPublishServerInfo, fPublishMethod, fOverwriteCallback, this);
			} catch (PublishException e) {
				throw new CoreException(J2EEPlugin.newErrorStatus(e.getMessage(), e));
			}
		}
		finally {
			fMonitor.done();
			// Clearing fMonitor makes later updateMonitor calls no-ops and makes
			// getProgressMonitor fall back to a null monitor.
			fMonitor = null;
		}
	}
	/**
	 * Count the number of publish objects that will be reported through the
	 * progress monitor.
	 */
	private int getPublishCount(Vector resources) {
		int count = 0;
		int size = resources.size();
		for (int i = 0; i < size; i++) {
			IResource resource = (IResource) resources.elementAt(i);
			// Only files, folders and projects are counted; any other resource type adds nothing.
			if (resource.getType() == IResource.FILE)
				count++;
			else
				if (resource.getType() == IResource.FOLDER)
					count++;
				else
					if (resource.getType() == IResource.PROJECT)
						count++;
		}
		return count;
	}
	/**
	 * Checks to see if the resource is already represented in a parent
	 * container. If so it suggests that it will be published as a part of that
	 * operation.
	 */
	private boolean hasParentResource(IResource resource) {
		Vector selectedElements = new Vector();
		
		// The selection is copied again on every call, so filtering costs grow quadratically with
		// selection size.
		Iterator resourceIterator = fSelection.iterator();
		while (resourceIterator.hasNext()) {
			Object element = resourceIterator.next();
			selectedElements.addElement(element);
		}
		boolean hasParent = false;
		int size = selectedElements.size();

		IResource parent = resource.getParent();
		// Walks every ancestor up to the workspace root looking for one that is also selected.
		while (parent != null) {
			for (int i = 0; i < size && !hasParent; i++) {
				IResource resourceBeingExported = (IResource) selectedElements.elementAt(i);
				if (resourceBeingExported.equals(parent))
					return true;
			}
			parent = parent.getParent();
		}
		return hasParent;
	}
	/**
	 * Update the progress monitor to publish 'object' to the server.
	 */
	public void updateMonitor(String object) {
		// Ignored outside execute, when no monitor is set.
		if (fMonitor != null) {
			fMonitor.subTask(object);
			fMonitor.worked(1);
		}
	}
}
