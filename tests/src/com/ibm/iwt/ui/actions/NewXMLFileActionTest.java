/*
 * Runs the new-XML-file action from the active workbench window and checks that it creates a.xml
 * in the project "xmlaction". The runnable queued on the display before the action runs fills in
 * the wizard, because the action blocks while its dialog is open.
 */
package com.ibm.iwt.ui.actions;

import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.junit.Test;

public class NewXMLFileActionTest {

	@Test
	public void theActionCreatesAnXMLFile() throws Exception {
		final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("xmlaction");
		// The project may be left over from an earlier run, so it is created only when missing.
		if (!project.exists())
			project.create(null);
		project.open(null);

		// Fills the wizard once its dialog is open, then finishes and closes it.
		final Display display = Display.getCurrent();
		display.asyncExec(new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				WizardDialog dialog = null;
				for (int i = 0; i < shells.length; i++)
					if (shells[i].getData() instanceof WizardDialog)
						dialog = (WizardDialog) shells[i].getData();
				WizardNewFileCreationPage page = (WizardNewFileCreationPage) dialog.getCurrentPage();
				page.setContainerFullPath(project.getFullPath());
				// The name is given without an extension; the assertion below expects the wizard
				// to append .xml.
				page.setFileName("a");
				page.getWizard().performFinish();
				dialog.close();
			}
		});
		NewXMLFileAction action = new NewXMLFileAction();
		action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		// Blocks until the queued runnable finishes the wizard and closes the dialog.
		action.run(null);

		IFile file = project.getFile("a.xml");
		assertTrue(file.exists());
		project.delete(true, null);
	}
}
