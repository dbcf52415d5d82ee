package com.ibm.etools.webtools.webproject.ui;

import com.ibm.etools.j2ee.common.dialogs.J2EEProjectSelectionValidator;
import com.ibm.etools.j2ee.common.wizard.IJ2EEProjectWizard;
import com.ibm.etools.j2ee.common.wizard.NewExistingProjectGroup;
import com.ibm.etools.j2ee.common.wizard.NewExistingProjectGroupListener;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.iwt.webproject.WebProjectInfo;
import com.ibm.iwt.webproject.WebPropertiesUtil;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Enterprise Application Project dialog page.
 */
public class WebProjectWizardJ2EEPage extends WizardPage {

	// pref value 1.2 = true, 1.3 = false
	private boolean j2eePref12 = false;

	/** Key for field's invalid id message */
	public static final String KEY_INVALID_ID = "WizardIdProjectCreationPage.invalidId";//$NON-NLS-1$
	/** Project wizard parent */
	public IJ2EEProjectWizard parentWizard;
	/** infopop id */
	public String infoPopID;
	/** Flags if the context root has been modified */
	private boolean contextRootModified = false;

	// ear
	/** New and Existing project name fields */
	NewExistingProjectGroup wtNewExistingProjectGroup;

	// j2ee 1.2 1.3 selector
	J2EELevelsComposite levelsControl;

	// ear validator for J2EE 1.3 - a 1.3 ear is required
	private J2EEProjectSelectionValidator ear13Validator = new J2EEProjectSelectionValidator( EAR13_PROJECTS );

	// ear validator for J2EE 1.2 - a 1.2 ear is required
	private J2EEProjectSelectionValidator earValidator = new J2EEProjectSelectionValidator( EAR_PROJECTS );

	/** Project info */
	private WebProjectInfo wtWebProjectInfo;
	private IPath projectLocation;
	/** Context root */
	private Text contextRootField;
	/** Initial EAR project location */
	private IPath initialLocation;
	private String[] wtJ2EEEarNatures = {};
	/** Natures to filter on for the EAR */
	private String[] wtEarNatures = {};
	public final static int EAR_PROJECTS = 3;
	public final static int EAR13_PROJECTS = 7;
	private final static String EARPROJECT_NAME = "earproject_name"; //$NON-NLS-1$
	private final static String EARPROJECT_INFO = "WebProjectWizardJ2EEWizardPage"; //$NON-NLS-1$ 
	protected static final String DEFAULT_EAR_NAME = ResourceHandler.getString( "DefaultEAR_1" );

	public static final String J2EE_LEVEL_1_2 = "1.2"; //$NON-NLS-1$
	public static final String J2EE_LEVEL_1_3 = "1.3"; //$NON-NLS-1$
	/** J2ee 1.2 level description */
	protected final static String J2EE_1_2_DESCRIPTION_TEXT = ResourceHandler
			.getString( "J2EE_Level_1.2_includes_a_Servlet_Specification_level_of_2.2_and_a_JSP_Specification_level_of_1.1.__Features_such_as_Servlet_Filters_and_Life_Cycle_Event_Listeners_cannot_be_be_used_if_this_level_is_chosen.__Applications_developed_for_this_J2EE_level_1.2_typically_target_a_WAS_version_4.x_server_7" ); //$NON-NLS-1$
	/** J2ee 1.3 level description */
	protected final static String J2EE_1_3_DESCRIPTION_TEXT = ResourceHandler
			.getString( "J2EE_Level_1.3_includes_a_Servlet_Specification_level_of_2.3_and_a_JSP_Specification_level_of_1.2.__Applications_developed_for_this_J2EE_level_typically_target_a_WAS_version_5.0_server_8" ); //$NON-NLS-1$

