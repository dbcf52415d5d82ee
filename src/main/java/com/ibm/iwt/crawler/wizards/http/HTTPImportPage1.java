package com.ibm.iwt.crawler.wizards.http;

import com.ibm.iwt.webtools.URI;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.wizards.plugin.WebtoolsWizardsPlugin;
import com.ibm.etools.webtools.wizards.util.FileSystemUtil;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.iwt.crawler.common.CommonUtil;
import com.ibm.iwt.crawler.common.InternetImportOperation;
import com.ibm.iwt.crawler.wizards.ftp.ViewerItemList;
import com.ibm.iwt.util.PathConverter;
import com.ibm.iwt.webtools.WebToolsPlugin;

import com.ibm.etools.webtools.wizards.webfilewizard.BaseWebSelectionValidator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.window.Window;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * First page of the HTTP import wizard: collects the seed URL, the list of hosts the crawl may
 * enter, the depth limit, the target container and proxy settings, and on finish builds an
 * HTTPCrawlerSession and runs the import. It also answers overwrite prompts for the import
 * operation through IOverwriteQuery.
 */
class HTTPImportPage1 extends WizardPage implements ISelectionChangedListener, Listener, IOverwriteQuery {
	// widgets
	protected Text fHostNameField = null;
	public Text fDefaultPageField = null;

	private Vector fIncudedHostList = new Vector();
	private TableViewer fHostsTable;
	private Combo fStartUrlField;
	private Button fContainerBrowseButton;
	private Text fContainerNameField;
	private Button fAddButton;
	private Button fDeleteButton;
	private Button fNoDepthLimitRadio;
	private Button fLimitToRadio;
	private Text fDepthField;
	private Button fAdvancedButton;

	private String fProxyServer = null;
	private int fProxyPort = 0;
	private boolean fUseFirewall = false;
	private int fProxyType = HTTPCrawlerSession.HTTP_PROXY;

	// the next page
	private HTTPImportPage2 fImportPage2 = null;
	private HTTPCrawlerSession fCrawlerSession = null;
	// the current resource selection
	private IResource fCurrentResourceSelection = null;


	// set while the widgets are being created
	private boolean fCreatingControls = true;

	// constants
	private static final int SIZING_TEXT_FIELD_WIDTH = 225;
	private static final int SIZING_TEXT_FIELD_WIDTH_SHORT = 125;

	private static final int COMBO_HISTORY_LENGTH = 5;

	private static final String HTTP_PREFIX = "http://"; //$NON-NLS-1$
	private static final String HTTP_PROTOCOL = "http"; //$NON-NLS-1$
	private static final String DEFAULT_PAGE = "index.html"; //$NON-NLS-1$

	// ids of dialog settings
	private static final String idStartingUrl = "HTTPImportPage1.StartingUrl"; //$NON-NLS-1$
	private static final String idIncludedHostName = "HTTPImportPage1.IncludedHostName"; //$NON-NLS-1$

	// advanced settings dialog
	private static final String idUseFireWall = "HTTPImportPage1Advance.UseProxy"; //$NON-NLS-1$

	private static final String idProxyPort = "HTTPImportPage1Advance.ProxyPort"; //$NON-NLS-1$
	private static final String idProxyServer = "HTTPImportPage1Advance.ProxyServer"; //$NON-NLS-1$
	private static final String idProxyType = "HTTPImportPage1Advance.ProxyType"; //$NON-NLS-1$

	private static final String idNoDepthLimitRadio = "HTTPImportPage2.NoDepthLimitRadio"; //$NON-NLS-1$
	private static final String idDepthValue = "HTTPImportPage2.DepthValue"; //$NON-NLS-1$

	private static class HostTableLabelProvider extends LabelProvider implements ITableLabelProvider {
		private final HTTPImportPage1 page;

		private HostTableLabelProvider(HTTPImportPage1 page) {
			this.page = page;
		}

		public Image getColumnImage(Viewer viewer, Object element, int columnIndex) {
			return getColumnImage(element, columnIndex);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}


		public String getColumnText(Viewer viewer, Object element, int columnIndex) {
			return getColumnText(element, columnIndex);
		}

		public String getColumnText(Object element, int columnIndex) {
			// Column 0 shows the host name; every other index shows the default page.
			HttpHost h = (HttpHost) element;
			if (columnIndex == 0) {
				return h.getHostName();
			}
			return h.getDefaultPage();

		}
	}

	/**
	 * Creates the first page of the HTTP import wizard. The first resource of the selection, if any, is used to
	 * initialize the container.
	 * 
	 * <p>
	 * This page is used to hold the seed-url, containter name and depth limit values.
	 * </p>
	 * 
	 * @param selection
	 *            the current resource selection.
	 */


	public HTTPImportPage1(IStructuredSelection selection) {
		super("httpImportPage1"); //$NON-NLS-1$
		setTitle(ResourceHandler.getString("Identify_the_Initial_Web_P_UI_")); //$NON-NLS-1$
		setDescription(ResourceHandler.getString("Specify_the_URL_for_the_in_UI_")); //$NON-NLS-1$
		fCurrentResourceSelection = null;
		Iterator resources = selection.iterator();
		if (resources.hasNext()) {
			fCurrentResourceSelection = FileSystemUtil.initResource((IResource) resources.next(), false); //$NON-NLS-1$
		}
	}

