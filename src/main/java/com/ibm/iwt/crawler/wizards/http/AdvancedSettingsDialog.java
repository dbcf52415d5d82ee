/*
 * Modal dialog for editing proxy settings: whether a proxy is used, SOCKS or HTTP, the server and
 * the port. Callers set the initial values through the package setters before opening;
 * createDialogArea copies those fields into the controls, and okPressed validates the controls and
 * writes them back. Getters read the stored values after the dialog closes. Cancelling leaves the
 * stored values as they were, except as noted in okPressed. The proxy check box enables or
 * disables all other proxy controls through handleEvent.
 */
package com.ibm.iwt.crawler.wizards.http;

import com.ibm.etools.webtools.nls.ResourceHandler;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class AdvancedSettingsDialog extends Dialog implements Listener {
	private Button fUseFirewallButton;
	
	private Button fUseSocksButton;
	private Button fUseHTTPButton;
	
	private Button fCancelButton;
	private Button fOkButton;
	
	private Text fProxyServerField;
	private Text fProxyServerPortField;
	
	private Label fProxyServerLabel;
	private Label fProxyServerPortLabel;
		
	/**
	 * These defaults describe an unset state: no proxy, HTTP type, no server, and port 0, which is
	 * shown as an empty port field.
	 */
	private boolean fUseFirewall = false;
	private int fProxyType = HTTPCrawlerSession.HTTP_PROXY;
	private String fProxyServer=null;
	private int fProxyPort = 0;

	private static final int SIZING_TEXT_FIELD_WIDTH = 300;
	private static final int SIZING_TEXT_FIELD_WIDTH_SHORT = 100;

	/** Title bar of dialog */
	public String title = ResourceHandler.getString("Advanced_Settings_UI_");

	/**
	 * AdvancedSettingsDialog constructor comment.
	 * @param parentShell org.eclipse.swt.widgets.Shell
	 */
	AdvancedSettingsDialog(Shell parentShell) {
		super(parentShell);
	}
	/**
	 * Sets the title of the dialog's shell.
	 * @param shell the shell
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// The title field is public and may be reassigned, so null leaves the shell text unset.
		if (title != null)
			shell.setText(title);
	}
	/**
	 * Builds the controls from the current field values, so the setters only affect the dialog
	 * when called before it opens.
	 */
	public Control createDialogArea(Composite parent) {	
		((Shell) getShell()).setText(ResourceHandler.getString("Advanced_Settings_UI_")); //$NON-NLS-1$
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		composite.setLayout(layout);
		
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
		
		Label label = new Label(composite, 1);
		label.setText(ResourceHandler.getString("Advanced_Settings_UI_"));
				
		fUseFirewallButton = new Button(composite, SWT.CHECK);
		fUseFirewallButton.setText(ResourceHandler.getString("Use_Proxy_for_connection_UI_")); //$NON-NLS-1$
		fUseFirewallButton.addListener(SWT.Selection, this);

		Label space1 = new Label(composite, SWT.NONE);

    fUseSocksButton = new Button(composite, SWT.RADIO);
    fUseSocksButton.setText("SOCKS");
      
		fUseHTTPButton = new Button(composite, SWT.RADIO);
		fUseHTTPButton.setText("HTTP");      
    
		
		// Five columns fit one row: server label (1), server field (2), port label (1) and port
		// field (1).
		Composite group = new Composite(composite, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 5;
		layout.makeColumnsEqualWidth = true;
		group.setLayout(layout);
		
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		group.setLayoutData(gd);
		
		// If fProxyType matches neither constant, neither radio button starts selected.
		if(fProxyType == HTTPCrawlerSession.HTTP_PROXY) {
			fUseSocksButton.setSelection(false);
			fUseHTTPButton.setSelection(true);
		} else if (fProxyType ==  HTTPCrawlerSession.SOCKS_PROXY) {
			fUseSocksButton.setSelection(true);
			fUseHTTPButton.setSelection(false);
		}
		
		
		fProxyServerLabel = new Label(group, SWT.NONE);
		fProxyServerLabel.setText(ResourceHandler.getString("Proxy_Server__UI_")); //$NON-NLS-1$
		
		
		fProxyServerField = new Text(group, SWT.BORDER);	
		if (fProxyServer!=null) 
			fProxyServerField.setText (fProxyServer);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = false;
		data.horizontalSpan = 2;
		fProxyServerField.setLayoutData(data);
		
		fProxyServerPortLabel = new Label(group, SWT.NONE);
		fProxyServerPortLabel.setText(ResourceHandler.getString("Port__UI_")); //$NON-NLS-1$
		GridData gda = new GridData(GridData.HORIZONTAL_ALIGN_END);
		fProxyServerPortLabel.setLayoutData(gda);
		
		fProxyServerPortField = new Text(group, SWT.BORDER);	
		
		// A port of 0 or less is treated as unset and leaves the field empty.
		if (fProxyPort > 0) {
			Integer pPort = new Integer(fProxyPort);
			fProxyServerPortField.setText(pPort.toString());
		}
		
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = false;
		fProxyServerPortField.setLayoutData(data);
		
		if (fUseFirewall)
			fUseFirewallButton.setSelection(true);
		// This must run after every proxy control exists, because it enables or disables all of
		// them.
		handleUseFirewall();
		return composite;	
	}
	/**
	 * Method getProxyPort.
	 * @return int
	 */
	int getProxyPort() {
		return fProxyPort;
	}
	/**
	 * Method getProxyServer.
	 * @return java.lang.String
	 */
	String getProxyServer() {
		return fProxyServer;
	}
	
	int getProxyType() {
		return fProxyType;
	}
	
	/**
	 * Only the check box has this listener; the radio buttons need no handling until okPressed.
	 */
	public void handleEvent(Event event) {
		if (event.widget == fUseFirewallButton) {
			handleUseFirewall();
		}		 
	}
	/**
	 * Enables the proxy controls only while the proxy check box is selected.
	 */
	private void handleUseFirewall() {
		boolean isEnabled = false;
		if (fUseFirewallButton.getSelection())
			isEnabled = true;
		fProxyServerField.setEnabled(isEnabled);
		fProxyServerPortField.setEnabled(isEnabled);
		fProxyServerLabel.setEnabled(isEnabled);
		fProxyServerPortLabel.setEnabled(isEnabled);
		fUseSocksButton.setEnabled(isEnabled);
		fUseHTTPButton.setEnabled(isEnabled);
	}

	/**
	 * Method isUseFirewall.
	 * @return boolean
	 */
	boolean isUseFirewall() {
		return fUseFirewall;
	}
	/**
	 * Validates the proxy settings and stores them before closing the dialog.
	 */
	protected void okPressed() {
		// The check box state is stored first, so isUseFirewall changes even when validation fails
		// and the dialog stays open.
		boolean save = true;
		fUseFirewall = fUseFirewallButton.getSelection();
		
		int tempPort = 0;
		String tempServer ="";
		
		String sTemp1 = fProxyServerField.getText();
		String sTemp2 = fProxyServerPortField.getText();
		
		String temp1 = sTemp1.trim();
		String temp2 = sTemp2.trim();
		
		boolean portValid = true;
		boolean serverValid = true;
		
		// Example: "8080" gives port 8080; "0" or "70000" fails the 1–65535 range; "abc" throws
		// NumberFormatException and tempPort stays 0.
		if (temp2.length() > 0) {
			try {
			  Integer pPort = new Integer(temp2);
				tempPort = pPort.intValue();
				if (tempPort <= 0 || tempPort > 65535) 
				  portValid = false;
			} catch (NumberFormatException e) {
				portValid = false;
			}
		}
		
		// A server needs a port and a port needs a server; if both fields are empty, both values
		// count as valid and the result is port 0 and server "".
		if (temp1.length() > 0 && temp2.length() == 0) {
			portValid = false;
		}
		
		if (temp2.length() > 0 && temp1.length() == 0) {
			serverValid = false;
		}
		

		// Errors are reported only when the proxy check box is selected, and a port error is
		// checked first, so at most one message appears per click.
		if(portValid == false && fUseFirewall) {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Error_UI_"), 
					ResourceHandler.getString("Specify_a_valid_port._ERROR_")); //$NON-NLS-2$
			fProxyServerPortField.setFocus();
			save = false;
		} else if (serverValid == false && fUseFirewall) {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Error_UI_"), 
					ResourceHandler.getString("Specify_a_proxy_server._ERROR_")); //$NON-NLS-2$
			fProxyServerField.setFocus();
			save = false;
		} 
		
		// With the check box cleared, entered values are stored without any error, including an
		// out-of-range port.
		if (save) {
		
		// If neither radio button is selected, the previous proxy type is kept.
		if(fUseSocksButton.getSelection()) {
			fProxyType = HTTPCrawlerSession.SOCKS_PROXY;
		} else if(fUseHTTPButton.getSelection()) {
			fProxyType = HTTPCrawlerSession.HTTP_PROXY;
		}
			fProxyPort = tempPort;
			// The server is stored trimmed, so an empty field becomes "" rather than null.
			fProxyServer = temp1;
			 
					
			  // The dialog closes with OK only on this path; after a validation error it stays
			  // open with focus on the bad field.
			  super.okPressed();
		}
	}
	/**
	 * Method setProxyPort.
	 * @param proxyPort int
	 */
	void setProxyPort(int proxyPort) {
		fProxyPort = proxyPort;
	}
	/**
	 * Method setProxyServer.
	 * @param proxyServer java.lang.String
	 */
	void setProxyServer(String proxyServer) {
		fProxyServer = proxyServer;
	}	
	
	void setProxyType(int proxyType) {
		fProxyType = proxyType;
	}		
	/**
	 * Method setUseFirewall.
	 * @param useFirewall boolean
	 */
	void setUseFirewall(boolean useFirewall) {
		fUseFirewall = useFirewall;
	}
}
