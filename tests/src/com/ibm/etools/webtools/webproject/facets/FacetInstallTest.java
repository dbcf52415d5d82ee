/*
 * Creates a faceted project with the default wst.web facet before each test and deletes it after.
 * Each test then installs the CSS or CVS facet and inspects the files written. The CSS facet
 * writes theme/Master.css under the component root unless that file already exists. With
 * java-output-path set to /build/classes, the CVS facet writes build/.cvsignore containing
 * classes; with no path set, no .cvsignore appears at the project root.
 */
package com.ibm.etools.webtools.webproject.facets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Scanner;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The CSS and CVS facets installed through the facet framework on a static web project. */
public class FacetInstallTest {

	private IProject project;
	private IFacetedProject faceted;

	@Before
	public void createWebProject() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("facets");
		project.create(null);
		project.open(null);
		faceted = ProjectFacetsManager.create(project, true, null);
		install("wst.web");
	}

	@After
	public void deleteProject() throws CoreException {
		project.delete(true, null);
	}

	private void install(String facet) throws CoreException {
		IProjectFacetVersion version = ProjectFacetsManager.getProjectFacet(facet).getDefaultVersion();
		faceted.installProjectFacet(version, version.createActionConfig(IFacetedProject.Action.Type.INSTALL, project.getName()), null);
	}

	private static String read(IFile file) throws CoreException {
		InputStream in = file.getContents(true);
		// \A matches only at the start of input, so next() returns the whole stream as one token;
		// an empty file makes next() throw NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private IFile masterCss() {
		return ComponentCore.createComponent(project).getRootFolder().getFile("theme/Master.css").getUnderlyingFile();
	}

	@Test
	public void cssFacetWritesMasterCss() throws CoreException {
		install("com.ibm.etools.webtools.css");
		assertTrue(masterCss().exists());
		// Compared in upper case, so the letter case the file uses for the property does not
		// matter.
		assertTrue(read(masterCss()).toUpperCase().contains("TEXT-TRANSFORM: CAPITALIZE"));
	}

	@Test
	public void cssFacetKeepsAnExistingMasterCss() throws CoreException {
		// The theme folder has to exist before Master.css can be created inside it.
		ComponentCore.createComponent(project).getRootFolder().getFolder("theme").create(0, null);
		masterCss().create(new java.io.ByteArrayInputStream("P {}".getBytes()), true, null);
		install("com.ibm.etools.webtools.css");
		assertEquals("P {}", read(masterCss()));
	}

	@Test
	public void cvsFacetIgnoresTheJavaOutputFolder() throws CoreException {
		IVirtualComponent component = ComponentCore.createComponent(project);
		component.setMetaProperty("java-output-path", "/build/classes");
		// The build folder is created by hand; the meta property only names the output path.
		project.getFolder("build").create(true, true, null);
		install("com.ibm.etools.webtools.cvs");
		assertEquals("classes", read(project.getFile("build/.cvsignore")));
	}

	@Test
	public void cvsFacetWithoutOutputPathWritesNothing() throws CoreException {
		install("com.ibm.etools.webtools.cvs");
		assertFalse(project.getFile(".cvsignore").exists());
	}
}
