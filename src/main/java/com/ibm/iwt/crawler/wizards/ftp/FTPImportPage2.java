/*
 * A wizard page that collects import options: convert links, overwrite without warning, an
 * optional container-structure choice, and a connection timeout in milliseconds. createControl
 * builds the widgets and fills them from the dialog settings; saveWidgetValues stores their state
 * back. populateValues copies widget state into fields that the getters return, so it must run
 * before those getters reflect the user's choices. Edits to the timeout field re-validate it and
 * set the page's completion. The container-structure checkbox is never created here, so it stays
 * null and is treated as unchecked everywhere.
 */
package com.ibm.iwt.crawler.wizards.ftp;

import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

class FTPImportPage2 extends WizardPage implements ISelectionChangedListener, Listener {

    public static final int NO_LIMIT = -1;
    private final static int SIZING_TEXT_FIELD_WIDTH = 250;
    private final static int SIZING_LIST_HEIGHT = 150;

    // what is a good number here?
    private static final int COMBO_HISTORY_LENGTH = 5;
    // 10 seconds
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10000;

    // id's used for widget persistence
    private static final String idOverwriteWithoutWarningCheckBox = "FTPImportPage2.OverwriteWithoutWarningCheckBox"; //$NON-NLS-1$
    private static final String idFixLinksCheckBox = "FTPImportPage2.FixLinksCheckBox"; //$NON-NLS-1$
    private static final String idBuildProjectCheckBox = "FTPImportPage2.BuildProjectCheckBox"; //$NON-NLS-1$
    private static final String idCreateCorrespondingContainerStructureCheckBox = "FTPImportPage2.CreateCorrespondingContainerStructureCheckBox"; //$NON-NLS-1$
    private static final String idConnectionTimeoutField = "FTPImportPage2.ConnectionTimeoutField"; //$NON-NLS-1$

    private Button fOverwriteWithoutWarningCheckBox;
    private Button fFixLinkCheckBox;
    private Button fCreateCorrespondingContainerStructureCheckBox = null;
    private Text fConnectionTimeoutField;

    private boolean fOverwriteWithoutWarning;
    private boolean fFixLinks;
    private boolean fCreateCorrespondingContainerStructure = false;
    /**
     * Stays 10000 ms until populateValues or setConnecionTimeout changes it.
     */
    private int fConnecionTimeout = DEFAULT_CONNECTION_TIMEOUT;

