/*
 * Collects an FTP server URL, a target folder, the workspace resource to export, passive-mode and
 * firewall options and a connection timeout, checks them as the user edits, and on finish runs an
 * FtpExportOperation with them. Every widget built in createControl reports to handleEvent, which
 * dispatches by source widget and then calls validatePage to set the error message and page
 * completeness. The fields fServerArchive, fCurrentSelection, fExportCurrentSelection and
 * fFirewallData are shared between these handlers. The stored server settings in fServerArchive
 * are looked up by the URL string that getSeedUrl builds from both combos. setPage2 must be called
 * before finish or a combo history pick, because both read login data from fPage2. While the
 * export runs in a background thread, the page answers its overwrite and error questions through
 * dialogs opened on the UI thread.
 */
package com.ibm.iwt.ftpexport.wizards;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.ftpexport.IContinueQuery;
import com.ibm.iwt.ftpexport.core.FtpExportServerArchive;
import com.ibm.iwt.publish.api.FtpFirewall;
import com.ibm.iwt.publish.api.PublishServerInfo;
import com.ibm.iwt.util.PathConverter;
import com.ibm.iwt.util.UserMessages;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * Page 1 of the FTP export wizard
 */
public class FtpExportWizardPage1 extends WizardPage implements IContinueQuery, Listener {

    /**
     * Holds the workspace-relative path of the single resource to export, or the CURRENT_SELECTION
     * label when several resources were preselected.
     */
    private Text fContainerNameText;
    private Button fContainerBrowseButton;
    /**
     * The server text is joined with the target folder text by getSeedUrl to form the full ftp
     * URL.
     */
    private Combo fServerNameCombo;
    private Combo fTargetFolderCombo;
    private Button fPassiveModeCheckbox;
    private Button fUseFirewallCheckbox;
    /**
     * Enabled only while the firewall checkbox is ticked; createControl, handleEvent and
     * updateFields keep the two in step.
     */
    private Button fFirewallSettings;

    /**
     * Parsed as an integer number of milliseconds; text that does not parse falls back to
     * DEFAULT_CONNECTION_TIMEOUT at export and save.
     */
    private Text fConnectionTimeoutText;

    /**
     * Supplies the user login, password and save-password flag; it stays null until setPage2 is
     * called.
     */
    private FtpExportWizardPage2 fPage2;
    /**
     * Stored per-server settings, loaded in initializePage and written back in saveServerArchive.
     */
    private FtpExportServerArchive fServerArchive = new FtpExportServerArchive();
    /**
     * Starts as the wizard's selection; isValidSelection replaces it with the typed resource, or
     * sets it to null when that resource is invalid.
     */
    private IStructuredSelection fCurrentSelection = null;
    private boolean fExportCurrentSelection = false; // True if the selected resources shown are coming from current selection
    /**
     * True only while initializePage fills the widgets. The setText calls there fire Modify
     * events, and this flag makes validatePage ignore them so that no error shows before setup
     * ends.
     */
    private boolean fIsInitialize = false;

    private final static String FTP_PREFIX = "ftp://"; //$NON-NLS-1$
    private final static String FTP_PROTOCOL = "ftp"; //$NON-NLS-1$
    /**
     * handleContainerNameTextModified strips this many characters when the user starts editing
     * over the label.
     */
    private final static String CURRENT_SELECTION = ResourceHandler.getString("current_selection"); //$NON-NLS-1$

    // Default values
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10000; // milliseconds

    /**
     * Set from the firewall dialog in handleFirewall or from stored settings in updateFields; null
     * until one of these runs. It is passed as-is to both the export and the archive.
     */
    private FtpFirewall fFirewallData;

    // dialog store id constants
    private final static String ID_HOSTNAME = "FtpExportWizardPage1.Hostname"; //$NON-NLS-1$
    /**
     * Keys under which the server and folder combo histories are kept in the dialog settings.
     */
    private final static String ID_TARGETFOLDER = "FtpExportWizardPage1.TargetFolder"; //$NON-NLS-1$

    /**
     * Upper bound on the number of entries addToHistory keeps in each combo history.
     */
    protected static final int COMBO_HISTORY_LENGTH = 10;

    public FtpExportWizardPage1() {
        super("PublishWizardPage1"); //$NON-NLS-1$

        setTitle(ResourceHandler.getString("Identify_the_FTP_Server_an_UI_")); //$NON-NLS-1$
        setDescription(ResourceHandler.getString("Specify_the_URL_for_the_FT_UI_2")); //$NON-NLS-1$
    }

    /**
     * Utility method that creates a checkbox instance
     * 
     * @param parent the parent for the new checkbox
     * @param text the text for the new checkbox
     * @return the new checkbox
     */
    private Button createCheckbox(Composite parent, String text) {
        // Registering the page for Selection lets handleEvent react when the box is toggled.
        Button button = new Button(parent, SWT.CHECK);
        button.setText(text);
        button.addListener(SWT.Selection, this);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        button.setLayoutData(data);
        return button;
    }

