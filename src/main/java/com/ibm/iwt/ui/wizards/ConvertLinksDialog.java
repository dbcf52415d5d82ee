/*
 * Modal dialog asking which link style to convert to, offering two radio buttons plus Convert and
 * Cancel buttons. createContents builds the layout, preselects the radio that matches the links
 * builder preference, and marks the dialog as cancelled until Convert is pressed. handleEvent is
 * registered on both push buttons; it records the chosen style and the cancel flag, then closes
 * the dialog. Callers read getLinkStyle and isCancelledSelected after open returns, where style 1
 * means document relative and 0 means document root relative.
 */
package com.ibm.iwt.ui.wizards;

import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Dialog to convert links
 */
public class ConvertLinksDialog extends Dialog implements Listener {


	public static final int WIDTH = 500;

	public static final int PROGRESS_HEIGHT = 15;

	private Button fLinkStyleDocRelative;
	private Button fLinkStyleDocRootRelative;

	private Button fConvertButton;
	private Button fCancelButton;


	private String fTaskName;


	/**
	 * Holds the preference default once createContents runs, then is overwritten from the radio
	 * buttons when Convert is pressed.
	 */
	private int fLinkStyle;

	private boolean fCancelledSelected = false;
	
	// Context IDs
	public static final String CONTEXT_ID_BASE = "com.ibm.etools.webtools.";  //$NON-NLS-1$
	/**
	 * Help context id attached to the dialog's main composite.
	 */
	public static final String CONTEXT_ID_CONVERT_LINKS = CONTEXT_ID_BASE + "lnkut0001";  //$NON-NLS-1$

	/**
	 * Constructor for a dialog.
	 */
	public ConvertLinksDialog(Shell parentShell) {
		super(parentShell);
		// Blocking makes open return only after the dialog closes, so callers can read the results
		// directly afterwards.
		setBlockOnOpen(true);
	}

	public Control createContents(Composite parent) {
		
		// Starts as cancelled, so closing the window any way other than through Convert reads as a
		// cancel.
		fCancelledSelected = true;
		getShell().setText(
			ResourceHandler.getString("Convert_Links_UI_")); //$NON-NLS-1$

		
		Composite c = new Composite(parent, SWT.NONE);
		WorkbenchHelp.setHelp(c, CONTEXT_ID_CONVERT_LINKS);

		GridLayout cLayout = new GridLayout();
		cLayout.numColumns = 1;
		cLayout.makeColumnsEqualWidth = true;


		c.setLayout(cLayout);

		GridData cData = new GridData();
		cData.horizontalAlignment = GridData.FILL;
		cData.grabExcessHorizontalSpace = true;

		c.setLayoutData(cData);

		// Spacing before description
		Label l = new Label(c, SWT.NONE);

		String descString = ResourceHandler.getString("The_links_in_the_selected__UI_"); //$NON-NLS-1$

		l = new Label(c, SWT.NONE);
		l.setText(descString);

		GridData lData = new GridData();

		lData.horizontalAlignment = GridData.FILL;

		// Measures the description text with a GC and adds a 10-pixel margin to use as the width
		// hint; the GC is disposed at once because it holds a native resource.
		GC gc = new GC(l);
		int width = gc.textExtent(descString).x + 10;
		gc.dispose();
		lData.widthHint = width;
		lData.grabExcessHorizontalSpace = true;

		l.setLayoutData(lData);
		
		//radio button options
		Composite cLinkStyle = new Composite(c, SWT.NONE);



		GridLayout cLSLayout = new GridLayout();
		cLSLayout.numColumns = 1;
		cLSLayout.makeColumnsEqualWidth = true;


		cLinkStyle.setLayout(cLSLayout);

	
		GridData cLSData = new GridData();
		cLSData.horizontalAlignment = GridData.FILL;
		cLSData.grabExcessHorizontalSpace = true;

		cLinkStyle.setLayoutData(cLSData);

		
		fLinkStyleDocRelative = new Button(cLinkStyle, SWT.RADIO);
		fLinkStyleDocRelative.setText(ResourceHandler.getString("Document_relative_UI_")); //$NON-NLS-1$
	
		GridData dLinkStyle1Data = new GridData();
		dLinkStyle1Data.horizontalAlignment = GridData.FILL;
		dLinkStyle1Data.grabExcessHorizontalSpace = true;
		fLinkStyleDocRelative.setLayoutData(dLinkStyle1Data);
		
		
		
		fLinkStyleDocRootRelative = new Button(cLinkStyle, SWT.RADIO);
		fLinkStyleDocRootRelative.setText(ResourceHandler.getString("Document_root_relative_UI_")); //$NON-NLS-1$
	
		GridData dLinkStyle2Data = new GridData();
		dLinkStyle2Data.horizontalAlignment = GridData.FILL;
		dLinkStyle2Data.grabExcessHorizontalSpace = true;
		fLinkStyleDocRootRelative.setLayoutData(dLinkStyle2Data);



		// Spacing before buttons
		l = new Label(c,SWT.NONE);
		
	

		Composite buttonbar = new Composite(c, SWT.NONE);

		GridLayout bbLayout = new GridLayout();
		bbLayout.numColumns = 2;
		bbLayout.makeColumnsEqualWidth = true;


		buttonbar.setLayout(bbLayout);

		// Right-aligns the button bar, whose two equal columns keep Convert and Cancel the same
		// width.
		GridData bbData = new GridData(GridData.HORIZONTAL_ALIGN_END);

		buttonbar.setLayoutData(bbData);

		

		GridData bData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

		fConvertButton = new Button(buttonbar, SWT.PUSH);
		fConvertButton.setText(ResourceHandler.getString("Convert_UI_")); //$NON-NLS-1$
		fConvertButton.setLayoutData(bData);
		fConvertButton.addListener(SWT.Selection, this);

		Shell sh = getShell();
		// Making Convert the default button means Enter triggers a conversion.
		sh.setDefaultButton(fConvertButton);

		
		

		fCancelButton = new Button(buttonbar, SWT.PUSH);
		fCancelButton.setText(ResourceHandler.getString("Cancel_UI_")); //$NON-NLS-1$
		fCancelButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		fCancelButton.addListener(SWT.Selection, this);
		
		
		// Any value set earlier through setLinkStyle is replaced here by the preference.
		fLinkStyle = getDefaultLinkStyle();
		
		// 0 = document root relative, 1 = document relative
		if (fLinkStyle == 0 )
			fLinkStyleDocRootRelative.setSelection(true);
		else
			fLinkStyleDocRelative.setSelection(true);

		
	
		return c;
	}