	/**
	 * Add the new entry to the top of the history.
	 */
	protected String[] addToHistory(String[] history, String newEntry) {

		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and cannot
		// take remove or add.
		ArrayList l = new ArrayList(Arrays.asList(history));

		addToHistory(l, newEntry);

		String[] r = new String[l.size()];

		l.toArray(r);

		return r;
	}

	/**
	 * Add the new entry to the top of the history.
	 */
	protected void addToHistory(List history, String newEntry) {

		// Removing before inserting keeps each entry only once and moves a repeated entry to the
		// top. For example, with [a, b, c] and new entry b the result is [b, a, c].
		history.remove(newEntry);
		history.add(0, newEntry);

		// since only one new item was added, we can be over the limit by at
		// most one item
		if (history.size() > COMBO_HISTORY_LENGTH) {
			history.remove(COMBO_HISTORY_LENGTH);
		}

	}

	/**
	 * Create controls for this wizard.
	 */
	public void createControl(Composite parent) {
		// top level group
		Composite topLevel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 1;
		topLevel.setLayout(layout);
		GridData gd = new GridData();
		gd.verticalAlignment = GridData.CENTER;
		topLevel.setLayoutData(gd);

		// create URL group
		Composite g1 = new Composite(topLevel, SWT.NONE);
		layout = new GridLayout();
		layout.marginHeight = 1;
		layout.numColumns = 2;
		g1.setLayout(layout);
		gd = new GridData();
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessHorizontalSpace = true;
		g1.setLayoutData(gd);

		// URL label
		Label l = new Label(g1, SWT.NONE);
		l.setText(ResourceHandler.getString("HTTP_URL_UI_") + " " + ResourceHandler.getString("(for_example__www.ibm.com/_UI_")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		gd = new GridData();
		gd.horizontalSpan = 2;
		l.setLayoutData(gd);

		// URL combo
		fStartUrlField = new Combo(g1, SWT.BORDER);
		fStartUrlField.addListener(SWT.Modify, this);
		fStartUrlField.addListener(SWT.Selection, this);
		gd = new GridData();
		gd.horizontalAlignment = 5;
		gd.grabExcessHorizontalSpace = false;
		gd.widthHint = 337;
		fStartUrlField.setLayoutData(gd);

		// Advanced options
		fAdvancedButton = new Button(g1, SWT.PUSH);
		fAdvancedButton.setText(ResourceHandler.getString("Advanced..._UI_")); //$NON-NLS-1$
		fAdvancedButton.addListener(SWT.Selection, this);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		fAdvancedButton.setLayoutData(gd);

		// create filter group

		new Label(topLevel, SWT.NONE);

		// Also creates the host table and its buttons directly under topLevel, as a sibling of the
		// filter group.
		createDomainListGroup(topLevel);
		new Label(topLevel, SWT.NONE);

		// Create Depth Limit group
		Composite g2 = new Composite(topLevel, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 1;
		g2.setLayout(layout);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		g2.setLayoutData(gd);

		l = new Label(g2, SWT.NONE);
		l.setText(ResourceHandler.getString("Depth_limit_when_following_UI_"));
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		l.setLayoutData(gd);

		fNoDepthLimitRadio = new Button(g2, SWT.RADIO);
		fNoDepthLimitRadio.setText(ResourceHandler.getString("No_limit_UI_")); //$NON-NLS-1$
		fNoDepthLimitRadio.addListener(SWT.Selection, this);
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 2;
		fNoDepthLimitRadio.setLayoutData(gd);

		fLimitToRadio = new Button(g2, SWT.RADIO);
		fLimitToRadio.setText(ResourceHandler.getString("Limit_to__UI_")); //$NON-NLS-1$
		fLimitToRadio.addListener(SWT.Selection, this);

		fDepthField = new Text(g2, SWT.SINGLE | SWT.BORDER);
		fDepthField.addListener(SWT.Modify, this);

		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		gd.grabExcessHorizontalSpace = false;
		gd.widthHint = 30;
		fDepthField.setLayoutData(gd);

		// Create Destination group
		Composite g4 = new Composite(topLevel, SWT.NONE);
		layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 1;
		g4.setLayout(layout);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		g4.setLayoutData(gd);

		l = new Label(g4, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 2;
		l.setText(ResourceHandler.getString("Container__UI_")); //$NON-NLS-1$

		l.setLayoutData(gd);

		fContainerNameField = new Text(g4, SWT.SINGLE | SWT.BORDER);
		fContainerNameField.addListener(SWT.Modify, this);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = SIZING_TEXT_FIELD_WIDTH;
		fContainerNameField.setLayoutData(gd);
		fContainerBrowseButton = new Button(g4, SWT.PUSH);
		fContainerBrowseButton.setText(ResourceHandler.getString("Browse..._UI_")); //$NON-NLS-1$

		fContainerBrowseButton.addListener(SWT.Selection, this);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		fContainerBrowseButton.setLayoutData(gd);

		fStartUrlField.setFocus();

		// Restoring the values sets text on listened widgets, which triggers handleEvent.
		// fCreatingControls is cleared only after this point.
		restoreWidgetValues();
		// populate controls with initial values
		if (fCurrentResourceSelection != null) {
			fContainerNameField.setText(PathConverter.toRelativePath(fCurrentResourceSelection.getFullPath().toString()));
		}

		fCreatingControls = false;
		// Passing false here avoids stealing focus from the URL field when the page first opens.
		// The error text set during the check is then cleared so the page does not open with an
		// error shown.
		setPageComplete(determinePageCompletion(false));
		setErrorMessage(null); // should not initially have error message

		setControl(topLevel);
		WorkbenchHelp.setHelp(topLevel, "com.ibm.etools.webtools.impw0004");//$NON-NLS-1$
	}

	private Composite createDomainListGroup(Composite parent) {
		// create group.
		Composite filterGroup = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.numColumns = 4;
		layout.marginHeight = 1;

		filterGroup.setLayout(layout);

		GridData gd = new GridData();
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessHorizontalSpace = true;
		filterGroup.setLayoutData(gd);

		Composite g = filterGroup;

		Label l = new Label(g, SWT.NONE);

		l.setText(ResourceHandler.getString("List_of_hosts_to_be_includ_UI_"));

		gd = new GridData();
		gd.horizontalSpan = 4;
		l.setLayoutData(gd);

		Label h = new Label(g, SWT.CENTER);
		h.setText(ResourceHandler.getString("Host___UI_"));
		gd = new GridData();
		gd.horizontalAlignment = GridData.HORIZONTAL_ALIGN_CENTER;
		gd.grabExcessHorizontalSpace = false;
		h.setLayoutData(gd);

		fHostNameField = new Text(g, SWT.BORDER);
		fHostNameField.addListener(SWT.Modify, this);
		fHostNameField.setText(ResourceHandler.getString("<new_host>_UI_"));
		gd = new GridData();
		gd.horizontalAlignment = GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL;
		gd.grabExcessHorizontalSpace = false;
		gd.widthHint = SIZING_TEXT_FIELD_WIDTH_SHORT;
		fHostNameField.setLayoutData(gd);

		l = new Label(g, SWT.LEFT);
		l.setText(ResourceHandler.getString("Default_page___UI_"));
		gd = new GridData();
		gd.grabExcessHorizontalSpace = false;
		l.setLayoutData(gd);

		fDefaultPageField = new Text(g, SWT.BORDER);
		fDefaultPageField.setText(DEFAULT_PAGE);
		fDefaultPageField.addListener(SWT.Modify, this);

		gd = new GridData();
		gd.horizontalAlignment = GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL;
		gd.grabExcessHorizontalSpace = false;
		gd.widthHint = SIZING_TEXT_FIELD_WIDTH_SHORT;
		fDefaultPageField.setLayoutData(gd);

		// create included domains group
		createIncludedDomainGroup(parent);

		return g;
	}

	// create a table and buttons for adding/deleting domains.
	private Composite createIncludedDomainGroup(Composite parent) {

		Composite domainGroup = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.marginHeight = 1;
		layout.numColumns = 2;

		domainGroup.setLayout(layout);

		GridData gd = new GridData();
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalAlignment = GridData.FILL;
		domainGroup.setLayoutData(gd);

		fHostsTable = new TableViewer(new Table(domainGroup, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION));
		TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(100, false));
		tableLayout.addColumnData(new ColumnWeightData(100, false));

		fHostsTable.getTable().setLayout(tableLayout);
		gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 75;
		gd.grabExcessHorizontalSpace = true;

		fHostsTable.getTable().setLayoutData(gd);

		fHostsTable.getTable().setHeaderVisible(true);

		fHostsTable.setContentProvider(new IStructuredContentProvider() {
			public void dispose() {
			}

			public Object[] getElements(Object obj) {
				// Any input that is not a ViewerItemList shows as an empty table.
				if (obj instanceof ViewerItemList) {
					return ((ViewerItemList) obj).getArray();
				}
				return new Object[0];
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			public boolean isDeleted(Object obj) {
				return false;
			}

		});
		fHostsTable.setLabelProvider(new HostTableLabelProvider(this));
		fHostsTable.addSelectionChangedListener(this);

		// table
		fHostsTable.setColumnProperties(new String[] { "host", "defaultPage" });
		fHostsTable.setCellEditors(new CellEditor[] { new TextCellEditor(fHostsTable.getTable()), new TextCellEditor(fHostsTable.getTable()) });

		fHostsTable.setCellModifier(new ICellModifier() {
			/**
			 * Returns whether the property can be modified
			 * 
			 * @param element
			 *            the element
			 * @param property
			 *            the property
			 * @return boolean
			 */
			public boolean canModify(Object element, String property) {
				return true;
			}

			/**
			 * Returns the value for the property
			 * 
			 * @param element
			 *            the element
			 * @param property
			 *            the property
			 * @return Object
			 */
			public Object getValue(Object element, String property) {
				Object result = null;
				if ("host".equals(property)) {
					result = ((HttpHost) element).getHostName();
				}
				else if ("defaultPage".equals(property)) {
					result = ((HttpHost) element).getDefaultPage();
				}
				return result;
			}

			/**
			 * Modifies the element
			 * 
			 * @param element
			 *            the element
			 * @param property
			 *            the property
			 * @param value
			 *            the value
			 */
			public void modify(Object element, String property, Object value) {

				// The modifier receives the TableItem rather than the model element, unlike
				// getValue; the HttpHost is unwrapped from its data.
				HttpHost host = (HttpHost) ((TableItem) element).getData();

				if ("host".equals(property)) {
					host.setHostName((String) value);
				}
				else if ("defaultPage".equals(property)) {
					host.setDefaultPage((String) value);
				}

				// Update the view

				((ViewerItemList) fHostsTable.getInput()).fireItemUpdated(host);

			}
		});

		// now create the columns
		TableColumn column1 = new TableColumn(fHostsTable.getTable(), SWT.NONE);
		column1.setText(ResourceHandler.getString("Host_UI_"));

		TableColumn column2 = new TableColumn(fHostsTable.getTable(), SWT.NONE);
		column2.setText(ResourceHandler.getString("Default_page_UI_"));


		fHostsTable.setInput(new ViewerItemList(fHostsTable));

		// buttons

		Composite g2 = new Composite(domainGroup, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		g2.setLayout(gridLayout);
		GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		g2.setLayoutData(gd2);

		fAddButton = new Button(g2, SWT.PUSH | SWT.CENTER);
		fAddButton.setText(ResourceHandler.getString("Add_UI_"));
		fAddButton.addListener(SWT.Selection, this);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.FILL;
		fAddButton.setLayoutData(gd);

		fDeleteButton = new Button(g2, SWT.PUSH | SWT.CENTER);
		fDeleteButton.setText(ResourceHandler.getString("Delete_UI_"));
		fDeleteButton.addListener(SWT.Selection, this);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.FILL;
		fDeleteButton.setLayoutData(gd);

		return domainGroup;
	}

	/*
	 * Determine if the page is complete. Optionally set the error message.
	 */
	protected boolean determinePageCompletion(boolean setErrorMessage) {
		// set error message to null. This will be set if needed below.
		setErrorMessage(null);

		// verify the url text box. must be filled in.
		URL url = getSeedUrl();
		// The checks run in a fixed order: URL, then depth, then container. Only the first failure
		// is reported, and focus moves to the bad field only when setErrorMessage is true.
		if (url == null) {
			if (fStartUrlField.getText().length() == 0) {
				setErrorMessage(ResourceHandler.getString("Specify_Web_Server_URL._UI_"));
			}
			else {
				setErrorMessage(ResourceHandler.getString("Invalid_Web_Server_URL._UI_"));
			}
			if (setErrorMessage) {
				fStartUrlField.setFocus();
			}
			return false;
		}

		// verify depth value

		try {
			CommonUtil.validateDepth(fDepthField.getText(), fNoDepthLimitRadio.getSelection()); //$NON-NLS-1$
		}
		catch (NumberFormatException e) {
			setErrorMessage(ResourceHandler.getString("Invalid_Depth_Value._EXC_")); //$NON-NLS-1$
			return false;
		}

		// verify the containter. must be filled in.

		IResource c = getSpecifiedContainer();
		// The container must already exist in the workspace and must belong to a project;
		// getSpecifiedContainer returns null otherwise.
		if (c != null) {
			// verify if the container is not accessible
			if (c.getProject() == null || !(c instanceof IContainer)) {
				setErrorMessage(ResourceHandler.getString("Specify_a_valid_container__UI_")); //$NON-NLS-1$

				if (setErrorMessage) {
					fContainerNameField.setFocus();
				}
				return false;
			}
			// all good
			return true;
		}
		setErrorMessage(ResourceHandler.getString("Invalid_container_UI_")); //$NON-NLS-1$
		return false;
	}


	/**
	 * Verifies the values of the page (does not do the value save) Displays an error dialog and returns false when any
	 * errors are not correct.
	 */
	protected boolean ensureParamsAreValid() {

		// verify the url text box. must be filled in.
		URL url = getSeedUrl();
		if (url == null) {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Error_UI_"), ResourceHandler.getString("Starting_url_specified_is__UI_"));
			fStartUrlField.setFocus();

			return false;
		}

		// convert to int and verify depth
		try {
			CommonUtil.validateDepth(fDepthField.getText(), fNoDepthLimitRadio.getSelection()); //$NON-NLS-1$
		}
		catch (NumberFormatException e) {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Error_UI_"), ResourceHandler.getString("Specify_a_valid_depth_valu_UI_"));
			fDepthField.setFocus();
			return false;
		}

		return true;
	}

	/**
	 * Perform the file imports.
	 * 
	 * @return whether the operation succeeded.
	 */
	protected boolean executeImportOperation(HTTPImportOperation op, IResource r) {

		try {
			// Runs the import in a forked thread that can be cancelled. Overwrite questions reach
			// queryOverwrite from that thread.
			getContainer().run(true, true, op);

			if (fCrawlerSession.isBuildProject() && fCrawlerSession.getNoOfFilesImported() > 0) {
				r.getProject().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, null);
			}

		}
		catch (CoreException e) {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Import_Problems_UI_"), e.toString()); //$NON-NLS-1$
			return false;
		}
		catch (Exception e) {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Import_Problems_UI_"), e.toString()); //$NON-NLS-1$			
			return false;
		}

		// A run that imported nothing is reported as failed only when the operation recorded an
		// error string. An empty import without an error still counts as success.
		if (fCrawlerSession.getNoOfFilesImported() == 0) {
			// check if we have an exception
			String s = ((InternetImportOperation) op).getErrorString();

			if (s != null && s.length() > 0) {
				MessageDialog.openError(getShell(), ResourceHandler.getString("Import_Error_UI_"), s);
				return false;
			}
		}

		return true;
	}

	/**
	 * Called when this wizard's Finish button is pressed in order to finish this page's import operation. Go ahead and
	 * start the crawler.
	 */
	public boolean finish() {
		// if there are problems with what the user typed in for finishing
		// this page, then what the user has attempted to do is invalid, so we
		// have to prompt to the user again...and
		// say that it's OK to bail to avoid this invalid operation than to say
		// that it's OK to do it :-)
		if (!ensureParamsAreValid()) {
			return false;
		}

		// validate content from the second page
		if (!fImportPage2.populateValues()) {
			return false;
		}

		// save the widget values to dialog settings
		saveWidgetValues();
		fImportPage2.saveWidgetValues();

		IResource r = getSpecifiedContainer();

		// create the crawler session

		fCrawlerSession = new HTTPCrawlerSession(r.getProject());
		// The cast assumes the resource is a container. Files are accepted by
		// getSpecifiedContainer but rejected by determinePageCompletion.
		fCrawlerSession.setLocalFolder((IContainer) r);

		// set the url

		URL url = getSeedUrl();
		fCrawlerSession.setSeedUrl(url.toExternalForm());

		// set the filters included in the session
		// ignore the case where no list is present (this hsould not happen
		// anyways)

		ViewerItemList viewerItemList = (ViewerItemList) fHostsTable.getInput();
		if (viewerItemList != null) {
			Iterator iter = viewerItemList.iterator();
			while (iter.hasNext()) {

				fCrawlerSession.addIncludedHost((HttpHost) iter.next());
			}
		}

		// set the depth value
		int depth = -1;

		// convert to int and verify depth

		try {
			// Depth was already checked in ensureParamsAreValid. With "no limit" the variable
			// keeps the value returned by validateDepth.
			depth = CommonUtil.validateDepth(fDepthField.getText(), fNoDepthLimitRadio.getSelection());
		}
		catch (Exception e) {
			// this should have been already checked for correctness so shouldnt
			// get here
			return false;
		}
		fCrawlerSession.setDepth(depth);

		// Values from advnced section

		fCrawlerSession.setPromptWhenOverwritingFile(fImportPage2.isPromptForOverwriting());
		fCrawlerSession.setFixLinks(fImportPage2.isFixLinks());
		fCrawlerSession.setLinkStyle(0);
		// The build flag is forced off here, so the incremental build in executeImportOperation
		// does not run for imports started from this page.
		fCrawlerSession.setBuildProject(false);

		fCrawlerSession.setConnectionTimeout(fImportPage2.getConnecionTimeout());
		// follow backlinks
		fCrawlerSession.setFollowBackLinks(!fImportPage2.isOnlyFollowWithPrefix());
		
		// options related to the overlayed version of the website
		fCrawlerSession.setCreateCorrespondingContainerStructure(fImportPage2.isCreateCorrespondingContainerStructure());

		// proxy information
		// only if the use of the firewall is set on
		if (fUseFirewall) {
			fCrawlerSession.setProxyType(fProxyType);
			fCrawlerSession.setProxyServer(fProxyServer);
			fCrawlerSession.setProxyServerPort(fProxyPort);
		}

		HTTPImportOperation op = new HTTPImportOperation(r, fCrawlerSession, this);

		return executeImportOperation(op, r);
	}

	public HTTPImportPage2 getImportPage2() {
		return fImportPage2;
	}

	/**
	 * Returns the URL in the seed URL field
	 */


	private URL getSeedUrl() {
		// Returns null for empty or blank text, for text that cannot be parsed, for a non-http
		// scheme, or for an empty host. Callers use null as the sign of an invalid field.
		URL url = null;
		String seedText = fStartUrlField.getText();

		if (seedText != null) {

			// trim the given seed
			seedText = seedText.trim();

			// check for empty length

			if (seedText.length() == 0) {
				return url;
			}

			try {
				url = new URL(seedText);
			}
			catch (MalformedURLException mue) {
				// append http to seedurl and try again
				String sp = HTTP_PREFIX + seedText;
				try {
					url = new URL(sp);
				}
				catch (MalformedURLException ex) {
					// leave url as null here
				}
			}

			// check further the url
			if (url != null) {
				// verify protocol
				if (url.getProtocol() != null && !url.getProtocol().equalsIgnoreCase(HTTP_PROTOCOL)) {
					url = null;
				}
				// if the url has a host part specified then the host part cannot
				// be empty
				if (url != null && url.getHost() != null && url.getHost().length() == 0) {

					url = null;
				}
			}

			// check if the string might denote a directory
			// if so modify the url string so that the path is a directory
			// -- do this by checking if there is a file extension
			// -- assume that if there is none, then it is a directory
			// -- -- a series of directories havent been checked
			if (url != null) {
				String urlVal = url.toExternalForm();

				if (new URI(urlVal).getFileExtension() == null && !urlVal.endsWith("/")) { //$NON-NLS-1$
					// attempt to add a trailing slash
					try {
						url = new URL(urlVal + "/");
					}
					catch (MalformedURLException mex) {
						// do nothing here. hopefully this should not happen
					}
				}
			}

		}

		return url;
	}

	/**
	 * Returns the existing workspace resource at the container path specified by the user. Returns null if the path is
	 * invalid or nothing exists there.
	 */
	protected IResource getSpecifiedContainer() {

		// trim the proj. name
		String projectFieldContents = PathConverter.toAbsolutePath(fContainerNameField.getText().trim());

		IWorkspace workspace = WebToolsPlugin.getWorkspace();
		if (workspace.validatePath(projectFieldContents, IResource.FILE | IResource.FOLDER | IResource.PROJECT).isOK()) {
			Path path = new Path(projectFieldContents);

			if (((IContainer) workspace.getRoot()).exists(path)) {
				return ((IContainer) workspace.getRoot()).findMember(path);
			}
		}
		return null;
	}

	/**
	 * Method for adding a domain. The new host is taken from the host and default page fields, or a placeholder host
	 * name is used which the user can modify to get the correct host name
	 */
	private void handleAddDomains() {

		// Stops any open cell edit so that its pending value is committed or dropped before a new
		// row is added and its editor opened.
		fHostsTable.cancelEditing();
		ViewerItemList viewerItemList = (ViewerItemList) fHostsTable.getInput();

		HttpHost newItem = null;
		// The getText() null check only runs after equals("") has already been called on the same
		// value, so it never guards anything. An empty host field falls back to the localized
		// placeholder name.
		if (fHostNameField != null && !fHostNameField.getText().equals("") && fHostNameField.getText() != null) {
			// a host name was specified in the defaults
			// set it as a new host

			newItem = new HttpHost(fHostNameField.getText());
			if (fDefaultPageField != null && !fDefaultPageField.getText().equals("") && fDefaultPageField.getText() != null)
				newItem.setDefaultPage(fDefaultPageField.getText());
		}
		else {
			newItem = new HttpHost(ResourceHandler.getString("<new_host>_UI_"));
		}
		viewerItemList.add(newItem);

		fHostsTable.getTable().setFocus();

		// edit the element
		fHostsTable.editElement(newItem, 0);

	}

	// shows the advanced options dialog
	private void handleAdvancedOptions() {

		// open advanced settings dialog

		AdvancedSettingsDialog d = new AdvancedSettingsDialog(getShell());
		// get proxy settings and set them

		d.setUseFirewall(fUseFirewall);
		d.setProxyServer(fProxyServer);
		d.setProxyPort(fProxyPort);
		d.setProxyType(fProxyType);
		d.setBlockOnOpen(true);
		d.create();
		WorkbenchHelp.setHelp(getShell(), "com.ibm.etools.webtools.impw0009");

		// The dialog blocks, and its values are copied back whether or not it was cancelled.
		d.open();

		// get settings from advanced dialog
		fProxyServer = d.getProxyServer();
		fProxyPort = d.getProxyPort();
		fUseFirewall = d.isUseFirewall();
		fProxyType = d.getProxyType();
	}

	protected ISelectionStatusValidator getContainerDialogSelectionValidator() {
		return new ISelectionStatusValidator() {
			// Accepts any selection. The filter below already limits the tree to containers.
			public IStatus validate(Object[] selection) {
				return new Status(IStatus.OK, WebtoolsWizardsPlugin.getPluginId(), IStatus.OK, "", null); //$NON-NLS-1$
			}
		};
	}


	protected ViewerFilter getContainerDialogViewerFilter() {
		return new ViewerFilter() {
			// Shows only containers for which whyCanINotUseWeb returns null.
			public boolean select(Viewer aViewer, Object parentElement, Object element) {
				boolean result = false;

				if (element instanceof IContainer) {
					result = (BaseWebSelectionValidator.whyCanINotUseWeb((IContainer) element) == null);
				}

				return result;
			}
		};
	}

	/**
	 * Open an appropriate destination browser so that the user can specify a source to import from
	 */
	protected void handleContainerBrowseButtonPressed() {
		IResource currentSelection = getSpecifiedContainer();

		// When the current path points to a file, the browser starts at its parent folder.
		if (currentSelection != null && currentSelection.getType() == IResource.FILE) {
			currentSelection = currentSelection.getParent();
		}

		ISelectionStatusValidator validator = getContainerDialogSelectionValidator();

		ViewerFilter filter = getContainerDialogViewerFilter();

		WorkbenchContentProvider cp = new WorkbenchContentProvider();

		DecoratingLabelProvider lp = new DecoratingLabelProvider(new WorkbenchLabelProvider(), PlatformUI.getWorkbench().getDecoratorManager()
				.getLabelDecorator());

		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), lp, cp);
		dialog.setValidator(validator);
		dialog.setTitle(ResourceHandler.getString("Container_Selection_15")); //$NON-NLS-1$
		dialog.setMessage(ResourceHandler.getString("Select_a_container_to_impo_UI_")); //$NON-NLS-1$
		dialog.addFilter(filter);
		dialog.setInput(WebtoolsWizardsPlugin.getWorkspace().getRoot());
		dialog.setInitialSelection(currentSelection);

		if (dialog.open() == Window.OK) {
			Object o = dialog.getFirstResult();
			if (o instanceof IContainer) {
				currentSelection = (IContainer) o;
			}
			// When a web project is picked, the destination becomes its web module folder instead
			// of the project root.
			if (currentSelection instanceof IProject) {
				IBaseWebNature wn = WebNatureRuntimeUtilities.getRuntime((IProject) currentSelection);
				if (wn != null) {
					IPath webModulePath = wn.getWebModulePath();
					if (webModulePath != null) {
						if (((IContainer) WebtoolsWizardsPlugin.getWorkspace().getRoot()).getFolder(webModulePath) != null) {
							currentSelection = ((IContainer) WebtoolsWizardsPlugin.getWorkspace().getRoot()).getFolder(webModulePath);

						}
					}
				}
			}
		}


		// A cancelled dialog still writes the previous container back to the field.
		if (currentSelection != null) {
			fContainerNameField.setText(PathConverter.toRelativePath(currentSelection.getFullPath().toString())); //$NON-NLS-1$

			setPageComplete(determinePageCompletion(true));
		}
	}

	/**
	 * Method for deleting a domain. Removes the selected hosts from the host table
	 * 
	 */

	private void handleDeleteDomains() {
		// check if a viewer item is selected in the included domains table
		// take a removal of the item as the interpretation here
		fHostsTable.cancelEditing();
		IStructuredSelection structuredSelection = (IStructuredSelection) fHostsTable.getSelection();

		ViewerItemList viewerItemList = (ViewerItemList) fHostsTable.getInput();

		for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) {
			HttpHost host = (HttpHost) iter.next();
			viewerItemList.remove(host);
			// Disabled after each removal because the removed rows are no longer selected. The
			// next selection change enables it again.
			fDeleteButton.setEnabled(false);
		}
	}