	/** Listener for ear group field changes */
	private NewExistingProjectGroupListener projectNameModifyListener = new NewExistingProjectGroupListener() {

		public void projectNameModified( Event event ) {
			// These handlers do nothing until the EAR group has been assigned.
			if (wtNewExistingProjectGroup != null) {
				updateEARProjectName();
				validatePage();
			}
		}

		public void existingProjectNameModified( Event event ) {
			if (wtNewExistingProjectGroup != null) {
				updateEARProjectName();
				validatePage();
			}
		}

		public void newProjectRadioSelected( SelectionEvent event ) {
			Button button = (Button) event.getSource();
			// Radio selection events arrive for both the button being selected and the one being
			// deselected. Only the button that ends up selected is acted on.
			if (button.getSelection()) {
				// The name is carried over before the location is updated. In the existing branch
				// the order is reversed.
				handleNewRadioButtonEARProjectName();
				updateEARProjectLocation();
				validatePage();
			}
		}

		public void existingProjectRadioSelected( SelectionEvent event ) {
			Button button = (Button) event.getSource();
			if (button.getSelection()) {
				updateEARProjectLocation();
				handleExistingProjectRadioSelected();
				validatePage();
			}
		}

		public void locationPathModified( Event event ) {
			if (wtNewExistingProjectGroup != null) {
				updateEARProjectLocation();
				updateEARProjectName();
				validatePage();
			}
		}

		public void changeJ2EELevel( Event event ) {
			// A J2EE level change from the EAR group always resets the selector to Servlet 2.2 and
			// JSP 1.1.
			levelsControl.setServletLevel( "Servlet 2.2" ); //$NON-NLS-1$
			levelsControl.setJSPLevel( "JSP 1.1" ); //$NON-NLS-1$
			if (wtNewExistingProjectGroup != null) {
				updateEARProjectName();
				validatePage();
			}
		}
	};

	/**
	 * J2EE Level control listener
	 */
	public J2EELevelsComposite.SelectionChangeListener levelsModifiedListener = new J2EELevelsComposite.SelectionChangeListener() {

		public void selectionChanged() {
			String servletLevel = levelsControl.getServletLevel();
			String jspLevel = levelsControl.getJSPLevel();

			wtWebProjectInfo.setServletLevel( servletLevel );
			wtWebProjectInfo.setJSPLevel( jspLevel );
			// Each level change resets the group to the filter natures. The validator and the J2EE
			// level string follow the selected level.
			wtNewExistingProjectGroup.setIncludeNatures( wtEarNatures );

			// Any level other than "1.2" is treated as 1.3.
			if (levelsControl.getJ2EELevel().equals( J2EE_LEVEL_1_2 )) {
				wtNewExistingProjectGroup.setExistingValidator( earValidator );
				wtNewExistingProjectGroup.setJ2EELevel( "J2EE_1_2" ); //$NON-NLS-1$
			} else {
				wtNewExistingProjectGroup.setExistingValidator( ear13Validator );
				wtNewExistingProjectGroup.setJ2EELevel( "J2EE_1_3" ); //$NON-NLS-1$
			}
			validatePage();
		}
	};

	/** Listener for the context root field */
	protected Listener contextRootModifyListener = new Listener() {

		public void handleEvent( Event event ) {
			setContextRoot( contextRootField.getText() );
			// Any edit, including a programmatic setText, marks the context root as user-modified.
			contextRootModified = true;
			validatePage();
		}
	};

	/**
	 * Creates a new Page for the wizard.
	 * 
	 * @param name
	 * @param data
	 */
	public WebProjectWizardJ2EEPage(String name, WebProjectInfo data) {
		super( name );

		wtWebProjectInfo = data;
	}

	/**
	 * Create a new page with a set project location
	 * 
	 * @param name
	 * @param data
	 * @param location
	 */
	public WebProjectWizardJ2EEPage(String name, WebProjectInfo data, IPath location) {
		super( name );
		wtWebProjectInfo = data;
		projectLocation = location;
		// A context root that already differs from the project name counts as user-modified.
		// setVisible will then not overwrite it.
		if (data.getContextRoot() != null && !data.getContextRoot().equals( data.getProjectName() ))
			contextRootModified = true;
	}

