package com.ibm.etools.webtools.webproject.ui;

import com.ibm.etools.j2ee.common.dialogs.J2EEProjectSelectionValidator;
import com.ibm.etools.j2ee.common.wizard.J2EEProjectValidation;
import com.ibm.etools.j2ee.common.wizard.NewExistingProjectGroup;
import com.ibm.etools.j2ee.common.wizard.NewExistingProjectGroupListener;
import com.ibm.etools.j2ee.common.wizard.NewProjectGroup;
import com.ibm.etools.j2ee.common.wizard.NewProjectGroupListener;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.ui.WebProjectWizard;
import com.ibm.iwt.webproject.WebProjectInfo;
import com.ibm.iwt.webproject.WebPropertiesUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Wizard page for entering the web project name and location and, for J2EE
 * web projects, the EAR project and the context root.
 */
public class WebExampleBasePage extends WizardPage {
	protected NewProjectGroup wtNewProjectGroup = null;
	protected WebProjectInfo wtWebProjectInfo = null;

	NewExistingProjectGroup wtNewExistingProjectGroup = null;

	protected Label fWebProjectTypeLabel;
	protected Label wtTypeDescText;
	
	protected String wtStaticDesc;
	protected String wtJ2EEDesc;

	protected String initialProjectName;
	protected IPath initialLocation;

	private Text contextRootField;
	private boolean contextRootModified = false;
	
	// EAR PROJECT FILTER 
	public static final int EAR_PROJECTS = 3;
	public static final int EAR13_PROJECTS = 7;
	
	// DEFAULT_EAR_NAME
	protected static final String DEFAULT_EAR_NAME = ResourceHandler.getString("DefaultEAR_1"); //$NON-NLS-1$

	// Dialog store id constants
	private static final String EARPROJECT_INFO = "WebProjectWizardJ2EEWizardPage"; //$NON-NLS-1$
	private static final String EARPROJECT_NAME = "earproject_name"; //$NON-NLS-1$

	private String []wtEarNatures = new String[0];
	
