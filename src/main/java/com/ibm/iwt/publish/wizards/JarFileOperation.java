package com.ibm.iwt.publish.wizards;

import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class JarFileOperation extends WorkspaceModifyOperation {

	private JarFileExporter exporter;

	private String fDestinationFilename;

	private IProgressMonitor monitor;

	/**
	 * This is the number of leading path segments removed from each workspace path to form the
	 * entry name inside the jar.
	 */
	private int leadupStartDepth = 0;

	private Vector resourcesToExport;

	private IResource resource;

	private Vector errorTable = new Vector(1);

	private boolean useCompression = true;

	private boolean createLeadupStructure = true;
	
	private boolean generateManifestFile = false;
	
	/**
	 * This class exports the passed resources and recursively creating a
	 * target jar file. The given resources, of the form [project]/.../[file],
	 * are placed in the parent jar. If the parent of a given resource is a
	 * folder, the resource is created with just the base name. For example, the
	 * resource give as /TestProject/Folder1/Folder2/test.gif will create
	 * filename Folder2/test.gif in the parent directory. The pathname
	 * excluding project is preserved when a folder is selected.
	 *  
	 */
	public JarFileOperation(IResource res, String fname) {
		this.resource = res;
		fDestinationFilename = fname;
		
	}

	public JarFileOperation(IResource r, Vector res, String fname) {
		this(r, fname);
		resourcesToExport = res;
	}

	/*
	 * Counts the files under the given resource.
	 */
	protected int countChildrenOf(IResource currentResource) {
		// A file counts as 1, so the task total equals the number of files to write.
		if (currentResource.getType() == IResource.FILE) {
			return 1;
		}
		try {

			int result = 0;
			if (currentResource.isAccessible()) {

				IResource[] children = ((IContainer) currentResource).members();
				for (int i = 0; i < children.length; i++) {
					result += countChildrenOf(children[i]);
				}
				return result;
			}
			return result;
		} catch (CoreException e) {
			// An error returns -1, which lowers the total passed to beginTask.
			return -1;
		}
	}

	/*
	 * Counts the files under the resources selected for export.
	 */
	protected int countSelectedResources() {
		// Throws a NullPointerException when no resource list was given; execute only calls this
		// when the list exists.
		int result = 0;
		Enumeration resourceEnum = resourcesToExport.elements();
		while (resourceEnum.hasMoreElements()) {
			result += countChildrenOf((IResource) resourceEnum.nextElement());
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see WorkspaceModifyOperation#execute(IProgressMonitor)
	 */
	protected void execute(IProgressMonitor progressMonitor) throws CoreException {
		monitor = progressMonitor;
		try {
			// initialize must run first because it creates the exporter and sets the strip depth
			// used by every write.
			initialize();
		} catch (IOException e) {
			throw new CoreException(J2EEPlugin.newErrorStatus(ResourceHandler
					.getString("5concat", new Object[] { e.getMessage() }), e)); //$NON-NLS-1$
		}
		try {

			if (resourcesToExport == null) {
				monitor.beginTask(ResourceHandler.getString("Exporting__UI_"), countChildrenOf(resource)); //$NON-NLS-1$
				exportResource(resource);
			} else {
				monitor.beginTask(ResourceHandler.getString("Exporting__UI_"), countSelectedResources()); //$NON-NLS-1$
				exportSpecifiedResources();
			}

			try {
				// finished must run after all writes.
				exporter.finished();
			} catch (IOException e) {
				throw new CoreException(J2EEPlugin.newErrorStatus(ResourceHandler.getString("6concat", new Object[] {}), e)); //$NON-NLS-1$
			}
			if (!errorTable.isEmpty()) {
				Throwable t = (Throwable) errorTable.elementAt(0);
				throw new CoreException(J2EEPlugin.newErrorStatus(ResourceHandler
						.getString("5concat", new Object[] { t.getMessage() }), t)); //$NON-NLS-1$
			}
		} finally {
			// done is called even when exporting or finishing fails.
			monitor.done();
		}
	}
	/*
	 * Export the passed resource to the target jar. Export should always occur
	 * relative to the resource provided to the operation. That resource is
	 * considered the root of the structure, and all subsequent resources are
	 * child resources.
	 */
	protected void exportResource(IResource currentResource) {
		if (!currentResource.isAccessible())
			return;

		if (currentResource.getType() == IResource.FILE) {
			// workspace relative path
			String exportName = currentResource.getFullPath().removeFirstSegments(leadupStartDepth).toString();
			monitor.subTask(exportName);
			try {
				// Write errors are recorded and reported after the jar is finished; the file still
				// counts as worked.
				exporter.write((IFile) currentResource, exportName);
			} catch (IOException e) {
				errorTable.addElement(e);
			} catch (CoreException ce) {
				errorTable.addElement(ce);
			}
			monitor.worked(1);
			// Cancellation only stops this branch of the recursion, and sibling resources are
			// still visited.
			if (monitor.isCanceled())
				return;
		} else {
			// recurse
			try {
				IResource[] children = ((IContainer) currentResource).members();
				for (int i = 0; i < children.length; i++) {
					exportResource(children[i]);
				}
			} catch (CoreException e) {
			}
		}
	}

	/*
	 * Exports the source resources to the destination.
	 */
	protected void exportSpecifiedResources() {
		Enumeration resourceEnum = resourcesToExport.elements();
		while (resourceEnum.hasMoreElements()) {
			IResource element = (IResource) resourceEnum.nextElement();
			// With no root resource and leadup disabled, each element keeps only its last path
			// segment, so the depth is reset for every element.
			if (resource == null && !createLeadupStructure) {
				leadupStartDepth = element.getFullPath().segmentCount() - 1;
			}
			exportResource(element);
		}
	}

	/*
	 * Initializes the members of this operation.
	 */
	protected void initialize() throws IOException {
		exporter = new JarFileExporter(fDestinationFilename, useCompression, generateManifestFile);
		if (resource == null) {
			// Without a root, the project segment is stripped, which keeps folder paths below the
			// project.
			leadupStartDepth = 2;
		}
		else {
			// The depth is counted from the root; for a file it is one less, so the file's own
			// name is kept.
			leadupStartDepth = resource.getFullPath().segmentCount();
			
			if (resource.getType() == IResource.FILE)
				leadupStartDepth--;

			// this code is actually weird when the passed resource is the export root.
			if (createLeadupStructure)
				leadupStartDepth = Math.min(2, leadupStartDepth);
		}
			
	}

}
