/*
 * Provides the first page of an FTP import wizard, which collects the server host and folder, the
 * login, the PASV and firewall options, the excluded folders, the crawl depth and the destination
 * workspace container. Every widget reports to handleEvent, which recomputes page completion
 * through determinePageCompletion, and that check rebuilds the seed URL with getSeedUrl each time.
 * On finish the page checks its values again, asks the second page to populate and save its own
 * values, and stores the widget history in the dialog settings. It then builds an
 * FTPCrawlerSession with FTPConnectionParams and runs an FTPImportOperation in the wizard
 * container, answering that operation's overwrite questions through queryOverwrite. setImportPage2
 * has to be called before finish runs.
 */
package com.ibm.iwt.crawler.wizards.ftp;

import com.ibm.iwt.webtools.IURI;
import com.ibm.iwt.webtools.URI;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.crawler.common.CommonUtil;
import com.ibm.iwt.crawler.common.InternetImportOperation;
import com.ibm.iwt.crawler.ftp.FTPConnectionParams;
import com.ibm.iwt.crawler.ftp.FTPURL;
import com.ibm.iwt.ftpexport.wizards.FirewallDialog;
import com.ibm.iwt.publish.api.FtpFirewall;
import com.ibm.iwt.util.PasswordEncrypt;
import com.ibm.iwt.util.PathConverter;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The page is the listener for its own widgets and for selection changes in the excluded-folder
 * table, and it is also the IOverwriteQuery handed to the import operation.
 */
class FTPImportPage1 extends WizardPage implements ISelectionChangedListener, Listener, IOverwriteQuery {
	
	/**
	 * Destination preset taken from the workbench selection: the first selected resource, or its
	 * parent when that is a file, or null when nothing usable was selected. createControl copies
	 * its path into the container field.
	 */
	private IResource fCurrentResourceSelection = null;
	
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;
	private static final int SIZING_TEXT_FIELD_WIDTH_SHORT = 100;
	
	private static final int SIZING_LIST_HEIGHT = 75;
	private static final int SIZING_LIST_WIDTH = 250;
	/**
	 * Maximum number of entries kept in each combo history; addToHistory trims every history to
	 * this size.
	 */
	private static final int COMBO_HISTORY_LENGTH = 5;
	
	/**
	 * Added in front by getSeedUrl when the typed text does not parse as a URL on its own.
	 */
	private static final String FTP_PREFIX = "ftp://"; //$NON-NLS-1$
	/**
	 * The only protocol getSeedUrl accepts, compared without regard to case.
	 */
	private static final String FTP_PROTOCOL = "ftp";
	private static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	
	// widget values history ids
	private final static String idStartingUrl = "FTPImportPage1.StartingUrl"; //$NON-NLS-1$
	private final static String idStartingFolder = "FTPImportPage1.StartingFolder"; //$NON-NLS-1$
	private final static String idExcludedHostNames = "FTPImportPage1.ExcludedHostNames"; //$NON-NLS-1$
	private final static String idNoDepthLimitRadio = "FTPImportPage2.NoDepthLimitRadio"; //$NON-NLS-1$
	private final static String idDepthValue = "FTPImportPage2.DepthValue"; //$NON-NLS-1$
	private final static String idPasvModeCheckBox = "FTPImportPage2.PasvModeCheckBox"; //$NON-NLS-1$
	private final static String idFtpLoginField = "FTPImportPage2.FtpLoginField"; //$NON-NLS-1$
	private final static String idFtpPasswordField = "FTPImportPage2.FtpPasswordField"; //$NON-NLS-1$
	private final static String idUseFirewallCheckbox = "FTPImportPage1.UseFirewallCheckbox"; //$NON-NLS-1$
	private final static String idFirewallSettings = "FTPImportPage1.FirewallSettings"; //$NON-NLS-1$
	private final static String idFirewallUseSocks = "FTPImportPage1.FirewallUseSocks"; //$NON-NLS-1$
	private final static String idFirewallSocksHostName = "FTPImportPage1.FirewallSocksHostName"; //$NON-NLS-1$
	private final static String idFirewallSocksPort = "FTPImportPage1.FirewallSocksPort"; //$NON-NLS-1$
	/**
	 * Keys for the fields of FtpFirewall. restoreWidgetValues builds fFirewallData from them only
	 * when the stored port reads as an integer.
	 */
	private final static String idFirewallHostName = "FTPImportPage1.FirewallData.fHostName"; //$NON-NLS-1$
	private final static String idFirewallPassword = "FTPImportPage1.FirewallData.fPassword"; //$NON-NLS-1$
	private final static String idFirewallPort = "FTPImportPage1.FirewallData.fPort"; //$NON-NLS-1$
	private final static String idFirewallSavePassword = "FTPImportPage1.FirewallData.fSavePassword"; //$NON-NLS-1$
	private final static String idFirewallType = "FTPImportPage1.FirewallData.fType"; //$NON-NLS-1$
	private final static String idFirewallUserID = "FTPImportPage1.FirewallData.fUserID"; //$NON-NLS-1$
	
	/**
	 * Excluded-folder table. Its input is a ViewerItemList whose ViewerItem values are the folder
	 * strings that finish and saveWidgetValues read back.
	 */
	TableViewer fEFolderTable;
	
	private Combo fStartHostField;
	private Combo fStartFolderField;
	private Button fContainerBrowseButton;
	private Text fContainerNameField;
	private Button fAddButton;
	private Button fDeleteButton;
	private Button fNoDepthLimitRadio; 
	private Button fLimitToRadio; 
	private Text fDepthField; 
	private Text fFtpLoginField;
	private Text fFtpPasswordField;
	private Button fPasvModeCheckBox;
	private Button fUseFirewallCheckbox;
	private Button fFirewallSettings;
	
	/**
	 * Supplies the remaining import options. finish reads and saves its values, so it must be set
	 * through setImportPage2 first.
	 */
	private FTPImportPage2 fImportPage2 = null;
	/**
	 * Created anew on each finish call; executeImportOperation reads its count of imported files
	 * after the operation ends.
	 */
	private FTPCrawlerSession fCrawlerSession = null;
	
	private boolean fCreatingControls = true;
	
	// info on firewall (null = no firewall info)
	private FtpFirewall fFirewallData;

	/**
	 * A text field containing a list of folders to be prevented from browsing.
	 */
	private Text fExcludedFolderField  = null;

