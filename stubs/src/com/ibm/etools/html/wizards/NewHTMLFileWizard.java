/*
 * Stand-in for an HTML tooling plug-in's New HTML File wizard (outside this product): the host
 * the new web file page is made for. The file gets the default suffix of the file-creation
 * preferences.
 */
package com.ibm.etools.html.wizards;

import com.ibm.iwt.ui.wizards.WizardWebNewFileCreationPage;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class NewHTMLFileWizard extends Wizard implements INewWizard {
	private IStructuredSelection fSelection;
	private WizardWebNewFileCreationPage fPage;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fSelection = selection;
		setWindowTitle("New HTML File"); //$NON-NLS-1$
	}

	public void addPages() {
		String extension = "." + WebToolsPlugin.getDefault().getPreferenceDefaultSuffix(); //$NON-NLS-1$
		fPage = new WizardWebNewFileCreationPage(fSelection, "NewHTMLFile", extension, null, "HTML File", "Create a new HTML file."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		addPage(fPage);
	}

	public boolean performFinish() {
		return fPage.finish();
	}
}