	/*
	 * (non-Javadoc) Method declared on Listener.
	 */
	public void handleEvent(Event event) {

		Widget source = event.widget;

		if (source == fStartUrlField) {
			// handle changes to the seed url field
			// only for the first or the default host domain
			handleSeedUrlChanges();

		}
		else if (source == fContainerBrowseButton) {
			// open the container browser for the user
			handleContainerBrowseButtonPressed();
		}
		else if (source == fAddButton) {
			// handle adding host to the list
			handleAddDomains();
		}
		else if (source == fDeleteButton) {
			// handle deletion of domains included
			handleDeleteDomains();
		}
		else if (source == fLimitToRadio || source == fNoDepthLimitRadio) {
			// handle clicking 'limit to' and/or 'no depth limit'
			if (fLimitToRadio.getSelection())
				fDepthField.setEnabled(true);
			else
				fDepthField.setEnabled(false);

		}
		else if (source == fAdvancedButton) {
			handleAdvancedOptions();
		}

		// Completion is recomputed after every event, whatever widget sent it.
		setPageComplete(determinePageCompletion(false));
	}

	/**
	 * This method is invoked when the url field is modified. If the first domain or the default domain change as the
	 * seed-url changes then make the appropriate changes in the host table
	 */
	private void handleSeedUrlChanges() {

		// This value is never read; the host is taken again from getSeedUrl below.
		String oldHostNameFieldText = fStartUrlField.getText();

		String currentHostNameText = ""; //$NON-NLS-1$

		URL url = getSeedUrl();
		if (url != null) {

			// get current host text

			currentHostNameText = url.getHost();

			if (currentHostNameText != null) {

				ViewerItemList viewerItemList = (ViewerItemList) fHostsTable.getInput();

				// The first row of the host table always mirrors the host of the seed URL. It is
				// created when the table is empty and renamed in place afterwards, so typing a new
				// URL never adds extra rows.
				if (viewerItemList.isEmpty()) {

					HttpHost newItem = new HttpHost(currentHostNameText, DEFAULT_PAGE);
					viewerItemList.add(newItem);

				}
				else {
					HttpHost oldItem = (HttpHost) viewerItemList.get(0);
					oldItem.setHostName(currentHostNameText);
					// Update the view

					viewerItemList.fireItemUpdated(oldItem);

				}

			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.actions.IOverwriteQuery#queryOverwrite(java.lang.String)
	 */
	public String queryOverwrite(String pathString) {
		final String[] options = { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.YES_TO_ALL_LABEL,
				IDialogConstants.CANCEL_LABEL };
		final String path = pathString;
		// One-element array so the anonymous runnable can write the answer back to this method.
		final int[] ret = new int[1];
		ret[0] = 0;

		// Use a runnable !!
		Display.getDefault().syncExec(new Runnable() {

			// The import runs through getContainer().run(true, ...), so this query can be called
			// from a non-UI thread; syncExec moves the dialog onto the display thread and blocks
			// until the user answers.
			public void run() {
				// The last argument, 1, makes NO the default button, so pressing Enter declines
				// the overwrite.
				Window temp = new MessageDialog(getShell(), ResourceHandler.getString("Question_UI_"), null, ResourceHandler.getString(
						"resource_already_exists_WARN_", new Object[] { path }), MessageDialog.QUESTION, options, 1);

				temp.setBlockOnOpen(true);
				temp.create();

				ret[0] = temp.open();
			}
		});

		// ret[0] holds the index of the pressed button; a dialog closed without a button (-1) cancels.
		if (ret[0] < 0)
			return "CANCEL"; //$NON-NLS-1$
		return delocalize(options[ret[0]]);
	}

	// maps a localized button label back to the answer string of IOverwriteQuery
	protected String delocalize(String label) {
		// Maps the button label back to the fixed answer strings of IOverwriteQuery. Any label not
		// listed is returned unchanged.
		if (label.equals(IDialogConstants.YES_LABEL)) {
			return "YES";
		}
		if (label.equals(IDialogConstants.NO_LABEL)) {
			return "NO";
		}
		if (label.equals(IDialogConstants.YES_TO_ALL_LABEL)) {
			return "ALL";
		}
		if (label.equals(IDialogConstants.CANCEL_LABEL)) {
			return "CANCEL";
		}
		return label;
	}

	/**
	 * Hook method for restoring widget values to the values that they held last time this wizard was used to
	 * completion.
	 */
	private void restoreWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		String[] urlValueArray = null;
		if (settings != null) {
			urlValueArray = settings.getArray(idStartingUrl);
		}

		// Depth, firewall and proxy settings are restored only when a URL history exists. A first
		// use, or a history with no entries, falls back to the defaults in the else branch.
		if (urlValueArray != null && urlValueArray.length > 0) {

			// The newest entry fills the field; all entries, including that one, are offered in
			// the drop-down.
			fStartUrlField.setText(urlValueArray[0]);
			for (int i = 0; i < urlValueArray.length; i++) {
				fStartUrlField.add(urlValueArray[i]);
			}

			boolean sel = settings.getBoolean(idNoDepthLimitRadio);
			if (sel) {
				fNoDepthLimitRadio.setSelection(true);
				fLimitToRadio.setSelection(false);
			}
			else {
				fLimitToRadio.setSelection(true);
				fNoDepthLimitRadio.setSelection(false);
			}

			try {
				// A missing or non-numeric stored depth throws NumberFormatException and leaves
				// the field empty.
				fDepthField.setText(new Integer(settings.get(idDepthValue)).toString()); //$NON-NLS-1$
			}

			catch (NumberFormatException nfe) {
				// do nothing here
			}

			fUseFirewall = settings.getBoolean(idUseFireWall);
			fProxyServer = settings.get(idProxyServer); //$NON-NLS-1$

			// If the port cannot be read, the type is not parsed either; both are reset together
			// to their defaults.
			try {
				fProxyPort = Integer.parseInt(settings.get(idProxyPort));
				fProxyType = Integer.parseInt(settings.get(idProxyType));
			}
			catch (NumberFormatException nfe) {
				// fall back to the defaults on unreadable settings
				fProxyPort = 0;
				fProxyType = HTTPCrawlerSession.HTTP_PROXY;
			}

		}
		else {

			fStartUrlField.setText("");
			fNoDepthLimitRadio.setSelection(true);
			fUseFirewall = false;
			fProxyPort = 0;
			fProxyServer = null;
			fProxyType = HTTPCrawlerSession.HTTP_PROXY;
		}
		// The depth text field is enabled only while "Limit to" is selected. The same rule is
		// applied in handleEvent.
		if (fLimitToRadio.getSelection())
			fDepthField.setEnabled(true);
		else
			fDepthField.setEnabled(false);

		fDeleteButton.setEnabled(false);
	}

	/**
	 * Hook method for saving widget values for restoration by the next use of this wizard.
	 */
	protected void saveWidgetValues() {
		IDialogSettings settings = getDialogSettings();
		if (settings != null) {

			String[] values = settings.getArray(idStartingUrl);
			if (values == null) {
				// no values exist.
				values = new String[0];
			}

			// values exist - add the value if it doesn't exist
			settings.put(idStartingUrl, addToHistory(values, fStartUrlField.getText()));

			settings.put(idNoDepthLimitRadio, fNoDepthLimitRadio.getSelection());
			settings.put(idDepthValue, fDepthField.getText());

			settings.put(idUseFireWall, fUseFirewall);
			settings.put(idProxyServer, fProxyServer);
			settings.put(idProxyPort, (Integer.toString(fProxyPort)));
			settings.put(idProxyType, (Integer.toString(fProxyType)));
		}
	}

	/**
	 * <code>ISelectionChangedListener</code> implementation of this <code>ISelectionChangedListener</code> method
	 * enables or disables the delete button whenever the current list selection changes.
	 */
	public void selectionChanged(SelectionChangedEvent event) {

		// Only selection changes from the host table are handled.
		if (event.getSource() == fHostsTable) {
			// enable or disable the delete button.
			IStructuredSelection s = (IStructuredSelection) fHostsTable.getSelection();
			// always disable delete if the selection is the first domain
			ViewerItemList list = (ViewerItemList) fHostsTable.getInput();

			// check if the first item is a member of the selection
			if (s.iterator().hasNext()) {
				HttpHost os = (HttpHost) s.iterator().next();

				boolean v = true;
				// The first row is bound to the seed URL host, so Delete is disabled when it is
				// the first selected element. Only the first element of a multi-selection is
				// checked, so a selection that starts elsewhere but includes row 0 still enables
				// Delete.
				if (list.get(0) == os) {

					v = false;
				}
				fDeleteButton.setEnabled(v);

			}

		}
	}

	public void setImportPage2(HTTPImportPage2 p) {
		fImportPage2 = p;
	}


}