	public FTPImportPage1(IStructuredSelection selection) {
		super("ftpImportPage1"); //$NON-NLS-1$
		setTitle(ResourceHandler.getString("Identify_the_FTP_Server_and_Resources_to_Import_UI_")); //$NON-NLS-1$
		setDescription(ResourceHandler.getString("Specify_the_URL_for_the_FT_UI_1")); //$NON-NLS-1$

		this.fCurrentResourceSelection = null;
		// Only the first selected element is used, and it is cast to IResource. A file is replaced
		// by its parent folder, and an inaccessible resource is dropped so the destination field
		// starts empty.
		Iterator resources = selection.iterator();
		if (resources.hasNext())
			this.fCurrentResourceSelection = (IResource) resources.next();
		if (fCurrentResourceSelection!=null) {
			if (this.fCurrentResourceSelection.getType()==IResource.FILE)
				this.fCurrentResourceSelection = this.fCurrentResourceSelection.getParent();
			if (!this.fCurrentResourceSelection.isAccessible())
				this.fCurrentResourceSelection = null;
		}
	}
	
	/**
	 * Adds a value into the given history.
	 *
	 * @param history the previous history values.
	 * @param newValue the new value to be added to the combo history.
	 * @return the history values.
	 */
	protected String[] addToHistory(String[] history, String newValue) {
		// Copies the array into a mutable list, applies the list version to it and returns a new
		// array; the array passed in is left as it was.
		ArrayList l= new ArrayList(Arrays.asList(history));
		addToHistory(l, newValue);
		String[] r= new String[l.size()];
		l.toArray(r);
		return r;
	}

	/**
	 * Adds an entry to a history, while taking care of duplicate history items
	 * and excessively long histories.  The assumption is made that all histories
	 * should be of length <code>COMBO_HISTORY_LENGTH</code>.
	 *
	 * @param history the current history
	 * @param newEntry the entry to add to the history
	 */
	protected void addToHistory(List history, String newEntry) {
		// Removing the entry first keeps it from appearing twice. Example: history a,b,c,d,e plus
		// c gives c,a,b,d,e, which needs no trimming. Adding f instead gives six entries,
		// f,a,b,c,d,e, and the entry at index 5, e, is dropped. Matching uses equals, so it is
		// case-sensitive.
		history.remove(newEntry);
		history.add(0,newEntry);
		
		// since only one new item was added, we can be over the limit
		// by at most one item
		if (history.size() > COMBO_HISTORY_LENGTH)
			history.remove(COMBO_HISTORY_LENGTH);
	}
	
	/*
	 * Utility method to create a check box instance
	 */
	private Button createCheckbox(Composite parent, String label) {
		// The page listens for Selection events, so every toggle reaches handleEvent and page
		// completion is evaluated again.
		Button button = new Button(parent, SWT.CHECK);
		button.setText(label);
		button.addListener(SWT.Selection, this);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		button.setLayoutData(data);
		return button;
	}
	