    /**
     * Utility method that creates a combo box instance
     * 
     * @param parent the parent for the new combo box
     * @param style the style for the combo box
     * @param span the number of columns this combo will span
     * @return the new combo box
     */
    private Combo createCombo(Composite parent, int style, int span) {
        // Modify fires while typing and Selection fires when a history entry is picked;
        // handleEvent loads stored settings only on Selection.
        Combo combo = new Combo(parent, style);
        combo.addListener(SWT.Modify, this);
        combo.addListener(SWT.Selection, this);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = span;
        combo.setLayoutData(data);
        return combo;
    }

    /**
     * Utility method that creates a composite instance
     * 
     * @param parent the parent for the new composite
     * @param numColumns the number of columns for the new composite
     * @return the new composite
     */
    private Composite createComposite(Composite parent, int numColumns) {
        // SWT.NULL gives a composite with default style.
        Composite composite = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        composite.setLayout(layout);

        GridData data = new GridData();
        data.verticalAlignment = GridData.FILL;
        data.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(data);
        return composite;
    }

    /**
     * This method creates and formats the controls that comprises this dialog page
     */
    public void createControl(Composite parent) {

        // Two-column grid. Each label is followed by a one-column filler that completes its row,
        // so the widget after it starts on a fresh row spanning both columns.
        Composite container = createComposite(parent, 2);

        // URL Label
        createLabel(container, ResourceHandler.getString("FTP_URL_HOST__UI_")); //$NON-NLS-1$

        createHorizontalFiller(container, 1);

        fServerNameCombo = createCombo(container, SWT.DROP_DOWN, 2);

        // Target Folder Label
        createLabel(container, ResourceHandler.getString("FTP_URL_FOLDER__UI_")); //$NON-NLS-1$
        createHorizontalFiller(container, 1);
        fTargetFolderCombo = createCombo(container, SWT.DROP_DOWN, 2);

        // A two-column filler leaves an empty row between sections.
        createHorizontalFiller(container, 2);

        // Container Name
        createLabel(container, ResourceHandler.getString("Resource_Selection__UI_")); //$NON-NLS-1$
        createHorizontalFiller(container, 1);

        fContainerNameText = createText(container, 250);

        fContainerBrowseButton = new Button(container, SWT.PUSH);
        fContainerBrowseButton.setText(ResourceHandler.getString("Browse..._UI_")); //$NON-NLS-1$
        fContainerBrowseButton.addListener(SWT.Selection, this);

        createHorizontalFiller(container, 2);

        // FTP Options Container
        Group optionsGroup = createGroup(container, 2, ResourceHandler.getString("FTP_Options_UI_")); //$NON-NLS-1$
        ((GridData) optionsGroup.getLayoutData()).horizontalSpan = 2;

        fPassiveModeCheckbox = createCheckbox(optionsGroup, ResourceHandler.getString("Use_PASV_Mode_(Passive_Mod_UI_")); //$NON-NLS-1$
        ((GridData) fPassiveModeCheckbox.getLayoutData()).horizontalIndent = 8;

        // Fills the second column of the group so that the firewall checkbox and its Settings
        // button share the next row.
        createHorizontalFiller(optionsGroup, 1);

        fUseFirewallCheckbox = createCheckbox(optionsGroup, ResourceHandler.getString("Use_Firewall_UI_")); //$NON-NLS-1$
        ((GridData) fUseFirewallCheckbox.getLayoutData()).horizontalIndent = 8;

        fFirewallSettings = new Button(optionsGroup, SWT.PUSH);
        fFirewallSettings.setText(ResourceHandler.getString("Settings..._UI_")); //$NON-NLS-1$
        fFirewallSettings.addListener(SWT.Selection, this);
        // Starts disabled because the firewall checkbox starts unticked.
        fFirewallSettings.setEnabled(false);

        Composite timeoutComposite = createComposite(container, 2);

        createLabel(timeoutComposite, ResourceHandler.getString("Connection_timeout_(in_mil_UI_")); //$NON-NLS-1$
        fConnectionTimeoutText = createText(timeoutComposite, 50);

        // Runs before setControl, so the widgets already hold their restored values when the page
        // is shown.
        initializePage();
        setControl(container);

        // Set help for the wizard page
        WorkbenchHelp.setHelp(container, "com.ibm.etools.webtools.expw0002"); //$NON-NLS-1$
    }

    /**
     * Utility method that creates a group instance
     * 
     * @param parent the parent for the new group
     * @param numColumns the number of columns for the new group
     * @param name the name for the new group
     * @return the new group
     */
    private Group createGroup(Composite parent, int numColumns, String name) {
        Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
        group.setText(name);

        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = true;
        group.setLayoutData(data);

        GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        group.setLayout(layout);
        return group;
    }