	/**
	 * Create the context root group
	 * 
	 * @param parent Parent composite
	 * @return the new Group
	 */
	protected Composite createContextRootGroup(Composite parent) {
		Composite contextRootGroup = new Composite( parent, SWT.NONE );
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginWidth = 0;
		contextRootGroup.setLayout( layout );
		contextRootGroup.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

		Label label = new Label( contextRootGroup, SWT.SHADOW_NONE );
		label.setText( ResourceHandler.getString( "Context_root__4" ) );//$NON-NLS-1$ = "Context root:"

		contextRootField = new Text( contextRootGroup, SWT.BORDER );
		GridData data = new GridData( GridData.FILL_HORIZONTAL );

		contextRootField.setLayoutData( data );

		contextRootField.addListener( SWT.Modify, contextRootModifyListener );

		if (wtWebProjectInfo.getContextRoot() != null) {
			contextRootField.setText( wtWebProjectInfo.getContextRoot() );
		}

		return contextRootGroup;
	}

	/**
	 * Create the page controls
	 */
	public void createControl(Composite parent) {
		// The filter natures must be set before createEARGroup, which passes wtEarNatures to the
		// group.
		createFilterNatures();
		// get the initial location of your application
		initialLocation = Platform.getLocation();
		Composite composite = new Composite( parent, SWT.NONE );
		GridLayout layout = new GridLayout();
		composite.setLayout( layout );
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData( data );

		setErrorMessage( null );
		setMessage( null );
		setControl( composite );

		setupInfopop( composite );

		WorkbenchHelp.setHelp( composite, getInfoPopID() );
		createEARGroup( composite );
		Label spacer = new Label( composite, SWT.SEPARATOR | SWT.HORIZONTAL );
		GridData gd = new GridData( GridData.FILL_HORIZONTAL );
		gd.horizontalSpan = 2;
		spacer.setLayoutData( gd );

		createContextRootGroup( composite );

		spacer = new Label( composite, SWT.SEPARATOR | SWT.HORIZONTAL );
		gd = new GridData( GridData.FILL_HORIZONTAL );
		gd.horizontalSpan = 2;
		spacer.setLayoutData( gd );

		// The level group is created last because it may narrow the EAR group's natures, validator
		// and level. The EAR group must already exist at that point.
		createLevelGroup( composite );
	}

	/**
	 * Creates the EAR Group
	 * 
	 * @param parent Parent composite
	 * @return Created group composite
	 */
	protected Composite createEARGroup(Composite parent) {
		String initialProjectName = getInitialEARProjectName();
		IProject projectEAR = ResourcesPlugin.getWorkspace().getRoot().getProject( initialProjectName );
		boolean newProject = true;
		// If the remembered or default EAR already exists in the workspace, the group starts in
		// "existing" mode. Otherwise it starts in "new" mode.
		if (projectEAR.exists())
			newProject = false;

		wtNewExistingProjectGroup = new NewExistingProjectGroup( parent, SWT.NONE, newProject, null, null, ResourceHandler.getString( "Enterprise_Application_Project__5" ), null, null, null );//$NON-NLS-1$ // = "EAR project:"
		wtNewExistingProjectGroup.createPartControl();
		wtNewExistingProjectGroup.setIncludeNatures( wtEarNatures );
		// The group starts with the EAR13_PROJECTS validator. createLevelGroup or a level change
		// may replace it.
		wtNewExistingProjectGroup.setExistingValidator( new J2EEProjectSelectionValidator( EAR13_PROJECTS ) );
		wtNewExistingProjectGroup.setSelectionDialogType( 1 );
		wtNewExistingProjectGroup.setForceLevelChange( true );
		wtNewExistingProjectGroup.addNewExistingProjectGroupListener( projectNameModifyListener );

		wtWebProjectInfo.setEARProjectName( initialProjectName );
		if (newProject == false)
			wtNewExistingProjectGroup.setExistingProject( initialProjectName );
		else
			wtNewExistingProjectGroup.setNewProjectName( getDefaultEARName() );

		String errorText = null;
		errorText = validateEAR();
		// If the initial EAR fails validation, the group falls back to a new EAR with a unique
		// default name. Both the new and existing name fields are set to that name so they stay
		// consistent.
		if (errorText != null) {
			String newName = getDefaultEARName();
			wtNewExistingProjectGroup.setNewSelected( true );
			wtNewExistingProjectGroup.setExistingSelected( false );
			wtNewExistingProjectGroup.setNewProjectName( newName );
			wtNewExistingProjectGroup.setExistingProject( newName );
			wtWebProjectInfo.setEARProjectName( newName );
		}

		return wtNewExistingProjectGroup;
	}

