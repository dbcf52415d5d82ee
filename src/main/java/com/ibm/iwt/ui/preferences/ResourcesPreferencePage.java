package com.ibm.iwt.ui.preferences;

import com.ibm.etools.ftp.FTPPlugin;
import com.ibm.etools.ftp.nls.ResourceHandler;
import com.ibm.iwt.crawler.wizards.ftp.ViewerItemList;
import com.ibm.iwt.util.UserMessages;

import java.util.Iterator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * A page allowing the user to modify and save the associations between resources of
 * a specific type (determined by file extension) and an FTP transfer mode.
 */

public class ResourcesPreferencePage
	extends PreferencePage
	implements ISelectionChangedListener, Listener, IWorkbenchPreferencePage
{			

	/* The table containing the resource extensions and the FTP mode currently associated to them.*/
	private TableViewer fResourceTypeTableViewer;

	/* Buttons used to add, remove and modify a binding between a resource type and an FTP mode */
	private Button fAddResourceTypeButton;
	private Button fEditResourceTypeButton;
	private Button fRemoveResourceTypeButton;

	/* The workbench of this page */
	private IWorkbench fWorkbench;
	
/**
 * Supplies both table columns: column 0 shows the extension label plus an ASCII or BINARY icon,
 * column 1 shows the FTP mode as text. Any other column index gets null.
 */
private static class ResourceExtensionLabelProvider extends LabelProvider implements ITableLabelProvider
{
	/**
	 * Elements are always FileExtensionProperties, because that is the only type the page puts
	 * into the viewer input.
	 */
	public String getColumnText(Object element, int columnIndex) 
	{
		FileExtensionProperties typeExtension = (FileExtensionProperties) element;
			
		switch (columnIndex)
		{
			case 0:
				return typeExtension.getLabel();	//get extension
			case 1:
				// ftp mode
				if (typeExtension.getFtpAsciiMode())
					return "ASCII";	
				return "BINARY";					
		}
		
		return null;
	}

	public Image getColumnImage(Object element, int columnIndex)
	{
		FileExtensionProperties typeExtension = (FileExtensionProperties) element;
			
		switch (columnIndex)
		{
			case 0:
				if (typeExtension.getFtpAsciiMode())
				{
					Image img = FTPPlugin.getDefault().getImage("full/obj16/ascii");
					return img;
				}
				Image img = FTPPlugin.getDefault().getImage("full/obj16/binary");
				return img;
		}
		
		return null;
	}

}
public				ResourcesPreferencePage()  {
	super();
	
}
/**
 * Adds the given extension and FTP mode to the list of resource types.
 * 
 * @param extension Extension of the resource type
 * @param asciiMode FTP mode associated to the resource type
 */
public void addResourceType(String extension, String asciiMode) 
{
	// The loop below relies on the input list being kept in ascending order of extension, compared
	// without regard to case.
	ViewerItemList input = (ViewerItemList) fResourceTypeTableViewer.getInput();
	
	// Any in-place cell edit is stopped first so that it does not clash with the row added below,
	// which is itself opened for editing.
	fResourceTypeTableViewer.cancelEditing();

	// Check that the wanted entry is not already in the list
	boolean found = false;			
	if (input != null)
	{
		Iterator iter = input.iterator();
		// The scan stops at the first entry that sorts after the new extension. Because the list
		// is ordered, a duplicate can only appear before that point. For example, adding "htm" to
		// "gif, HTM, jpg" reaches "HTM", finds it equal and stops.
		while (iter.hasNext() && !found)
		{
			IFileExtensionProperties fileExtension = (IFileExtensionProperties)iter.next();
		
			// Both sides are upper-cased, so "GIF" and "gif" count as the same extension.
			int compareResult = extension.toUpperCase().compareTo(fileExtension.getFileExtension().toUpperCase());		
			if (compareResult < 0)
				found = true;				// We found the right position. Exit the loop 
			else if (compareResult == 0)	// Equals !
			{				
				// An entry already exists for that type of resources. Do not add it 
				String title = ResourceHandler.getString("User_Notification_UI_"); //$NON-NLS-1$
				String message = ResourceHandler.getString("An_entry_already_exists_wi_ERROR_"); //$NON-NLS-1$
				// On a duplicate the user is told and the method returns, so the list is left
				// unchanged.
				new UserMessages((Shell) null,title, message).display();
				return;
			} 
		}
	}	
	
	FileExtensionProperties fileExtension = new FileExtensionProperties(extension);
	// Any mode string other than "ASCII", compared without regard to case, is stored as binary.
	fileExtension.setFtpAsciiMode( asciiMode.equalsIgnoreCase("ASCII") );
	
	input.add( fileExtension );
	fResourceTypeTableViewer.getTable().setFocus();
	// Focus moves to the table before the new row's first cell is opened for in-place editing.
	fResourceTypeTableViewer.editElement( fileExtension, 0 );
}
/* (non-Javadoc)
 * Method declared on IPreferencePage.
 */
public Control			createContents(Composite parent) 
{
	Composite composite = new Composite(parent, SWT.NONE);
	// Attaches the context help id to the whole page.
	WorkbenchHelp.setHelp(composite, "com.ibm.etools.webtools.pres1000");

	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	composite.setLayout(layout);
	composite.setLayoutData(new GridData());
			
	Label resourceTypeLabel = new Label(composite, SWT.NONE);
	resourceTypeLabel.setText(ResourceHandler.getString("Resource_extensions_UI_")); //$NON-NLS-1$
	GridData gridData = new GridData();
	gridData.horizontalSpan = 2;
	resourceTypeLabel.setLayoutData(gridData);
	
	// FULL_SELECTION makes a click anywhere on a row select that row, not only its first cell.
	fResourceTypeTableViewer = new TableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);

	TableLayout layoutTable = new TableLayout();
	// These weights keep the same 150:100 split as the widths set on the two columns below.
	layoutTable.addColumnData( new ColumnWeightData(  150, false) );
	layoutTable.addColumnData( new ColumnWeightData(  100, false) );
	fResourceTypeTableViewer.getTable().setLayout(layoutTable);

	gridData = new GridData(GridData.FILL_BOTH);
	gridData.widthHint = 250;
	fResourceTypeTableViewer.getTable().setLayoutData(gridData);

	fResourceTypeTableViewer.getTable().setHeaderVisible(true);
	TableColumn column = new TableColumn(fResourceTypeTableViewer.getTable(), SWT.NONE);
	column.setResizable(true);
	column.setText("Extension");	
	column.setWidth( 150 );	

	column = new TableColumn(fResourceTypeTableViewer.getTable(), SWT.NONE);
	column.setResizable( true );
	column.setText("FTP Mode");	
	column.setWidth( 100 );
		
	// Any input other than a ViewerItemList is shown as an empty table.
	fResourceTypeTableViewer.setContentProvider(new IStructuredContentProvider() 
	{
		public Object[] getElements(Object element) 
		{		
			if (element instanceof ViewerItemList) 
				return ((ViewerItemList)element).getArray();
			else
				return new Object[0];
		}		
		public boolean isDeleted(Object element) {return false;}
		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	});
	fResourceTypeTableViewer.setLabelProvider(new ResourceExtensionLabelProvider());
	fResourceTypeTableViewer.addSelectionChangedListener(this);
	// The input list must exist before fillResourceTypeTable runs, because that method empties and
	// refills it.
	fResourceTypeTableViewer.setInput(new ViewerItemList(fResourceTypeTableViewer));

	Composite buttonComposite = new Composite(composite, SWT.NONE);
	buttonComposite.setLayout(new GridLayout());
	gridData = new GridData();
	gridData.verticalAlignment = GridData.FILL;
	buttonComposite.setLayoutData(gridData);
	
	fAddResourceTypeButton = new Button(buttonComposite, SWT.PUSH);
	fAddResourceTypeButton.setText(ResourceHandler.getString("&Add..._UI_")); //$NON-NLS-1$
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	fAddResourceTypeButton.setLayoutData(gridData);
	fAddResourceTypeButton.addListener(SWT.Selection, this);	
	
	fEditResourceTypeButton = new Button(buttonComposite, SWT.PUSH);
	fEditResourceTypeButton.setText(	ResourceHandler.getString("&Edit..._UI_")); //$NON-NLS-1$
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	fEditResourceTypeButton.setLayoutData(gridData);
	fEditResourceTypeButton.addListener(SWT.Selection, this);

	fRemoveResourceTypeButton = new Button(buttonComposite, SWT.PUSH);
	fRemoveResourceTypeButton.setText(ResourceHandler.getString("&Remove_UI_")); //$NON-NLS-1$
	gridData = new GridData(GridData.FILL_HORIZONTAL);
	fRemoveResourceTypeButton.setLayoutData(gridData);
	fRemoveResourceTypeButton.addListener(SWT.Selection, this);
	
	/* Fill the Resource Type table with the available resource types */
	fillResourceTypeTable();
	// This runs after the table is filled, so the button state reflects the initial rows.
	updateEnabledState();
	return composite;
}
protected void			fillResourceTypeTable()
{
	IFileExtensionProperties [] fileExtensions = FTPPlugin.getDefault().getFileExtensionRegistry().getSortedFileExtensions();
	fillResourceTypeTable( fileExtensions );
}
protected void			fillResourceTypeTable( IFileExtensionProperties [] fileExtensions )
{
	/* Empty the resource table by removing all rows in the data model */
	ViewerItemList input = (ViewerItemList )fResourceTypeTableViewer.getInput();
	// Every existing row is removed first, so calling this again (for example from
	// performDefaults) replaces the rows instead of appending to them.
	input.removeAll( input.getArray() );

	// Fill the table with copies of the available resource types
	FileExtensionProperties [] fileProperties = new FileExtensionProperties [fileExtensions.length];
	for (int i = 0; i < fileExtensions.length; i++)
	{
		FileExtensionProperties newProperties = (FileExtensionProperties )fileExtensions[i];
		// Each entry is cloned, so edits in the table do not touch the registry's objects. The
		// registry only sees changes when performOk hands the table contents back.
		fileProperties[i] = (FileExtensionProperties )newProperties.clone();
	}
	// Now add the new properties
	input.addAll( fileProperties );
	fResourceTypeTableViewer.getTable().setFocus();	

}
/**
 * Returns all resource types listed in the table, or null if the table is empty
 */
