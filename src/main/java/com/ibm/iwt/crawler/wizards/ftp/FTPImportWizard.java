/*
 * Runs a two-page import wizard whose pages share state: init stores the workbench selection and
 * sets the banner image, and addPages hands that selection to the first page and gives it a
 * reference to the second. Finishing is delegated entirely to the first page. Dialog settings and
 * the banner image both come from WebToolsPlugin.
 */
package com.ibm.iwt.crawler.wizards.ftp;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class FTPImportWizard extends Wizard implements IImportWizard {
	private IStructuredSelection fSelection;
	private FTPImportPage1 fPage1;
	private FTPImportPage2 fPage2;

  	public FTPImportWizard() {
  		super();
  		
		setWindowTitle(ResourceHandler.getString("Import_Resources_by_Crawli1_UI_")); //$NON-NLS-1$
  	}

	/** (non-Javadoc)
	 * Method declared on IWizard
	 */
	public void addPages()
	{
		// fSelection is only set in init, so init must run before addPages or the first page is
		// built with a null selection.
		fPage1 = new FTPImportPage1(fSelection);
		
		fPage2 = new FTPImportPage2();
		
		addPage(fPage1); 
		
		addPage(fPage2);
		
		// The first page keeps this reference to the second page, so both pages must exist before
		// it is linked.
		fPage1.setImportPage2(fPage2);
	}
	
	public IDialogSettings getDialogSettings() {
		WebToolsPlugin plugin = WebToolsPlugin.getWebToolsPlugin();
		return plugin.getDialogSettings();
	}

	
	ImageDescriptor getImageDescriptor() {
		WebToolsPlugin plugin = WebToolsPlugin.getWebToolsPlugin();
		IPluginDescriptor pluginDesc = plugin.getDescriptor();
		
		return AbstractUIPlugin.imageDescriptorFromPlugin(pluginDesc.getUniqueIdentifier(), "icons/full/wizban/ftpimport_wiz.gif"); //$NON-NLS-1$
	}

	/** (non-Javadoc)
	 * Method declared on IImportWizard
	 */
	public void init(IWorkbench workbench, IStructuredSelection currentSelection)
	{
		fSelection = currentSelection;
		
		setNeedsProgressMonitor(true);
		setDefaultPageImageDescriptor(getImageDescriptor());
	}
	
	public boolean performFinish() {
		// The first page's finish result decides whether the wizard closes: false keeps it open.
		boolean commit = fPage1.finish();
		return commit;
	}


}