	/**
	 * @return Unique EAR Name
	 */
	public String getDefaultEARName() {
		String uniqueEARName = DEFAULT_EAR_NAME;
		// only a limited number of numeric suffixes is tried
		if (!ResourcesPlugin.getWorkspace().getRoot().getProject( uniqueEARName ).exists())
			return uniqueEARName;

		// This tries the suffixes 1 to 9 in order and returns the first free one. For example,
		// with "DefaultEAR" and "DefaultEAR1" taken, it returns "DefaultEAR2".
		for (int x = 1; x < 10; x++) {
			if (!ResourcesPlugin.getWorkspace().getRoot().getProject( uniqueEARName + x ).exists()) {
				return uniqueEARName + x;
			}
		}
		// If all nine suffixed names exist, the name with suffix 9 is returned without checking it
		// again.
		return uniqueEARName + "9";//$NON-NLS-1$
	}

	/**
	 * Returns the initial EAR project name.
	 * 
	 * @return the initial EAR project name
	 */
	public String getInitialEARProjectName() {
		String name = null;
		if (getDialogSettings() != null) {
			IDialogSettings section = getDialogSettings().getSection( EARPROJECT_INFO );
			if (section != null) {
				name = section.get( EARPROJECT_NAME );
			}
		}

		// A missing or blank stored name falls back to DEFAULT_EAR_NAME, which may already exist
		// in the workspace.
		if (name == null || name.trim().length() == 0) {
			name = DEFAULT_EAR_NAME;
		}

		return name;
	}

	/**
	 * Creates the J2EELEvelsComposite composite
	 * 
	 * @param parent the parent composite
	 * @return the new composite
	 */
	protected Composite createLevelGroup(Composite parent) {
		levelsControl = new J2EELevelsComposite( parent );
		GridData data = new GridData( GridData.HORIZONTAL_ALIGN_FILL );
		data.horizontalSpan = 2;
		levelsControl.setLayoutData( data );
		levelsControl.setJSPLevel( wtWebProjectInfo.getJSPLevel() );
		levelsControl.setServletLevel( wtWebProjectInfo.getServletLevel() );
		levelsControl.setJ2EE12Description( J2EE_1_2_DESCRIPTION_TEXT );
		levelsControl.setJ2EE13Description( J2EE_1_3_DESCRIPTION_TEXT );
		levelsControl.addSelectionChangeListener( levelsModifiedListener );
		// a J2EE 1.2 web project is restricted to J2EE 1.2 EARs
		if (!wtWebProjectInfo.isJ2EE13()) {
			levelsControl.setEnabled( false );
			wtEarNatures = new String[1];
			wtEarNatures[0] = "com.ibm.etools.j2ee.EARNature"; //$NON-NLS-1$
			wtNewExistingProjectGroup.setIncludeNatures( wtEarNatures );
			wtNewExistingProjectGroup.setExistingValidator( new J2EEProjectSelectionValidator( EAR_PROJECTS ) );
			wtNewExistingProjectGroup.setJ2EELevel( "J2EE_1_2" ); //$NON-NLS-1$
			wtNewExistingProjectGroup.setForceLevelChange( false );
			setJ2EEPref12( true );
		}
		return levelsControl;
	}

	/**
	 * Returns the context root value for this project
	 * 
	 * @return the context root value for this project
	 */
	public String getContextRoot() {
		// A default context root in WebProjectInfo takes precedence over whatever is typed in the
		// field. Before the field exists, this method returns null.
		if (wtWebProjectInfo.getDefaultContextRoot() != null)
			return wtWebProjectInfo.getDefaultContextRoot();
		else
			return contextRootField != null ? contextRootField.getText() : null;
	}

	/**
	 * @return Returns the contextRootField.
	 */
	public Text getContextRootField() {
		return contextRootField;
	}

	/**
	 * Return the EAR project name.
	 * 
	 * @return the EAR project name.
	 */
	public String getEARProjectName() {
		String name;
		if (wtNewExistingProjectGroup.getNewProjectRadioSelected()) {
			name = wtNewExistingProjectGroup.getNewProjectName();
		} else {
			name = wtNewExistingProjectGroup.getExistingProjectName();
		}
		return name;
	}