protected FileExtensionProperties[] getSelectedResourceType()
{
	IStructuredSelection selection = (IStructuredSelection) fResourceTypeTableViewer.getSelection();
	// This array holds the whole table contents, not the viewer selection. The result is therefore
	// non-null whenever the table has at least one row.
	Object[] selectedObjects = ((ViewerItemList)fResourceTypeTableViewer.getInput()).getArray();
	FileExtensionProperties [] extensions = new FileExtensionProperties [selectedObjects.length];
	if (selectedObjects.length > 0)
	{
		for (int i = 0; i < selectedObjects.length; i++)
			extensions[i] = (FileExtensionProperties )selectedObjects[i];
		return (FileExtensionProperties[]) extensions;
	}
	return null;
}

public void handleEvent(Event event) 
{
	if (event.widget == fAddResourceTypeButton)		
		promptForResourceType();
	else if (event.widget == fRemoveResourceTypeButton) 
		removeSelectedResourceType();
	else if (event.widget == fEditResourceTypeButton) 
		modifyResourceType();
	
	// This runs after every button action, so the Remove state follows changes to the row count.
	updateEnabledState();
}
/* (non-Javadoc)
 * Method declared on IWorkbenchPreferencePage
 */
public void		init(IWorkbench workbench) 
{
	fWorkbench = workbench;
}
/* (non-Javadoc)
 * Method declared on IPreferencePage.
 */
