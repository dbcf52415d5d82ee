/*
 * Stand-in for the XML tooling's New XML File wizard (outside this product): a plain wizard that
 * creates an XML file holding the XML declaration.
 */
package com.ibm.etools.xmlbuilder.wizards;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;

public class NewXMLWizard extends Wizard implements INewWizard {
	private IStructuredSelection fSelection;
	private WizardNewFileCreationPage fPage;

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fSelection = selection;
		setWindowTitle("New XML File"); //$NON-NLS-1$
	}

	public void addPages() {
		fPage = new WizardNewFileCreationPage("NewXMLFile", fSelection) { //$NON-NLS-1$
			protected InputStream getInitialContents() {
				return new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes()); //$NON-NLS-1$
			}
		};
		fPage.setTitle("XML File"); //$NON-NLS-1$
		fPage.setFileExtension("xml"); //$NON-NLS-1$
		addPage(fPage);
	}

	public boolean performFinish() {
		return fPage.createNewFile() != null;
	}
}