	/*
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		
		// Page layout from top to bottom: a two-column block with host, folder, login, password
		// and the options group; then the excluded-folder list; then the depth choice; then the
		// destination container with its Browse button.
		Composite myParent = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		myParent.setLayout(layout);
		GridData gd = new GridData();
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalAlignment = GridData.FILL;
		myParent.setLayoutData(gd);
		
		Composite topPart = new Composite(myParent, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		topPart.setLayout(layout);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		topPart.setLayoutData(data);
		
		Label startUrlTitle = new Label(topPart, SWT.NONE);
		startUrlTitle.setText(ResourceHandler.getString("FTP_URL_HOST__UI_")); //$NON-NLS-1$
		GridData startUrlTitleData = new GridData();
		startUrlTitleData.horizontalAlignment = GridData.BEGINNING;
		startUrlTitleData.grabExcessHorizontalSpace = true;
		startUrlTitleData.horizontalSpan = 2;
		startUrlTitle.setLayoutData(startUrlTitleData);
		
		// Host and folder are editable combos. Both Modify and Selection events go to handleEvent,
		// so typing text and picking a history entry both revalidate the seed URL.
		this.fStartHostField = new Combo(topPart, SWT.BORDER);
		this.fStartHostField.addListener(SWT.Modify, this);
		this.fStartHostField.addListener(SWT.Selection, this);
		GridData startUrlData = new GridData();
		startUrlData.horizontalAlignment = GridData.FILL;
		startUrlData.grabExcessHorizontalSpace = true;
		startUrlData.widthHint = SIZING_TEXT_FIELD_WIDTH;
		startUrlData.horizontalSpan = 2;
		this.fStartHostField.setLayoutData(startUrlData);

		Label startFolderTitle = new Label(topPart, SWT.NONE);		
		startFolderTitle.setText(ResourceHandler.getString("FTP_URL_FOLDER__UI_")); //$NON-NLS-1$
		GridData startFolderTitleData = new GridData();
		startFolderTitleData.horizontalSpan = 2;
		startFolderTitle.setLayoutData(startFolderTitleData);

		this.fStartFolderField = new Combo(topPart, SWT.BORDER);
		this.fStartFolderField.addListener(SWT.Modify, this);
		this.fStartFolderField.addListener(SWT.Selection, this);
		GridData startFolderData = new GridData();
		startFolderData.horizontalAlignment = GridData.FILL;
		startFolderData.grabExcessHorizontalSpace = true;
		startFolderData.widthHint = SIZING_TEXT_FIELD_WIDTH;
		startFolderData.horizontalSpan = 2;
		this.fStartFolderField.setLayoutData(startFolderData);
		
		Label loginLabel = new Label(topPart, SWT.NONE);		
		loginLabel.setText(ResourceHandler.getString("FTP_Login__UI_")); //$NON-NLS-1$
		this.fFtpLoginField = new Text(topPart, SWT.BORDER);
		this.fFtpLoginField.addListener(SWT.Modify, this);
		// The login defaults to anonymous; restoreWidgetValues overwrites it when saved history
		// exists.
		this.fFtpLoginField.setText("anonymous");
		GridData loginData = new GridData();
		loginData.horizontalAlignment = GridData.FILL;
		loginData.grabExcessHorizontalSpace = false;
		loginData.widthHint = SIZING_TEXT_FIELD_WIDTH_SHORT;
		this.fFtpLoginField.setLayoutData(loginData);
		
		Label passwordLabel = new Label(topPart, SWT.NONE);		
		passwordLabel.setText(ResourceHandler.getString("Password_UI_")); //$NON-NLS-1$
		this.fFtpPasswordField = new Text(topPart, SWT.BORDER);
		this.fFtpPasswordField.setText("");
		this.fFtpPasswordField.addListener(SWT.Modify, this);
		this.fFtpPasswordField.setEchoChar('*');
		GridData passwordData = new GridData();
		passwordData.horizontalAlignment = GridData.FILL;
		passwordData.grabExcessHorizontalSpace = false;
		passwordData.widthHint = SIZING_TEXT_FIELD_WIDTH_SHORT;
		this.fFtpPasswordField.setLayoutData(passwordData);
		
		// The options group spans both columns of the top block; createGroup returns it with
		// GridData that can be adjusted here.
		Group optionsGroup = createGroup(topPart, 2, ResourceHandler.getString("FTP_Options_UI_"));
		GridData gdd = (GridData)optionsGroup.getLayoutData();
		gdd.horizontalSpan = 2;
	
		this.fPasvModeCheckBox = createCheckbox(optionsGroup, ResourceHandler.getString("1Use_PASV_Mode_(Passive_Mod_UI_"));
		gdd = (GridData)this.fPasvModeCheckBox.getLayoutData();
		gdd.horizontalIndent = 4;
		
		createHorizontalFiller(optionsGroup, 1);
		
		this.fUseFirewallCheckbox = createCheckbox(optionsGroup, ResourceHandler.getString("Use_Firewall_UI_"));		
		gdd = (GridData)this.fUseFirewallCheckbox.getLayoutData();
		gdd.horizontalIndent = 4;
		
		this.fFirewallSettings = new Button(optionsGroup, SWT.PUSH);
		this.fFirewallSettings.setText(ResourceHandler.getString("Settings..._UI_")); //$NON-NLS-1$
		this.fFirewallSettings.addListener(SWT.Selection, this);
		
		// Settings stays disabled until the Use Firewall box is checked in handleEvent, or until
		// restoreWidgetValues enables it from saved settings.
		this.fFirewallSettings.setEnabled(false);
		
		createExcludedFolderListGroup(myParent);
		
		Composite depthComp = new Composite(myParent, SWT.NONE);
		layout = new GridLayout();
		layout.marginHeight = 0;
		layout.numColumns = 2;
		depthComp.setLayout(layout);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		depthComp.setLayoutData(data);

		Label depthTitle = new Label(depthComp, SWT.NONE);
		depthTitle.setText(ResourceHandler.getString("Depth_limit_when_following1_UI_")); //$NON-NLS-1$
		GridData depthTitleData = new GridData();
		depthTitleData.horizontalAlignment = GridData.BEGINNING;
		depthTitleData.grabExcessHorizontalSpace = true;
		depthTitleData.horizontalSpan = 2;
		depthTitle.setLayoutData(depthTitleData);
		
		this.fNoDepthLimitRadio = new Button(depthComp, SWT.RADIO);
		this.fNoDepthLimitRadio.setText(ResourceHandler.getString("No_limit_UI_")); //$NON-NLS-1$
		this.fNoDepthLimitRadio.addListener(SWT.Selection, this);
		GridData noDepthData = new GridData();
		noDepthData.horizontalAlignment = GridData.BEGINNING;
		noDepthData.grabExcessHorizontalSpace = true;
		noDepthData.horizontalSpan = 2;
		this.fNoDepthLimitRadio.setLayoutData(noDepthData);

		this.fLimitToRadio = new Button(depthComp, SWT.RADIO);
		this.fLimitToRadio.setText(ResourceHandler.getString("Limit_to__UI_")); //$NON-NLS-1$
		this.fLimitToRadio.addListener(SWT.Selection, this);
		// The depth field is enabled only while Limit to is selected; handleEvent and
		// restoreWidgetValues keep it in step with the two radios.
		this.fDepthField = new Text(depthComp, SWT.SINGLE | SWT.BORDER);
		this.fDepthField .addListener(SWT.Modify, this);
		GridData depthLimitData = new GridData();
		depthLimitData.horizontalAlignment = GridData.BEGINNING;
		depthLimitData.grabExcessHorizontalSpace = false;
		depthLimitData.widthHint = 30;
		this.fDepthField.setLayoutData(depthLimitData);
		
		Composite bottomPart = new Composite(myParent, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		bottomPart.setLayout(layout);
		data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		bottomPart.setLayoutData(data);
		
		new Label(bottomPart, SWT.NONE).setText(ResourceHandler.getString("Container__UI_")); //$NON-NLS-1$
		new Label(bottomPart, SWT.NONE);
		
		this.fContainerNameField = new Text(bottomPart, SWT.SINGLE | SWT.BORDER);
		this.fContainerNameField.addListener(SWT.Modify, this);
		GridData border = new GridData();
		border.horizontalAlignment = GridData.FILL;
		border.grabExcessHorizontalSpace = true;
		border.widthHint = SIZING_TEXT_FIELD_WIDTH;
		this.fContainerNameField.setLayoutData(border);

		this.fContainerBrowseButton = new Button(bottomPart, SWT.PUSH);
		this.fContainerBrowseButton.setText(ResourceHandler.getString("Browse..._UI_")); //$NON-NLS-1$
		this.fContainerBrowseButton.addListener(SWT.Selection, this);

		// Focus starts on the host combo, the first value the page needs.
		this.fStartHostField.setFocus();
		
		// Must run after every widget exists, because it sets the radios, the depth field, the
		// firewall button and the Delete button.
		restoreWidgetValues();
		
		// The destination field is not part of the saved history, so the workbench selection is
		// its only preset. It is shown in the relative form that getSpecifiedContainer converts
		// back to absolute.
		if (this.fCurrentResourceSelection!=null) {
			String destName = PathConverter.toRelativePath(this.fCurrentResourceSelection.getFullPath().toString());
			this.fContainerNameField.setText(destName);
		}
		
		// Completion is computed at once so that Next and Finish reflect the restored values, but
		// the message that results is cleared so the page does not open showing an error.
		setPageComplete(determinePageCompletion(true));
		setErrorMessage(null);	// should not initially have error message

		fCreatingControls = false;
				
		setControl(myParent);
		
		WorkbenchHelp.setHelp(myParent, "com.ibm.etools.webtools.impw0002"); //$NON-NLS-1$
		
	}

	/*
	 * Create the group which contains the viewer, the description text field, and the add
	 * button.
	 */
	private Composite createExcludedFolderListGroup(Composite parent) {

		// Two columns: the entry field and the table on the left, and the Add and Delete buttons
		// on the right.
		Composite listComposite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		listComposite.setLayout(layout);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		listComposite.setLayoutData(data);
 
		Composite tableGroup = new Composite(listComposite, SWT.NULL);
		layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		tableGroup.setLayout(layout);
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		tableGroup.setLayoutData(gridData);

		//Create the description label
		Label l = new Label(tableGroup, SWT.NONE);
		l.setText(ResourceHandler.getString("List_of_folders_to_be_excl_UI_")+" "+ResourceHandler.getString("(for_example__/software/su_UI_"));

		this.fExcludedFolderField = new Text(tableGroup, SWT.BORDER);
		// The entry field's text becomes the starting value of each row that Add creates; its
		// Modify events only trigger a new completion check.
		this.fExcludedFolderField .setText("/folder"); //$NON-NLS-1$
		this.fExcludedFolderField .addListener(SWT.Modify, this);
		GridData ehfData = new GridData();
		ehfData.verticalAlignment = GridData.FILL;
		ehfData.horizontalAlignment = GridData.FILL;
		ehfData.grabExcessHorizontalSpace = true ;
		this.fExcludedFolderField .setLayoutData(ehfData);
		
		fEFolderTable = new TableViewer(new Table(tableGroup, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION )); 
		TableColumn col = new TableColumn(fEFolderTable.getTable(),SWT.NONE,0);
		col.setText(ResourceHandler.getString("Folder_UI_"));
		TableLayout tableLayout = new TableLayout();
		// A single column with weight 100 takes the full width of the table.
		tableLayout.addColumnData(new ColumnWeightData(100,false));
		fEFolderTable.getTable().setLayout(tableLayout);

		GridData tableData = new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL);
		tableData.heightHint = 40;
		fEFolderTable.getTable().setLayoutData(tableData);
		fEFolderTable.setContentProvider(new IStructuredContentProvider() {
			public void dispose(){
			}
			// Rows come from the ViewerItemList input; any other input gives an empty table.
			public Object[] getElements(Object inputElement) {
				if (inputElement instanceof ViewerItemList)
					return ((ViewerItemList)inputElement).getArray();
				else return new Object[0];
			}
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}
			public boolean isDeleted(Object element) {
				return false;
			}
		});
		fEFolderTable.setLabelProvider(new LabelProvider() {
			public Image getColumnImage(Object element, int columnIndex) {
				return getImage(element);
			}
			public String getColumnText(Object element, int columnIndex) {
				return getText(element);
			}
			public Image getImage(Object element) {
				return null;
			}
			public String getText(Object element) {
				// Each row shows its ViewerItem value as text, so every element in the list must
				// be a ViewerItem.
				return ((ViewerItem)element).getValue().toString();
			}
		});
		// One TextCellEditor for the only column lets rows be edited in place; handleAddEFolder
		// opens it on each new row.
		fEFolderTable.setCellEditors(new CellEditor[] {new TextCellEditor(fEFolderTable.getTable())});
		fEFolderTable.setCellModifier(new ViewerItemCellModifier(){
			// After the inherited modifier stores the edited value, refresh redraws the table so
			// the label shows the new text.
			public void modify(Object element, String property, Object value) {
				super.modify(element, property, value);
				fEFolderTable.refresh();
			}
		});
		fEFolderTable.setColumnProperties(new String[]{ResourceHandler.getString("folder_UI_")});
		// The model list is given the viewer. The same list is what handleAddEFolder,
		// handleDeleteEFolder, finish and saveWidgetValues get back through getInput.
		ViewerItemList modelObjects = new ViewerItemList(fEFolderTable);
		fEFolderTable.setInput(modelObjects);
		fEFolderTable.addSelectionChangedListener(this);
		fEFolderTable.setCellEditors(new CellEditor[] {new TextCellEditor(fEFolderTable.getTable())});
		Composite buttonGroup = new Composite(listComposite, SWT.NULL);
		layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		buttonGroup.setLayout(layout);
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessHorizontalSpace = true;
		buttonGroup.setLayoutData(gridData);

		this.fAddButton = new Button(buttonGroup, SWT.PUSH);
		this.fAddButton.setText(ResourceHandler.getString("Add_UI_")); //$NON-NLS-1$
		this.fAddButton.addListener(SWT.Selection, this);
		GridData addData = new GridData();
		addData.horizontalAlignment = GridData.FILL;
		this.fAddButton.setLayoutData(addData);

		this.fDeleteButton = new Button(buttonGroup, SWT.PUSH);
		this.fDeleteButton.setText(ResourceHandler.getString("Delete_UI_")); //$NON-NLS-1$
		this.fDeleteButton.addListener(SWT.Selection, this);
		GridData deleteData = new GridData();
		deleteData.horizontalAlignment = GridData.FILL;
		this.fDeleteButton.setLayoutData(deleteData);
		
		return listComposite;
	}
	
	/**
	 * Returns a group whose layout data callers can cast to GridData and adjust, as createControl
	 * does to span it over two columns.
	 */
	private Group createGroup(Composite parent, int numColumns, String groupTitle){
		Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
		group.setText(groupTitle);
		GridData mainData = new GridData();
		mainData.horizontalAlignment = GridData.FILL;
		mainData.grabExcessHorizontalSpace = true;
		group.setLayoutData(mainData);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.numColumns = numColumns;
		group.setLayout(layout);
		return group;
	}
	
	
	/**
	 * An empty label spanning numColumns cells. In the two-column options group it fills the cell
	 * beside the PASV box, which pushes the firewall checkbox onto the next row beside the
	 * Settings button.
	 */
	private Label createHorizontalFiller(Composite parent, int numColumns){
		Label filler = new Label(parent, SWT.LEFT);
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = numColumns;
		filler.setLayoutData(gd);
		return filler;
	}
	
	/**
	 * Determines if the page is complete.
	 * It is complete when
	 * a) The startURL is a valid ftp address
	 * b) The provided depth is within range of valid positive integers (if the depth option is selected)
	 * c) The specified container exists and belongs to a project
	 */
	protected boolean determinePageCompletion(boolean setErrorMessage) {
		// The checks run in order, URL then depth then container, and stop at the first failure,
		// so only one message shows. The message is set whatever the flag says; the flag only
		// decides whether focus moves to the field concerned. handleEvent passes false, so typing
		// keeps its focus.
		setErrorMessage(null);	// clear the message
		FTPURL seedUrl = getSeedUrl();
		// getSeedUrl returns null for an empty host, and a holder with a null URL for text that
		// does not form an FTP URL with a host. An empty host field gets the "specify" message and
		// anything else gets the "invalid" one.
		if (seedUrl==null || seedUrl.getURL()==null) {
			if (this.fStartHostField.getText().length()==0) {
				setErrorMessage(ResourceHandler.getString("Specify_FTP_Server_URL._UI_")); //$NON-NLS-1$
			}
			else
				setErrorMessage(ResourceHandler.getString("Invalid_FTP_Server_URL._UI_")); //$NON-NLS-1$
			if (setErrorMessage)
				this.fStartHostField.setFocus();
			return false;
		}
		
		// check the depth value - ensure the depth option is well-defined
		try {
			// validateDepth signals a bad depth with NumberFormatException; its return value is
			// not needed here.
			CommonUtil.validateDepth(fDepthField.getText(),fNoDepthLimitRadio.getSelection());
		} catch (NumberFormatException exc) {
			setErrorMessage(ResourceHandler.getString("Invalid_Depth_Value._EXC_")); //$NON-NLS-1$
			return false;
		}
		
		IResource container = getSpecifiedContainer();
		if (container!=null) {
			// The container must exist, must be a folder or project rather than a file, and must
			// belong to a project. getSpecifiedContainer returns null for a missing or malformed
			// path.
			if (container.getProject()==null || !(container instanceof IContainer)) {
				setErrorMessage(ResourceHandler.getString("Specify_a_valid_container__UI_")); //$NON-NLS-1$
				if (setErrorMessage)
					this.fContainerNameField.setFocus();
				return false;
			}
		}
		else {
			setErrorMessage(ResourceHandler.getString("Invalid_container._UI_")); //$NON-NLS-1$
			return false;
		}
		return true;
	}
	
	/**
	 * Ensuring that all Parameters are valid, raise error dialog otherwise.
	 */
	private boolean ensureParamsAreValid() {
		// Checks the URL and the depth again when finishing, and reports a problem in a modal
		// dialog instead of the page message, moving focus to the field concerned.
		if (getSeedUrl() == null) {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Error_UI_"), ResourceHandler.getString("Starting_url_specified_is__ERROR_")); //$NON-NLS-1$ //$NON-NLS-2$
			fStartHostField.setFocus();
			return false;
		}
		try {
			CommonUtil.validateDepth(this.fDepthField.getText(), this.fNoDepthLimitRadio.getSelection());
		} catch (NumberFormatException exc) {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Error_UI_"), ResourceHandler.getString("Specify_a_valid_depth_valu_ERROR_")); //$NON-NLS-1$ //$NON-NLS-2$
			this.fDepthField.setFocus();
			return false;
		}
		return true;
	}
	
	private boolean executeImportOperation(FTPImportOperation op, IResource container) {

		try {
			// Runs the operation forked and cancelable in the wizard's progress area. A failure
			// inside it arrives as InvocationTargetException and is shown as text; a cancel
			// arrives as InterruptedException and returns false with no dialog.
			getContainer().run(true, true, op);
		} 
		catch (InvocationTargetException e) {
			MessageDialog.openError(this.getShell(), ResourceHandler.getString("Import_Problems_UI_"), e.toString()); //$NON-NLS-1$
			return false;
		} 
		catch (InterruptedException e) {
			return false;
		} 
		
		// The error string is reported only when nothing was imported; if at least one file came
		// in, the import counts as a success.
		int noOfFilesImported = this.fCrawlerSession.getNoOfFilesImported();
		if (noOfFilesImported == 0) {
			String errorString = ((InternetImportOperation)op).getErrorString();
			if (errorString != null && errorString.length() > 0) {
				MessageDialog.openError(this.getShell(), ResourceHandler.getString("Import_Error_UI_"), errorString); //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}
	
	public boolean finish() {
		// Validation and page 2's populateValues run before the histories are saved, so a rejected
		// finish leaves the stored history unchanged.
		if (!ensureParamsAreValid())
			return false;
			
		if (!this.fImportPage2.populateValues()) {
			return false;
		}
		this.saveWidgetValues(); // save changes to widget history
		this.fImportPage2.saveWidgetValues();
		
		// The container is looked up again from the field. The session is tied to its project and
		// uses it as the local folder.
		IResource container = getSpecifiedContainer();
		this.fCrawlerSession = new FTPCrawlerSession(container.getProject());
		fCrawlerSession.setLocalFolder((IContainer) container);
		
		// set the import options
		FTPConnectionParams params = new FTPConnectionParams();
		
		// The seed URL goes into the session in external form and into the connection parameters
		// as the FTPURL holder, together with the login, password, PASV flag and firewall data.
		FTPURL url = getSeedUrl();
		fCrawlerSession.setSeedUrl(url.getURL().toExternalForm());
		params.setHostUrl(url);
		params.setUserName(this.fFtpLoginField.getText());
		params.setPassword(this.fFtpPasswordField.getText());
		params.setPasvMode(this.fPasvModeCheckBox.getSelection());
		params.setFirewallData(fFirewallData);
		params.setUseFirewall(this.fUseFirewallCheckbox.getSelection());
		fCrawlerSession.setFtpConnectionParams(params);
		
		ViewerItemList excludedFolders = (ViewerItemList) (fEFolderTable.getInput());
		// The folder part of the seed URL becomes the base for relative exclusions. Example: a
		// file of /pub/ gives /pub, while a bare / gives an empty string that is turned into null,
		// so the exclusions are used as typed.
		String startingFolder = url.getURL().getFile(); 
		if(startingFolder != null) {
			if(startingFolder.endsWith("/")) {
				startingFolder = startingFolder.substring(0,startingFolder.length()-1);
			}
			if(startingFolder.length() == 0) {
				startingFolder = null;
			}
		}
		if (excludedFolders!=null) {
			for (Iterator i=excludedFolders.iterator();i.hasNext();) {
				ViewerItem item = (ViewerItem)i.next();
				String path = ((String)item.getValue()).trim();
				
				// Example with base /pub: an exclusion of /tmp and an exclusion of tmp both become
				// /pub/tmp. Values are trimmed before they are joined.
				if(startingFolder != null) {
					if(path.startsWith("/")) {
						path = startingFolder +path;
					} else {
						path = startingFolder+ '/' + path;
					}
				}
				fCrawlerSession.addExcludedFolder(path);
			}
		}
		
		// Any exception from validateDepth ends finish with false and shows no dialog; otherwise
		// the value it returns becomes the session depth.
		int depth = -1;
		try {
			depth = CommonUtil.validateDepth(fDepthField.getText(), fNoDepthLimitRadio.getSelection());
		}	catch (Exception exc) {
			return false;
		}
		fCrawlerSession.setDepth(depth);
		fCrawlerSession.setPromptWhenOverwritingFile(this.fImportPage2.isPromptForOverwriting());
		fCrawlerSession.setFixLinks(this.fImportPage2.isFixLinks());
		// Link style 0 and no project build are fixed here; the other session options come from
		// page 2.
		fCrawlerSession.setLinkStyle(0);
		fCrawlerSession.setBuildProject(false);
		fCrawlerSession.setCreateCorrespondingContainerStructure(this.fImportPage2.isCreateCorrespondingContainerStructure());
		fCrawlerSession.setConnectionTimeout(fImportPage2.getConnecionTimeout());
          
        // The page itself is passed along, and it is the IOverwriteQuery whose queryOverwrite asks
        // the user about files that already exist.
        FTPImportOperation op = new FTPImportOperation(container,fCrawlerSession,this);
		return executeImportOperation(op,container);
	}

	/*
	 * Get the selection from the Start URL field.
	 * This returns an FTPURL holding a null URL if the seedUrl is invalid
	*/
	private FTPURL getSeedUrl() {
		// Builds the URL from host plus folder and joins them with a single slash when only one
		// side supplies one or neither does. Example: host h and folder pub give h/pub, which has
		// no protocol, so parsing fails and a second attempt is made with the FTP prefix added.
		URL url = null;
		String host = fStartHostField.getText().trim();
		host.trim();
		if (host.length()==0) return null;
		boolean startingFromRootDir = false;
		String startingDir = fStartFolderField.getText().trim();
		startingDir.trim();
		// A folder that begins with a slash or a backslash marks the path as starting from the
		// root; that flag travels in the returned FTPURL.
		if (startingDir.length()>0)
			if (startingDir.startsWith("/") || startingDir.startsWith("\\")) startingFromRootDir = true;
		
		if (host.endsWith("/") && startingDir.startsWith("/"))
			host = host.substring(0,host.length()-1);
		if (!host.endsWith("/") && !startingDir.startsWith("/"))
			host+="/";
		
		String anUrl = host+startingDir;
		
		try {		
			url = new URL(anUrl);
		} catch (MalformedURLException exc) {
			//		it's not an error if we're missing the "ftp://"
			String anUrl2 = FTP_PREFIX + anUrl;
			try {		
				url = new URL(anUrl2);
			} catch (MalformedURLException exc2) {
			}	
		} 
		
		// A URL with a protocol other than ftp, or with an empty host, is discarded, which leaves
		// a null URL inside the returned holder.
		if (url!=null) {
			if (url.getProtocol()!= null) {
				if (url.getProtocol().equalsIgnoreCase(FTP_PROTOCOL)==false)
					url = null;
			}
			if (url != null) {
				if (url.getHost() != null) {
					if (url.getHost().length() == 0)
						url = null;	
				}
			}
		}
			
		if (url != null) {			
			// An empty path gets a trailing slash before its last segment is examined. When the
			// URI reports a file extension on the last segment, that segment is dropped so the URL
			// names the folder; for example, a folder of pub/a.txt leaves pub. If the shortened
			// text fails to parse, the earlier URL is kept.
			String urlStr = url.toExternalForm();
			if (url.getFile() != null) {
				if (url.getFile().length()==0) {
					urlStr += "/";
				}
			}
		
			IURI uri = new URI(urlStr);
			if (uri.getFileExtension() != null) {
				uri = uri.removeLastPathSegments(1);
				try {
					url = new URL(uri.toString());
				} catch (MalformedURLException e) {}
			}
		}
		
		// Null is returned only for an empty host; in every other case a holder comes back,
		// possibly with a null URL.
		return new FTPURL(url, startingFromRootDir);
	}

	/*
	 * Get the selection from the enclosing container field.
	 */
	private IResource getSpecifiedContainer() {
		// The field text is made absolute through PathConverter; it must then pass workspace path
		// validation and exist, or null is returned. The result may be a file, which
		// determinePageCompletion rejects.
		WebToolsPlugin.getWebToolsPlugin();
		IWorkspace workspace = WebToolsPlugin.getWorkspace();
		String properContainerName = PathConverter.toAbsolutePath(this.fContainerNameField.getText().trim());
		if (workspace.validatePath(properContainerName,IResource.FILE|IResource.FOLDER|IResource.PROJECT).isOK()) {
			IPath path = new Path(properContainerName);
			if (workspace.getRoot().exists(path)) {
				return (IResource)workspace.getRoot().findMember(path);
			}
		}
		return null;
	}

	private void handleAddEFolder() {
		// Any open cell edit is cancelled before the model changes. The new row starts with the
		// entry field's text and is opened for editing at once in column 0.
		this.fEFolderTable.cancelEditing();
		ViewerItemList elements = (ViewerItemList) fEFolderTable.getInput();
		ViewerItem item = new ViewerItem(this.fEFolderTable, fExcludedFolderField.getText());
		elements.add(item);
		this.fEFolderTable.getTable().setFocus();
		this.fEFolderTable.editElement(item,0);
	}

	private void handleContainerBrowseButtonPressed() {
		// The dialog starts at the current container, or at a file's parent; when the field holds
		// no valid container it gets null.
		IResource selectedContainer = getSpecifiedContainer();
		if (selectedContainer != null){
			if (selectedContainer.getType()==IResource.FILE)
				selectedContainer = selectedContainer.getParent();	
		}
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(
			getShell(),
			(IContainer)selectedContainer,
			false,
			ResourceHandler.getString("Select_a_container_to_impo_UI_")); //$NON-NLS-1$
		dialog.setBlockOnOpen(true);
		dialog.create();
		dialog.open();
		
		Object[] result = dialog.getResult();
		// Only the first chosen path is used. If the dialog is cancelled, the current container is
		// kept and written back into the field in relative form.
		if (result != null && result.length > 0) {
			IWorkspace workspace = WebToolsPlugin.getWorkspace();
			IPath resultPath = (IPath) result[0];
			selectedContainer = (IResource)workspace.getRoot().findMember(resultPath);
		}
		if (selectedContainer!=null) {
			String destName = PathConverter.toRelativePath(selectedContainer.getFullPath().toString());
			this.fContainerNameField.setText(destName);
			setPageComplete(determinePageCompletion(true));
		}
	}
	
	private void handleDeleteEFolder() {
		// Removes every selected row from the model list; an empty selection removes nothing.
		fEFolderTable.cancelEditing();
		IStructuredSelection sel = (IStructuredSelection)fEFolderTable.getSelection();
		ViewerItemList modelObjects = (ViewerItemList)(fEFolderTable.getInput());
		for(Iterator i = sel.iterator();i.hasNext();)
			modelObjects.remove(i.next());
	}
	
	/*
	 * Callback from the various controls.
	 */
	public void handleEvent(Event event) {
		// Dispatches on the source widget. Every event, including Modify events from text fields
		// that match no branch, ends by recomputing page completion without moving focus.
		Widget source = event.widget;
		if (source==fContainerBrowseButton)
			handleContainerBrowseButtonPressed();
		else if (source==this.fAddButton)
			handleAddEFolder();
		else if (source==this.fDeleteButton)
			handleDeleteEFolder();
		else if (source==this.fLimitToRadio || source==this.fNoDepthLimitRadio) {
			// The depth field follows whichever radio is now selected, so its value only matters
			// when a limit is chosen.
			if (this.fLimitToRadio.getSelection()) {
				this.fDepthField.setEnabled(true);
			}
			else {
				this.fDepthField.setEnabled(false);
			}
		}
		else if (source.equals(this.fUseFirewallCheckbox)) {
			// The Settings button follows the state of the checkbox.
			if (event.type == SWT.Selection)
				this.fFirewallSettings.setEnabled(this.fUseFirewallCheckbox.getSelection());			
		}
		else if (source.equals(this.fFirewallSettings)) {
			if (event.type == SWT.Selection)
				handleFirewall();			
		}
		
		this.setPageComplete(determinePageCompletion(false));
	}
	
	private void handleFirewall() {
		FirewallDialog dialog = null;
		// The dialog starts from the current firewall data, which may be null. After it closes, a
		// new FtpFirewall is built from its getters and replaces the old object.
		dialog = new FirewallDialog(getShell(), this.fFirewallData);
		dialog.setBlockOnOpen(true);
		WorkbenchHelp.setHelp(getShell(), "com.ibm.etools.webtools.impw00010"); //$NON-NLS-1$
		dialog.open();
		
		this.fFirewallData = new FtpFirewall();
		this.fFirewallData.setHostname(dialog.getHostname());
		this.fFirewallData.setType(dialog.getType());
		this.fFirewallData.setPort(dialog.getPort());
		this.fFirewallData.setUserID(dialog.getUserID());
		this.fFirewallData.setPassword(dialog.getPassword());
		this.fFirewallData.setSavePassword(dialog.getSavePassword());
		this.fFirewallData.setUseSocks(dialog.getUseSocks());
		this.fFirewallData.setSocksHostName(dialog.getSocksHostName());
		this.fFirewallData.setSocksPort(dialog.getSocksPort());
	}
	
	private void handleStartUrlChanged() {
	}
		
	/*
	 * (non-javadoc)
	 *  Method declared on IOverwriteQuery.
	 */
	public String queryOverwrite(final String pathString) {
		 	
		// Button order matters: the index that open returns picks the label, and delocalize maps
		// that label back to an IOverwriteQuery answer string. Index 1, No, is the default button.
		final String[] options = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.YES_TO_ALL_LABEL,
							IDialogConstants.CANCEL_LABEL }; 
		// A one-element array lets the anonymous Runnable hand back its result, since it can only
		// capture final locals. syncExec blocks until the dialog closes, so the value is set
		// before it is read.
		final int[] returnCode = {0};
		// Run the dialog in the UI thread
		// Must not use asyncExec because we need the return code immediately 
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				MessageDialog dialog = new MessageDialog(getShell(), ResourceHandler.getString("Question_UI_"), //$NON-NLS-1$
					null, ResourceHandler.getString("resource_already_exists_WARN_", new Object[]{pathString}), //$NON-NLS-1$
					MessageDialog.QUESTION, options, 1);
				dialog.setBlockOnOpen(true);
				dialog.create();
				returnCode[0] = dialog.open();
			}
		});
		// a negative return code means the dialog was closed without choosing a button
		if (returnCode[0] < 0)
			return "CANCEL";
		return delocalize(options[returnCode[0]]);
	}
	
	/*
	 * Returns the IDs for the dialog validator returns
	 */
	protected String delocalize(String s){
		// Labels are compared with the same IDialogConstants values used to build the buttons; a
		// label that matches none is returned unchanged.
		if (s.equals(IDialogConstants.YES_LABEL)) return "YES";
		if (s.equals(IDialogConstants.NO_LABEL)) return "NO";
		if (s.equals(IDialogConstants.YES_TO_ALL_LABEL)) return "ALL";
		if (s.equals(IDialogConstants.CANCEL_LABEL)) return "CANCEL";
		return s;
	}
	
	private void restoreIncludedHosts(String values[]) {
		// Each saved folder string becomes a ViewerItem row, and the viewer is refreshed once
		// after all rows are added.
		ViewerItemList v = (ViewerItemList)fEFolderTable.getInput();
		for (int nRow=0;nRow<values.length;nRow++) {
			v.add(new ViewerItem(fEFolderTable,values[nRow]));
		}
		fEFolderTable.refresh();
	}
	
	private void restoreIncludedHosts(Hashtable values) {
		// Adds each stored value to the list as it is, without wrapping it in a ViewerItem.
		ViewerItemList v = (ViewerItemList)fEFolderTable.getInput();
		Enumeration en = values.elements();
		while (en.hasMoreElements()) {
			v.add(en.nextElement());
		}
		fEFolderTable.refresh();
	}

	private void restoreWidgetValues() {
		// Everything beyond the start URL is restored only when a URL history exists. With none,
		// the host is blank and No limit is selected.
		IDialogSettings settings = getDialogSettings();
		String[] items = null;
		if (settings!=null){
			items = settings.getArray(idStartingUrl);
		}
		if (items == null || items.length == 0) {
			this.fStartHostField.setText("");
			this.fNoDepthLimitRadio.setSelection(true);
		}
		else {
			// The newest entry, which addToHistory saved first, fills the text, and all entries,
			// including that one, go into the drop-down list.
			this.fStartHostField.setText(items[0]);
			for (int i = 0; i < items.length; i++) {
				this.fStartHostField.add(items[i]);
			}
			
			items = settings.getArray(idStartingFolder);
			if (items != null && items.length > 0) {
				this.fStartFolderField.setText(items[0]);
				for (int i = 0; i < items.length; i++) {
					this.fStartFolderField.add(items[i]);
				}
			}
			
			items = settings.getArray(idExcludedHostNames);
			if (items != null && items.length > 0) {
				restoreIncludedHosts(items);
			}
			if (settings.getBoolean(idNoDepthLimitRadio)) {
				this.fNoDepthLimitRadio.setSelection(true);
				this.fLimitToRadio.setSelection(false);
			}
			else {
				this.fLimitToRadio.setSelection(true);
				this.fNoDepthLimitRadio.setSelection(false);
			}
			try {
				// A missing or non-numeric depth throws NumberFormatException, which leaves the
				// depth field as it was.
				this.fDepthField.setText(new Integer(settings.get(idDepthValue)).toString());
			} catch (NumberFormatException exc) {
			}
			
			this.fPasvModeCheckBox.setSelection(settings.getBoolean(idPasvModeCheckBox));
			this.fUseFirewallCheckbox.setSelection(settings.getBoolean(idUseFirewallCheckbox));
			this.fFirewallSettings.setEnabled(settings.getBoolean(idFirewallSettings));
			// Reading the port first means a missing or non-numeric port throws before any
			// FtpFirewall is made, so fFirewallData is left unset. The socks port is read the same
			// way at the end, so a failure there keeps the firewall fields already filled.
			try {
				settings.getInt(idFirewallPort);
				this.fFirewallData = new FtpFirewall();
				this.fFirewallData.setHostname(settings.get(idFirewallHostName));
				this.fFirewallData.setType(settings.getInt(idFirewallType));
				this.fFirewallData.setPort(settings.getInt(idFirewallPort));
				this.fFirewallData.setUserID(settings.get(idFirewallUserID));
				// The stored firewall password is decoded with PasswordEncrypt's default key, the
				// same key saveWidgetValues encodes with.
				this.fFirewallData.setPassword(PasswordEncrypt.decrypt(settings.get(idFirewallPassword),PasswordEncrypt.getDefaultKey()));
				this.fFirewallData.setSavePassword(settings.getBoolean(idFirewallSavePassword));
				this.fFirewallData.setUseSocks(settings.getBoolean(idFirewallUseSocks));
				this.fFirewallData.setSocksHostName(settings.get(idFirewallSocksHostName));
				
				settings.getInt(idFirewallSocksPort);
				this.fFirewallData.setSocksPort(settings.getInt(idFirewallSocksPort));
			} catch (NumberFormatException exc) {
			}
			
			this.fFtpLoginField.setText(settings.get(idFtpLoginField));
			String password = settings.get(idFtpPasswordField);
			if (password!=null) {
				password = PasswordEncrypt.decrypt(password, PasswordEncrypt.getDefaultKey());
				this.fFtpPasswordField.setText(password);
			}
		}
		// The depth field's enablement is synced with the radio whichever branch ran; Delete stays
		// disabled until selectionChanged sees a selected row.
		if (this.fLimitToRadio.getSelection()) {
			this.fDepthField.setEnabled(true);
		}
		else {
			this.fDepthField.setEnabled(false);
		}
		
		this.fDeleteButton.setEnabled(false);
	}
	
	protected void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings!=null) {
			
			// Each combo history gets the current text moved or added to the front and is trimmed
			// to COMBO_HISTORY_LENGTH by addToHistory.
			String[] startingUrls = settings.getArray(idStartingUrl);
			if (startingUrls==null) 
				startingUrls = new String[0];
			startingUrls = addToHistory(startingUrls, this.fStartHostField.getText());
			settings.put(idStartingUrl, startingUrls);

			String[] startingFolders = settings.getArray(idStartingFolder);
			if (startingFolders==null) 
				startingFolders = new String[0];
			startingFolders = addToHistory(startingFolders, this.fStartFolderField.getText());
			settings.put(idStartingFolder, startingFolders);
			
			settings.put(idPasvModeCheckBox, this.fPasvModeCheckBox.getSelection());
			
			settings.put(idUseFirewallCheckbox, this.fUseFirewallCheckbox.getSelection());
			// The Settings button's enablement is saved as the checkbox state, so the two come
			// back in step.
			settings.put(idFirewallSettings, this.fUseFirewallCheckbox.getSelection());
			// Firewall keys are written only once firewall data exists; otherwise the values saved
			// earlier remain.
			if (fFirewallData != null) {

				settings.put(idFirewallUseSocks, this.fFirewallData.getUseSocks());
				settings.put(idFirewallSocksHostName, this.fFirewallData.getSocksHostName());
				settings.put(idFirewallSocksPort, this.fFirewallData.getSocksPort());
				settings.put(idFirewallHostName, this.fFirewallData.getHostname());
				// The firewall password is stored encoded only when Save password was chosen;
				// otherwise an encoded empty string replaces it.
				String password = PasswordEncrypt.encrypt(this.fFirewallData.getSavePassword() ? this.fFirewallData.getPassword() : "", PasswordEncrypt.getDefaultKey());
				settings.put(idFirewallPassword, password);
				settings.put(idFirewallUserID, this.fFirewallData.getUserID());
				settings.put(idFirewallSavePassword, this.fFirewallData.getSavePassword());
				settings.put(idFirewallPort, this.fFirewallData.getPort());
				settings.put(idFirewallType, this.fFirewallData.getType());
			}
			// Each folder row's value is saved in table order under the excluded-folder key, which
			// restoreIncludedHosts reads back.
			ViewerItemList v = (ViewerItemList)fEFolderTable.getInput();
			String[] excludedHosts = new String[v.size()];
			if (v!=null) {
				for (int i=0;i<v.size();i++) {
					ViewerItem item = (ViewerItem)v.get(i);
					excludedHosts[i] = (String)item.getValue();
				}
				settings.put(idExcludedHostNames, excludedHosts);
			}
			
			// The radio choice and the raw depth text are saved separately; restoreWidgetValues
			// reselects the radio and keeps the text only if it parses as an integer.
			settings.put(idNoDepthLimitRadio, this.fNoDepthLimitRadio.getSelection());
			settings.put(idDepthValue, this.fDepthField.getText());
			
			settings.put(idFtpLoginField, this.fFtpLoginField.getText());
			
			// The page offers no choice to save the FTP password, so it is not kept.
			settings.put(idFtpPasswordField, "");
			
			settings.put(idPasvModeCheckBox, this.fPasvModeCheckBox.getSelection());
		}
	}

	public void selectionChanged(SelectionChangedEvent event){
		// Delete is enabled once the table has at least one selected row.
		if(event.getSource() == fEFolderTable) {
			if(((IStructuredSelection)fEFolderTable.getSelection()).iterator().hasNext())
				fDeleteButton.setEnabled(true);
		}
	}

	/**
	 * @param page the second page of the import wizard.
	 */
	public void setImportPage2(FTPImportPage2 page) {
		// Must be called before finish, which reads and saves the values of page 2.
		this.fImportPage2 = page;
	}
}