public boolean		performOk()
{	
	/* Get the current list of resources */
	Object[] resourcesTypes = ((ViewerItemList)fResourceTypeTableViewer.getInput()).getArray();
	FileExtensionProperties [] resourceExtensions = new FileExtensionProperties [resourcesTypes.length];
	for (int i = 0; i < resourcesTypes.length; i++)
		resourceExtensions[i] = (FileExtensionProperties )resourcesTypes[i];
	
	// The registry receives the edited copies, in table order, and they replace its current
	// entries.
	FTPPlugin.getDefault().getFileExtensionRegistry().setFileExtensions( resourceExtensions );
	return true;
}

protected void performDefaults()
{
	super.performDefaults();
	IFileExtensionRegistry registry = FTPPlugin.getDefault().getFileExtensionRegistry();
	// Defaults can only be obtained from the concrete registry class. With any other registry
	// type, the table is left as it is.
	if( registry instanceof FileExtensionRegistry )
	{
		FileExtensionRegistry freg = (FileExtensionRegistry )registry; 
		IFileExtensionProperties [] ary = freg.getDefaultSortedExtensions();
		fillResourceTypeTable( ary );
		updateEnabledState(); 
	}
}
/**
 * Prompt for the resource extension and FTP mode then add it to the resource type list
 * if all data have been entered.
 */
