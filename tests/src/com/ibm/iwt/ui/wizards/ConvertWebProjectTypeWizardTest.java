/*
 * Creates the static web project "site" with "public" as its web content folder, the CSS feature
 * and one stylesheet. It then opens the conversion wizard on it without blocking and finishes it.
 * The assertions check the natures, module root, feature ids, web.xml, the kept stylesheet, that
 * no "Web Content" folder exists and that DefaultEAR's application.xml lists the module. tearDown
 * closes the dialog and deletes both projects.
 */
package com.ibm.iwt.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Scanner;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.iwt.webproject.StaticWebProjectCreationOperation;
import com.ibm.iwt.webproject.WebProjectInfo;

/** Converting a static web project to a J2EE web project in an EAR. */
public class ConvertWebProjectTypeWizardTest {
	private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	/**
	 * Feature chosen at creation; the conversion must carry it over unchanged.
	 */
	private static final String CSS_FEATURE = "com.ibm.etools.webtools.webproject.features.WebProjectCSSFile";
	/**
	 * Kept in a field so that tearDown can close it.
	 */
	private WizardDialog dialog;

	@After
	public void tearDown() throws Exception {
		dialog.close();
		root.getProject("site").delete(true, true, null);
		root.getProject("DefaultEAR").delete(true, true, null);
	}

	@Test
	public void finishConvertsStaticProjectIntoEarKeepingItsFolderAndFeatures() throws Exception {
		WebProjectInfo info = new WebProjectInfo();
		info.setProjectName("site");
		// false asks for a static project.
		info.setWebProjectType(false);
		info.setWebContentName("public");
		info.setFeatureIds(new String[] {CSS_FEATURE});
		new StaticWebProjectCreationOperation(info).run(new NullProgressMonitor());
		IProject site = root.getProject("site");
		// Custom content under the non-default web root, to show that the conversion keeps it in
		// place.
		site.getFolder("public/theme").create(true, true, null);
		site.getFile("public/theme/Master.css").create(new ByteArrayInputStream("a {}".getBytes()), true, null);

		ConvertWebProjectTypeWizard wizard = new ConvertWebProjectTypeWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(site));
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns at once, so the test can call canFinish and performFinish
		// itself.
		dialog.setBlockOnOpen(false);
		dialog.open();
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());

		assertTrue(site.hasNature("com.ibm.etools.j2ee.WebNature"));
		assertFalse(site.hasNature("com.ibm.etools.j2ee.StaticWebNature"));
		J2EEWebNatureRuntime nature = J2EEWebNatureRuntime.getRuntime(site);
		// The web content name of the static project becomes the module's server root.
		assertEquals("public", nature.getModuleServerRootName());
		assertEquals(Arrays.asList(CSS_FEATURE), Arrays.asList(nature.getFeatureIds()));
		assertTrue(site.getFile("public/WEB-INF/web.xml").exists());
		assertTrue(site.getFile("public/theme/Master.css").exists());
		// The conversion adds no default content folder beside the custom one.
		assertFalse(site.getFolder("Web Content").exists());
		// With "\\A" as the delimiter, next() returns the whole file as one token.
		String application = new Scanner(root.getProject("DefaultEAR").getFile("META-INF/application.xml").getContents()).useDelimiter("\\A").next();
		// The project is listed as module site.war with a context root equal to the project name.
		assertTrue(application.contains("<web-uri>site.war</web-uri>"));
		assertTrue(application.contains("<context-root>site</context-root>"));
	}
}
