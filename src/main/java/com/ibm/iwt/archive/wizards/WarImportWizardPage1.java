/*
 * Drives the wizard page that imports a WAR archive into a new or existing Web project, optionally
 * tied to an enterprise application (EAR) project. The page builds two new/existing project
 * groups, one for the Web project with a context root field beneath it and one for the EAR
 * project. Listeners on those widgets, and handleEvent, recompute completion through
 * determinePageCompletion, which requires the inherited canFinish() and then a valid context root.
 * The context root follows the project name until the user types into it. The archive's J2EE
 * level, from inherited isJ2EE13, picks the nature filters, the J2EE level shown, and the servlet
 * and JSP levels that setProjectInfo writes into the wizard's shared WebProjectInfo.
 */
package com.ibm.iwt.archive.wizards;

import com.ibm.etools.archive.exception.OpenFailureException;
import com.ibm.etools.commonarchive.ModuleFile;
import com.ibm.etools.commonarchive.WARFile;
import com.ibm.etools.commonarchive.impl.CommonarchiveFactoryImpl;
import com.ibm.etools.j2ee.common.dialogs.J2EEProjectSelectionValidator;
import com.ibm.etools.j2ee.common.wizard.J2EEImportWizardPage1;
import com.ibm.etools.j2ee.common.wizard.NewExistingProjectGroup;
import com.ibm.etools.j2ee.common.wizard.NewExistingProjectGroupListener;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.itp.wt.ui.WebProjectWizard;
import com.ibm.iwt.webproject.WebProjectInfo;
import com.ibm.iwt.webproject.WebPropertiesUtil;
import com.ibm.iwt.webtools.WebToolsPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.WorkbenchHelp;

public class WarImportWizardPage1 extends J2EEImportWizardPage1 {
	
	/**
	 * Key under which the inherited saveWidgetValues and restoreWidgetValues keep previously
	 * entered archive names between uses of the page.
	 */
	private static final String STORE_WAR_FILE_NAMES_ID = "EJBImportWizardPage1.STORE_WAR_FILE_NAMES_ID"; //$NON-NLS-1$
	/**
	 * These filter arrays stay empty until createFilterNatures fills them in the constructor,
	 * before any group is built that reads them.
	 */
	private String[] wtEarNatures = {};
	private String[] wtEar13Nature = {};
	private String[] wtEar12Nature = {};
	private String[] wtWebNatures = {};
	protected IPath initialLocation;

	//Context Root
	protected Text fContextRootField;
	/**
	 * True once the field changes while it has focus, false again when it is emptied; while false,
	 * project name changes overwrite the context root.
	 */
	private boolean contextRootModifiedByUser;

	//cached data
	private WebProjectInfo projectInfo;

	/**
	 * Focus tells typing apart from setText calls made by this class, which run while another
	 * control has focus and so leave the flag alone.
	 */
	protected Listener contextRootModifyListener = new Listener() {
	
		public void handleEvent(Event e) {
			if (((Control) fContextRootField).isFocusControl())
				contextRootModifiedByUser = true;
			if (fContextRootField.getText() == null || fContextRootField.getText().equals("")) //$NON-NLS-1$
				contextRootModifiedByUser = false;
			setPageComplete(determinePageCompletion());
		}
	};
	/**
	 * Stays null until createContextRootGroupComposite builds it and registers it on the Web
	 * project group.
	 */
	protected NewExistingProjectGroupListener projectNameModifyListener = null;