public void		promptForResourceType() 
{
	// The dialog starts with an empty extension, and the combo selects ASCII.
	WebFileExtensionDialog dialog = new WebFileExtensionDialog(getShell());  
	dialog.setBlockOnOpen(true);
	dialog.create();
	if (dialog.open() == Window.OK) 
	{
		String fileExtensionName = dialog.getExtension();
		String extendedType = dialog.getExtendedType();		
		// If the extension is empty after trimming and prefix stripping, nothing is added.
		if (fileExtensionName.length() > 0)
		{
			// ASCII is the fallback when no mode comes back from the dialog.
			if (extendedType == null) 
				extendedType = "ASCII"; //$NON-NLS-1$
			addResourceType(fileExtensionName, extendedType);
		}
	}
}
/**
 * Prompt for the resource extension and FTP mode then modify the selected resource type.
 */
public void		modifyResourceType()
{
   	// Display the dialog which prompt for a resource type
  	WebFileExtensionDialog dialog = new WebFileExtensionDialog(getShell());  
	dialog.setBlockOnOpen(true);
	
	IStructuredSelection selection = (IStructuredSelection) fResourceTypeTableViewer.getSelection();
	// With no selection the method returns before the dialog opens.
	if (selection.isEmpty())
		return;

	// Initialize the FTP mode with the selected one
	FileExtensionProperties selectedResourceType = (FileExtensionProperties) selection.toArray()[0];
	String selectedExtendedType = "BINARY"; //$NON-NLS-1$
	if( selectedResourceType.getFtpAsciiMode() )
		selectedExtendedType = "ASCII"; //$NON-NLS-1$
	dialog.setExtendedType( selectedExtendedType );
	// Both setters must run before create(), because createContents reads these values to fill its
	// widgets.
	dialog.setExtension( selectedResourceType.getFileExtension() );
	
	dialog.create();
	if (dialog.open() == Window.OK) 
	{
		String fileExtensionName = dialog.getExtension();
		String extendedType = dialog.getExtendedType();		
		if (fileExtensionName.length() > 0)
		{
			if (extendedType == null) 
				extendedType = "ASCII"; //$NON-NLS-1$
			// The new values are written directly into the table's row objects. The registry is
			// only updated by performOk.
			modifySelectedResourceType( fileExtensionName, extendedType );
		}
	}
}
/**
 * Remove the currently selected resource type from the list. Do nothing if no row is selected
 */
public void		removeSelectedResourceType() 
{	
	// Cancel any editing in process
	fResourceTypeTableViewer.cancelEditing();
	
	IStructuredSelection selection = (IStructuredSelection) fResourceTypeTableViewer.getSelection();
	((ViewerItemList)fResourceTypeTableViewer.getInput()).removeAll(selection.toArray());	
}
/**
 * Modify the currently selected resource type with the given values.
 * 
 * @param fileExtensionName New extension of the selected element
 * @param extendedType New FTP mode associated to the selected element
 */
public void		modifySelectedResourceType(String fileExtensionName, String extendedType) 
{		
	IStructuredSelection selection = (IStructuredSelection) fResourceTypeTableViewer.getSelection(); 
	if (!selection.isEmpty())
	{
		Iterator iter = selection.iterator();
		while (iter.hasNext())
		{
			FileExtensionProperties element = (FileExtensionProperties)iter.next();
			// This comparison is case-sensitive: only the exact string "ASCII" gives ASCII mode.
			element.setFtpAsciiMode( extendedType.equals("ASCII") );
			element.setFileExtension( fileExtensionName );
		}	
		// Rows are changed in place, so the viewer has to be refreshed to show the new labels and
		// icons.
		fResourceTypeTableViewer.refresh();
	}
}
/* (non-Javadoc)
 * Method declared on ISelectionChangedListener
 */
public void		selectionChanged(SelectionChangedEvent event) 
{
	// Edit and Remove are enabled only while at least one row is selected.
	if (event.getSource() == fResourceTypeTableViewer)
	{
		IStructuredSelection selection = (IStructuredSelection)fResourceTypeTableViewer.getSelection();
		FileExtensionProperties selectedResourceType = null;
		if( !selection.isEmpty() )
		{
			// Enable the remove and edit buttons
			fRemoveResourceTypeButton.setEnabled( true );
			fEditResourceTypeButton.setEnabled( true );
		}
		else
		{
			fRemoveResourceTypeButton.setEnabled( false );
			fEditResourceTypeButton.setEnabled( false );
		}
	}
}
public void		updateEnabledState() 
{
	// Remove is enabled whenever the table has rows, because getSelectedResourceType returns the
	// whole contents.
	boolean isResourceTypeSelected = (getSelectedResourceType() != null);	
	fRemoveResourceTypeButton.setEnabled(isResourceTypeSelected);
}
}