    /**
     * An empty label used only to take up the given number of grid columns.
     */
    private Label createHorizontalFiller(Composite parent, int span) {
        Label filler = new Label(parent, SWT.LEFT);

        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.horizontalSpan = span;
        filler.setLayoutData(data);

        return filler;
    }

    /**
     * Utility method that creates a label instance and sets the default layout data.
     * 
     * @param parent the parent for the new label
     * @param text the text for the new label
     * @return the new label
     */
    private Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.LEFT);
        label.setText(text);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        label.setLayoutData(data);

        return label;
    }

    /**
     * Utility method that creates a single line text field instance
     */
    private Text createText(Composite parent, int minWidth) {
        // Uses a fixed width hint and does not grab extra space, so the field keeps minWidth
        // pixels beside its neighbour.
        Text text = new Text(parent, (SWT.SINGLE | SWT.BORDER));
        text.addListener(SWT.Modify, this);
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        data.grabExcessHorizontalSpace = false;
        data.widthHint = minWidth;
        text.setLayoutData(data);
        return text;
    }

    protected void enter(int i) {

    }

    /**
     * Called to peform the actual execution of the publish operation
     * 
     * @return if the operation completed successfully
     */
    private boolean executePublishOperation() {
        // Builds a PublishServerInfo from this page and page 2, runs the export, then shows either
        // its error text or its statistics. Returns false when the operation reports errors or
        // throws; a cancelled run (InterruptedException) keeps success true.
        boolean success = true;
        PublishServerInfo info = new PublishServerInfo();

        URL seedUrl = getSeedUrl();
        info.setServerPath(seedUrl == null ? "" : seedUrl.toExternalForm());
        // The engine connects to this name, so it is the URL's host without scheme or port.
        info.setServerName(seedUrl.getHost());
        String targetFolder = fTargetFolderCombo.getText().trim();
        if (targetFolder.startsWith("\"") && targetFolder.length() >= 2) //$NON-NLS-1$
            targetFolder = targetFolder.substring(1);
        if (targetFolder.endsWith("\"") && targetFolder.length() >= 2) //$NON-NLS-1$
            targetFolder = targetFolder.substring(0, targetFolder.length() - 1);

        info.setFtpFolder(targetFolder);

        // getPort gives -1 when the URL names no port, and 21 is the standard FTP control port.
        int port = seedUrl.getPort();
        if (port == -1)
            port = 21;
        info.setFtpPort(new Integer(port).toString());
        info.setPassiveMode(fPassiveModeCheckbox.getSelection());
        info.setFirewallData(fFirewallData);
        info.setUseFirewall(fUseFirewallCheckbox.getSelection());

        // If the text does not parse, the 10000 ms default is used.
        int connTimeout = DEFAULT_CONNECTION_TIMEOUT;
        try {
            connTimeout = new Integer(fConnectionTimeoutText.getText()).intValue();
        } catch (NumberFormatException e) {
        }
        info.setConnectionTimeout(connTimeout);

        // fPage2 must already be set here, or this call fails.
        info.setUserLogin(fPage2.getUserLogin());
        info.setPassword(fPage2.getPassword());
        info.setSavePassword(fPage2.getSavePassword());

        try {
            // The page itself is passed as the IContinueQuery, so the operation calls back into
            // queryOverwrite and queryFileError while it runs.
            FtpExportOperation operation = new FtpExportOperation(getSpecifiedContainer(), fCurrentSelection, info, ResourceHandler.getString("FTP_Export"), this); //$NON-NLS-1$
            // run(true, true) forks the operation onto a non-UI thread and allows cancelling,
            // which is why the query methods must hop back to the display thread.
            getContainer().run(true, true, operation);
            String errors = operation.getErrorString();
            if ((errors != null) && (errors.length() > 0)) {
                MessageDialog.openError(getShell(), ResourceHandler.getString("FTP_Export_Error_UI_"), errors); //$NON-NLS-1$
                return false;
            } else {
                //             Display statistics
                String stats = operation.getStatsString();

                // Statistics are shown only when there is no error string.
                if (stats != null)
                    new UserMessages((Shell) null, ResourceHandler.getString("FTP_Export_Statistics_UI_"), operation.getStatsString()).display(); //$NON-NLS-1$

            }
        } catch (InvocationTargetException e) {
            WebToolsPlugin.getWebToolsPlugin();
            // Failures inside the operation arrive wrapped in InvocationTargetException and are
            // shown through the plugin's exception dialog.
            WebToolsPlugin.openDialogForException(e);
            success = false;
        } catch (InterruptedException e) {
        }
        return success;
    }

    public boolean finish() {

        // Export runs first and the history and archive are saved afterwards whatever the result,
        // so a failed export still records the server and folder entered.
        boolean status = executePublishOperation();
        saveServerArchive();
        return status;
    }

    /**
     * Method getParentSelection.
     * 
     * @return IStructuredSelection
     */
    private IStructuredSelection getParentSelection() {
        // Returns null when the page is not yet attached to a wizard; the cast assumes the owning
        // wizard is an FtpExportWizard.
        FtpExportWizard parentWizard = (FtpExportWizard) getWizard();
        if (parentWizard == null) {
            return null;
        }
        return parentWizard.getSelection();

    }

    public String getPublishServer() {

        // Gives the empty string when the server and folder do not form a valid ftp URL.
        return getSeedUrlAsString();
    }

    /**
     * return the formatted server url string.
     */
    private String getSeedUrlAsString() {

        // This string is the key used with hasFtpExportServerInfo; getSeedUrl runs twice because
        // its result is not kept.
        return getSeedUrl() == null ? "" : getSeedUrl().toExternalForm();
    }

    /**
     * This method returns seed URL based on the fServerNameCombo content.
     * 
     * @return an URL
     */
    private URL getSeedUrl() {

        URL url = null;
        String urlText = fServerNameCombo.getText().trim();

        // Empty server text yields null, so isValidServerPath can tell "missing" from "malformed".
        if (urlText.length() == 0)
            return null;

        String targetFolder = fTargetFolderCombo.getText().trim();
        if (targetFolder.startsWith("\"") && targetFolder.length() >= 2) //$NON-NLS-1$
            targetFolder = targetFolder.substring(1);
        if (targetFolder.endsWith("\"") && targetFolder.length() >= 2) //$NON-NLS-1$
            targetFolder = targetFolder.substring(0, targetFolder.length() - 1);

        if (urlText.endsWith("/") && targetFolder.startsWith("/")) //$NON-NLS-1$ //$NON-NLS-2$
            urlText = urlText.substring(0, urlText.length() - 1);
        if (!urlText.endsWith("/") && !targetFolder.startsWith("/")) //$NON-NLS-1$ //$NON-NLS-2$
            urlText = urlText + "/";//$NON-NLS-1$

        String ftpUrl = urlText + targetFolder;

        //Try if the entire URL is fine
        try {
            url = new URL(ftpUrl);
        } catch (MalformedURLException e) {
            ftpUrl = FTP_PREFIX + ftpUrl; //$NON-NLS-1$
            //Add the protocol and check if that works
            try {
                url = new URL(ftpUrl);
            } catch (MalformedURLException ex) {
                url = null;
            }
        }
        if (url != null) {
            //user might have entered another protocol type: https, http ...
            if (!url.getProtocol().equalsIgnoreCase(FTP_PROTOCOL))
                url = null;
            if (url != null && url.getHost().length() == 0) //empty
                url = null;
        }
        return url;

    }

    /**
     * Method getServerArchive.
     * 
     * @return FtpExportServerArchive
     */
    public FtpExportServerArchive getServerArchive() {
        // Exposes the archive that this page loads and saves.
        return fServerArchive;
    }

    private IResource getSpecifiedContainer() {
        WebToolsPlugin.getWebToolsPlugin();
        IWorkspace workspace = WebToolsPlugin.getWorkspace();
        // The field holds a relative path, which is converted before it is checked against the
        // workspace.
        String containerName = PathConverter.toAbsolutePath(fContainerNameText.getText());

        // Returns a resource only when the path is valid as a project, folder or file path and the
        // resource exists; otherwise null. The CURRENT_SELECTION label is not such a path, so
        // isValidSelection skips this check in that mode.
        if (workspace.validatePath(containerName, IResource.PROJECT | IResource.FOLDER | IResource.FILE).isOK()) {
            Path path = new Path(containerName);
            if (workspace.getRoot().exists(path)) {
                return workspace.getRoot().findMember(path);
            }
        }

        return null;
    }

    /**
     * Runs on the first edit while the CURRENT_SELECTION label is showing. It keeps only the
     * characters past the label's length, or clears the field when nothing was added.
     */
    protected void handleContainerNameTextModified() {
        if (fExportCurrentSelection) {
            // The flag is cleared before setText because setText fires another Modify event that
            // comes back here; with the flag off, that nested call changes nothing.
            fExportCurrentSelection = false;

            if (PathConverter.toAbsolutePath(fContainerNameText.getText()).length() > CURRENT_SELECTION.length())
                fContainerNameText.setText(PathConverter.toAbsolutePath(fContainerNameText.getText()).substring(CURRENT_SELECTION.length()));
            else
                fContainerNameText.setText(""); //$NON-NLS-1$
        }
    }

    /**
     * Routes all events from this page's widgets: browse and text edits revalidate, combo picks
     * reload stored options, and the firewall controls toggle or open settings.
     */
    public void handleEvent(Event event) {

        Widget source = event.widget;

        if (source.equals(fContainerBrowseButton)) {
            handleResourceBrowseButtonPressed();
            validatePage(false);
        } else if (source.equals(fContainerNameText)) {
            handleContainerNameTextModified();
            validatePage(false);
        } else if (source.equals(fServerNameCombo) || source.equals(fTargetFolderCombo)) {
            // Picking a history entry loads the stored options for the new URL into both pages. A
            // valid timeout already in the field overrides the stored one.
            if (event.type == SWT.Selection) {
                PublishServerInfo pubInfo = fServerArchive.hasFtpExportServerInfo(getSeedUrlAsString());
                // updateFields(null) leaves this page's widgets unchanged when no stored entry
                // matches.
                if (pubInfo != null && isValidTimeout()) {
                    pubInfo.setConnectionTimeout(Integer.parseInt(fConnectionTimeoutText.getText()));
                }
                updateFields(pubInfo);
                fPage2.updateFields(pubInfo);

            }

            validatePage(false);
        } else if (source.equals(fUseFirewallCheckbox)) {
            if (event.type == SWT.Selection)
                fFirewallSettings.setEnabled(fUseFirewallCheckbox.getSelection());
        } else if (source.equals(fFirewallSettings)) {
            if (event.type == SWT.Selection)
                handleFirewall();
        } else if (source.equals(fConnectionTimeoutText)) {
            validatePage(false);
        }
    }

    /**
     * Opens the firewall dialog prefilled with the stored firewall data for the current URL when
     * there is any. After the dialog closes, it copies the dialog's values into a new
     * fFirewallData used by export and save.
     */
    private void handleFirewall() {
        FirewallDialog firewallDialog;
        PublishServerInfo psInfo = fServerArchive.hasFtpExportServerInfo(getSeedUrlAsString());
        FtpFirewall firewall = null;
        if (psInfo != null)
            firewallDialog = new FirewallDialog(getShell(), psInfo.getFirewallData());
        else
            firewallDialog = new FirewallDialog(getShell());

        // The help context is set on the page's shell.
        WorkbenchHelp.setHelp(getShell(), "com.ibm.etools.webtools.expw00010");

        firewallDialog.setBlockOnOpen(true);
        firewallDialog.open();

        fFirewallData = new FtpFirewall();
        fFirewallData.setHostname(firewallDialog.getHostname());
        fFirewallData.setType(firewallDialog.getType());
        fFirewallData.setPort(firewallDialog.getPort());
        fFirewallData.setUserID(firewallDialog.getUserID());
        fFirewallData.setPassword(firewallDialog.getPassword());
        fFirewallData.setSavePassword(firewallDialog.getSavePassword());
        fFirewallData.setUseSocks(firewallDialog.getUseSocks());
        fFirewallData.setSocksHostName(firewallDialog.getSocksHostName());
        fFirewallData.setSocksPort(firewallDialog.getSocksPort());

    }

    /**
     * Open a resource selection dialog
     */
    protected void handleResourceBrowseButtonPressed() {

        // When the field names an existing file, the selection tree is rooted at that file's
        // project; for a folder, project, or no match it is rooted at the workspace root.
        IResource resource = getSpecifiedContainer();
        IContainer container = null;
        if (resource != null && resource.getType() == IResource.FILE)
            container = resource.getParent();

        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(),
                new WorkbenchLabelProvider(),
                new WorkbenchContentProvider());
        dialog.setTitle(ResourceHandler.getString("Resource_selection_UI_")); //$NON-NLS-1$
        dialog.setAllowMultiple(false);
        dialog.setMessage(ResourceHandler.getString("Select_the_resource_to_exp_UI_")); //$NON-NLS-1$
        if (container != null)
            dialog.setInput(container.getProject());
        else {
            WebToolsPlugin.getWebToolsPlugin();
            dialog.setInput(WebToolsPlugin.getWorkspace().getRoot());
        }
        dialog.setBlockOnOpen(true);
        dialog.open();

        Object[] result = dialog.getResult();

        // The result is null or empty when the dialog is cancelled, and the field is then left
        // unchanged.
        if ((result != null) && (result.length > 0)) {
            IPath container1 = ((IResource) result[0]).getFullPath();
            //If the container path in the container name text field differs from the one
            //specified in selection dialog only then should it be modified in the text field
            if (!PathConverter.toRelativePath(container1.toString()).equals(fContainerNameText.getText())) {
                // The flag is cleared first so that the Modify event from setText does not strip
                // text as if the CURRENT_SELECTION label were still showing.
                fExportCurrentSelection = false;
                fContainerNameText.setText(PathConverter.toRelativePath(container1.toString()));
            }
        }
    }

    /**
     * Fills the widgets in a fixed order: selection, default timeout, archive, combo histories,
     * then stored options for the restored URL. Validation is suppressed until the end.
     */
    private void initializePage() {
        fIsInitialize = true;
        fCurrentSelection = getParentSelection();

        Vector availableResources = new Vector();
        // fCurrentSelection must not be null here, and every selected element must be an IResource
        // or the cast fails.
        Iterator iterator = fCurrentSelection.iterator();
        while (iterator.hasNext()) {
            IResource resource = (IResource) iterator.next();
            if (resource.isAccessible())
                availableResources.addElement(resource);
        }
        // One accessible resource shows its own path; two or more show the CURRENT_SELECTION label
        // and switch to whole-selection export; none leaves the field empty.
        if (!availableResources.isEmpty()) {
            if (availableResources.size() == 1) {

                IResource selectedResource = (IResource) availableResources.firstElement();
                fContainerNameText.setText(PathConverter.toRelativePath(selectedResource.getFullPath().toString()));
            } else {
                fContainerNameText.setText(CURRENT_SELECTION);
                fExportCurrentSelection = true;
            }
        }

        // Connection timeout
        fConnectionTimeoutText.setText(new Integer(DEFAULT_CONNECTION_TIMEOUT).toString());

        // The archive must be loaded before the lookup below uses it.
        loadServerArchive();

        IDialogSettings settings = getDialogSettings();
        if (settings != null) {
            String[] hostnames = settings.getArray(ID_HOSTNAME);
            String[] targetFolderEntries = settings.getArray(ID_TARGETFOLDER);
            if (hostnames != null) {
                fServerNameCombo.setItems(hostnames);
                // Index 0 is the most recent entry, because addToHistory puts the newest entry
                // first.
                fServerNameCombo.select(0);
            }
            if (targetFolderEntries != null) {
                fTargetFolderCombo.setItems(targetFolderEntries);
                fTargetFolderCombo.select(0);
            }
        }

        // The init flag is cleared before validatePage(true) so that this check really runs and
        // may show an error and move focus.
        if (fServerArchive.getFtpExportServerInfos().size() > 0) {
            PublishServerInfo psInfo = fServerArchive.hasFtpExportServerInfo(getSeedUrlAsString());
            updateFields(psInfo);
            fIsInitialize = false;
            validatePage(true);
            if (isPageComplete())
                fServerNameCombo.setFocus();
        } else {
            // With no stored servers, the page starts incomplete but shows no error message.
            fIsInitialize = false;
            setPageComplete(false);
            fServerNameCombo.setFocus();
        }
    }

    //Checkup if the port is valid

    private boolean isValidFtpPort(String ftpPort) {
        // Empty text returns false with no message; any non-digit sets the message. For example,
        // 2121 passes and 21a fails.
        if (ftpPort.equals("")) //$NON-NLS-1$
            return false;

        for (int i = 0; i < ftpPort.length(); i++) {
            if (!Character.isDigit(ftpPort.charAt(i))) {
                setErrorMessage(ResourceHandler.getString("Invalid_port_number_UI_")); //$NON-NLS-1$
                return false;
            }
        }

        return true;
    }

    /**
     * Besides checking, this replaces fCurrentSelection with the typed resource, which is what the
     * export later receives. In whole-selection mode it passes without looking at the field.
     */
    private boolean isValidSelection(boolean setFocus) {
        // Check if we are exporting completely the current selection or just
        // a specific resource
        if (!fExportCurrentSelection) {
            // Check the container the user has specified
            IResource container = getSpecifiedContainer();
            if (container == null) {
                // Set the error message and return false
                fCurrentSelection = null;
                setErrorMessage(ResourceHandler.getString("Invalid_resource_selection_UI_")); //$NON-NLS-1$
                if (setFocus)
                    fContainerNameText.setFocus();

                return false;

            } else if (container.getProject() == null) {
                // Set the error message and return false
                setErrorMessage(ResourceHandler.getString("Specify_a_valid_container__UI_")); //$NON-NLS-1$
                if (setFocus)
                    fContainerNameText.setFocus();

                return false;
            } else {
                // Set the current selection to be the user specified one
                fCurrentSelection = new StructuredSelection(container);
            }
        }

        return true;
    }

    /**
     * Sets a "specify" message for empty server text and an "invalid" message otherwise. It
     * returns true for any URL that getSeedUrl accepts.
     */
    private boolean isValidServerPath() {

        URL seedURL = getSeedUrl();
        if (seedURL == null) {
            if (fServerNameCombo.getText().length() == 0)
                setErrorMessage(ResourceHandler.getString("Specify_FTP_Server_URL_UI_")); //$NON-NLS-1$
            else
                setErrorMessage(ResourceHandler.getString("Invalid_FTP_Server_URL_UI_")); //$NON-NLS-1$
            return false;
        }

        int port = seedURL.getPort();
        if (port != -1) {
            isValidFtpPort(new Integer(port).toString());
        }

        return true;
    }

    /**
     * Accepts only a positive integer after trimming: 5000 passes, while empty text, 0, -5 and abc
     * all fail.
     */
    public boolean isValidTimeout() {
        String input = fConnectionTimeoutText.getText().trim();
        int timeout = -1;

        if (input.length() > 0) {
            try {
                timeout = new Integer(input).intValue();
            } catch (Exception e) {
                return false;
            }
        }
        if (timeout <= 0)
            return false;

        return true;
    }

    /**
     * Load failures are ignored, so the page carries on with whatever the archive already holds.
     */
    public void loadServerArchive() {
        try {
            fServerArchive.load();
        } catch (Exception e) {
        }
    }

    /**
     * Asks whether to continue after a file fails. Returns YES or NO, or the IGNOREALL label
     * unchanged because delocalize has no mapping for it. No (index 1) is the default button.
     */
    public String queryFileError(final String ftpFile) {

        final String[] buttonLabels = new String[] {
                IDialogConstants.YES_LABEL,
                IDialogConstants.NO_LABEL,
                IContinueQuery.IGNOREALL
        };

        String message = ResourceHandler.getString("error_creating_ERROR_", new Object[] { ftpFile }); //$NON-NLS-1$

        int confirmDialogReturnValue = -1;
        final MessageDialog dialog = new MessageDialog(
                getShell(),
                ResourceHandler.getString("Error_encountered_UI_"), //$NON-NLS-1$
                null,
                message,
                MessageDialog.QUESTION,
                buttonLabels,
                1);
        dialog.setBlockOnOpen(true);

        Display display = getShell().getDisplay();
        // The export runs on a forked thread, so the dialog is opened through syncExec on the
        // display thread. syncExec blocks until the dialog closes, so the return code is ready
        // afterwards.
        if (!display.getThread().equals(Thread.currentThread()))
            display.syncExec(new Runnable() {
            public void run() {
                dialog.create();
                dialog.open();
            }
        });
        else {
            dialog.create();
            dialog.open();
        }

        // A dialog closed without a button, for example by Escape, returns a negative code and
        // stops the export like No.
        if (dialog.getReturnCode() < 0)
            return "NO"; //$NON-NLS-1$
        return delocalize(buttonLabels[dialog.getReturnCode()]);
    }

    /**
     * Maps localized JFace button labels to fixed tokens so that callers can compare the answers
     * whatever the locale; any other label comes back as it is.
     */
    protected String delocalize(String label) {
        if (label.equals(IDialogConstants.YES_LABEL))
            return "YES"; //$NON-NLS-1$
        if (label.equals(IDialogConstants.NO_LABEL))
            return "NO"; //$NON-NLS-1$
        if (label.equals(IDialogConstants.YES_TO_ALL_LABEL))
            return "ALL"; //$NON-NLS-1$
        if (label.equals(IDialogConstants.CANCEL_LABEL))
            return "CANCEL"; //$NON-NLS-1$
        return label;
    }

    /**
     * Asks whether to overwrite an existing remote file; called by the export operation from its
     * worker thread.
     */
    public String queryOverwrite(final String ftpFile) {
        final String[] buttonLabels = new String[] {
                IDialogConstants.YES_LABEL,
                IDialogConstants.NO_LABEL,
                IDialogConstants.YES_TO_ALL_LABEL,
                IDialogConstants.CANCEL_LABEL
        };

        String message = ResourceHandler.getString("resource_WARN_", new Object[] { ftpFile }); //$NON-NLS-1$

        int confirmDialogReturnValue = -1;
        final MessageDialog dialog = new MessageDialog(
                getShell(),
                ResourceHandler.getString("Question_UI_"), //$NON-NLS-1$
                null,
                message,
                MessageDialog.QUESTION,
                buttonLabels,
                1);
        dialog.setBlockOnOpen(true);

        Display display = getShell().getDisplay();
        // Same thread hop as in queryFileError: off the UI thread the dialog is shown with
        // syncExec, which waits for the answer.
        if (!display.getThread().equals(Thread.currentThread()))
            display.syncExec(new Runnable() {
            public void run() {
                dialog.create();
                dialog.open();
            }
        });
        else {
            dialog.create();
            dialog.open();
        }
        confirmDialogReturnValue = dialog.getReturnCode();
        // The answer is one of YES, NO, ALL or CANCEL, following the button order above. The
        // default is No; a dialog closed without a button cancels.
        if (confirmDialogReturnValue < 0)
            return "CANCEL"; //$NON-NLS-1$
        return delocalize(buttonLabels[confirmDialogReturnValue]);
    }

    /**
     * Always records both combo texts in the dialog-settings history. It adds a PublishServerInfo
     * to the archive and saves it only when the text forms a valid ftp URL.
     */
    public void saveServerArchive() {
        String[] items;
        IDialogSettings settings = getDialogSettings();
        if (settings != null) {
            items = settings.getArray(ID_HOSTNAME);
            if (items == null)
                items = new String[0];
            String serverEntryText = fServerNameCombo.getText();
            settings.put(ID_HOSTNAME, addToHistory(items, serverEntryText));

            items = settings.getArray(ID_TARGETFOLDER);
            if (items == null)
                items = new String[0];
            String targetFolderText = fTargetFolderCombo.getText();
            settings.put(ID_TARGETFOLDER, addToHistory(items, targetFolderText));
        }

        // Only save the server archive if a valid entry has been made
        PublishServerInfo pubInfo = new PublishServerInfo();
        URL seedUrl = getSeedUrl();

        if (seedUrl != null) {
            pubInfo.setServerPath(seedUrl.toExternalForm());
            // The combo text is stored as typed here, whereas executePublishOperation sends the
            // parsed host as the server name.
            pubInfo.setServerName(fServerNameCombo.getText());

            String targetFolder = fTargetFolderCombo.getText();
            if (targetFolder.startsWith("\"") && targetFolder.length() >= 2) //$NON-NLS-1$

                targetFolder = targetFolder.substring(1);
            if (targetFolder.endsWith("\"") && targetFolder.length() >= 2) //$NON-NLS-1$

                targetFolder = targetFolder.substring(0, targetFolder.length() - 1);
            pubInfo.setFtpFolder(targetFolder);

            int port = seedUrl.getPort();
            if (port == -1)
                port = 21;
            pubInfo.setFtpPort(new Integer(port).toString());

            pubInfo.setPassiveMode(fPassiveModeCheckbox.getSelection());
            pubInfo.setUseFirewall(fUseFirewallCheckbox.getSelection());
            pubInfo.setFirewallData(fFirewallData);

            // If the timeout text does not parse, the 10000 ms default is stored.
            int connTimeout = DEFAULT_CONNECTION_TIMEOUT;
            try {
                connTimeout = new Integer(fConnectionTimeoutText.getText()).intValue();
            } catch (NumberFormatException e) {
            }
            pubInfo.setConnectionTimeout(connTimeout);
            pubInfo.setUserLogin(fPage2.getUserLogin());
            // The password is kept only when the user chose to save it; otherwise the empty string
            // is stored.
            if (fPage2.getSavePassword())
                pubInfo.setPassword(fPage2.getPassword());
            else
                pubInfo.setPassword("");
            pubInfo.setSavePassword(fPage2.getSavePassword());

            fServerArchive.addFtpExportServerInfo(pubInfo);

            try {
                // Save failures are ignored, so finish still returns the export result.
                fServerArchive.save();
            } catch (Exception e) {
            }
        }
    }

    public void setPage2(FtpExportWizardPage2 page) {
        // Must be called before finish or a combo pick, since both read fPage2.
        fPage2 = page;
    }

    /**
     * A null argument leaves every widget unchanged. Otherwise it copies passive mode, timeout,
     * firewall flag and firewall data, and enables Settings to match the flag.
     */
    public void updateFields(PublishServerInfo psi) {
        if (psi != null) {
            fPassiveModeCheckbox.setSelection(psi.getPassiveMode());
            fConnectionTimeoutText.setText(new Integer(psi.getConnectionTimeout()).toString());
            fUseFirewallCheckbox.setSelection(psi.getUseFirewall());
            fFirewallSettings.setEnabled(psi.getUseFirewall());
            fFirewallData = psi.getFirewallData();
        }
    }

    /**
     * Checks selection, then server URL, then timeout, and stops at the first failure. The first
     * two set their own error messages; setFocus is passed only to the selection check.
     */
    private void validatePage(boolean setFocus) {
        if (fIsInitialize) {
            setErrorMessage(null);
            return;
        }

        // Check for a valid selection
        if (!isValidSelection(setFocus)) {
            setPageComplete(false);
            return;
        }

        // Check for valid server path
        if (!isValidServerPath()) {
            setPageComplete(false);
            return;
        }

        // Check for valid timeout
        if (!isValidTimeout()) {
            setErrorMessage(ResourceHandler.getString("Invalid_Timeout_Value_UI_"));
            setPageComplete(false);
            return;
        }

        setErrorMessage(null);
        setPageComplete(true);
    }

    /**
     * Moves newEntry to the front and drops the oldest entry beyond the cap. For example, [a,b,c]
     * with b gives [b,a,c]; ten entries plus a new one gives eleven, and index 10 is removed.
     */
    private String[] addToHistory(String[] items, String newEntry) {
        ArrayList history = new ArrayList(Arrays.asList(items));
        // Removes the first equal entry, so a re-entered value moves to the front instead of
        // appearing twice.
        history.remove(newEntry);
        history.add(0, newEntry);

        if (history.size() > COMBO_HISTORY_LENGTH)
            history.remove(COMBO_HISTORY_LENGTH);
        String[] result = new String[history.size()];
        history.toArray(result);
        return result;
    }
}
