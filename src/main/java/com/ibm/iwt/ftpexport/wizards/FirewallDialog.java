/*
 * Collects firewall settings for FTP export: either a SOCKS host and port, or an FTP proxy with
 * host, user ID, password, port and firewall type. Accepted values are kept in fields that callers
 * read through the getters after the dialog closes. Each constructor builds all widgets at once
 * through create(), which runs configureShell and then createContents. This is why the second
 * constructor can copy an existing FtpFirewall into both the widgets and the fields. Mode radio
 * events rerun enableOrDisableOptions. OK runs handleOkButtonPressed, which validates the chosen
 * mode and closes only when it passes.
 */
package com.ibm.iwt.ftpexport.wizards;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.publish.api.FtpFirewall;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Acts as its own SWT Listener for OK, Cancel and the Save Password check box, and as its own
 * SelectionListener for the two mode radios. Sources are told apart by comparing event.widget with
 * the stored button fields.
 */
public class FirewallDialog extends Dialog implements SelectionListener, Listener {
	/**
	 * Both the constructor and handleOkButtonPressed map between these five type radios and fType,
	 * so adding a type means updating both places.
	 */
	private Button fFirewallGeneral;
	private Button fFirewallSite;
	private Button fFirewallUserNoLogon;
	private Button fFirewallUser;
	private Button fFirewallOpen;
	private Button fCancelButton;
	private Button fOkButton;
	private Button fSavePassordButton;
	private Text fHostnameField;
	private Text fUserIDField;
	private Text fPasswordField;
	private Text fPortField;
	/**
	 * Both mode radios have the contents composite as parent, so SWT treats them as one radio set
	 * and a click on one clears the other.
	 */
	private Button fUseSocksButton;
	private Button fUseFtpProxyButton; 
	private Text fSocksHostNameField;
	private Text fSocksPortField; 

	// Field in which to store information.
	private boolean fUseSocks = true;
	private String fSocksHostName = ""; //$NON-NLS-1$
	/**
	 * Start value kept by getSocksPort when no FtpFirewall was given and OK succeeds with both
	 * SOCKS fields empty.
	 */
	private int fSocksPort = 1080;
	private String fHostname = ""; //$NON-NLS-1$
	private String fUserID = ""; //$NON-NLS-1$
	private String fPassword = ""; //$NON-NLS-1$
	/**
	 * Set from the check box on each OK press in FTP proxy mode; the SOCKS branch leaves it
	 * unchanged.
	 */
	private boolean fSavePassword = false;
	/**
	 * Start value kept by getPort when no FtpFirewall was given and OK succeeds with both proxy
	 * fields empty.
	 */
	private int fPort = 2121;
	// Firewall type: 0 general, 1 site, 2 user (no logon), 3 user, 4 open
	private int fType = 3;

