package com.ibm.etools.webtools.webproject.ui;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.WebProjectFeatureData;

import org.eclipse.jface.util.ListenerList;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Purpose:  Add support to create a Selectable list of features to users
 *           when creating a web project.  
 * Approach: Present a table (viewer w/ text desc) of web / j2ee
 *           features that users can select.  This is passed data from
 *           wizard so is very dynamic in nature.
 * 
 */
public class FeaturesGroup extends Composite implements ISelectionChangedListener {


  // Featured checkable list props and methods
  // Feature text area fields
  protected Text wtFeatureDescText;
  protected CheckboxTableViewer wtTableViewer = null;
  protected Table wtTable;
  protected WebProjectFeatureData[] wtFeatureData;
  protected boolean wtJ2EEProjectType = true;

  protected String wtFeatureText = ResourceHandler.getString("Web_Project_features__1");
  
  protected ListenerList listeners;


	/**
	 * Method FeaturesGroup
	 * @param parent
	 * @param items
	 * @param size
	 * @param featureLabel
	 */

  
  public FeaturesGroup(Composite parent, 
                       WebProjectFeatureData[] items, 
                       int size, 
                       String featureLabel) {
	super(parent, SWT.NULL);                     
    // The allocation is replaced at once by items, so size has no effect and items must not be
    // null.
    wtFeatureData = new WebProjectFeatureData[size];
    wtFeatureData = items;
    wtFeatureText = featureLabel;

    // Runs after wtFeatureData and wtFeatureText are set, because the table and label read them.
    createControls();
  }

  protected void createControls() {
    GridLayout layout = new GridLayout();
    // Two columns: the feature list on the left, its description on the right.
    layout.numColumns = 2;
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    this.setLayout(layout);

    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 2;
    this.setLayoutData(gd);

    Label label = new Label(this, SWT.SHADOW_NONE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 1;
    label.setLayoutData(gd);
    label.setText(wtFeatureText);

    label = new Label(this, SWT.SHADOW_NONE);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    gd.horizontalSpan = 1;
    label.setLayoutData(gd);
    label.setText(ResourceHandler.getString("Description__2"));

    createFeatureTable(this);
  }


  // Create table hosting selectable web features
  protected  void createFeatureTable(Composite parent) {
    // Table
    wtTable = new Table(parent, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
    wtTable.setHeaderVisible(false);
    GridData data = new GridData(GridData.FILL_BOTH
                                | GridData.GRAB_HORIZONTAL
                                | GridData.GRAB_VERTICAL);
    // Size hints give the table a starting size; FILL_BOTH lets it grow.
    data.heightHint = 90;
    data.widthHint = 100;
    wtTable.setLayoutData(data);

    wtTableViewer = new CheckboxTableViewer(wtTable);

    // Setup content and label providers.
    wtTableViewer.setContentProvider(new FeatureTableContentProvider());
    wtTableViewer.setLabelProvider(new FeatureTableLabelProvider());

    // Set checkable buttons
    int itemCount = wtFeatureData.length;

    // Input goes in before the check states, because setChecked only finds elements already in the
    // viewer.
    wtTableViewer.setInput((WebProjectFeatureData[]) wtFeatureData);
    // Selecting row 0 matches the description shown for the first item further down.
    wtTableViewer.getTable().setSelection(0);

    for (int i = 0; i < itemCount; i++) {
      wtTableViewer.setChecked(
        wtFeatureData[i],
        wtFeatureData[i].isSelected());
    }

    // Copies each check change back into the data item before outside listeners are told, so they
    // read the new state.
    wtTableViewer.addCheckStateListener(new ICheckStateListener() {
	    
	    public void checkStateChanged(CheckStateChangedEvent event) {
	        WebProjectFeatureData data = (WebProjectFeatureData)event.getElement();
	        data.setSelected(event.getChecked());
	        fireCheckStateChanged(event);
	      }
	  });
    
    // Added after the initial input and selection, so building the table does not fire
    // selectionChanged.
    wtTableViewer.addSelectionChangedListener(this);

    // Text area of descs (make sure cannot edit)
    wtFeatureDescText = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
    // The limit is the platform maximum, so setText from code shows longer descriptions in full.
    wtFeatureDescText.setTextLimit(Text.LIMIT);
    wtFeatureDescText.setEditable(false);
    data = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL);
    data.widthHint = 80;
    data.heightHint = 90;
    wtFeatureDescText.setLayoutData(data);

    // Lastly, highlight first selection and set text area to description.
    if (wtFeatureData.length > 0) {
      WebProjectFeatureData wtdd =  (WebProjectFeatureData)wtFeatureData[0];
      wtFeatureDescText.setText(wtdd.getDescription());
    }
  }

  /**
   * Listens for when item selection occurs.
   */
  public void selectionChanged(SelectionChangedEvent event) {

    // Returns -1 when nothing is selected; the description is then left as it is.
    int index = wtTable.getSelectionIndex();
    if (index < 0) {
      return;
    }
    wtFeatureDescText.setText(wtFeatureData[index].getDescription());
  }
  /**
   * Method setProjectFeatureData.
   * @param items
   * @param size
   */
  
  public void setProjectFeatureData(WebProjectFeatureData[] items, int size) {

    wtFeatureData = items;

    // Must remove listener while items are added!
    wtTableViewer.removeSelectionChangedListener(this);

    // Add web project features to table
    wtTableViewer.setInput((WebProjectFeatureData[]) wtFeatureData);

    // Set up table for check buttons
    for (int i = 0; i < size; i++) {
      wtTableViewer.setChecked(
        wtFeatureData[i],
        wtFeatureData[i].isSelected());
    }

    wtTableViewer.addSelectionChangedListener(this);
    // Selection is reset to the first row and its description is shown below, keeping the two in
    // step.
    wtTableViewer.getTable().setSelection(0);
    String desc = "";

    if (size > 0)
      desc = wtFeatureData[0].getDescription();
    wtFeatureDescText.setText(desc);
  }
  
  public void addCheckStateChangedListener(ICheckStateListener listener) {
    if (listener != null) {
      // The list is created on the first add, so firing with no listeners does nothing.
      if (listeners == null) {
        listeners = new ListenerList();
      }
      listeners.add(listener);
    }
  }

  public void removeCheckStateChangedListener(ICheckStateListener listener) {
    if (listener != null) {
      if(listeners == null) {
        return;
      }
      listeners.remove(listener);
    }
  }

  protected void fireCheckStateChanged(CheckStateChangedEvent event) {

    if (listeners != null) {
      // Iterates over a snapshot, so listeners may add or remove themselves during the callback.
      Object[] listenerList = listeners.getListeners();
      for (int i = 0; i < listenerList.length; i++) {
        ((ICheckStateListener) listenerList[i]).checkStateChanged(event);
      }
    }
  }

}
