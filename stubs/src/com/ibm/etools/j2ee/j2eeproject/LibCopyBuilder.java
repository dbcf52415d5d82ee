/*
 * Stand-in for the J2EE tooling's library copy builder (outside this product): after the Java
 * builder of a library project, it packs the project's output folder as the JAR that each J2EE
 * web project naming the project as a lib module holds in WEB-INF/lib.
 */
package com.ibm.etools.j2ee.j2eeproject;

import com.ibm.etools.java.plugin.ProjectUtilities;
import com.ibm.itp.wt.nature.IJ2EEWebNature;
import com.ibm.itp.wt.nature.ILibModule;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

public class LibCopyBuilder extends IncrementalProjectBuilder {

	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		IContainer output = ProjectUtilities.getJavaProjectOutputContainer(getProject());
		if (output == null || !output.exists())
			return null;
		IProject[] projects = getProject().getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++) {
			IJ2EEWebNature web = WebNatureRuntimeUtilities.getJ2EERuntime(projects[i]);
			ILibModule[] modules = web != null ? web.getLibModules() : new ILibModule[0];
			for (int j = 0; j < modules.length; j++)
				if (getProject().getName().equals(modules[j].getProjectName()))
					writeJar(output, web, modules[j].getJarName(), monitor);
		}
		return null;
	}

	private void writeJar(IContainer output, IJ2EEWebNature web, String jarName, IProgressMonitor monitor) throws CoreException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			Manifest manifest = new Manifest();
			manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
			JarOutputStream jar = new JarOutputStream(bytes, manifest);
			addMembers(jar, output, ""); //$NON-NLS-1$
			jar.close();
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.ibm.etools.webtools", 0, e.toString(), e)); //$NON-NLS-1$
		}
		IFile file = web.getLibraryFolder().getFile(new Path(jarName));
		if (!file.getParent().exists())
			((IFolder) file.getParent()).create(true, true, monitor);
		ByteArrayInputStream source = new ByteArrayInputStream(bytes.toByteArray());
		if (file.exists())
			file.setContents(source, true, false, monitor);
		else
			file.create(source, true, monitor);
	}

	private void addMembers(JarOutputStream jar, IContainer folder, String prefix) throws CoreException, IOException {
		IResource[] members = folder.members();
		for (int i = 0; i < members.length; i++) {
			String name = prefix + members[i].getName();
			if (members[i] instanceof IContainer) {
				jar.putNextEntry(new JarEntry(name + "/")); //$NON-NLS-1$
				jar.closeEntry();
				addMembers(jar, (IContainer) members[i], name + "/"); //$NON-NLS-1$
			} else {
				jar.putNextEntry(new JarEntry(name));
				InputStream in = ((IFile) members[i]).getContents(true);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;)
						jar.write(buffer, 0, n);
				} finally {
					in.close();
				}
				jar.closeEntry();
			}
		}
	}
}
