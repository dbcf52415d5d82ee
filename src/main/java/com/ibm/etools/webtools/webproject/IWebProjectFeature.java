package com.ibm.etools.webtools.webproject;

import com.ibm.iwt.webproject.IWebProjectWizardInfo;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * A feature adds its wizard pages to the web project wizard and creates the operation that applies
 * it.
 */
public interface IWebProjectFeature 
{
  /*
   * Creates the feature operation.
   */
  IWebProjectFeatureOperation createFeatureOperation(IWebProjectWizardInfo wtInfo);
  /**
   * The wizard reads this when building its pages; it should not return null for a feature that
   * may be listed but not selected.
   */
  IWizardPage[] getPages();
  IWizardPage getLastPage();
  IWizardPage getFirstPage();  

  /*
   * Returns the label of the feature.
   */
  String getLabel();

  /*
   * Returns the description of the feature.
   */
  String getDescription();

  /*
   * Returns the wizard this feature belongs to.
   */
  public IWebProjectWizard getWebProjectWizard();

  public void setWebProjectWizard(IWebProjectWizard wizard);
}
