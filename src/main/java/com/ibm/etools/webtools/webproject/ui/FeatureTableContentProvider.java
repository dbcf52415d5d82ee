package com.ibm.etools.webtools.webproject.ui;

import com.ibm.etools.webtools.webproject.WebProjectFeatureData;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Purpose:  Provides content for showing table of selectable features
 *           in new web project wizard.
 * 
 */
public class FeatureTableContentProvider implements IStructuredContentProvider {

    /**
	 * Constructor for FeatureTableContentProvider
	 */
    public FeatureTableContentProvider() {}

    /**
	 * This content provider has not state it needs to dispose --- do
	 * nothing
	 */
    public void dispose() {}

    /**
	 * Returns checkable items in table
	 */
    public Object[] getElements(Object inputElement) {
      // An empty array rather than null keeps the viewer working when no input has been set.
      Object[] featureItems = new Object[0];

      if (inputElement != null) {
        // The input must be a WebProjectFeatureData array; any other type throws
        // ClassCastException here.
        WebProjectFeatureData[] items = (WebProjectFeatureData[]) inputElement;
        featureItems = new Object[items.length];
        // The table shows the caller's array itself, so changes to those items appear on the next
        // refresh.
        featureItems = items;
      }
      return featureItems;
    }

    /**
	 * Refreshes the table viewer with the features
	 */
    public void inputChanged(Viewer v, Object oldInput, Object newInput) {

      // Clearing the input with null skips the refresh.
      if (newInput != null)
        v.refresh();
    }

    /**
	 * Always returns false; not used.
	 */
    public boolean isDeleted(Object element) {
      return false;
    }
  }
