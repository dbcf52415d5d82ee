/*
 * Builds the new-HTML-file wizard on a selection and creates its dialog without opening it, then
 * returns the first page as a web file creation page. One test finishes in a plain project and
 * checks the default extension. The other makes the project a J2EE web project and checks
 * container validation for WEB-INF, the project root and the web content folder. tearDown closes
 * the dialog, closes all editors without saving and deletes the project.
 */
package com.ibm.iwt.ui.wizards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.etools.html.wizards.NewHTMLFileWizard;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class WizardWebNewFileCreationPageTest {
	private IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("webfile");
	private WizardDialog dialog;

	private WizardWebNewFileCreationPage openPage(Object selected) {
		NewHTMLFileWizard wizard = new NewHTMLFileWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(selected));
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// create builds the pages without entering an event loop, so the test can set fields and
		// validate directly.
		dialog.create();
		// The first page is assumed to be the web file creation page.
		return (WizardWebNewFileCreationPage) wizard.getPages()[0];
	}

	@After
	public void tearDown() throws Exception {
		dialog.close();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, null);
	}

	@Test
	public void theHostWizardCreatesTheFileWithTheDefaultExtension() throws Exception {
		project.create(null);
		project.open(null);
		WizardWebNewFileCreationPage page = openPage(project);
		// Given without an extension; the assertion expects the finish to add .html.
		page.setFileFieldValue("a");
		assertTrue(dialog.getCurrentPage().getWizard().performFinish());
		assertTrue(project.getFile("a.html").exists());
	}

	@Test
	public void aJ2EEWebProjectRefusesWEBINFAndPlacesOutsideItsWebContent() throws Exception {
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { "org.eclipse.jdt.core.javanature", J2EEWebNatureRuntime.NATURE_ID });
		project.setDescription(description, null);
		// WEB-INF is the folder of web.xml: removeLastSegments(1) strips the file name from the
		// path the nature reports.
		IFolder webInf = project.getWorkspace().getRoot().getFolder(J2EEWebNatureRuntime.getRuntime(project).getWebXMLPath().removeLastSegments(1));
		// The folder is created through the nature runtime with a path relative to the project.
		J2EEWebNatureRuntime.getRuntime(project).createFolder(webInf.getProjectRelativePath().toString());

		WizardWebNewFileCreationPage page = openPage(webInf);
		page.setFileFieldValue("a.html");
		// WEB-INF as the container fails validation with the "cannot be created" message.
		assertFalse(page.validatePage());
		assertEquals(ResourceHandler.getString("File_cannot_be_created_in__UI_"), page.getErrorMessage());

		page.setContainerFieldValue(project.getFullPath().toString());
		assertFalse(page.validatePage());
		// The project root also fails, but with the File_should_be_created_in__UI_ message
		// instead.
		assertEquals(ResourceHandler.getString("File_should_be_created_in__UI_"), page.getErrorMessage());

		// The parent of WEB-INF is the web content folder, which passes.
		page.setContainerFieldValue(webInf.getParent().getFullPath().toString());
		assertTrue(page.validatePage());
	}
}
