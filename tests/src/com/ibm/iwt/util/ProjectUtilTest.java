/*
 * Each test gets a fresh open project "selected" and a handle to index.html in it. The file is
 * never created, so the checks use only handles and locations. Single-element selections go to
 * getResourceFromSelection, and a file URI goes to getProjectForLocalFileURL.
 */
package com.ibm.iwt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.StructuredSelection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The selection inspectors of com.ibm.etools.webtools.SelectedResource, and a location's project. */
public class ProjectUtilTest {

	private final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("selected");
	/**
	 * Handle only; nothing is written to disk.
	 */
	private final IFile file = project.getFile("index.html");

	@Before
	public void createProject() throws CoreException {
		project.create(null);
		project.open(null);
	}

	@After
	public void deleteProject() throws CoreException {
		project.delete(true, null);
	}

	@Test
	public void resolvesASelectedResource() {
		assertEquals(file, ProjectUtil.getResourceFromSelection(new StructuredSelection(file)));
	}

	@Test
	public void resolvesAnElementThatAdaptsToAResource() {
		IAdaptable element = new IAdaptable() {
			public Object getAdapter(Class adapter) {
				// Adapts only to IResource and answers null for every other type.
				return adapter == IResource.class ? file : null;
			}
		};
		assertEquals(file, ProjectUtil.getResourceFromSelection(new StructuredSelection(element)));
		// A plain string neither is a resource nor adapts to one, so the result is null.
		assertNull(ProjectUtil.getResourceFromSelection(new StructuredSelection("text")));
	}

	@Test
	public void findsTheProjectOfALocalFileUrl() {
		// The URI is built from the file's location in the file system, which lies inside the
		// project's folder.
		assertEquals(project, ProjectUtil.getProjectForLocalFileURL(file.getLocation().toFile().toURI().toString()));
	}
}
