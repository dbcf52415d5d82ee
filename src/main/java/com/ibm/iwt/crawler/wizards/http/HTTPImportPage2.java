package com.ibm.iwt.crawler.wizards.http;

import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Input page for the second panel of the Import of HTTP resources Wizard.
 */
class HTTPImportPage2 extends WizardPage implements ISelectionChangedListener, Listener {
	// Used to indicate no limit is placed on something
	public static final int NO_LIMIT = -1;
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;
	private static final int SIZING_LIST_HEIGHT = 150;
	private static final int COMBO_HISTORY_LENGTH = 5;
	/**
	 * In milliseconds, matching the timeout field label; used both as the initial field text and
	 * as the fallback when parsing fails.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;

	// WidgetIDs for persistent info
	private static final String idOverwriteWithoutWarningCheckBox = "HTTPImportPage2.OverwriteWithoutWarningCheckBox";
	private static final String idFixLinksCheckBox = "HTTPImportPage2.FixLinksCheckBox";
	private static final String idBuildProjectCheckBox = "HTTPImportPage2.BuildProjectCheckBox";
	private static final String idConnectionTimeoutField = "HTTPImportPage2.ConnectionTimeoutField";
	private static final String idOnlyFollowWithPrefixCheckBox = "HTTPImportPage2.OnlyFollowWithPrefixCheckBox";
	private static final String idCreateCorrespondingContainerStructureCheckBox = "HTTPImportPage2.CreateCorrespondingContainerStructureCheckBox";



	private Button fOverwriteWithoutWarningCheckBox;
	private Button fFixLinkCheckBox;
	private Text fConnectionTimeoutField;
	private Button fOnlyFollowWithPrefixCheckBox;
	/**
	 * Nothing in this class creates this check box, so every use is guarded by a null test.
	 */
	private Button fCreateCorrespondingContainerStructureCheckBox = null;