	/**
	 * Standard constructor
	 */
	public WarImportWizardPage1(IWorkbench aWorkbench, IStructuredSelection selection) {
		super("WarProjectImportPage1", aWorkbench, selection); //$NON-NLS-1$
		setTitle(ResourceHandler.getString("WAR_Import_UI_")); //$NON-NLS-1$
		setDescription(ResourceHandler.getString("Import_a_WAR_file_from_the_UI_")); //$NON-NLS-1$
		setBrowseButtonFilter("*.war"); //$NON-NLS-1$
		// getRefEARProjectName later assigns this same web-nature set again before delegating.
		super.requiredNatures = new String[]{"com.ibm.etools.j2ee.WebNature"}; //$NON-NLS-1$

		// Must run here, before controls exist, because createDestinationGroupComposite passes
		// wtWebNatures to the project group.
		createFilterNatures();
		// Workspace root location, written by setProjectInfo as the project location whenever the
		// default-location option is on.
		initialLocation = Platform.getLocation();

		super.LABEL_SOURCE = ResourceHandler.getString("WAR_File_UI_"); //$NON-NLS-1$
	    super.LABEL_DESTINATION_GROUP_BOX = ResourceHandler.getString("Web_Project_UI_"); //$NON-NLS-1$

	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		WorkbenchHelp.setHelp(getControl(), "com.ibm.etools.webtools.impw0006"); //$NON-NLS-1$
	}

	/**
	 * Runs at the end of createDestinationGroupComposite, after nepg exists, because it registers
	 * its listener on nepg; the field starts with the current project name.
	 */
	protected void createContextRootGroupComposite(Composite parent) {
		Composite contextRootComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 35;
		contextRootComposite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		contextRootComposite.setLayoutData(data);
		data.horizontalIndent = 4;
		Label contextRootLabel = new Label(contextRootComposite, 32);
		contextRootLabel.setText(ResourceHandler.getString("Context_Root_UI_")); //$NON-NLS-1$
		fContextRootField = new Text(contextRootComposite, SWT.BORDER);
		fContextRootField.setLayoutData(data);
		fContextRootField.setText(getProjectFieldValue());
		fContextRootField.addListener(SWT.Modify, contextRootModifyListener);
		projectNameModifyListener = new NewExistingProjectGroupListener() {
			// Remembers the name from the previous event so projectNameModifiedGroup receives both
			// old and new values; it is refreshed after each call.
			String oldProjectName = getProjectFieldValue();

			public void existingProjectNameModified(Event e) {
				existingNameModified(getProjectFieldValue());
				setPageComplete(determinePageCompletion());
			}

			public void projectNameModified(Event e) {
				projectNameModifiedGroup(oldProjectName, getProjectFieldValue());
				oldProjectName = getProjectFieldValue();
				setPageComplete(determinePageCompletion());
			}

			public void locationPathModified(Event e) {
			}

			public void newProjectRadioSelected(SelectionEvent e) {
				setPageComplete(determinePageCompletion());
			}

			public void existingProjectRadioSelected(SelectionEvent e) {
				setPageComplete(determinePageCompletion());
			}

		};
		super.nepg.addNewExistingProjectGroupListener(projectNameModifyListener);
	}