	/**
	 * Returns the information help page id
	 * 
	 * @return the information help page id
	 */
	public String getInfoPopID() {
		return infoPopID;
	}

	/**
	 * Returns the page wizard
	 * 
	 * @return the page wizard
	 */
	public IJ2EEProjectWizard getParentWizard() {
		return parentWizard;
	}

	/**
	 * Validates the project name against the EAR name and the EAR group
	 */
	protected String primVerifyPage() {
		String errorText = null;
		// The name clash check runs before the EAR group check, so that when both would fail the
		// user sees the clash message. isPageComplete keeps the same order.
		errorText = projectNameEqualsEARName(); // must be first check
		if (errorText == null)
			errorText = validateEAR();

		return errorText;
	}

	/**
	 * Validates that project name does not equals EAR project name
	 * 
	 * @return The error message if the check fails, null otherwise
	 */
	private String projectNameEqualsEARName() {
		if (isControlCreated()) {
			// The check is skipped while the EAR name is blank or the controls do not exist yet.
			if (getEARProjectName().trim().length() > 0) {
				String name = wtWebProjectInfo.getProjectName();
				// The names are compared trimmed and without regard to case, so "Web" and " web "
				// clash.
				if (name != null && name.trim().equalsIgnoreCase( getEARProjectName().trim() ))
					return com.ibm.etools.j2ee.common.nls.ResourceHandler
							.getString( "Project_and_EAR_names_can__UI_" ); //$NON-NLS-1$
			}
		}

		return null;
	}

	/**
	 * Sets the context root of the project.
	 * 
	 * @param contextRoot
	 */
	public void setContextRoot(String contextRoot) {
		wtWebProjectInfo.setContextRoot( contextRoot );
	}

	public void setErrorMessage(String value) {
		super.setErrorMessage( value );
	}

	/**
	 * Sets the information help page id
	 * 
	 * @param value
	 */
	public void setInfoPopID(String value) {
		infoPopID = value;
	}

	/**
	 * Sets the page wizard
	 * 
	 * @param value
	 */
	public void setParentWizard(IJ2EEProjectWizard value) {
		parentWizard = value;
	}

	/**
	 * Sets up the information pop up help
	 * 
	 * @param container
	 */
	protected void setupInfopop(Control container) {
		String helpId = getInfoPopID();
		if (helpId != null) {

			WorkbenchHelp.setHelp( container, new String[]{helpId} );
		}
	}

	/**
	 * Validates the context root value
	 * 
	 * @return The error string if an error is found, otherwise null
	 */
	protected String validateContextRoot() {
		String error = null;

		if (contextRootField != null) {
			error = WebPropertiesUtil.validateContextRoot( getContextRoot() );
		}

		return error;
	}

	/**
	 * Validate EAR project infomation from EAR group
	 * 
	 * @return The error string if an error is found, otherwise null
	 */
	protected String validateEAR() {
		String errorMessage = null;

		errorMessage = wtNewExistingProjectGroup.validateGroup();

		if (errorMessage == null) {
			IProject EARProject = wtWebProjectInfo.getEARProject();
			// A J2EE 1.3 web project needs an EAR with the EAR13 nature. A CoreException from
			// hasNature leaves no error message, so the page is not blocked.
			if (wtWebProjectInfo.isJ2EE13() && EARProject != null) //force 1.3 dyn to ear 1.3
			{
				try {
					if (!EARProject.hasNature( "com.ibm.etools.j2ee.EAR13Nature" )) { //$NON-NLS-1$
						errorMessage = ResourceHandler
								.getString( "J2EE_1.2_EAR_is_not_valid_for_a_J2EE_1.3_Web_Project_5" );
					}
				}
				catch (CoreException ce) {
					// do nothing
				}
			} else if (isJ2EEPref12() && EARProject != null) // ensure they have a 1.2 ear
			{

				try {
					if (EARProject.hasNature( "com.ibm.etools.j2ee.EAR13Nature" )) { //$NON-NLS-1$
						errorMessage = ResourceHandler.getString( "J2EE_1.3_EAR_is_not_valid_1" );
					}
				}
				catch (CoreException ce) {
					// do nothing
				}

			}
		} else {
			// If the EAR group itself reports an error, the stored EAR project name is cleared to
			// "". This keeps WebProjectInfo from holding a name the group has just rejected.
			wtWebProjectInfo.setEARProjectName( "" ); //$NON-NLS-1$
		}
		// The location checks apply only to a new EAR at a non-default location. An existing EAR,
		// or one at the default location, skips both checks.
		if (errorMessage == null && wtNewExistingProjectGroup.getNewProjectRadioSelected()
				&& !getEARUseDefaultCheckValue()) {
			errorMessage = validateLocationInUse( getEARProjectName(), getEARProjectLocation().toOSString() );
			if (errorMessage == null) {
				errorMessage = validateForSameLocation();
			}
		}
		return errorMessage;
	}

