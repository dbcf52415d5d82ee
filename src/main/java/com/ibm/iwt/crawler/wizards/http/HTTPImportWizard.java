package com.ibm.iwt.crawler.wizards.http;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A wizard for the importing of HTTP resources into the Workbench.
 */
public class HTTPImportWizard extends Wizard implements IImportWizard {
	/**
	 * Set by init, which has to run before addPages because page 1 is built from it.
	 */
	private IStructuredSelection fSelection;
	private HTTPImportPage1 fPage1;
	private HTTPImportPage2 fPage2;

	//Navigator icon
	private ImageDescriptor fImage = null;

	/**
	 * Create a wizard instance.
	 */
	public HTTPImportWizard() {
		super();
		setWindowTitle(ResourceHandler.getString("Import_Resources_by_Crawli_UI_")); //$NON-NLS-1$
	}
/**
 * Adds any pages to the wizard.
 */
public void addPages() {	
	fPage1 = new HTTPImportPage1(fSelection);

	fPage2 = new HTTPImportPage2();

	addPage(fPage1);
	addPage(fPage2);
	
	// Page 1 needs page 2 to read its options when finishing, so both must exist before the link
	// is made.
	fPage1.setImportPage2(fPage2);
}
/**
 * Returns the dialog settings for this wizard.
 */
public IDialogSettings getDialogSettings() {
	// Settings belong to the shared WebToolsPlugin, so saved page values persist across wizard
	// runs.
	return ((AbstractUIPlugin)WebToolsPlugin.getWebToolsPlugin()).getDialogSettings();
}
/**
 * Return the image descriptor which identifies this wizard.
 */
ImageDescriptor getImageDescriptor() {
	// Loads the banner image from the web tools plug-in.
	return AbstractUIPlugin.imageDescriptorFromPlugin(((Plugin)WebToolsPlugin.getWebToolsPlugin()).getDescriptor().getUniqueIdentifier(),
														"icons/full/wizban/httpimport_wiz.gif"); //$NON-NLS-1$
}
/**
 * Method declared on IWorkbenchWizard.
 */
public void init(IWorkbench workbench, IStructuredSelection selection) {
	this.fSelection = selection;

	// The import runs with a progress monitor, so the wizard dialog must provide one.
	setNeedsProgressMonitor(true);
	
	setDefaultPageImageDescriptor(getImageDescriptor());
}
/**
 * All finishing work, page 2 options included, is passed to page 1.
 */
public boolean performFinish() {
	// Drive page1
	return fPage1.finish();
}
}