	/**
	 * Checks that a WAR file name has been entered.
	 * @return boolean
	 */
	public boolean validateSourceGroup() {
		// Only checks that something was typed; whether the file exists is checked in
		// validateJarFile.
		if (super.importFileCombo.getText().length() == 0) {
			setErrorMessage(ResourceHandler.getString("WAR_file_name_must_be_entered_1")); //$NON-NLS-1$
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns null when valid, otherwise the first failing message: a new project's name must not
	 * exist yet, while an existing one must exist, pass the group's own validation, and not be
	 * binary.
	 */
	protected String validateWARDestinationProject() {
		String errorMessage = null;

		IProject p1 = J2EEPlugin.getWorkspace().getRoot().getProject(getProjectFieldValue());

		if (super.nepg.getNewProjectRadioSelected()) {
			// validating a new project
			if (p1.exists())
				errorMessage = ResourceHandler.getString("Project_already_exists,_enter_a_new_project_name_to_create_a_new_Web_Project_8_UI_"); //$NON-NLS-1$
		} else {
			// validating a existing project
			if (p1.exists()) {
				errorMessage = super.nepg.validateGroup();

				// the existing project must not be a binary project
				if (errorMessage == null)
					errorMessage = validateProjectNotBinary(p1);
			} else
				errorMessage = ResourceHandler.getString("Web_Project_does_not_exist_1"); //$NON-NLS-1$
		}

		return errorMessage; 
	}

	protected String verifyIdRules() {
		// The context root is checked only after the inherited rules pass and only once the field
		// has been created.
		String errorMessage = super.verifyIdRules();
		if (errorMessage == null && fContextRootField != null) {
			errorMessage = WebPropertiesUtil.validateContextRoot(fContextRootField.getText());
		}
		return errorMessage;
	}

	protected void createDestinationGroupComposite(Composite parent) {
		Composite groupComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		groupComposite.setLayout(layout);
		groupComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// The Web project group is created here, and createContextRootGroupComposite below depends
		// on it.
		super.nepg = new NewExistingProjectGroup(groupComposite, SWT.NONE, true);

		//Radios Label extracted to resource bundle
		super.nepg.setRadiosLabelValue(ResourceHandler.getString("Web_Project_")); //$NON-NLS-1$
		super.nepg.createPartControl();
		super.nepg.setExistingValidator(new J2EEProjectSelectionValidator(2));
		super.nepg.addNewExistingProjectGroupListener(super.nepgListener);
		super.nepg.setIncludeNatures(wtWebNatures);
		super.nepg.setSelectionDialogType(2);

		// Placing the context root row in the same composite puts it directly under the Web
		// project group.
		createContextRootGroupComposite(groupComposite);

	}
	
	protected void createImportIntoEARGroupComposite(Composite parent) {
		Composite groupComposite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		groupComposite.setLayout(layout);
		groupComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		super.neearpg = new NewExistingProjectGroup(groupComposite, SWT.NONE, true);

		//Radios Label extracted to resource bundle
		super.neearpg.setRadiosLabelValue(ResourceHandler.getString("EAR_Project_")); //$NON-NLS-1$
		super.neearpg.createPartControl();
		super.neearpg.setExistingValidator(new J2EEProjectSelectionValidator(3));
		super.neearpg.addNewExistingProjectGroupListener(super.neearpgListener);
		super.neearpg.setIncludeNatures(wtEarNatures);
		// Lets the user type an existing EAR project name rather than only pick one.
		super.neearpg.setExistingProjectFieldEditable(true);
		super.neearpg.setSelectionDialogType(1);

	}


	/*
	 * @see WizardPage#isPageComplete
	 */
	protected boolean determinePageCompletion() {
		// When canFinish() fails, the result is false and the error message is left as the earlier
		// checks set it.
		if (canFinish()) {
			return validateContextRoot();
		}
		return false;
	}

	/**
	 * Return the context root of the Dynamic Web Project.
	 * 
	 * @return String
	 */
	public String getContextRoot() {
		if (fContextRootField != null)
			return fContextRootField.getText();
		else
			return null;
	}

	/**
	 * Empty name: the context root is cleared unless the user edited it. Name of a project that
	 * already exists: an error is shown and the root is untouched. Otherwise, for example typing
	 * "shop" with an untouched root gives a context root of "shop".
	 */
	protected void projectNameModifiedGroup(String oldName, String newName) {
		if (fContextRootField == null)
			return;
		if (newName.length() != 0) {
			if (WebToolsPlugin.getWorkspace().getRoot().getProject(newName).exists()) {
				setErrorMessage(ResourceHandler.getString("Project_exists_4")); //$NON-NLS-1$
			} else {
				if (!contextRootModifiedByUser)
					fContextRootField.setText(newName);
			}
		} else {
			if (!contextRootModifiedByUser)
				fContextRootField.setText(newName);

		}
	}

	protected void restoreWidgetValues() {
		restoreWidgetValues(STORE_WAR_FILE_NAMES_ID);
	}

	public void saveWidgetValues() {
		saveWidgetValues(STORE_WAR_FILE_NAMES_ID);
	}

	/**
	 * This method ensures that the context root has been set properly
	 */
	private boolean validateContextRoot() {
		// Always overwrites the page error message, clearing it when the root is valid; before the
		// field exists the page cannot complete.
		if (fContextRootField != null) {
			String errorMessage = WebPropertiesUtil.validateContextRoot(getContextRoot());
			setErrorMessage(errorMessage);
			return errorMessage == null;
		} else
			return false;
	}
	
	public boolean validateDestinationGroupComposite() {
		// Short-circuits: the Web project default location is checked first, then the EAR project,
		// then the EAR default location.
		if(!validateNewDestinationDefaultLocation()){
			return false;
		}else
			return (validateEARDestinationProject())&&(validateNewEARDefaultLocation());
	}

	public boolean canFlipToNextPage() {
		// The page never offers Next, so the wizard can only finish from here.
		return false;
	}
	public void createFilterNatures() {
		wtEar12Nature = new String[1];
		wtEar12Nature[0] = "com.ibm.etools.j2ee.EARNature"; //$NON-NLS-1$
		wtEar13Nature = new String[1];
		wtEar13Nature[0] = "com.ibm.etools.j2ee.EAR13Nature"; //$NON-NLS-1$
		wtEarNatures = new String[2];
		wtEarNatures[0] = "com.ibm.etools.j2ee.EARNature"; //$NON-NLS-1$
		wtEarNatures[1] = "com.ibm.etools.j2ee.EAR13Nature"; //$NON-NLS-1$
		wtWebNatures = new String[1];
		wtWebNatures[0] = "com.ibm.etools.j2ee.WebNature"; //$NON-NLS-1$		
	}

	public IPath getProjectLocation() {
		return super.nepg.getNewProjectLoc();
	}

	public IPath getEARProjectLocation() {
		return super.neearpg.getNewProjectLoc();
	}
	public boolean isProjectUseDefaults() {
		return super.nepg.getNewUseDefLoc();
	}
	public boolean isEarProjectUseDefaults() {
		return super.neearpg.getNewUseDefLoc();
	}
	
	protected boolean isJ2EE13Archive(ModuleFile aModuleFile) {
		// The cast assumes a WARFile, which openArchive produces; null yields false and a version
		// 2.3 descriptor yields true.
		return aModuleFile != null ? ((WARFile) aModuleFile).getDeploymentDescriptor().isVersion2_3Descriptor() : false;
	}

	protected ModuleFile openArchive(String filePath) throws OpenFailureException {
		return CommonarchiveFactoryImpl.getActiveFactory().openWARFile(filePath);
	}

	public boolean isExistingProjectSelected() {
		return super.nepg.getExistingEnabled();
	}

	public boolean isExistingEarProjectSelected() {
		return super.neearpg.getExistingEnabled();
	}

	public void setProjectInfo() {

		// Requires the wizard to be a WebProjectWizard; the values are written into its shared
		// WebProjectInfo rather than a copy made by this page.
		projectInfo = ((WebProjectWizard) getWizard()).getWebProjectInfo();
		projectInfo.setProjectName(getProjectFieldValue());
		// Locations are recorded only when the existing-project option is active, with
		// initialLocation standing for the default location.
		if (isExistingProjectSelected()) {
			if (isProjectUseDefaults())
				projectInfo.setProjectLocation(initialLocation);
			else
				projectInfo.setProjectLocation(getProjectLocation());
		}
		projectInfo.setEARProjectName(getEARProjectFieldValue());
		if (isExistingProjectSelected()) {
			if (isEarProjectUseDefaults())
				projectInfo.setEARProjectLocation(initialLocation);
			else
				projectInfo.setEARProjectLocation(getEARProjectLocation());
		}
		projectInfo.setContextRoot(getContextRoot());

		// A J2EE 1.3 archive maps to Servlet 2.3 and JSP 1.2; anything else maps to Servlet 2.2
		// and JSP 1.1.
		if (!isJ2EE13()) {
			projectInfo.setServletLevel("Servlet 2.2"); //$NON-NLS-1$
			projectInfo.setJSPLevel("JSP 1.1"); //$NON-NLS-1$

		} else {
			projectInfo.setServletLevel("Servlet 2.3"); //$NON-NLS-1$
			projectInfo.setJSPLevel("JSP 1.2"); //$NON-NLS-1$

		}
	}
	protected void setEarFromProject() {
		super.nepg.setIncludeNatures(wtWebNatures);
		super.nepg.setSelectionDialogType(2);
		// The J2EE level shown is 0 when no archive name is entered, 2 for a 1.3 archive and 1
		// otherwise.
		if(validateSourceGroup()){
			if (isJ2EE13()) {
				super.nepg.setShowJ2EELevels(2);
			} else {
				super.nepg.setShowJ2EELevels(1);
			}
		}else{
			super.nepg.setShowJ2EELevels(0);
		}
		// Refreshes the context root from the chosen existing Web project, if one is named.
		if(super.nepg.getExistingProjectName().length()!= 0){
			existingNameModified(super.nepg.getExistingProjectName());
		}
		
		// Forces the EAR group to existing mode and disables it, so the EAR comes from the one
		// that references the Web project.
		if (super.neearpg.getExistingProjectRadioSelected()) {
			super.neearpg.setExistingProject(null);
		}
		super.neearpg.setExistingSelected(true);
		super.neearpg.setNewSelected(false);
		super.neearpg.setEnabled(false);
		try{
			IProject project = J2EEPlugin.getWorkspace().getRoot().getProject(super.nepg.getExistingProjectName());
			// If the lookup throws, the exception is ignored and the EAR field keeps the value set
			// above.
			super.neearpg.setExistingProject(this.getRefEARProjectName(project));
		}catch(Exception e){
		}
	}
	

	/**
	 * Unlike handleEARExistingProjectRadioSelected, this keys on the archive file existing rather
	 * than a name being entered; a 1.3 archive limits the EAR choices to the EAR13 nature.
	 */
	protected void determineFilters() {
		if (doesJarFileExist()) {
			if (isJ2EE13()) {
				super.nepg.setShowJ2EELevels(2);
				super.neearpg.setIncludeNatures(wtEar13Nature);
			} else {
				super.nepg.setShowJ2EELevels(1);
				super.neearpg.setIncludeNatures(wtEarNatures);
			}
		} else {
			super.nepg.setShowJ2EELevels(0);
			super.neearpg.setIncludeNatures(wtEarNatures);
		}
	}
	
	protected void handleEARExistingProjectRadioSelected() {
		if(validateSourceGroup()){
			if (isJ2EE13()) {
				super.neearpg.setIncludeNatures(wtEar13Nature);
			} else {
				super.neearpg.setIncludeNatures(wtEarNatures);
			}
		}else{
			super.neearpg.setIncludeNatures(wtEarNatures);
		}
	}


	/**
	 * An open project with the Web nature supplies its own context root and a closed project
	 * clears the field. An open project without that nature, or a CoreException, leaves the field
	 * unchanged. An empty name does nothing.
	 */
	protected void existingNameModified(String newName) {
		if (fContextRootField == null)
			return;
		if (newName.length() == 0)
			return;
		IProject project = WebToolsPlugin.getWorkspace().getRoot().getProject(newName);
		try {
			if (project.exists()) {
				if (project.isOpen() && project.hasNature("com.ibm.etools.j2ee.WebNature")) { //$NON-NLS-1$
					J2EEWebNatureRuntime nature = J2EEWebNatureRuntime.getRuntime(project);
					fContextRootField.setText(nature.getContextRoot());
				} else if (!project.isOpen()) {
					fContextRootField.setText(""); //$NON-NLS-1$
				}
			}
		} catch (CoreException e) {
		}
	}
	/**
	 * Puts back the default context root unless the user edited it, and re-enables the EAR group
	 * that setEarFromProject disables.
	 */
	protected void handleNewProjectRadioSelected() {
		String newName = getProjectFieldValue();
		if(newName != null){
			if (!contextRootModifiedByUser)
				// default the context root
				fContextRootField.setText(newName);
		}
		setEarProjectGroupEnabled(true);
	}
	
	private void setEarProjectGroupEnabled(boolean newState) {
		super.neearpg.setNewExistingGroupEnabled(newState);
	}

	protected boolean validateJarFile() {
		// Existence is checked first so cacheArchiveForValidation only runs on a file that is
		// there.
		if (!doesJarFileExist()) {
			setErrorMessage(ResourceHandler.getString("The_WAR_file_does_not_exist_2")); //$NON-NLS-1$
			return false;
		}
		return cacheArchiveForValidation();
		
	}

	/**
	 * Returns true when a new Web project is chosen or when an existing project is missing, closed
	 * or not a Web project. An empty existing name returns false without a message. Otherwise the
	 * Web project's J2EE 1.3 status must match the archive's.
	 */
	protected boolean validateJ2EELevels() {
		if (!isJ2EE13()) {	
			if (!super.nepg.getNewProjectRadioSelected()) {
				String projectName = super.nepg.getExistingProjectName();
				if (projectName.length() != 0) {
					IProject project = WebToolsPlugin.getWorkspace().getRoot().getProject(projectName);
					try {
						if (project.exists() && project.isOpen() && project.hasNature("com.ibm.etools.j2ee.WebNature")) { //$NON-NLS-1$
							J2EEWebNatureRuntime nature = J2EEWebNatureRuntime.getRuntime(project);
							if (nature.isJ2EE1_3()) {
								setErrorMessage(ResourceHandler.getString("The_J2EE_level_of_the_WAR_file_does_not_match_the_Web_Project_level_3")); //$NON-NLS-1$
								return false;
							}
						}
					} catch (CoreException e) {
					}
				} else {
					return false;
				}
			}
		} else {
			IWorkspaceRoot root = WebToolsPlugin.getWorkspace().getRoot();
			if (!super.nepg.getNewProjectRadioSelected()) {
				String projectName = super.nepg.getExistingProjectName();
				if (projectName.length() != 0) {
					IProject project = root.getProject(projectName);
					try {
						if (project.exists() && project.isOpen() && project.hasNature("com.ibm.etools.j2ee.WebNature")) { //$NON-NLS-1$
							J2EEWebNatureRuntime nature = J2EEWebNatureRuntime.getRuntime(project);
							if (!nature.isJ2EE1_3()) {
								setErrorMessage(ResourceHandler.getString("The_J2EE_level_of_the_WAR_file_does_not_match_the_Web_Project_level_3")); //$NON-NLS-1$
								return false;
							}
						}
					} catch (CoreException e) {
					}
				} else {
					return false;
				}
			}
			// Only 1.3 archives check the EAR: an existing, open EAR project must carry the EAR13
			// nature.
			if (!super.neearpg.getNewProjectRadioSelected()) {
				String projectName = getEARProjectFieldValue();
				if (projectName.length() != 0) {
					IProject project = root.getProject(super.neearpg.getExistingProjectName());
					try {
						if (project.exists() && project.isOpen() && !project.hasNature("com.ibm.etools.j2ee.EAR13Nature")) { //$NON-NLS-1$
							setErrorMessage(ResourceHandler.getString("The_J2EE_level_of_the_WAR_file_does_not_match_the_Enterprise_Application_level_5")); //$NON-NLS-1$
							return false;
						}
					} catch (CoreException e) {
					}

				} else {
					return false;
				}
			}
		}
		return true;
	}
	
	public void handleEvent(Event e) {
		// Browse is handled first so the completion and filter checks below see the newly chosen
		// file.
		if (e.widget == super.sourceBrowseButton) {
			handleSourceBrowseButtonPressed();
		}
		// Completion and filters touch the project groups, so they run only after the page's
		// controls are created.
		if (isControlCreated()) {
			setPageComplete(determinePageCompletion());
			determineFilters();
		}		

	}	
	
	public String getRefEARProjectName(IProject aProject){
		// The inherited lookup reads requiredNatures, so the web-nature set is assigned before
		// delegating.
		super.requiredNatures = wtWebNatures;
		return super.getRefEARProjectName(aProject);
	}

	protected String validateDestinationProject() {
		// The inherited destination check is routed to the WAR-specific rules above.
		return validateWARDestinationProject();
	}
}