	/**
	 * Validates the page to find any errors
	 */
	protected void validatePage() {
		String errorMessage = null;
		errorMessage = validateContextRoot();

		if (errorMessage == null) {
			String projectName = null;
			if (wtWebProjectInfo != null)
				projectName = wtWebProjectInfo.getProjectName();
			if (errorMessage == null) {
				errorMessage = validateEAR();
			}

		}

		setErrorMessage( errorMessage );
		// Page completeness follows exactly whether an error message remains after validation.
		if (getErrorMessage() == null)
			setPageComplete( true );
		else {
			setPageComplete( false );
		}
	}

	public void setVisible(boolean visible) {
		String projectName = null;
		if (wtWebProjectInfo != null)
			projectName = wtWebProjectInfo.getProjectName();
		setErrorMessage( null );

		// While the user has not edited the context root, each time the page is shown the context
		// root is reset to the current project name. This way it follows changes made on earlier
		// pages.
		if (projectName != null && contextRootModified == false) {
			// Calling setText fires contextRootModifyListener, which sets contextRootModified to
			// true. The next line puts it back to false, so later showings keep syncing the
			// context root to the project name.
			this.contextRootField.setText( projectName );
			setContextRoot( projectName );
			contextRootModified = false;
			setErrorMessage( null );
		}

		super.setVisible( visible );
		// Focus goes to the EAR group each time the page is shown or hidden.
		wtNewExistingProjectGroup.setFocus();
	}

	/**
	 * Returns the JSP level
	 * 
	 * @return the JSP level
	 */
	public String getJSPLevel() {
		return wtWebProjectInfo.getJSPLevel();
	}

	/**
	 * Returns the servlet level
	 * 
	 * @return the servlet level
	 */
	public String getServletLevel() {
		return wtWebProjectInfo.getServletLevel();
	}

	protected void handleExistingProjectRadioSelected() {
		String newName = wtNewExistingProjectGroup.getNewProjectName();
		// A non-blank name typed in the "new" field is carried over to the "existing" selection. A
		// blank name leaves the existing selection unchanged.
		if (newName.trim().length() != 0) {
			wtNewExistingProjectGroup.setExistingProject( newName );
			wtWebProjectInfo.setEARProjectName( newName );
		}
		// The browse button for existing projects is disabled when the workspace has no projects
		// at all.
		if (J2EEPlugin.getWorkspace().getRoot().getProjects().length == 0) {
			wtNewExistingProjectGroup.setExistingBrowseButtonEnabled( false );
		} else {
			wtNewExistingProjectGroup.setExistingBrowseButtonEnabled( true );
		}
		// This marks the page complete directly, even before validatePage runs in the caller.
		setPageComplete( true );
	}

	public void handleNewRadioButtonEARProjectName() {
		updateEARProjectName();
		String newProjectName = wtNewExistingProjectGroup.getExistingProjectName();
		// A non-blank existing name is copied into the "new" field. A blank one keeps the current
		// new name.
		if (newProjectName.trim().length() != 0) {
			wtNewExistingProjectGroup.setNewProjectName( newProjectName );
			wtWebProjectInfo.setEARProjectName( newProjectName );
		}
	}

