/*
 * Holds the state the wizard keeps for one feature. The selected flag decides whether
 * FeatureWizard shows the feature's pages. The feature object supplies those pages and, through
 * getLabel and getDescription, the text. Id, type, position, page count, icon and the default flag
 * are stored as set, with no checks.
 */
package com.ibm.etools.webtools.webproject;

import org.eclipse.jface.resource.ImageDescriptor;

/*
 * Class to represent a Web Feature.
 */
public class WebProjectFeatureData 
{
  private String wtDescription = "";
  protected String wtLabel = "";
  /**
   * Starts false, so a new entry adds no pages to FeatureWizard navigation until
   * setSelected(true).
   */
  protected boolean wtSelected = false;      
  protected String wtType = "";
  /**
   * Holds only what setPageCount stored; nothing here counts the feature's own pages, and it
   * starts at zero.
   */
  protected int wtPageCount;
  protected IWebProjectFeature wtFeature = null;  
  protected boolean wtDefaultFeature = false;
  protected ImageDescriptor wtIcon;
	protected String wtId = "";  
	/**
	 * Stays -1 until setPosition is called.
	 */
	protected int wtPosition = -1;
	
	public String getLabel()
	{
		// Delegates to the feature, so calling this before setFeature throws NullPointerException;
		// getDescription behaves the same way.
		String label = wtFeature.getLabel();
		return label;
	}

	public String getDescription()
	{
    String description = wtFeature.getDescription();
    return description;	  
	}
	
	public String getId()
	{
		return wtId;
	}

	public int getPosition() 
	{
	  return wtPosition;
	}
	
	public String getType()
	{
		return wtType;
	}

	/**
	 * Typed as Object; FeatureWizard casts it back to IWebProjectFeature.
	 */
	public Object getFeature()
	{
		return wtFeature;
	}
	
	
	/*
	 * Method to return the number of pages in the Web Feature.
	 */
	public int getPageCount()
	{
		return wtPageCount;
	}	
	
	/*
	 * Method to determine if the feature has been selected.
	 */
	public boolean isSelected()
	{
	  return wtSelected;
	}
	
	public boolean isDefaultFeature()
	{
		return wtDefaultFeature;
	}
	
	public void setId(String id)
	{
	  wtId = id;
	}

	public void setPageCount(int pageCount)
	{
		wtPageCount = pageCount;
	}	

	public void setPosition(int position)
	{
		wtPosition = position;
	}
		
	/*
	 * Sets whether the feature is selected.
	 */
	public void setSelected(boolean select)
	{
	  wtSelected = select;
	}

	public void setType(String type)
	{
		wtType = type;
	}
	
	public void setFeature(IWebProjectFeature feature)
	{
	 	wtFeature = feature;
	}	
	
	public void setDefaultFeature(boolean defFeature)
	{
		wtDefaultFeature = defFeature;
	}	

  public ImageDescriptor getIcon()
  {
    return wtIcon;
  }
  
  public void setIcon(ImageDescriptor imageDesc)
  {
    wtIcon = imageDesc;
  }
}
