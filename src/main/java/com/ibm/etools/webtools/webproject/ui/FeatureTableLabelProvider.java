package com.ibm.etools.webtools.webproject.ui;

import com.ibm.etools.webtools.webproject.WebProjectFeatureData;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Purpose: Provides text for feature items selectable in new web project
 * wizard . Displays checkbox, image (none), and text (label of profile)
 */
public class FeatureTableLabelProvider extends LabelProvider {

  /**
	 * Method getImage.
	 * 
	 * @param element
	 * @return Image
	 */
  
  public Image getImage(Object element) {         
    // No image is shown; the table shows only the checkbox and the label.
    return null;
  }

  /**
	 * Method getText. Returns the label associated with the feature
	 * object.
	 * 
	 * @param element
	 * @return String
	 */
  public String getText(Object element) {
    // A null element gives an empty label instead of failing.
    String label = "";

    if (element != null) {
      // Elements must be WebProjectFeatureData; the content provider supplies only that type.
      WebProjectFeatureData pfData = (WebProjectFeatureData) element;
      label = pfData.getLabel();
    }
    return label;
  }

}