	private String infoPopID = null;

/**
 * Construct a new instance of this page using the platform location as the initial location.
 * @param pageName java.lang.String
 */
public WebExampleBasePage(String pageName) {
	super(pageName);
	this.setPageComplete(false);
	this.initialLocation = Platform.getLocation();
} 

/**
 * Construct a new instance of this page for the given web project info.
 */
public WebExampleBasePage(String pageName, WebProjectInfo wtInfo) {
	super(pageName);
	this.setPageComplete(false);
	this.wtWebProjectInfo = wtInfo;
	if (wtWebProjectInfo.getProjectLocation() != null)
	{
		this.initialLocation = wtWebProjectInfo.getProjectLocation();
	}
	else {
		this.initialLocation = Platform.getLocation();
	}
} 

/**
 * Construct a new instance of this page with an initial project name and location.
 */
public WebExampleBasePage(String pageName, String projName, IPath location) {
	super(pageName);
	this.setPageComplete(false);
	this.initialProjectName = projName;
	this.initialLocation = location;
} 


/**
 * Construct a new instance of this page with web project info, an initial
 * project name and location.
 */
public WebExampleBasePage(String pageName, WebProjectInfo wtInfo, String projName, IPath location) {
	super(pageName);
	this.setPageComplete(false);
	this.wtWebProjectInfo = wtInfo;
	this.initialProjectName = projName;
	this.initialLocation = location;
} 




public void createControl(Composite parent) {
	IWizard wizard = getWizard();
	if (wizard instanceof WebProjectWizard) {
		wtWebProjectInfo = ((WebProjectWizard)wizard).getWebProjectInfo();
	}

	// The nature filter has to be filled before createEARGroup passes it to the EAR group;
	// otherwise the group gets the empty array.
	if (wtWebProjectInfo.isJ2EEWebProject())
		createFilterNatures();

	Composite top = new Composite(parent, SWT.NONE);
	top.setLayout(new GridLayout());
	//Container
	top.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

	wtNewProjectGroup = new NewProjectGroup(top, SWT.NONE);
	wtNewProjectGroup.createPartControl();

	if (wtWebProjectInfo.isJ2EEWebProject()) {

		Composite composite = new Composite(top, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.verticalSpacing = 10;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		//EAR Section
		Label earLabel = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData earLabelData = new GridData(GridData.FILL_HORIZONTAL);
		earLabelData.horizontalSpan = 2;
		earLabel.setLayoutData(earLabelData);
		
		// The EAR group is added to top, not to the two-column composite above, so the span of 2
		// on the separators has no effect in top's single-column layout.
		createEARGroup(top);

		//Label Separator
		Label labelSep = new Label(top, SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData labelSepData = new GridData(GridData.FILL_HORIZONTAL);
		labelSepData.horizontalSpan = 2;
		labelSep.setLayoutData(labelSepData);

		createContextRootGroup(top);
	}

	// The initial name also seeds the context root, so the field starts out following the project
	// name.
	if (this.initialProjectName != null)
	{
		wtWebProjectInfo.setProjectName(initialProjectName);
		wtNewProjectGroup.setProjectName(initialProjectName);
		if (wtWebProjectInfo.isJ2EEWebProject()) {
			wtWebProjectInfo.setContextRoot(initialProjectName);
			// Setting the text fires contextRootModifyListener, which marks the context root as
			// modified and validates the page.
			contextRootField.setText(initialProjectName);
		}
	}
	if (this.initialLocation != null)
	{
		wtWebProjectInfo.setProjectLocation(initialLocation);
		wtNewProjectGroup.setLocationPath(initialLocation);
	}
	// The listener is added after the initial name and location are set, so filling them in does
	// not trigger validation before setControl.
	wtNewProjectGroup.addNewProjectGroupListener(projectNameModifyListener);

	setControl(top);
	// Runs after setControl so isControlCreated is true and the group validation in
	// setPageComplete and validatePage applies.
	setPageComplete(validatePage());
	WorkbenchHelp.setHelp(getControl(), "com.ibm.etools.webtools.wxmp1000"); //$NON-NLS-1$
	
}

/**
 * @return java.lang.String
 */
public String getInfoPopID() {
	return infoPopID;
}

public void setInfoPopID(String infoPopID) {
	this.infoPopID = infoPopID;
}

public String getProjectName() {
	String name = null;
	if (isControlCreated())
		name = wtWebProjectInfo.getProjectName();
	if (name == null)
		name = this.initialProjectName;
	return name;
}
public IPath getLocationPath() {
	IPath loc = wtWebProjectInfo.getProjectLocation();
	if (loc == null)
		loc = this.initialLocation;
	return loc;

}
public boolean isProjectSpecified() {
	String name = getProjectName();
	if (name == null || name.equals("")) //$NON-NLS-1$
		return false;
	return true;
}
public String projectNameEqualsEarName() {
	String errorMessage = null;
	//Do not check unless it's a J2EE web project
	if(!wtWebProjectInfo.isJ2EEWebProject())
		return null;
	
	String earProjectName = wtWebProjectInfo.getEARProjectName();

	if (earProjectName == null)
		return null;
	
	// A blank EAR name never clashes. The comparison ignores case and surrounding spaces, so "Web"
	// and " web " count as the same name.
	if( (earProjectName.trim().length() > 0) &&
	    (getProjectName().trim()).equalsIgnoreCase(earProjectName.trim()) ){
		// Project and EAR names can't be similiar
		errorMessage = com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("Project_and_EAR_names_can__UI_");
	
	}
	
	return errorMessage;
 	
}
/**
 * Keeps the context root in step with the project name while it still follows it.
 */
protected void projectNameModifiedInGroup(String oldProjectName, String newProjectName) {
	if ( isControlCreated() ) {
		// check old context root against project name
		String oldContextRoot = wtWebProjectInfo.getContextRoot();
		// The context root follows the project name only while it still equals the old name or is
		// empty; once the user has typed a different root, renaming the project leaves it alone.
		if (oldProjectName != null) {
			if (oldProjectName.equals(oldContextRoot) || oldContextRoot.equals("")) { //$NON-NLS-1$
				wtWebProjectInfo.setContextRoot( newProjectName );				
				if (contextRootField != null)
					contextRootField.setText( newProjectName );
			}
		}						
	}
}
public void setPageComplete(boolean complete) {

	if (isControlCreated()) {
		// Once the controls exist, the caller's flag is ignored: the project group's validation
		// alone decides, so passing false does not keep the page incomplete while the group is
		// valid.
		String projectNameError = wtNewProjectGroup.validateGroup();
		if (projectNameError == null) {
			complete = true;
		} else {
			this.setErrorMessage(projectNameError);
			complete = false;
		}
	}
	// A page that still shows an error message, or has no project name, is never reported
	// complete, even when the group validates.
	if (complete) {
		if (getErrorMessage() != null)
			complete = false;
		else if (!isProjectSpecified())
			complete = false;
	}
	super.setPageComplete(complete);
	
}

/*
 * Determines if we are using the default location as the project's location.
 */
protected boolean isUseDefaults() {
	return wtNewProjectGroup.getUseDefLoc();
}
/**
 * Validates the values submitted. Subclass to perform more validation.
 */
protected String validateAdditionalProjectNameRules(){
	String error;
	error = J2EEProjectValidation.validateProjectName(getProjectName(), true);
	if (error == null) {
	  error = J2EEProjectValidation.validateProjectLocation(getLocationPath().toString(), isUseDefaults());
	 }		
			
	return error;
}	
/**
 * Sets the project name. Before the controls are created it is kept as the
 * initial project name.
 * @param value java.lang.String
 */
public void setProjectName(String value) {
	if (isControlCreated()) {
		wtNewProjectGroup.setProjectName(value);
		wtWebProjectInfo.setProjectName(value);
	}
	else
		this.initialProjectName = value;
}	
protected Listener contextRootModifyListener = new Listener() {
	public void handleEvent(Event evt) {
		setContextRoot(contextRootField.getText());
		contextRootModified = true;				
		setPageComplete(validatePage());
	}
};
/**
 * Return the project handle.
 */
public IProject getProjectHandle() {
	return wtWebProjectInfo.getProject();
}

private NewProjectGroupListener projectNameModifyListener = new NewProjectGroupListener() {	
	
	// Taken at the first edit, from the name the page was filled with, and then updated after
	// each edit to feed projectNameModifiedInGroup.
	String oldProjectName;
	
	public void projectNameModified(Event e) {
		if (oldProjectName == null)
			oldProjectName = getProjectName();
		//update the project name in wtWebProjectInfo
		wtWebProjectInfo.setProjectName(wtNewProjectGroup.getProjectName());
		// The info is updated first so getProjectName returns the new name here; the old name must
		// be read before it is overwritten on the next line.
		projectNameModifiedInGroup( oldProjectName, getProjectName());
		oldProjectName = getProjectName();
		setPageComplete(validatePage());			
	}
	
	public void locationPathModified(Event e) {
		
		// With the default location checked, the location reverts to the page's initial location
		// and not to the path shown in the group.
		if(!wtNewProjectGroup.getUseDefLoc())
			wtWebProjectInfo.setProjectLocation(wtNewProjectGroup.getLocationPath());
		else
			wtWebProjectInfo.setProjectLocation(initialLocation);
		
		setPageComplete(validatePage());	
	}

	public void useDefLocSelectionlocationPathModified(Event e) {
		
		if(!wtNewProjectGroup.getUseDefLoc())
			wtWebProjectInfo.setProjectLocation(wtNewProjectGroup.getLocationPath());
		else
			wtWebProjectInfo.setProjectLocation(initialLocation);
		
		setPageComplete(validatePage());	
		
		
	}
};

/**
 * This method provides the ability to validate this page dynamically without 
 * having to set the page complete on this page and the wizard selection page.
 * It is called via an event listener.
 */
protected boolean validatePage() {
	if (isControlCreated()) {
		String currentError = wtNewProjectGroup.validateGroup();
		if (currentError != null) {
			setErrorMessage(currentError);
			return false;
		}
	}

	String projectNameError = validateAdditionalProjectNameRules();
	//With an empty project name the problem is shown as a plain message.
	if (projectNameError != null && getProjectName().length() == 0) {
		super.setErrorMessage(null);
		this.setMessage(projectNameError);	
		return false;
	}
	else if (projectNameError != null) {
		setErrorMessage(projectNameError);
		return false;
	}
	//Otherwise handle null project names specification
	else if (projectNameError == null) {
		
		if (!isProjectSpecified()) {
		this.setMessage(com.ibm.etools.j2ee.common.nls.ResourceHandler.
			getString("Project_name_must_be_speci_UI_")); //$NON-NLS-1$
		return false;
		}
		else if(wtWebProjectInfo.isJ2EEWebProject()){
			projectNameError = validateContextRoot();
			if (projectNameError == null)
			{
				String projName = wtWebProjectInfo.getProjectName();
				// The single & still evaluates both operands, but the && that follows keeps
				// getEARProjectName from running when there is no EAR group.
				if ((projName != null) & (wtNewExistingProjectGroup != null) && 
					(projName.trim()).equalsIgnoreCase((getEARProjectName()).trim())){
					// Project and EAR names can't be similiar
					projectNameError = com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("Project_and_EAR_names_can__UI_");
				}
				
				// The EAR group is validated only after the context root and the name clash checks
				// pass, so just the first failing rule is shown.
				if (projectNameError == null) {
					String earProjNameError = validateEAR();
					if (earProjNameError != null) {
						projectNameError = earProjNameError;
					}
				}

			}

			if (projectNameError != null) {
				setErrorMessage(projectNameError);
				return false;
			}
		}
	}
	
	// Reached when every check passes; both the error and the plain message are cleared so no
	// stale text remains.
	setErrorMessage(null); // Clear any exception message we are currently showing
	this.setMessage(null);
	return true;
}

/**
 * This creates the container for the context root field
 */
protected Composite createContextRootGroup(Composite parent) {
	
	Composite contextRootGroup = new Composite(parent, SWT.NONE);
	
	//Create and set the layout.
	GridLayout layout = new GridLayout();
	layout.numColumns = 2;
	contextRootGroup.setLayout(layout);
	contextRootGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));	

	// Create name label and text field    
	Label contextRootLabel = new Label(contextRootGroup, 32);
	contextRootLabel.setText(ResourceHandler.getString("Context_root__4")); //$NON-NLS-1$
	contextRootField = new Text(contextRootGroup, SWT.BORDER);	
	contextRootField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	contextRootField.addListener(SWT.Modify, this.contextRootModifyListener);
	
	return contextRootGroup;
}

/**
 * This creates the container for the EAR selection fields
 */
protected Composite createEARGroup(Composite parent) {
	
	String initialEARProjectName = getInitialEARProjectName();
	
	//set existing new project
	boolean newProjectSelected = true;
	IWorkspaceRoot wsRoot = ResourcesPlugin.getWorkspace().getRoot();
	IProject earProject = wsRoot.getProject(initialEARProjectName);
	// An EAR name that already exists in the workspace starts the group on the existing project
	// choice; otherwise it is offered as a new project.
	if(earProject.exists())
		newProjectSelected = false;
	
	wtNewExistingProjectGroup = new NewExistingProjectGroup(parent, SWT.NONE, newProjectSelected, null, null, ResourceHandler.getString("Enterprise_Application_Project__5"), null, null, null ); //$NON-NLS-1$
	wtNewExistingProjectGroup.createPartControl();
	
	wtNewExistingProjectGroup.setExistingValidator( new J2EEProjectSelectionValidator( EAR_PROJECTS ) );	
	wtNewExistingProjectGroup.addNewExistingProjectGroupListener(projectEARModifyListener);
	//Natures to filter on
	wtNewExistingProjectGroup.setIncludeNatures(wtEarNatures);
	
	// The info gets the initial EAR name even before the user touches the group, so it is never
	// left unset for a J2EE web project.
	wtWebProjectInfo.setEARProjectName(initialEARProjectName);
	
	if(!newProjectSelected)
		wtNewExistingProjectGroup.setExistingProject(initialEARProjectName);
	else{
		wtNewExistingProjectGroup.setNewProjectName(initialEARProjectName);
	}
	
	return wtNewExistingProjectGroup;
}

/**
 * Gets <context root> 
 *
 * @return the name of module context root
 */
public String getContextRoot() {
	String name = null;
	// prefer the value kept in the project info
	name = wtWebProjectInfo.getContextRoot();
	if (name != null)
		return name;
	
	// Check if the control and widget get created before attempting to get the info from the widgets
	if ( (contextRootField != null) ) {
		name = this.contextRootField.getText();
	} 
	return name;	
}
/**
 * Return the context root text field.
 */
public Text getContextRootField() {
	return contextRootField;
}

/**
 * Return the project name in the EAR Group.
 */
public String getEARProjectName() {
	String name = null;
	if (wtNewExistingProjectGroup.getNewProjectRadioSelected()) {
		name = wtNewExistingProjectGroup.getNewProjectName();
	}
	else {
		name = wtNewExistingProjectGroup.getExistingProjectName();
	}
	return name;	
}

/**
 * Call the ValidateName Method in the ContextRoot Model to check for any errors
 */
protected String validateContextRoot() {
	// No context root field means the page is not a J2EE web project, so there is nothing to
	// check.
	if (contextRootField == null)
		return null;
	String errorString = WebPropertiesUtil.validateContextRoot(getContextRoot());
	return errorString;
}

protected String validateEAR() {
	String fValidityStatus = null;
	fValidityStatus = wtNewExistingProjectGroup.validateGroup();
	return fValidityStatus;
}

public void updateEARProjectName() {
	String name = null;
	if (wtNewExistingProjectGroup.getNewProjectRadioSelected()) {
		name = wtNewExistingProjectGroup.getNewProjectName();
	}
	else {
		name = wtNewExistingProjectGroup.getExistingProjectName();
	}
	wtWebProjectInfo.setEARProjectName(name);
}

public void updateEARProjectLocation() {
	IPath name = wtNewExistingProjectGroup.getNewProjectLoc();
	wtWebProjectInfo.setEARProjectLocation(name);
}

private NewExistingProjectGroupListener projectEARModifyListener = new NewExistingProjectGroupListener() {	
	public void projectNameModified(Event e) {
		if( wtNewExistingProjectGroup != null ){
			updateEARProjectName();
			setPageComplete(validatePage());			
		}
	}	
	public void existingProjectNameModified(Event e) {
		if( wtNewExistingProjectGroup != null ){
			updateEARProjectName();
			setPageComplete(validatePage());				
		}
	}

	public void newProjectRadioSelected(SelectionEvent e){
		updateEARProjectName();
		updateEARProjectLocation();
	
		setPageComplete(validatePage());
	}
	
	public void existingProjectRadioSelected(SelectionEvent e){
		updateEARProjectName();
		updateEARProjectLocation();
		// handleExistingProjectRadioSelected updates the browse button; the page is then
		// validated like in the other handlers.
		handleExistingProjectRadioSelected();
		setPageComplete(validatePage());
	}

	public void locationPathModified(Event e) {
		if( wtNewExistingProjectGroup != null ){
			updateEARProjectLocation();
			setPageComplete(validatePage());				
		}
	}	
};
/**
 * Enable or disable the existing browse button.
 */
protected void handleExistingProjectRadioSelected(){

	//If there are no existing projects don't enable the button.
	if(J2EEPlugin.getWorkspace().getRoot().getProjects().length == 0){
		wtNewExistingProjectGroup.setExistingBrowseButtonEnabled(false);
	} else {
		wtNewExistingProjectGroup.setExistingBrowseButtonEnabled(true);
	}
	// Passing true still goes through setPageComplete, so an error message or a missing project
	// name keeps the page incomplete.
	setPageComplete(true);
}
/**
 * Method getEARProjectLocation.
 * @return IPath
 */
public IPath getEARProjectLocation(){
	return wtNewExistingProjectGroup.getNewProjectLoc();
}
public void setContextRoot(String contextRoot) {
	wtWebProjectInfo.setContextRoot(contextRoot);
}

/**
 * Sets the error message that will be displayed to the user.
 * @param newMessage java.lang.String
 */
public void setErrorMessage(String newMessage) {
	super.setErrorMessage(newMessage);
}

public String getInitialEARProjectName() {
	
	// The EAR name saved under this section is reused; a missing, null or blank value falls back
	// to DEFAULT_EAR_NAME.
	IDialogSettings settings = getDialogSettings().getSection(EARPROJECT_INFO);
	String earProjectName = null;		
	if (settings != null)
		earProjectName = settings.get(EARPROJECT_NAME);
	if (earProjectName == null || earProjectName.trim().length() == 0)
		earProjectName = DEFAULT_EAR_NAME;

	return earProjectName; 
}

/**
 * This is called to add natures to filter on for the EAR project selection
 */
public void createFilterNatures() {
	// Replaces the empty array, so only projects with one of these two EAR natures are offered in
	// the EAR selection.
	wtEarNatures = new String[2];
	wtEarNatures[0] = "com.ibm.etools.j2ee.EARNature"; //$NON-NLS-1$
	wtEarNatures[1] = "com.ibm.etools.j2ee.EAR13Nature"; //$NON-NLS-1$
}
}
