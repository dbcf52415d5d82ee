/*
 * Contributes an export wizard that sends the workbench selection to an FTP server in two pages.
 * Finishing is left to the first page, and the second page collects the login details. The wizard
 * keeps the selection passed to init, gives its pages a banner image from the plugin's icons, and
 * takes its dialog settings from the plugin.
 */
package com.ibm.iwt.ftpexport.wizards;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IExportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Wizard that exports the selected resources to an FTP site
 */
public class FtpExportWizard extends Wizard implements IExportWizard {
   /**
    * Selection handed in by init or setSelection; it is null until one of them runs.
    */
   private IStructuredSelection fSelection;
   private FtpExportWizardPage1 page1;
   private FtpExportWizardPage2 page2; 
   /**
    * Sets the window title and enables the progress monitor
    */
   public FtpExportWizard() {
      super();
      setWindowTitle(ResourceHandler.getString("Export_Resources_to_a_FTP__UI_"));
      setNeedsProgressMonitor(true);
   }

   /**
    * Add Pages
    */
   public void addPages() {
       page1 = new FtpExportWizardPage1();
       page2 = new FtpExportWizardPage2();  
       // Links the pages to each other before adding them, because the second page reads server
       // details from the first page when its controls are built.
       page1.setPage2(page2);
       page2.setPage1(page1);
       addPage(page1);
       addPage(page2);
   }

   /**
    * Returns the image descriptor
    */
   ImageDescriptor getImageDescriptor() {
      Plugin plugin = (Plugin) WebToolsPlugin.getWebToolsPlugin();
      // Resolves the icon path relative to the plugin named by its unique identifier.
      ImageDescriptor desc = AbstractUIPlugin.imageDescriptorFromPlugin(plugin.getDescriptor().getUniqueIdentifier(), "icons/full/wizban/ftppub_wiz.gif");
      return desc;
   }

   public IStructuredSelection getSelection() {
      return fSelection;
   }

   /**
    * Inherited interface method
    */
   public void init(IWorkbench workbench, IStructuredSelection selection) {
      fSelection = selection;

      ImageDescriptor desc = getImageDescriptor();
      // Serves as the banner image for any page that sets no image of its own.
      setDefaultPageImageDescriptor(desc);
   }

   /**
    * Inherited interface method. Delegates the finish to the first page.
    */
   public boolean performFinish() {
      return page1.finish();
   }

   public void setSelection(IStructuredSelection selection) {
      fSelection = selection;
   }
   
   public IDialogSettings getDialogSettings() {
       // Returns the plugin's settings rather than a per-wizard instance, so values the pages
       // store there outlast a single run of the wizard.
       return((AbstractUIPlugin)WebToolsPlugin.getWebToolsPlugin()).getDialogSettings();
   }

}