	/**
	 * Besides answering, this method sets the page error message as a side effect. The EAR check
	 * runs even when the page is already incomplete, so its message can replace an earlier one.
	 */
	public boolean isPageComplete() {
		String errorText = null;
		errorText = projectNameEqualsEARName(); // must be first check
		if (errorText != null) {
			setErrorMessage( errorText );
			return false;
		}
		boolean complete = super.isPageComplete();
		if (complete)
			complete = validateContextRoot() == null ? true : false;
		String errorMessage = validateEAR();
		if (errorMessage != null) {
			setErrorMessage( errorMessage );
			return false;
		}

		return complete;
	}

	/**
	 * @return the location for the new EAR project
	 */
	public IPath getEARProjectLocation() {
		return wtNewExistingProjectGroup.getNewProjectLoc();
	}

	public void updateEARProjectName() {
		String name;
		if (wtNewExistingProjectGroup.getNewProjectRadioSelected()) {
			name = wtNewExistingProjectGroup.getNewProjectName();
		} else {
			name = wtNewExistingProjectGroup.getExistingProjectName();
		}
		wtWebProjectInfo.setEARProjectName( name );
	}

	public void updateEARProjectLocation() {
		IPath path = wtNewExistingProjectGroup.getNewProjectLoc();

		// A new EAR at the default location uses the workspace location captured in createControl.
		// In every other case, the path from the group is used.
		if (wtNewExistingProjectGroup.getNewProjectRadioSelected() && wtNewExistingProjectGroup.getNewUseDefLoc()) {
			wtWebProjectInfo.setEARProjectLocation( initialLocation );
		} else {
			wtWebProjectInfo.setEARProjectLocation( path );
		}
	}

	public void createFilterNatures()
	{
		wtEarNatures = new String[2];
		wtEarNatures[0] = "com.ibm.etools.j2ee.EARNature"; //$NON-NLS-1$
		wtEarNatures[1] = "com.ibm.etools.j2ee.EAR13Nature"; //$NON-NLS-1$
	}

	protected String validateLocationInUse(String projectName, String path) {
		IPath nw = getFileDirectoryPath( path );

		File directory = nw.toFile();
		// The directory counts as in use only if it exists and already holds at least one entry. A
		// missing or empty directory passes.
		if (directory.exists() && directory.isDirectory() && directory.listFiles().length > 0) {
			return ResourceHandler.getString( "The_project_location_in_use_UI", new Object[]{nw.toOSString(), projectName} ); //$NON-NLS-1$
		}
		return null;
	}

	protected IPath getFileDirectoryPath(String path) {
		IPath nw = new Path( path );
		// A path with only a device and no segments keeps its trailing separator. Every other path
		// loses it. For example, "C:" becomes "C:/", while "C:/work/ear/" becomes "C:/work/ear".
		if (nw.getDevice() != null && nw.segmentCount() == 0) {
			nw = nw.addTrailingSeparator();
		} else {
			nw = nw.removeTrailingSeparator();
		}
		return nw;
	}

	public boolean getEARUseDefaultCheckValue() {
		return wtNewExistingProjectGroup.getNewUseDefLoc();
	}

	/**
	 * Do not allow the same project location to be used both for the EAR and the dynamic project.
	 * If new dynamic project location is equaled to project location, then error
	 * 
	 * @return The error string if an error is found, otherwise null
	 */
	protected String validateForSameLocation() {

		String path1 = null;
		if (wtWebProjectInfo != null)
			path1 = wtWebProjectInfo.getProjectLocation().toOSString();
		// The locations are compared as OS strings without regard to case. WebProjectInfo must
		// already hold a project location here.
		if (path1 != null && path1.equalsIgnoreCase( getEARProjectLocation().toOSString() )) {
			return ResourceHandler.getString( "Project_and_EAR_project_non_default_location_UI_" );//$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Returns whether J2EE level 1.2 is preferred.
	 * 
	 * @return boolean
	 */
	public boolean isJ2EEPref12() {
		return j2eePref12;
	}

	/**
	 * Sets whether J2EE level 1.2 is preferred.
	 * 
	 * @param newJ2EEPref12 boolean
	 */
	public void setJ2EEPref12(boolean newJ2EEPref12) {
		j2eePref12 = newJ2EEPref12;
	}
}
