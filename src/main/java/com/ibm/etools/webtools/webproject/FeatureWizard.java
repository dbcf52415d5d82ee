/*
 * A JFace wizard whose pages come from web project features, each held in a WebProjectFeatureData
 * with a selected flag. addPages registers the pages of every feature, and createPageControls then
 * hides them all. Navigation, page count, page lookup and canFinish are recomputed on every call
 * from the selected features only. So changing a feature's selection changes the page sequence at
 * once. performFinish succeeds exactly when validateFinish does, and validateFinish returns true
 * here.
 */
package com.ibm.etools.webtools.webproject;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webproject.IWebProjectWizardInfo;
import com.ibm.iwt.webproject.WebProjectInfo;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.util.Vector;

import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class FeatureWizard extends Wizard implements IWebProjectWizard
{
  protected WebProjectInfo wtProjectInfo;
  /**
   * Returned by getWebProjectRegistryReader; starts null.
   */
  protected WebProjectWizardRegistryReader wtRegistryReader = null; 
  protected int wtFirstFeaturePageIndex = -1;
  protected WebProjectFeatureData wtProjectFeatureData[];
  
  public FeatureWizard(WebProjectInfo pProjectInfo, WebProjectFeatureData pWebProjectFeatureData[])
  {
    super();
    wtProjectInfo = pProjectInfo;
    wtProjectFeatureData = pWebProjectFeatureData;
    setWindowTitle(ResourceHandler.getString("Web_Project_Feature_1"));
    setDialogSettings(WebToolsPlugin.getDefault().getDialogSettings());
  }

  /*
   * Adds the pages of all features.
   */
  public void addPages()
  {
    int loc = 0;
    IWizardPage pageArray[] = getFeaturePages();
    for (int i = 0; i < pageArray.length; i++)
    {
      // Wizard.addPage puts the page in the base wizard's own list, which holds every feature's
      // pages; the overriding getPages reports only the selected ones.
      addPage(pageArray[i]);
      loc++;
    }
  }

  /*
   * Creates the page controls, then hides all feature pages.
   */
  public void createPageControls(Composite pageContainer)
  {
    super.createPageControls(pageContainer);
    // Must follow super.createPageControls, because DialogPage.setVisible acts on the page's
    // control, which exists only after creation.
    setAllPagesVisible(false);
  }
  
  public Display getDisplay()
  {
    // Needs the wizard to sit in a container; before that, getContainer() is null.
    return getContainer().getShell().getDisplay();
  }

    public IWizardPage getNextPage(IWizardPage page)
    {
    	int index = getPageIndex(page);
    	
    	// For selected pages A, B and C, B has index 1, which is less than 2, so C is returned; C
    	// itself and pages of unselected features (index -1) get null.
    	if( index < getPageCount()-1 &&
    	    index != -1) 
    	{
    		return getPages()[index+1];
    	}
    
    	return null;
    }
  
  /*
   * Returns the web project info.
   */
  public WebProjectInfo getWebProjectInfo()
  {
    WebProjectInfo projectInfo = wtProjectInfo;
    return projectInfo;
  }

  public boolean performFinish()
  {
    // The whole finish result rests on validateFinish, which subclasses may override.
    boolean ok = validateFinish();
    if (!ok)
      return false;

    return true;
  }
  
  protected boolean validateFinish()
  {
    return true;
  }

  /*
   * Returns null since this wizard progresses linearly.
   */
  public IWizardPage getNextSuggestedPage(IWizardPage page)
  {
    return null;
  }

  /*
   * Returns null since this wizard progresses linearly.
   */
  public IWizardPage getPreviousSuggestedPage(IWizardPage page)
  {
    return null;
  }  
  
  /*
   * Returns the web project info.
   */
  public IWebProjectWizardInfo getWebProjectWizardInfo()
  {
    IWebProjectWizardInfo projectInfo = getWebProjectInfo();
    return projectInfo;
  }
  
	/*
	 * Get Pages from features
	 */
  public IWizardPage[] getFeaturePages()
  {
    Vector v = new Vector();

    // Collects pages from every feature, selected or not, so addPages and setAllPagesVisible cover
    // all of them; a null feature would throw here, and a null page array adds nothing.
    for (int i = 0; i < wtProjectFeatureData.length; i++)
    {
      WebProjectFeatureData webFData = wtProjectFeatureData[i];
      IWebProjectFeature webProjFeature = (IWebProjectFeature)webFData.getFeature();
      IWizardPage pageArray[] = webProjFeature.getPages();
      int loc = 0;
      for (int j = 0; pageArray != null && j < pageArray.length; j++)
      {
        loc++;
        v.add(pageArray[j]);
      }
    }
    IWizardPage pageArray[] = (IWizardPage[])v.toArray(new IWizardPage[v.size()]);
    return pageArray;
  }

    public IWizardPage getPage(String pageName)
    {
        IWizardPage pages[] = getPages();
        for(int i = 0; i < pages.length; i++)
        {
            IWizardPage page = pages[i];
            // Returns the first selected-feature page with that name; a page whose name is null
            // throws here.
            if(page.getName().equals(pageName))
                return page;
        }
        
        return null;
    }

	public int getPageCount() 
	{
	    // Counts only the pages of selected features, not the base wizard's list.
	    IWizardPage pages[] = getPages(); 
		return pages.length;
	}
	
	protected int getPageIndex(IWizardPage page)
	{
		int index = -1;

		IWizardPage pages[] = getPages();
	    
		for(int i = 0; i < pages.length; i++)
		{
			// Matches by equals and stops at the first hit, so -1 means the page is not among the
			// selected features' pages.
			if(pages[i].equals(page))
			{
				index = i;
				break;
			}
		}
	
		return index;
	}  
  
	public IWizardPage[] getPages() 
	{
		Vector v = new Vector(10);
		int loc = 0;
	    
		// Get the selected feature pages.
		IWizardPage pages[] = getSelectedFeaturePages();
		// getSelectedFeaturePages returns null when nothing is selected, so this guard yields an
		// empty array and keeps callers free of null.
		if(pages != null )
		{
			for(int i = 0; i < pages.length; i++)
			{
	    	loc++;
	    	v.add(pages[i]);
	    }
	  }
    
		// loc equals the number of pages added, so the array is sized exactly.
		pages = (IWizardPage[])v.toArray(new IWizardPage[loc]);
    
		return pages;
	}
	
  	public IWizardPage getPreviousPage(IWizardPage page) 
  	{
	    int index = getPageIndex(page);
	   	// The upper bound always holds for a found index; with A, B and C, B yields A, while A or
	   	// an unknown page yields null.
	   	if(index != 0 && 
		   index != -1 &&
		   index < getPageCount())
		{
			return getPages()[index-1];
		}
		
		return null;	
	}
	  
	public boolean canFinish()
	{
		boolean canFinish = true;
		// Must make sure all of the selected features are in a complete state.
		IWizardPage pageArray[] = getPages();
		// With no selected pages the loop never runs, so finishing is allowed.
		for (int i=0;i<pageArray.length;i++)
		{
		  if (!pageArray[i].isPageComplete())
		  {
	  		canFinish=false;
	  		break;
		  }
		}
    
		return canFinish;	  
	} 

	public WebProjectWizardRegistryReader getWebProjectRegistryReader()
	{
		return wtRegistryReader;
	}
	
	public IWizardPage[] getSelectedFeaturePages()
	{
	  IWizardPage pageArray[] = null;
	  
	  Vector v = new Vector();
	  int loc = 0;
	  
	  // Null feature data leaves the result null.
	  if(wtProjectFeatureData != null )
	  {
	    // For each selected feature add its pages to our current vector.
	    for(int i = 0; i < wtProjectFeatureData.length; i++)
	    {
			if(wtProjectFeatureData[i].isSelected())
			{
				IWebProjectFeature projectFeature = (IWebProjectFeature)wtProjectFeatureData[i].getFeature();
				IWizardPage features[] = projectFeature.getPages();
				if(features != null)
				{
					for(int j = 0; j < features.length; j++, loc++)
					{
						v.add(features[j]);              
					}
				}
			}
	    }
	    
	    // An empty collection also yields null rather than an empty array.
	    if(v.size() > 0)
		pageArray = (IWizardPage[])v.toArray(new IWizardPage[v.size()]);
	  }  
	  
	  return pageArray;
	}
	
	/*
	 * Hides/Unhides all the feature pages.
	 */
	protected void setAllPagesVisible(boolean visible)
	{
	  // Each page is cast to IDialogPage below; a page that does not implement it throws
	  // ClassCastException.
	  IWizardPage pageArray[] = getFeaturePages();
	  if (pageArray!=null)
	  {
	    for (int i = 0; i < pageArray.length; i++)
	    {
	      ((IDialogPage)pageArray[i]).setVisible(visible);
	    }
	  }
	}
}
