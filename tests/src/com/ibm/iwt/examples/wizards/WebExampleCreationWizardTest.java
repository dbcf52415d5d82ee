/*
 * Creates the web example through the workbench's new-wizard registry, opening it in a
 * non-blocking WizardDialog and finishing it in code without pressing buttons. openWizard chooses
 * the J2EE or static project type before init, and open also asserts that the wizard can finish
 * and then finishes it. Tests then inspect the example1, example2 and DefaultEAR projects, which
 * tearDown deletes after closing the dialog and draining pending UI events.
 */
package com.ibm.iwt.examples.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Scanner;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

import com.ibm.etools.j2ee.common.wizard.J2EEProjectValidation;

/** File > New > Web Example, as the workbench makes it from its newWizards entry. */
public class WebExampleCreationWizardTest {
	private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
	private WizardDialog dialog;

	@After
	public void tearDown() throws Exception {
		dialog.close();
		// Pending UI events are drained before the projects are deleted, so queued work still runs
		// against projects that exist.
		while (PlatformUI.getWorkbench().getDisplay().readAndDispatch())
			;
		root.getProject("example1").delete(true, true, null);
		root.getProject("example2").delete(true, true, null);
		root.getProject("DefaultEAR").delete(true, true, null);
	}

	private WebExampleCreationWizard openWizard(boolean j2ee) throws Exception {
		WebExampleCreationWizard wizard = (WebExampleCreationWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.ibm.etools.webtools.examples.WebExample").createWizard();
		// The type is set on the wizard's project info before init and before the dialog builds
		// the pages.
		wizard.getWebProjectInfo().setWebProjectType(j2ee);
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		return wizard;
	}

	/**
	 * open goes straight from opening to finishing, so the wizard's default project name is used
	 * unchanged; the tests expect it to be example1.
	 */
	private WebExampleCreationWizard open(boolean j2ee) throws Exception {
		WebExampleCreationWizard wizard = openWizard(j2ee);
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		return wizard;
	}

	@Test
	public void createsJ2EEExampleAndOpensItsReadme() throws Exception {
		open(true);
		IProject project = root.getProject("example1");
		assertTrue(project.hasNature("com.ibm.etools.j2ee.WebNature"));
		assertTrue(project.getFile("Web Content/index.html").exists());
		assertTrue(project.getFile("Web Content/readme.html").exists());
		assertTrue(project.getFile("Web Content/WEB-INF/web.xml").exists());
		assertTrue(root.getProject("DefaultEAR").exists());
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// After finishing, the active editor must show the new project's readme.html.
		assertEquals(project.getFile("Web Content/readme.html"), ((IFileEditorInput) editor.getEditorInput()).getFile());
	}

	@Test
	public void existingNameIsRefusedAndANewNameIsTheContextRoot() throws Exception {
		open(true);
		// The first dialog is closed here, because tearDown closes only the one held in dialog
		// afterwards.
		dialog.close();
		WebExampleCreationWizard wizard = openWizard(true);
		// With example1 taken, the page shows the same message the validation helper gives for
		// that name, and finishing is refused.
		assertEquals(J2EEProjectValidation.validateProjectName("example1", true), wizard.creationBasePage.getErrorMessage());
		assertFalse(wizard.canFinish());
		wizard.creationBasePage.setProjectName("example2");
		// Renaming the project fills the context root with the same name, and that name then
		// reaches the EAR's application.xml.
		assertEquals("example2", wizard.creationBasePage.getContextRootField().getText());
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		String application = new Scanner(root.getProject("DefaultEAR").getFile("META-INF/application.xml").getContents()).useDelimiter("\\A").next();
		// (?s) lets .* span lines, and \s* allows whitespace between the web-uri and context-root
		// elements, which must appear in that order.
		assertTrue(application.matches("(?s).*<web-uri>example2.war</web-uri>\\s*<context-root>example2</context-root>.*"));
	}

	@Test
	public void createsStaticExampleInWebContent() throws Exception {
		open(false);
		IProject project = root.getProject("example1");
		assertTrue(project.hasNature("com.ibm.etools.j2ee.StaticWebNature"));
		assertTrue(project.getFile("Web Content/index.html").exists());
		assertTrue(project.getFile("Web Content/readme.html").exists());
		// A static project gets no EAR, so DefaultEAR must be absent.
		assertFalse(root.getProject("DefaultEAR").exists());
	}
}
