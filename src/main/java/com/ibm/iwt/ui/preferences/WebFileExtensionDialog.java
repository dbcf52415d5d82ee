package com.ibm.iwt.ui.preferences;

import com.ibm.etools.ftp.nls.ResourceHandler;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class WebFileExtensionDialog extends Dialog implements Listener
{
	/**
	 * These fields mirror the widgets through the Modify listener. The getters read the fields, so
	 * the values are still available after the dialog has closed and its widgets are gone.
	 */
	private String fileExtension = ""; //$NON-NLS-1$
	private String extendedType = ""; //$NON-NLS-1$

   	private Text fileExtensionField;
	private Combo extendedTypeField;
	
	public static final int OK = 3;
	public static final String OK_ID = ResourceHandler.getString("OK_UI_"); //$NON-NLS-1$
/**
 * Creates this dialog.
 * 
 * @param shell SWT shell
 */
public WebFileExtensionDialog(Shell shell) {
	super(shell);
	shell.setText(ResourceHandler.getString("Web_File_Extensions_UI_")); //$NON-NLS-1$
}
/* (non-Javadoc)
 * Method declared on Window.
 */
public Control createContents(Composite parent) 
{
	// This title replaces the one set on the parent shell in the constructor, because it is
	// applied to the dialog's own shell.
	getShell().setText(ResourceHandler.getString("New_Resource_Extension_UI_")); //$NON-NLS-1$
	Composite composite= new Composite(parent, SWT.NONE);
	GridLayout layout= new GridLayout();
	layout.numColumns= 2;
	composite.setLayout(layout);
	GridData data= new GridData();
	data.verticalAlignment= GridData.FILL;
	data.horizontalAlignment= GridData.FILL;
	composite.setLayoutData(data);

	// Dialog units must be set up before createButtonBar, which uses them to size the buttons.
	initializeDialogUnits(composite);
						
	// Prompt for the resource type	
	Label resourceLabel = new Label(composite, SWT.NONE);
	resourceLabel.setText(  ResourceHandler.getString("Enter_the_extension_(e.g.__UI_") ); //$NON-NLS-1$
	GridData gridData = new GridData();
	gridData.horizontalSpan = 2;
	resourceLabel.setLayoutData(gridData);
	
	// An empty label that spans both columns, used only as a spacer row.
	Control separator = new Label(composite, SWT.LEFT);
	gridData = new GridData();
	gridData.horizontalAlignment = GridData.FILL;
	gridData.horizontalSpan = 2;
	separator.setLayoutData(gridData);

	Label extensionTypeLabel = new Label(composite, SWT.LEFT);
	extensionTypeLabel.setText( ResourceHandler.getString("Extension___UI_") ); //$NON-NLS-1$
	gridData = new GridData();
	gridData.horizontalAlignment = GridData.FILL;
	extensionTypeLabel.setLayoutData(gridData);	
	
	fileExtensionField = new Text(composite, SWT.BORDER | SWT.SINGLE);
	fileExtensionField.addListener(SWT.Modify, this);	
	gridData = new GridData();
	gridData.horizontalAlignment = GridData.FILL;
	gridData.grabExcessHorizontalSpace = true;
	fileExtensionField.setLayoutData(gridData);		
	// Shows any extension passed to setExtension before create().
	fileExtensionField.setText(fileExtension);

	Label typeLabel = new Label(composite, SWT.LEFT);
	typeLabel.setText( ResourceHandler.getString("FTP_Mode__1") ); //$NON-NLS-1$
	gridData = new GridData();
	gridData.horizontalAlignment = GridData.FILL;
	typeLabel.setLayoutData(gridData);	
	
	// READ_ONLY restricts the mode to the two entries added here.
	extendedTypeField = new Combo(composite, SWT.READ_ONLY);
	extendedTypeField.add("ASCII"); //$NON-NLS-1$
	extendedTypeField.add("BINARY"); //$NON-NLS-1$
	extendedTypeField.addListener(SWT.Modify, this);	
	gridData = new GridData();
	gridData.horizontalAlignment = GridData.FILL;
	gridData.grabExcessHorizontalSpace = true;
	extendedTypeField.setLayoutData(gridData);	
	// Only an exact "BINARY" selects the second entry. Anything else, including the initial empty
	// string, selects ASCII; the mode kept is the one shown.
	if( extendedType.equals("BINARY")) //$NON-NLS-1$
		extendedTypeField.select(1);
	else
		extendedTypeField.select(0);
	extendedType = extendedTypeField.getText();
		
	// The button bar is created inside this composite and spans both columns below the fields.
	Control buttonControl = createButtonBar(composite);
	if (buttonControl != null) 
	{
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		buttonControl.setLayoutData(gridData);
	}
	fileExtensionField.setFocus();
	return composite;
}
/**
 * Returns the FTP mode chosen by the user
 * 
 * @return The FTP mode chosen by the user
 */
public String				getExtendedType() 
{
	return extendedType;
}
/**
 * Returns the extension entered by the user, without anything up to and including the first dot
 * 
 * @return The extension entered by the user.
 */
public String				getExtension()
{
	// Everything up to and including the first dot is dropped: ".html" gives "html", "a.b.c" gives
	// "b.c", and "txt" is returned unchanged.
	int pos = fileExtension.indexOf( '.' );
	if( pos == -1 )
		return fileExtension;
	if( pos == fileExtension.length() )
		return ""; //$NON-NLS-1$
	
	return fileExtension.substring( pos+1, fileExtension.length() );
}
/**
 * Sets the FTP mode shown when the dialog opens
 * 
 * @param name The FTP mode
 */
public void					setExtendedType(String name) 
{
	// This must be called before create() to affect which combo entry is selected.
	extendedType = name;
}
/**
 * Sets the extension shown when the dialog opens
 * 
 * @param url The extension
 */
public void					setExtension(String url)
{
	// This must be called before create() to appear in the text field.
	fileExtension= url;
}
/**
 * Values are trimmed as they are typed, so surrounding blanks never reach the caller.
 */
public void handleEvent(Event e) {
	if (e.widget == fileExtensionField )
		fileExtension = fileExtensionField.getText().trim();
	else if ( e.widget == extendedTypeField )
		extendedType = extendedTypeField.getText().trim(); 
}
}