	private boolean fOverwriteWithoutWarning;
	private boolean fFixLinks;
	private int fConnecionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	private boolean fOnlyFollowWithPrefix;
	private boolean fCreateCorrespondingContainerStructure;
	private String fStartingUrlPrefix;
	/**
	 * Create an instance of this class
	 */
	public HTTPImportPage2() {
		super("httpImportPage2"); //$NON-NLS-1$

		setTitle(ResourceHandler.getString("Identify_Import_Options_UI_")); //$NON-NLS-1$
		setDescription(ResourceHandler.getString("Specify_appropriate_import_UI_")); //$NON-NLS-1$

	}
public void createControl(Composite parent) {
	// layout the widgets
	Composite groupMain = new Composite(parent, SWT.NONE);
	groupMain.setLayout(new GridLayout());
	GridData data = new GridData();
	data.verticalAlignment = GridData.FILL;
	data.horizontalAlignment = GridData.FILL;
	groupMain.setLayoutData(data);
	
	//Label & Separator
	Label label = new Label(groupMain, SWT.NONE);
	label.setText(ResourceHandler.getString("Options__UI_")); //$NON-NLS-1$
	
	Composite buttonComp = new Composite(groupMain, SWT.NONE);
	GridLayout newLayout = new GridLayout();
	newLayout.numColumns = 1;
	buttonComp.setLayout(newLayout);
	GridData buttonData = new GridData();
	buttonData.verticalAlignment = GridData.FILL;
	buttonData.horizontalAlignment = GridData.FILL;
	buttonData.grabExcessHorizontalSpace  = true;
	buttonComp.setLayoutData(buttonData);

	// When checked we convert href links in imported resources to relative paths
	fFixLinkCheckBox = new Button(buttonComp,SWT.CHECK);
	fFixLinkCheckBox.setText(ResourceHandler.getString("Convert_links_to_document__UI_")); //$NON-NLS-1$
	fFixLinkCheckBox.addListener(SWT.Selection,this);
	GridData checkBoxData = new GridData();
	checkBoxData.horizontalAlignment = GridData.BEGINNING;
	checkBoxData.grabExcessHorizontalSpace = true;
	fFixLinkCheckBox.setLayoutData(checkBoxData);
		
	fOverwriteWithoutWarningCheckBox = new Button(buttonComp,SWT.CHECK);
	fOverwriteWithoutWarningCheckBox.setText(ResourceHandler.getString("Overwrite_existing_resourc_UI_")); //$NON-NLS-1$
	fOverwriteWithoutWarningCheckBox.addListener(SWT.Selection,this);
	
	// When checked only links with the starting prefix are followed
	fOnlyFollowWithPrefixCheckBox = new Button(buttonComp,SWT.CHECK);
	fOnlyFollowWithPrefixCheckBox.setText(ResourceHandler.getString("Do_not_follow_links_to_fil_UI_")); //$NON-NLS-1$
	fOnlyFollowWithPrefixCheckBox.addListener(SWT.Selection,this);
	checkBoxData = new GridData();
	checkBoxData.horizontalAlignment = GridData.BEGINNING;
	checkBoxData.grabExcessHorizontalSpace = true;
	fOnlyFollowWithPrefixCheckBox.setLayoutData(checkBoxData);


	//Connection timeout
	Composite labelComp = new Composite(groupMain, SWT.NONE);
	newLayout = new GridLayout();
	newLayout.numColumns = 2;
	labelComp.setLayout(newLayout);
	GridData labelData = new GridData();
	labelData.verticalAlignment = GridData.FILL;
	labelData.horizontalAlignment = GridData.FILL;
	labelData.grabExcessHorizontalSpace  = true;
	labelComp.setLayoutData(labelData);
	label = new Label(labelComp, SWT.NONE);
	label.setText(ResourceHandler.getString("Connection_Timeout_(millis_UI_")); //$NON-NLS-1$
	fConnectionTimeoutField = new Text(labelComp, SWT.SINGLE | SWT.BORDER);
	fConnectionTimeoutField.addListener(SWT.Modify,this);
	data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	data.grabExcessHorizontalSpace = false;
	data.widthHint = 50;
	fConnectionTimeoutField.setLayoutData(data);

	//Restore the persistence stuff
	restoreWidgetValues();

//Set the control
	setControl(groupMain);
	WorkbenchHelp.setHelp(getControl(), "com.ibm.etools.webtools.impw0005");
}
/**
 * This method will determine the page's state. If the state is complete the wizard
 * page will show no message.
 */
protected boolean determinePageCompletion() {		
	setErrorMessage(null);
	// Clearing first means a valid value removes any earlier error message.
	if(!isValidTimeout()) {
		setErrorMessage(ResourceHandler.getString("Invalid_Timeout_Value_UI_")); //$NON-NLS-1$
		return false;
	}

	return true;
}
/**
 * Make sure all parameters have reasonable values. If not, let user know and
 * set focus to the offending input widget.
 */
protected boolean ensureParamsAreValid() {
	if(!isValidTimeout()) {
		MessageDialog.openError(getShell(), ResourceHandler.getString("Error_UI_"), //$NON-NLS-1$
								ResourceHandler.getString("Invalid_Timeout_Value._ERROR_")); //$NON-NLS-1$
		fConnectionTimeoutField.setFocus();

		return false;
	}

	return true;
}
/**
 * Returns the fConnecionTimeout.
 */
int getConnecionTimeout() {
	return fConnecionTimeout;
}
/**
 * Handles the various control interaction
 */
public void handleEvent(Event event) {
	Widget widget = event.widget;

	// Two separate ifs, not else-if, though one widget cannot match both.
	if(widget == fOnlyFollowWithPrefixCheckBox) {
		handleOnlyFollowWithPrefixSelection();
	}
			
	if(widget == fConnectionTimeoutField) {
 		// Revalidated on every keystroke, so the page is incomplete while the text is not a
 		// positive integer.
 		setPageComplete(determinePageCompletion());
	}
}
/**
 * Handles the leveraging of the OnlyFollowWithPrefix check box
 */
void handleOnlyFollowWithPrefixSelection() {
	// Returns quietly when the structure check box was never created.
	if(fCreateCorrespondingContainerStructureCheckBox == null) return;
	
	if(fOnlyFollowWithPrefixCheckBox.getSelection()) {
		//Enable 'create structure check box'
		fCreateCorrespondingContainerStructureCheckBox.setEnabled(true);
	} else {
		//Disable 'create structure check box' since it doesn't matter
		//if we aren't restricted to the prefix
		fCreateCorrespondingContainerStructureCheckBox.setEnabled(false);
	}
}
/**
* Determines whether to create a corresponding container
* structure as pages are imported.
*/
public boolean isCreateCorrespondingContainerStructure() {
	return fCreateCorrespondingContainerStructure;
}
/**
* Indicates whether document relative HREFs should be fixed up
*/
boolean isFixLinks() {
	return fFixLinks;
}
/**
* Identifies whether only links with the prefix url should be followed.
* If false backlinks will be followed.
*/
public boolean isOnlyFollowWithPrefix() {
	return fOnlyFollowWithPrefix;
}
/**
* Identifies whether the user should be prompted for overwriting files
*/
boolean isPromptForOverwriting() {
	// Inverts the stored flag: checked overwrite-without-warning means no prompt.
	return ! fOverwriteWithoutWarning;
}
/**
 * Make sure the value specified is appropriate
 */
public boolean isValidTimeout() {
	final String crawlerTimeoutText = fConnectionTimeoutField.getText().trim();
	
	// Starting at NO_LIMIT makes an empty field fail the positive check below, so a blank timeout
	// is invalid.
	int value = NO_LIMIT;
	
	if(crawlerTimeoutText.length() > 0) {
		try {
			// Accepts only an int; text such as "10s" or a value beyond int range fails here.
			value = new Integer(crawlerTimeoutText).intValue();
		} catch(Exception e) {
			return false;
		}
	}

	// Value must be at least one.
	if (value <= 0) {
		return false;
	}

	return true;
}
/**
 * Read UI and populate instance fields
 */
boolean populateValues() {	
	// Obtain info from the widgets 
	if(! ensureParamsAreValid()) return false;
		
	// Reached only after validation, so the timeout text below should parse; the catch keeps the
	// default otherwise.
	fOverwriteWithoutWarning = fOverwriteWithoutWarningCheckBox.getSelection();
	fOnlyFollowWithPrefix = fOnlyFollowWithPrefixCheckBox.getSelection();
	fFixLinks = fFixLinkCheckBox.getSelection();
	
	if(fCreateCorrespondingContainerStructureCheckBox != null) {
		fCreateCorrespondingContainerStructure = fCreateCorrespondingContainerStructureCheckBox.getSelection();
	} else {
		fCreateCorrespondingContainerStructure = false;
	}

	try {
		fConnecionTimeout = new Integer(fConnectionTimeoutField.getText().trim()).intValue();
	} catch (NumberFormatException e) {
		fConnecionTimeout = DEFAULT_CONNECTION_TIMEOUT;
	}

	// Without the prefix restriction, the container structure is always created, whatever the
	// check box says.
	if(!fOnlyFollowWithPrefix) setCreateCorrespondingContainerStructure(true);	
	
	return true;

}
/**
 * Restore UI widget selections from the previous wizard invocation.
 */
protected void restoreWidgetValues() {
	IDialogSettings settings = ((IDialogSettings)getDialogSettings());
	// The overwrite key stands for all settings: if it was never saved, every widget gets its
	// default, including the initial timeout value.
	if(settings == null || settings.get(HTTPImportPage2.idOverwriteWithoutWarningCheckBox) == null) {
		
		fOverwriteWithoutWarningCheckBox.setSelection(false);
		fFixLinkCheckBox.setSelection(false);
		fConnectionTimeoutField.setText(new Integer(fConnecionTimeout).toString());
		fOnlyFollowWithPrefixCheckBox.setSelection(true);
		
		if(fCreateCorrespondingContainerStructureCheckBox != null) {
			fCreateCorrespondingContainerStructureCheckBox.setSelection(false);
		}

	} else {
		fOverwriteWithoutWarningCheckBox.setSelection(settings.getBoolean(HTTPImportPage2.idOverwriteWithoutWarningCheckBox));
		fFixLinkCheckBox.setSelection(settings.getBoolean(HTTPImportPage2.idFixLinksCheckBox));
		//Could be empty...
		try {
			// A missing or non-numeric saved timeout leaves the field empty, which then fails
			// validation.
			fConnectionTimeoutField.setText(new Integer(settings.get(HTTPImportPage2.idConnectionTimeoutField)).toString());
		} catch (NumberFormatException e) {
			//Nothing special, just pass on by
		}
		fOnlyFollowWithPrefixCheckBox.setSelection(settings.getBoolean(HTTPImportPage2.idOnlyFollowWithPrefixCheckBox));
		
		if(fCreateCorrespondingContainerStructureCheckBox != null) {
			fCreateCorrespondingContainerStructureCheckBox.setSelection(settings.getBoolean(HTTPImportPage2.idCreateCorrespondingContainerStructureCheckBox));
		}
	}
	
	//Run all the enable disable logic
	handleOnlyFollowWithPrefixSelection();
}
/**
 * Persist UI widget selections in order to use as initial settings the
 * next time the user brings up the wizard.
 */
protected void saveWidgetValues() {
	// Update persisted preference values in order to use them the next time the
	// wizard is brought up.
	IDialogSettings settings = ((IDialogSettings)getDialogSettings());
	if(settings != null) {
		settings.put(HTTPImportPage2.idOverwriteWithoutWarningCheckBox,fOverwriteWithoutWarningCheckBox.getSelection());
		settings.put(HTTPImportPage2.idFixLinksCheckBox,fFixLinkCheckBox.getSelection());
		settings.put(HTTPImportPage2.idOnlyFollowWithPrefixCheckBox,fOnlyFollowWithPrefixCheckBox.getSelection());		
		// The raw text is saved unparsed; restoreWidgetValues drops it if it is not an integer.
		settings.put(HTTPImportPage2.idConnectionTimeoutField,fConnectionTimeoutField.getText());		
		if(fCreateCorrespondingContainerStructureCheckBox != null) {
			settings.put(HTTPImportPage2.idCreateCorrespondingContainerStructureCheckBox,fCreateCorrespondingContainerStructureCheckBox.getSelection());
		} else {
			// Saving false when the check box does not exist keeps the key present for the next
			// restore.
			settings.put(HTTPImportPage2.idCreateCorrespondingContainerStructureCheckBox, false);
		}
	}
}
/**
 * Method declared on ISelectionChangedListener.
 */
public void selectionChanged(SelectionChangedEvent event) {
}
/**
 * Set the fConnecionTimeout.
 */
public void setConnecionTimeout(int connecionTimeout) {
	fConnecionTimeout = connecionTimeout;
}
/**
 * Sets whether to create a corresponding container
 * structure as pages are imported.
 */
public void setCreateCorrespondingContainerStructure(boolean createContainerField) {
	fCreateCorrespondingContainerStructure = createContainerField;
}
/**
 * Indicates whether document relative HREFs should
 * be fixed.
 */
void setFixLinks(boolean fixLinks) {
	fFixLinks = fixLinks;
}
/**
* Sets whether only links with the prefix url should be followed.
*/
public void setOnlyFollowWithPrefix(boolean onlyFollowWithPrefixField) {
	fOnlyFollowWithPrefix = onlyFollowWithPrefixField;
}
/**
 * Method declared on IDialogPage. 
 */
public void setVisible(boolean visible) {
	super.setVisible(visible);
	if (visible) {
		// Checking visible gives focus only when the page is shown, not when hidden.
		fFixLinkCheckBox.setFocus();
	}
}
}
