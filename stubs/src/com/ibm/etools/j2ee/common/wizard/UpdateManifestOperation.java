/*
 * Stand-in for the J2EE tooling's manifest update (outside this product): sets the Class-Path
 * of the module's META-INF/MANIFEST.MF.
 */
package com.ibm.etools.j2ee.common.wizard;

import com.ibm.etools.j2ee.common.nls.ResourceHandler;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class UpdateManifestOperation implements IRunnableWithProgress {
	private final String projectName;
	private final String classPath;
	private final boolean merge;

	/** With merge, the entries already on the class path are kept. */
	public UpdateManifestOperation(String projectName, String classPath, boolean merge) {
		this.projectName = projectName;
		this.classPath = classPath;
		this.merge = merge;
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException {
		monitor.beginTask(ResourceHandler.getString("Update_manifest_UI_"), 1); //$NON-NLS-1$
		try {
			IProject project = J2EEPlugin.getWorkspace().getRoot().getProject(projectName);
			IFile file = findManifest(project);
			Manifest manifest = new Manifest();
			if (file.exists()) {
				InputStream in = file.getContents(true);
				try {
					manifest.read(in);
				} finally {
					in.close();
				}
			}
			Attributes attributes = manifest.getMainAttributes();
			attributes.putValue("Manifest-Version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			String value = classPath;
			String old = attributes.getValue(Attributes.Name.CLASS_PATH);
			if (merge && old != null && old.trim().length() > 0)
				value = (old.trim() + " " + classPath).trim(); //$NON-NLS-1$
			attributes.put(Attributes.Name.CLASS_PATH, value);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			manifest.write(out);
			if (file.exists())
				file.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, monitor);
			else {
				if (!file.getParent().exists())
					((org.eclipse.core.resources.IFolder) file.getParent()).create(true, true, monitor);
				file.create(new ByteArrayInputStream(out.toByteArray()), true, monitor);
			}
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} catch (IOException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}

	/** The first META-INF/MANIFEST.MF in the project, else one at the project's top. */
	private IFile findManifest(IProject project) throws CoreException {
		final IFile[] found = new IFile[1];
		project.accept(new IResourceProxyVisitor() {
			public boolean visit(IResourceProxy proxy) {
				if (found[0] != null)
					return false;
				if (proxy.getType() == IResource.FILE && proxy.getName().equals("MANIFEST.MF")) { //$NON-NLS-1$
					IResource resource = proxy.requestResource();
					if (resource.getParent().getName().equals("META-INF")) //$NON-NLS-1$
						found[0] = (IFile) resource;
				}
				return true;
			}
		}, 0);
		return found[0] != null ? found[0] : project.getFile("META-INF/MANIFEST.MF"); //$NON-NLS-1$
	}
}
