/*
 * Wizard page that collects the EAR project and the context root for a new Web project, and keeps
 * the page's error message and completion state in step with them. createControl finds the
 * preceding base page, builds the EAR combo and fills it from the workspace's EAR projects, then
 * adds the context root field. Modify listeners on both widgets call validatePage. validatePage
 * checks the context root, then whether the project name equals the EAR name, then whether the EAR
 * name is usable; the first failing check sets the error and marks the page incomplete. setVisible
 * takes the project name from the base page and seeds the context root with it each time the page
 * is shown.
 */
package com.ibm.itp.wt.ui;

import com.ibm.etools.ear.earproject.EARNatureRuntime;
import com.ibm.etools.ear.earproject.IEARNatureConstants;
import com.ibm.etools.j2ee.common.wizard.IJ2EEProjectWizard;
import com.ibm.etools.j2ee.common.wizard.J2EEProjectValidation;
import com.ibm.etools.java.plugin.ProjectUtilities;
import com.ibm.etools.webtools.nls.ResourceHandler;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class NewWebProjectCreationJ2EEPage extends WizardPage {
	private Text contextRootField;
	private Combo earNameCombo;
	public static final String KEY_INVALID_ID = "WizardIdProjectCreationPage.invalidId"; //$NON-NLS-1$
	/**
	 * Override that getContextRoot returns in preference to the field text; the context root
	 * modify listener sets it on every edit, so after the first edit it mirrors the field.
	 */
	private String contextRoot;
	/**
	 * Set by the first modify event on the context root field; until then an empty context root is
	 * accepted without an error message.
	 */
	private boolean contextRootModified = false;
	/**
	 * Re-runs the whole page validation whenever the EAR combo text changes, whether the user
	 * typed it or selected it.
	 */
	protected Listener earModifyListener = new Listener() {
		public void handleEvent(Event e) {
			validatePage();
		}
	};
	/**
	 * Stores the text as the override and marks the field as edited before validating, because
	 * validateContextRoot reads both of these.
	 */
	protected Listener contextRootModifyListener = new Listener() {
		public void handleEvent(Event e) {
			setContextRoot(contextRootField.getText());
			contextRootModified = true;
			validatePage();
		}
	};
	/**
	 * Fallback entry used when the workspace has no EAR projects; its leading slash matches the
	 * full-path form of the other entries before the slashes are stripped.
	 */
	protected static final String DEFAULT_EAR_NAME = "/DefaultEAR"; //$NON-NLS-1$
	public IJ2EEProjectWizard parentWizard;
	public String infoPopID;

	/**
	 * Set in createControl only when the previous page is a NewWebProjectCreationBasePage; when it
	 * is present, setVisible reads the project name and location from it.
	 */
	private NewWebProjectCreationBasePage creationBasePage;
	/**
	 * Compared against the EAR name in validatePage and copied into the context root field on
	 * show; it comes from the constructor or is refreshed from the base page.
	 */
	private String projectName;
	private IPath projectLocation;
	
	/** Creates a new instance of {@link NewWebProjectCreationJ2EEPage} with the
	 * given Page Name.
	 */
    public NewWebProjectCreationJ2EEPage(final String pageName) {
        super(pageName);
    }

    /**
     * Used when no base page precedes this one, so the project name and location come from the
     * caller instead.
     */
    public NewWebProjectCreationJ2EEPage(final String pageName, final String pProjectName, final IPath pProjectLocation) {
        super(pageName);
        projectName = pProjectName;
        projectLocation = pProjectLocation;
    }
    
	/**
	 * Creates the context root group for the root page.
	 * 
	 * @param parent the parent for the group
	 * @return Composite
	 */
	protected Composite createContextRootGroup(Composite parent) {
		// create the composite to hold the widgets
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// create the ContextRoot label
		Label label = new Label(composite, 32);
		label.setText(ResourceHandler.getString("Context_root__1")); //$NON-NLS-1$

		// create the ContextRoot text field
		contextRootField = new Text(composite, SWT.BORDER);

		// fill
		GridData data = new GridData(GridData.FILL_HORIZONTAL);

		contextRootField.setLayoutData(data);
		contextRootField.addListener(SWT.Modify, contextRootModifyListener);
		return composite;
	}

	/*
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		IWizardPage previousPage = getPreviousPage();
		if ((previousPage instanceof NewWebProjectCreationBasePage)) {
			creationBasePage = (NewWebProjectCreationBasePage) previousPage;
		} else {
			creationBasePage = null;
		}
        
		// create composite to contain all the widgets on this page
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		
		GridData gd = new GridData();
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(gd);
		
		// set the help context
		WorkbenchHelp.setHelp(composite, new DialogPageContextComputer(this, "org.eclipse.ui.new_project_wizard_page_context")); //$NON-NLS-1$
		
		// set the composite as the control for this page
		setErrorMessage(null);
		setMessage(null);
		setControl(composite);

		// setupInfopop reads infoPopID, so setInfoPopID must be called before this page's control
		// is created.
		setupInfopop(composite);

		// create the ear group
		createEARGroup(composite);
		// Must follow createEARGroup because it writes into earNameCombo; any validation triggered
		// here runs while contextRootField is still null, which validateContextRoot treats as no
		// error.
		populateEARProjectCombo();

		//create the context root group
		createContextRootGroup(composite);

	} // createControl

	/**
	 * Creates the pertinent widgets for the pre-existing ear projects group.
	 * 
	 * 
	 * @param parent the parent for the group
	 * @return Composite
	 */
	protected Composite createEARGroup(Composite parent) {
		// create the composite to hold the widgets
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		//fill
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);
		Label label = new Label(composite, 32);
		label.setText(com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("EAR_Project_Name__UI_")); //$NON-NLS-1$
		earNameCombo = new Combo(composite, SWT.DROP_DOWN | SWT.BORDER);

		// fill
		data = new GridData(GridData.FILL_HORIZONTAL);
		earNameCombo.setLayoutData(data);
		earNameCombo.addListener(SWT.Modify, earModifyListener);
		return composite;
	}
	/**
	 * Answer the context root for the root page.
	 * 
	 * @return String
	 */
	public String getContextRoot() {
		// see if a manual override is active
		if (contextRoot != null) {
			return contextRoot;
		}

		// Before createContextRootGroup has run there is no field, so callers get null.
		if (contextRootField != null) {
			return contextRootField.getText();
		}

		return null;

	}
	
 	public Text getContextRootField() {
 		return contextRootField; 
	} 

	public NewWebProjectCreationBasePage getCreationBasePage() {
		// Reads the previous page on every call, rather than using the creationBasePage captured
		// in createControl.
		return (NewWebProjectCreationBasePage) getPreviousPage();
	}
	
	protected Combo getEARNameCombo() {
		return earNameCombo;
	}
	 
	public String getEARProjectName() {
		return getEARNameCombo().getText();
	} 

	/**
	 * Answer the info pop ID.
	 * 
	 * @return String
	 */
	public String getInfoPopID() {
		return infoPopID;
	}

	/**
	 * Answer the parent wizard
	 * 
	 * @return IJ2EEProjectWizard
	 */
    public IJ2EEProjectWizard getParentWizard() {
        return parentWizard;
    }
	protected void populateEARProjectCombo() {
		// Each EAR project becomes its full path, such as "/Shop", and ProjectUtilities removes
		// the slash for display. With no EAR projects, the list holds only DEFAULT_EAR_NAME.
		List earProjects = EARNatureRuntime.getAllEARProjectsInWorkbench();
		String[] earNames = new String[earProjects.size()];
		int i = 0;
		for (Iterator iter = earProjects.iterator(); iter.hasNext();) {
			IProject aProject = (IProject) iter.next();

			earNames[i++] = aProject.getFullPath().toString();
		}
		if (earNames.length == 0) {
			earNames = new String[1];
			earNames[0] = DEFAULT_EAR_NAME;
		}
		earNameCombo.setItems(ProjectUtilities.getProjectNamesWithoutForwardSlash(earNames));
		// Preselects the first entry, so the page starts with an EAR name filled in.
		earNameCombo.select(0);
	}

	/**
	 * Runs the name-clash check against the base page's project name and then validateEAR,
	 * returning the first error message or null.
	 */
	protected String primVerifyPage() {
		String errorMessage = projectNameEqualsEarName();
		if (errorMessage == null)
			errorMessage = validateEAR();
		return errorMessage;
	}
	/**
	 * Returns null when the combo is not built yet or the EAR name is blank. Otherwise it compares
	 * the trimmed names without regard to case, so project "Shop " and EAR "shop" clash.
	 */
	private String projectNameEqualsEarName() {
		if (getEARNameCombo() == null)
			return null;
		else if (getEARProjectName().trim().length() <= 0)
			return null;
		else if (getCreationBasePage().getProjectName().trim().equalsIgnoreCase(getEARProjectName().trim())) {
			return com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("Project_and_EAR_names_can__UI_"); //$NON-NLS-1$
		}
		return null;
	}
	
	/**
	 * Set the context root that overrides the text field value.
	 *
	 * @param aString java.lang.String
	 */
	public void setContextRoot(java.lang.String aString) {
		contextRoot = aString;
	}
	public void setErrorMessage(String message) {
		super.setErrorMessage(message);
	}

	/**
	 * Set the info pop ID.
	 * 
	 * @param newInfoPopID java.lang.String
	 */
	public void setInfoPopID(java.lang.String newInfoPopID) {
		infoPopID = newInfoPopID;
	}

	/**
	 * Set the parent wizard
	 * 
	 * @param newParentWizard IJ2EEProjectWizard
	 */
    public void setParentWizard(IJ2EEProjectWizard newParentWizard) {
        parentWizard = newParentWizard;
    }
	protected void setupInfopop(Control control) {
		String infopopId = getInfoPopID();
		// The infopop is registered only when an ID has been set.
		if (infopopId != null)
			WorkbenchHelp.setHelp(control, new String[]{infopopId});
	}
	/**
	 * Verifies the context root input.
	 * 
	 * @return java.lang.String
	 */
	protected String validateContextRoot() {
		// Before the context root group exists there is nothing to check, so there is no error.
		if(contextRootField == null)
			return null;
		String invalidOrNull = null;
		String contextRootValue = getContextRoot();

		// An empty value is an error only after the user has edited the field; an untouched empty
		// field leaves the page valid.
		if (contextRootValue.equals("") || contextRootValue == null) { //$NON-NLS-1$
			if (contextRootModified)
				invalidOrNull = ResourceHandler.getString("Context_Root_cannot_be_emp_UI_");
			return invalidOrNull;
		} else if (!contextRootValue.trim().equals(contextRootValue)) {
			String message = ResourceHandler.getString("Context_Root_cannot_begin__UI_"); //$NON-NLS-1$
			return message;
		}
		// Dots separate segments and are allowed; each segment may hold only letters, digits and
		// underscores. "my.app_1" passes, "my app" fails on the space with the whitespace message,
		// and "my-app" fails with a message naming '-'.
		StringTokenizer contextRootTokenizer = new StringTokenizer(contextRootValue, "."); //$NON-NLS-1$

		while (contextRootTokenizer.hasMoreTokens()) {
			String aToken = contextRootTokenizer.nextToken();

			for (int i = 0; i < aToken.length(); i++) {
				if (aToken.charAt(i) == '_' || Character.isLetterOrDigit(aToken.charAt(i)))
					continue;
				else if (Character.isWhitespace(aToken.charAt(i)))
					return ResourceHandler.getString("_Context_root_cannot_conta_UI_");
				else
					return ResourceHandler.getString(ResourceHandler.getString("The_character_{0}_is_invalid_1"), new Object[] { new Character(aToken.charAt(i)).toString()});
			}
		}
		return invalidOrNull;
	}
	protected String validateEAR() {
		String message = null;
		if (earNameCombo == null)
			return null;
		String ear = earNameCombo.getText ();
		// The syntax check of the name comes first, and its message takes priority.
		message = J2EEProjectValidation.validateProjectName(ear, false);
		if (message != null) {
			return message;
		}
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IWorkspaceRoot workspaceRoot = workspace.getRoot();
		// A name that is not in the workspace leaves message null, so a new EAR name is accepted.
		IProject project = workspaceRoot.getProject (ear);
		if (project.exists()) {
			// Default answer for a project that exists but has none of the EAR natures; it is also
			// returned if the nature lookup throws.
			message = com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("Project_exist,_but_it_is_n_UI_");
			try {
				String[] earNatureIds = IEARNatureConstants.NATURE_IDS;
				for (int i = 0; i < earNatureIds.length; i++) {
					// Any one of the EAR nature IDs is enough. An open project is valid, and a
					// closed one gives the not-open error.
					if (project.hasNature (earNatureIds[i])) {
						return project.isOpen() ? null : ResourceHandler.getString("EAR_project_is_not_open_4_ERROR");
					}
				}
				return message;
			}
			catch (Exception e) {
				return message;
			}
		}
		return message;
	}

	protected void validatePage() {
		// The checks run in a fixed order: context root, project/EAR name clash, then EAR; each
		// later check runs only if the earlier ones passed.
		String errorMessage = validateContextRoot();
		if (errorMessage == null) {
			// The same trimmed, case-insensitive comparison as projectNameEqualsEarName, but
			// against this page's projectName field.
			if (projectName != null & (earNameCombo != null) && projectName.trim().equalsIgnoreCase(earNameCombo.getText().trim())) {
				errorMessage = com.ibm.etools.j2ee.common.nls.ResourceHandler.getString("Project_and_EAR_names_can__UI_");
			}
			
			if (errorMessage == null) {
				errorMessage = validateEAR();
			}
		}
		setErrorMessage(errorMessage);
		// The page is complete exactly when no error message is showing.
		setPageComplete(getErrorMessage() == null);

		return;
	}

	public void setVisible(boolean visible) {
		// Refreshed on every show, so a name changed on the base page reaches this page.
		if (creationBasePage != null) {
			projectName = creationBasePage.getProjectName();
            projectLocation = creationBasePage.getLocationPath();
		}
                        
		if (visible && projectName != null) {            
            // Replaces any earlier context root each time the page is shown; the setText fires the
            // modify listener, which stores the override, marks the field as edited and
            // revalidates.
            contextRootField.setText(projectName);
        }
        
        

		super.setVisible(visible);
	}

}