	void execute() {

	}


	/*
	 *@return int (1 for document relative, 0 for document root relative)
	 * returns 1 if no preference
	 */
	private int getDefaultLinkStyle() {
	
		// Defaults to 1. When the plugin is null, or the preference string matches neither name,
		// the value stays 1; for example, "DOC_ROOT_RELATIVE" gives 0.
		int linkstyle = 1;
		String linkstyleStr;

		
		LinksBuilderPlugin pln = LinksBuilderPlugin.getLinksBuilderPlugin();
		if (pln !=null) {
			linkstyleStr = pln.getPreferenceLinkStyle();
			
				if (linkstyleStr.equals("DOC_RELATIVE")) //$NON-NLS-1$
					linkstyle = 1;
				else if (linkstyleStr.equals("DOC_ROOT_RELATIVE")) //$NON-NLS-1$
					linkstyle = 0;
			
		}
	
			
		return linkstyle;

	}

	/**
	 * Get selected link style
	 */
	public int getLinkStyle() {

		return fLinkStyle;

	}

	private WebToolsPlugin getWebToolsPlugin() {
		return WebToolsPlugin.getWebToolsPlugin();

	}

	/**
	 * Events from any widget other than the two push buttons are ignored.
	 */
	public void handleEvent(Event event) {
		Widget source = event.widget;

		if (source == fConvertButton) {
			
			// The style is read from the radios only at Convert time: it is 1 if the
			// document-relative radio is selected and 0 otherwise.
			fLinkStyle = 0;
			if (fLinkStyleDocRelative.getSelection())
				fLinkStyle = 1;

			fCancelledSelected = false;
			close();
		} else if (source == fCancelButton) {
			fCancelledSelected = true;
			close();
        }

	}



	/**
	 * Indicates where cancel button was selected
	 */
	public boolean isCancelledSelected()
	{
	    return fCancelledSelected;
	}

	/**
	 * Sets where cancel button was selectd
	 */
	public void setCancelledSelected(boolean state)
	{
	    fCancelledSelected = state;
	}
	
	/**
	 * Takes effect only if called after createContents, which overwrites the field with the
	 * preference.
	 */
	public void setLinkStyle(int linkStyle) {
		fLinkStyle = linkStyle;
	}
}