	/**
	 * Read by configureShell while create() runs. Field initializers run after super(shell)
	 * returns and before create(), so this value is in place; assigning it later does not retitle
	 * the shell.
	 */
	public String title = ResourceHandler.getString("Firewall_settings_UI_"); //$NON-NLS-1$

/**
 * FirewallDialog constructor
 * 
 * @param shell org.eclipse.swt.widgets.Shell
 */
public FirewallDialog(Shell shell) {
	super(shell);
	// Builds the shell and every widget now, so all widget fields are non-null once a constructor
	// returns; the second constructor relies on this.
	create();
}

/**
 * FirewallDialog constructor
 * 
 * @param shell org.eclipse.swt.widgets.Shell
 * @param f the firewall settings to show, may be null
 */
public FirewallDialog(Shell shell,FtpFirewall f) {
	this(shell);
	// With null, the widgets keep the defaults from createContents: SOCKS selected, empty text
	// fields, and USER (no logon) as the type.
	if (f != null) {
		this.fUseSocks = f.getUseSocks();
		// Each value goes both to its widget, so the user sees it, and to the backing field, so
		// the getters return it even if the dialog is cancelled.
		this.fSocksHostNameField.setText(f.getSocksHostName());
		this.fSocksHostName = f.getSocksHostName();
		this.fSocksPortField.setText(new Integer(f.getSocksPort()).toString());
		this.fSocksPort = f.getSocksPort();
		
		this.fHostnameField.setText(f.getHostname());
		this.fHostname = f.getHostname();
		this.fUserIDField.setText(f.getUserID());
		this.fUserID = f.getUserID();
		this.fPasswordField.setText(f.getPassword());
		this.fPassword = f.getPassword();
		this.fPortField.setText(new Integer(f.getPort()).toString());
		this.fPort = f.getPort();

		int inputType = f.getType();
		this.fType = f.getType();
		// Clears the default USER (no logon) selection first. A programmatic setSelection does not
		// deselect sibling radios, so without this two type radios could show as selected.
		fFirewallGeneral.setSelection(false);
		fFirewallSite.setSelection(false);
		fFirewallUserNoLogon.setSelection(false);
		fFirewallUser.setSelection(false);
		
		// For example, type 1 selects SITE. A type outside 0 to 4 leaves every type radio clear,
		// and handleOkButtonPressed then keeps fType at that value unless the user picks one.
		if (inputType == 0) {
			fFirewallGeneral.setSelection(true);
		} else if (inputType == 1) {
			fFirewallSite.setSelection(true);
		} else if (inputType == 2) {
			fFirewallUserNoLogon.setSelection(true);
		} else if (inputType == 3) {
			fFirewallUser.setSelection(true);
		} else if (inputType == 4) {
			fFirewallOpen.setSelection(true);
		}
		
		if(fUseSocks) {
			fUseSocksButton.setSelection(true);
			fUseFtpProxyButton.setSelection(false);
		} else {
			fUseSocksButton.setSelection(false);
			fUseFtpProxyButton.setSelection(true);
		}
		// setSelection sends no selection events, so widgetSelected never runs here. This call
		// brings the enabled state in line with the loaded mode.
		enableOrDisableOptions();
	}
}
/**
 * Configures the given shell in preparation for opening this window in it.
 * Sets the dialog title if one is given.
 */
protected void configureShell(Shell shell) {
	super.configureShell(shell);
	// A null title leaves the shell text unset.
	if (title != null) {
		shell.setText(title);
	}
}
/**
 * Creates a button with the given text and style.
 */
private Button createButton(Composite parent, String text, int style) {
	// Overloads Dialog's inherited four-argument createButton. This version registers no button id
	// and no listener, so callers attach listeners themselves.
	Button button = new Button(parent, style);
	button.setText(text);
	GridData data = new GridData();
	button.setLayoutData(data);
	return button;	
}
/**
 * Creates a check box that notifies this dialog on selection.
 */
private Button createCheckbox(Composite group, String label) {
	Button button = new Button(group, SWT.CHECK);
	button.setText(label);
	// handleEvent ignores events from check boxes; the box's state is read only when OK is
	// pressed.
	button.addListener(SWT.Selection, this);
	GridData data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	data.grabExcessHorizontalSpace = true;
	button.setLayoutData(data);
	return button;
}
/**
 * Creates a composite with a grid layout of the given number of columns.
 */
private Composite createComposite(Composite parent, int numColumns) {
	Composite composite = new Composite(parent, SWT.NULL);

	//GridLayout
	GridLayout layout = new GridLayout();
	layout.numColumns = numColumns;
	composite.setLayout(layout);

	//GridData
	GridData data = new GridData();
	data.verticalAlignment = GridData.FILL;
	data.horizontalAlignment = GridData.FILL;
	composite.setLayoutData(data);
	return composite;
}
/**
 * Creates the SOCKS and FTP proxy controls and the OK and Cancel buttons.
 */
public Control createContents(Composite parent) {
	Composite contents = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	// Three equal columns. Every row below adds exactly three cells (label, control, and a filler
	// or check box), so adding a control without its filler shifts every later row.
	layout.numColumns = 3;
	layout.makeColumnsEqualWidth = true; 
	contents.setLayout(layout);

	GridData data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	data.grabExcessHorizontalSpace = true;
	contents.setLayoutData(data);

	fUseSocksButton = createButton(contents,"Socks",SWT.RADIO);
	fUseSocksButton.addSelectionListener(this);

	// Blank label filling the middle cell of the radio row.
	createLabel(contents, "   ");
	
	// SOCKS is the default mode. The enableOrDisableOptions call at the end depends on one of the
	// two mode radios being selected.
	fUseSocksButton.setSelection(true);
		
	createHorizontalFiller(contents, 1);	
	createLabel(contents, ResourceHandler.getString("Socks_Host_Name___UI_")); //$NON-NLS-1$
	fSocksHostNameField = createText(contents,140);
	createHorizontalFiller(contents, 1);
	
	createLabel(contents, ResourceHandler.getString("Port_UI_")); //$NON-NLS-1$
	fSocksPortField = createText(contents,40);
	createHorizontalFiller(contents, 1);
	
	fUseFtpProxyButton = createButton(contents,ResourceHandler.getString("FTP_Proxy_UI_"),SWT.RADIO); //$NON-NLS-1$
	fUseFtpProxyButton.addSelectionListener(this);

	createLabel(contents, "   ");
	fUseFtpProxyButton.setSelection(false);
	
	createHorizontalFiller(contents, 1);
	createLabel(contents, ResourceHandler.getString("Hostname__UI_")); //$NON-NLS-1$
	fHostnameField = createText(contents,140);
	createHorizontalFiller(contents, 1);

	createLabel(contents, ResourceHandler.getString("User_ID__UI_")); //$NON-NLS-1$
	fUserIDField = createText(contents,140);
	createHorizontalFiller(contents, 1);

	createLabel(contents, ResourceHandler.getString("Password__UI_")); //$NON-NLS-1$
	fPasswordField = createText(contents,140);
	fPasswordField.setEchoChar('*');
	// Takes the third cell of the password row in place of a filler.
	fSavePassordButton = createCheckbox(contents,ResourceHandler.getString("Save_Password_UI_")); //$NON-NLS-1$
	
	createLabel(contents, ResourceHandler.getString("Port__UI_")); //$NON-NLS-1$
	fPortField = createText(contents,40);
	createHorizontalFiller(contents, 1);
	
	// Spans all three columns. Inside it, the five type radios fill a two-column grid row by row,
	// so the last one starts a third row.
	Group group = createGroup(contents,2,ResourceHandler.getString("Firewall_type_UI_")); //$NON-NLS-1$
	((GridData) group.getLayoutData()).horizontalSpan = 3;
	
	fFirewallUserNoLogon = createButton(group, ResourceHandler.getString("USER_(no_logon)_UI_"), //$NON-NLS-1$
					SWT.RADIO);
	fFirewallUserNoLogon.setSelection(true);
	
	fFirewallOpen = createButton(group, ResourceHandler.getString("OPEN_UI_"), SWT.RADIO); //$NON-NLS-1$

	fFirewallUser = createButton(group, ResourceHandler.getString("USER_UI_"), SWT.RADIO); //$NON-NLS-1$
	fFirewallSite = createButton(group, ResourceHandler.getString("SITE_UI_"), SWT.RADIO); //$NON-NLS-1$
	fFirewallGeneral = createButton(group, ResourceHandler.getString("General_UI_"), //$NON-NLS-1$
					SWT.RADIO);
	// Hidden but still created and still laid out in its grid cell. The constructor can select it
	// for type 0, and the OK handler maps its selection to 0.
	fFirewallGeneral.setVisible(false);
	
	// Placed in the first cell of the row after the group and aligned to the end of that cell.
	Composite buttons = new Composite(contents, SWT.NONE);
	
	//GridLayout
	GridLayout buttonLayout = new GridLayout();
	buttonLayout.numColumns = 2;
	buttonLayout.makeColumnsEqualWidth = true;
	buttons.setLayout(buttonLayout);
	
	//GridData
	buttons.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
	
	// Added with addListener rather than through Dialog's button ids, so its selection goes to
	// handleEvent and then to handleOkButtonPressed.
	fOkButton = new Button(buttons, SWT.PUSH);
	fOkButton.setText(ResourceHandler.getString("OK_UI_"));
	fOkButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
	fOkButton.addListener(SWT.Selection, this);
	// Enter in a single-line field presses OK, which runs the same validation.
	getShell().setDefaultButton(fOkButton);	

	// Uses Dialog's inherited createButton with the cancel id, so Dialog's own cancel handling
	// runs alongside the listener added below.
	fCancelButton = createButton(buttons,IDialogConstants.CANCEL_ID,ResourceHandler.getString("Cancel_UI_"),false); //$NON-NLS-1$
	GridData cancelButtonData = new GridData();
	cancelButtonData.horizontalAlignment = GridData.FILL_HORIZONTAL;
	fCancelButton.setLayoutData(cancelButtonData);	
	fCancelButton.addListener(SWT.Selection, this);	
	// Applies the default SOCKS state, disabling the proxy fields and type radios before the
	// dialog is shown.
	enableOrDisableOptions();
	return contents;
}
/**
 * Creates a titled group with a grid layout of the given number of columns.
 */
private Group createGroup(Composite parent, int numColumns, String title) {
	Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
	group.setText(title);

	//GridData
	GridData data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	data.grabExcessHorizontalSpace = true;
	group.setLayoutData(data);

	//GridLayout
	GridLayout layout = new GridLayout();
	layout.numColumns = numColumns;
	group.setLayout(layout);

	return group;
}
/**
 * Creates an empty label spanning the given number of columns.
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
 * Creates a left aligned label with the given text.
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
 * Creates a single line text field with the given width hint.
 */
private Text createText(Composite parent, int widthHint) {
	Text text = new Text(parent, SWT.SINGLE | SWT.BORDER );
	GridData data = new GridData();
	data.horizontalAlignment = GridData.FILL;
	data.grabExcessHorizontalSpace = false;
	// Preferred width used when sizing the column: 140 for host, user and password fields, 40 for
	// ports.
	data.widthHint = widthHint;
	text.setLayoutData(data);
	return text;
}
private void enableOrDisableOptions() {
	// Enables one mode's controls and disables the other's; if neither radio is selected, nothing
	// changes. Only the enabled state changes, so text left in the other mode's fields stays and
	// is ignored by OK.
	if (this.fUseSocksButton.getSelection()) {
		this.fSocksHostNameField.setEnabled(true);
		this.fSocksPortField.setEnabled(true);
		
		this.fHostnameField.setEnabled(false);
		this.fUserIDField.setEnabled(false);
		this.fPasswordField.setEnabled(false);
		this.fPortField.setEnabled(false);
		this.fSavePassordButton.setEnabled(false);

		this.fFirewallGeneral.setEnabled(false);
		this.fFirewallSite.setEnabled(false);
		this.fFirewallUserNoLogon.setEnabled(false);
		this.fFirewallUser.setEnabled(false);
		this.fFirewallOpen.setEnabled(false);
	} else if (this.fUseFtpProxyButton.getSelection()) {
		this.fSocksHostNameField.setEnabled(false);
		this.fSocksPortField.setEnabled(false);
		
		this.fHostnameField.setEnabled(true);
		this.fUserIDField.setEnabled(true);
		this.fPasswordField.setEnabled(true);
		this.fPortField.setEnabled(true);
		this.fSavePassordButton.setEnabled(true);

		this.fFirewallGeneral.setEnabled(true);
		this.fFirewallSite.setEnabled(true);
		this.fFirewallUserNoLogon.setEnabled(true);
		this.fFirewallUser.setEnabled(true);
		this.fFirewallOpen.setEnabled(true);
	}
}
/**
 * Returns the Firewall hostname.
 * 
 * @return java.lang.String
 */
public String getHostname() {
	// Set only by the FtpFirewall constructor or by a successful OK in FTP proxy mode; otherwise
	// empty.
	return fHostname;
}
/**
 * Returns the password.
 * 
 * @return java.lang.String
 */
public String getPassword() {
	return fPassword;
}
/**
 * Returns the FTP proxy port.
 * 
 * @return int
 */
public int getPort() {
	return fPort;
}

public boolean getSavePassword() {
	return fSavePassword;
}
/**
 * Returns the SOCKS host name.
 * 
 * @return java.lang.String
 */
public String getSocksHostName() {
	// Set only by the FtpFirewall constructor or by a successful OK in SOCKS mode; otherwise
	// empty.
	return fSocksHostName;
}
/**
 * Returns the SOCKS port.
 * 
 * @return int
 */
public int getSocksPort() {
	return fSocksPort;
}
/**
 * Returns the type of Firewall, e.g. SITE, USER, GENERAL.
 * 
 * @return int
 */
public int getType() {
	// Updated from the selected type radio on each OK press in FTP proxy mode, including presses
	// whose validation fails.
	return fType;
}
/**
 * Returns the userID.
 * 
 * @return java.lang.String
 */
public String getUserID() {
	return fUserID;
}
/**
 * Returns whether SOCKS is used instead of an FTP proxy.
 */
public boolean getUseSocks() {
	// True after a successful SOCKS OK, false after a successful FTP proxy OK; Cancel leaves it
	// unchanged.
	return fUseSocks;
}
/**
 * Handles presses of the OK and Cancel buttons.
 */
public void handleEvent(Event event) {
	Widget source = event.widget;

	// Only OK and Cancel are acted on; Save Password events also arrive here and fall through.
	if (source == fOkButton) {
		handleOkButtonPressed();	
	} else if (source == fCancelButton) {
		close();
	} 
}
/**
 * Validates the entered host and port, stores the settings and closes the dialog.
 */
private void handleOkButtonPressed() {
	// Only the selected mode is validated and stored; values in the other mode's disabled fields
	// are ignored.
	if (this.fUseSocksButton.getSelection()) {
		boolean success = true;
		String proxyHostname = "";
		String portStr = "";
			
		proxyHostname = this.fSocksHostNameField.getText();
		portStr = this.fSocksPortField.getText();
		 
		proxyHostname = proxyHostname.trim();
		portStr = portStr.trim();

		boolean validPort = true;
		boolean validHost = true;
		
		if (portStr.length() > 0) {
			try {	
				this.fSocksPort = new Integer(this.fSocksPortField.getText());			
				// Accepts 1 to 65535, so 0 or 70000 is rejected. Non-numeric text such as abc
				// raises NumberFormatException and is also treated as a bad port.
				if (fSocksPort > 0 && fSocksPort <= 65535) {
					validPort = true;
				} else {
					validPort = false;
				}
			} catch (NumberFormatException exc) {
				validPort = false;				
			}
		} 
			
		// Host and port must be given together. A host with an empty port fails as a bad port, and
		// a port with an empty host fails as a missing host. With both empty, validation passes
		// and fSocksPort keeps its previous value.
		if (proxyHostname.length() > 0 && portStr.length() == 0) {
			validPort = false;
		} 
		if (portStr.length() > 0 && proxyHostname.length() == 0) {	
			validHost = false;
		}

		// Port errors are checked first, so when both are wrong only the port message shows.
		// Either error focuses the offending field and keeps the dialog open.
		if (!validPort) {
			MessageDialog.openError(this.getShell(),ResourceHandler.getString("Error_UI_"),ResourceHandler.getString("Specify_a_valid_port._ERROR_"));
			this.fSocksPortField.setFocus();
			success = false;
		} else if (!validHost) {	
			MessageDialog.openError(this.getShell(),ResourceHandler.getString("Error_UI_"),ResourceHandler.getString("Specify_a_proxy_server._ERROR_"));
			this.fSocksHostNameField.setFocus();
			success = false;
		}
			
		// Host and mode are stored, and the dialog closed, only when validation passed.
		if (success) {						
			this.fSocksPort = fSocksPort;
			this.fSocksHostName = proxyHostname;
			this.fUseSocks = true;
			close();
		}
	} else if (this.fUseFtpProxyButton.getSelection()) {
		boolean success = true;
		String hostname = "";
		String portStr = "";
			
		hostname = this.fHostnameField.getText();
		portStr = this.fPortField.getText();
		 
		hostname = hostname.trim();
		portStr = portStr.trim();

		boolean validPort = true;
		boolean validHost = true;
		
		// Same port rules as the SOCKS branch: 1 to 65535, with host and port given together.
		if (portStr.length() > 0) {
			try {	
				this.fPort = new Integer(this.fPortField.getText());			
				if (fPort > 0 && fPort <= 65535) {
					validPort = true;
				} else {
					validPort = false;
				}
			} catch (NumberFormatException exc) {
				validPort = false;				
			}
		} 
			
		if (hostname.length() > 0 && portStr.length() == 0) {
			validPort = false;
		} 
		if (portStr.length() > 0 && hostname.length() == 0) {	
			validHost = false;
		}

		if (!validPort) {
			MessageDialog.openError(this.getShell(),ResourceHandler.getString("Error_UI_"),ResourceHandler.getString("Specify_a_valid_port._ERROR_"));
			this.fPortField.setFocus();
			success = false;
		} else if (!validHost) {	
			MessageDialog.openError(this.getShell(),ResourceHandler.getString("Error_UI_"),ResourceHandler.getString("Specify_a_proxy_server._ERROR_"));
			this.fHostnameField.setFocus();
			success = false;
		}
		// User ID and password are taken untrimmed. Like the save flag and type below, they are
		// stored on every OK press in this mode, before the success check.
		this.fUserID = fUserIDField.getText();
		this.fPassword = fPasswordField.getText();
		
		if (fSavePassordButton.getSelection()) {
			fSavePassword = true;
		} else {
			fSavePassword = false;
		}
		
		// Checked in order 0 to 4; if no type radio is selected, fType keeps its previous value.
		if (this.fFirewallGeneral.getSelection()) {
			this.fType = 0;
		} else if (this.fFirewallSite.getSelection()) {
			this.fType = 1;
		} else if (this.fFirewallUserNoLogon.getSelection()) {
			this.fType = 2;
		} else if (this.fFirewallUser.getSelection()) {
			this.fType = 3;
		} else if (this.fFirewallOpen.getSelection()) {
			this.fType = 4;
		}
		
		
		// Host, port and mode are committed only when validation passed.
		if (success) {						
			this.fPort = fPort;
			this.fHostname = hostname;
			this.fUseSocks = false;
			close();
		}
	}
}
/**
 * Treats default selection the same as a plain selection, so either event keeps the enabled state
 * in step with the mode radios.
 */
public void widgetDefaultSelected(SelectionEvent e) {
	Widget source = e.widget;
	
	if (source == this.fUseSocksButton || source == this.fUseFtpProxyButton) {
		enableOrDisableOptions();
	}
}
/**
 * A change can notify both the radio being cleared and the one being selected.
 * enableOrDisableOptions reads the current selection, so running it twice gives the same result.
 */
public void widgetSelected(SelectionEvent e) {
	Widget source = e.widget;
	
	if (source == this.fUseSocksButton || source == this.fUseFtpProxyButton) {
		enableOrDisableOptions();
	}
}
}