    public FTPImportPage2() {
        super("ftpImportPage2"); //$NON-NLS-1$
        setTitle(ResourceHandler.getString("Identify_Import_Options_UI_")); //$NON-NLS-1$
        setDescription(ResourceHandler.getString("Specify_appropriate_import_UI_")); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see ISelectionChangedListener#selectionChanged(SelectionChangedEvent)
     */
    public void selectionChanged(SelectionChangedEvent event) {
        // Currently, doesn't appear to be any need for this...
    }

    /*
      * (non-Javadoc)
     *
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {

        Composite containerGroup = new Composite(parent, SWT.NONE);
        containerGroup.setLayout(new GridLayout());
        GridData gd = new GridData();
        gd.verticalAlignment = GridData.FILL;
        gd.horizontalAlignment = GridData.FILL;
        containerGroup.setLayoutData(gd);

        Label optionsLabel = new Label(containerGroup, SWT.NONE);
        optionsLabel.setText(ResourceHandler.getString("Options__UI_")); //$NON-NLS-1$

        Composite checkBoxGroup = new Composite(containerGroup, SWT.NONE);
        GridLayout l = new GridLayout();
        l.numColumns = 1;
        checkBoxGroup.setLayout(l);

        gd = new GridData();
        gd.verticalAlignment = GridData.FILL;
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = true;
        checkBoxGroup.setLayoutData(gd);

        // add the options checkboxes
        fFixLinkCheckBox = new Button(checkBoxGroup, SWT.CHECK);
        fFixLinkCheckBox.setText(ResourceHandler.getString("Convert_links_to_document__UI_")); //$NON-NLS-1$
        // handleEvent ignores this widget, so toggling the box does not change page completion.
        fFixLinkCheckBox.addListener(SWT.Selection, this);
        gd = new GridData();
        gd.horizontalAlignment = GridData.BEGINNING;
        gd.grabExcessHorizontalSpace = true;
        fFixLinkCheckBox.setLayoutData(gd);

        fOverwriteWithoutWarningCheckBox = new Button(checkBoxGroup, SWT.CHECK);
        fOverwriteWithoutWarningCheckBox.setText(ResourceHandler.getString("Overwrite_existing_resourc_UI_")); //$NON-NLS-1$
        fOverwriteWithoutWarningCheckBox.addListener(SWT.Selection, this);

        // connection timeout....
        Composite connectionTimeoutFieldGroup = new Composite(containerGroup, SWT.NONE);
        l = new GridLayout();
        l.numColumns = 2;
        connectionTimeoutFieldGroup.setLayout(l);
        gd = new GridData();
        gd.verticalAlignment = GridData.FILL;
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = true;
        connectionTimeoutFieldGroup.setLayoutData(gd);
        Label timeoutLabel = new Label(connectionTimeoutFieldGroup, SWT.NONE);
        timeoutLabel.setText(ResourceHandler.getString("Connection_timeout_(millis_UI_")); //$NON-NLS-1$
        fConnectionTimeoutField = new Text(connectionTimeoutFieldGroup, SWT.SINGLE | SWT.BORDER);
        // Modify fires on each edit, so the timeout is checked as the user types.
        fConnectionTimeoutField.addListener(SWT.Modify, this);
        gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.grabExcessHorizontalSpace = false;
        gd.widthHint = 50;
        fConnectionTimeoutField.setLayoutData(gd);

        // Now default focus on first visible
        fFixLinkCheckBox.setFocus();

        // restore widget values
        restoreWidgetValues();

        // Restoring the values above needs all widgets to exist; because the Modify listener is
        // already attached, setting the timeout text there also validates it.
        setControl(containerGroup);
        // help doc
        WorkbenchHelp.setHelp(parent, "com.ibm.etools.webtools.impw0003"); //$NON-NLS-1$
    }

    /**
     * Sets or clears the page error message as a side effect, so the message always matches the
     * returned state.
     */
    protected boolean determinePageCompletion() {

        // Validation of the connection timeout
        if (!isValidTimeout()) {
            setErrorMessage(ResourceHandler.getString("Invalid_Timeout_Value_UI_")); //$NON-NLS-1$
            return false;
        }

        setErrorMessage(null);
        return true;
    }

    public int getConnecionTimeout() {
        return fConnecionTimeout;
    }

    public void handleEvent(Event event) {
        if (event.widget == fConnectionTimeoutField) {
            setPageComplete(determinePageCompletion());
        }
    }

    public boolean isCreateCorrespondingContainerStructure() {
        return fCreateCorrespondingContainerStructure;
    }

    boolean isFixLinks() {
        return fFixLinks;
    }

    boolean isPromptForOverwriting() {
        return !fOverwriteWithoutWarning;
    }

    /**
     * Trims the text, then requires a positive int: "abc", "", "0" and numbers beyond the int
     * range are rejected, while " 250 " is accepted.
     */
    public boolean isValidTimeout() {
        String timeoutValueString = fConnectionTimeoutField.getText().trim();

        int timeoutValue = -1;
        if (timeoutValueString.length() > 0) {
            try {
                timeoutValue = (new Integer(timeoutValueString)).intValue();
            } catch (Exception e) {
                return false;
            }
        }
        if (timeoutValue <= 0)
            return false;
        return true;
    }

    /*
     * Stores the collected UI values into instance variables
     */
    boolean populateValues() {

        boolean result = true;

        fOverwriteWithoutWarning = fOverwriteWithoutWarningCheckBox.getSelection();
        fFixLinks = fFixLinkCheckBox.getSelection();
        if (fCreateCorrespondingContainerStructureCheckBox != null) {
            fCreateCorrespondingContainerStructure = fCreateCorrespondingContainerStructureCheckBox.getSelection();
        } else {
            fCreateCorrespondingContainerStructure = false;
        }

        try {
            // Parses the raw text without trimming, so an empty field or one with spaces falls
            // back to 10000.
            fConnecionTimeout = (new Integer(fConnectionTimeoutField.getText())).intValue();
        } catch (NumberFormatException e) {
            fConnecionTimeout = DEFAULT_CONNECTION_TIMEOUT;
        }

        // result is never changed, so this returns true in every case.
        return result;
    }

    private void restoreWidgetValues() {

        IDialogSettings settings = getDialogSettings();
        // Whether the overwrite key is present decides whether any saved values are used.
        if (settings != null && settings.get(idOverwriteWithoutWarningCheckBox) != null) {
            fOverwriteWithoutWarningCheckBox.setSelection(settings.getBoolean(idOverwriteWithoutWarningCheckBox));
            fFixLinkCheckBox.setSelection(settings.getBoolean(idFixLinksCheckBox));
            if (fCreateCorrespondingContainerStructureCheckBox != null) {
                fCreateCorrespondingContainerStructureCheckBox.setSelection(settings.getBoolean(idCreateCorrespondingContainerStructureCheckBox));
            }
            try {
                // A saved value that is missing or not a number leaves the field text as it is; a
                // valid one is written back normalized, e.g. "0250" becomes "250".
                fConnectionTimeoutField.setText((new Integer(settings.get(idConnectionTimeoutField))).toString());
            } catch (NumberFormatException e) {
            }
        } else {
            fOverwriteWithoutWarningCheckBox.setSelection(false);
            fFixLinkCheckBox.setSelection(false);
            if (fCreateCorrespondingContainerStructureCheckBox != null) {
                fCreateCorrespondingContainerStructureCheckBox.setSelection(false);
            }
            // With no saved settings the field shows the current timeout, 10000 by default.
            fConnectionTimeoutField.setText((new Integer(fConnecionTimeout)).toString());
        }
    }

    /**
     * Saves widget state, not the populated fields, and the timeout as raw text, which
     * restoreWidgetValues parses again.
     */
    protected void saveWidgetValues() {

        IDialogSettings dialogSettings = getDialogSettings();
        if (dialogSettings != null) {

            dialogSettings.put(idOverwriteWithoutWarningCheckBox, fOverwriteWithoutWarningCheckBox.getSelection());
            dialogSettings.put(idFixLinksCheckBox, fFixLinkCheckBox.getSelection());
            if (fCreateCorrespondingContainerStructureCheckBox != null) {
                dialogSettings.put(idCreateCorrespondingContainerStructureCheckBox, fCreateCorrespondingContainerStructureCheckBox.getSelection());
            } else {
                // false is stored when the checkbox is absent, so the key is always written.
                dialogSettings.put(idCreateCorrespondingContainerStructureCheckBox, false);
            }
            dialogSettings.put(idConnectionTimeoutField, fConnectionTimeoutField.getText());
        }
    }

    public void setConnecionTimeout(int i) {
        fConnecionTimeout = i;
    }

    public void setCreateCorrespondingContainerStructure(boolean b) {
        fCreateCorrespondingContainerStructure = b;
    }

    void setFixLinks(boolean fixLinks) {
        fFixLinks = fixLinks;
    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            fFixLinkCheckBox.setFocus();
        }

    }
}
