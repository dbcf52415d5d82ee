package com.ibm.itp.wt.ui;

import com.ibm.etools.commonarchive.impl.CommonarchiveFactoryImpl;
import com.ibm.etools.emf.ecore.EClass;
import com.ibm.etools.j2ee.common.ui.WorkspaceModifyComposedOperation;
import com.ibm.etools.j2ee.common.wizard.AbstractModuleDependencyWizardPage;
import com.ibm.etools.j2ee.common.wizard.J2EEProjectWizard;
import com.ibm.etools.j2ee.common.wizard.J2EEWizardClassPathPage;
import com.ibm.etools.j2ee.j2eeproject.J2EEJavaProjectInfo;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.logger.proxy.Logger;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.IWebProjectFeature;
import com.ibm.etools.webtools.webproject.IWebProjectFeatureOperation;
import com.ibm.etools.webtools.webproject.IWebProjectWizard;
import com.ibm.etools.webtools.webproject.WebProjectFeatureData;
import com.ibm.etools.webtools.webproject.WebProjectWizardRegistryReader;
import com.ibm.etools.webtools.webproject.ui.StaticContextRootPage;
import com.ibm.etools.webtools.webproject.ui.WebProjectWizardBasePage;
import com.ibm.etools.webtools.webproject.ui.WebProjectWizardJ2EEPage;
import com.ibm.iwt.webproject.IWebProjectWizardInfo;
import com.ibm.iwt.webproject.J2EEWebProjectCreationOperation;
import com.ibm.iwt.webproject.StaticWebProjectCreationOperation;
import com.ibm.iwt.webproject.WebProjectInfo;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPage;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;

public class WebProjectWizard
	extends J2EEProjectWizard
	implements IExecutableExtension, IWebProjectWizard
{
	protected WebProjectInfo projectInfo;
	protected IConfigurationElement configurationElement;

	protected LinksBuilderSupressOperation wtLinksBuilderSupressOperation;

	protected WebProjectWizardBasePage wtBasePage;
	protected StaticContextRootPage wtStaticCRPage;
	protected WebProjectWizardJ2EEPage wtJ2EEPage;
	protected WebProjectWizardRegistryReader wtRegistryReader;

	protected int wtFirstFeaturePageIndex = -1;
	protected IWebProjectFeatureOperation[] wtFeatureOperations = null;

	protected boolean wtFeaturesEnabled = true;

	protected NewWebProjectCreationBasePage creationBasePage;
	protected NewWebProjectCreationJ2EEPage creationJ2EEPage;

	protected NewJavaProjectWizardPage fJavaPage;
	protected J2EEWebProjectCreationOperation J2EEwebProjectCreationOperation;

	private static final String EARPROJECT_INFO =
		"WebProjectWizardJ2EEWizardPage";
	private static final String EARPROJECT_NAME = "earproject_name";

	protected static final String BASE = "Base";
	protected static final String J2EE = "J2EE";
	protected static final String STATIC_CR = "Static_ContextRoot";
	protected static final String HELPCONTEXT =
		"com.ibm.etools.webtools.wizards." + "basic"; //$NON-NLS-1$ //$NON-NLS-2$

/**
 * The constructor.
 */
public WebProjectWizard() {
	super();
	projectInfo = createWebProjectInfo();
	setWindowTitle(ResourceHandler.getString("Create_a_Web_Project_UI_"));
	setHelpAvailable(false);
	setNeedsProgressMonitor(true);

	setDefaultJ2EELevel();
	setDialogSettings(
		WebToolsPlugin.getDefault().getDialogSettings());
}

protected void addClassPathPage() {
	fClassPathPage = new J2EEWizardClassPathPage(this);
	addPage(fClassPathPage);
}


/**
 * Adds the base, J2EE, static context root, class path and feature pages.
 */
public void addPages() {
	// A registry read error is logged and page setup goes on; feature pages are added only after
	// the fixed pages so they follow them in order.
	if (areFeaturesEnabled()) {
		//Parse the feature registry
		try {
			parseRegistryData();
		} catch (CoreException e) {
			WebToolsPlugin.getDefault().getMsgLogger().write(e);
		}
	}

	addPage(createCreationBasePage());
	addPage(createCreationJ2EEPage());
	addPage(createStaticContextRootPage());
	addClassPathPage();
	fClassPathPage.setInfoPopID(
		"com.ibm.etools.webtools.wizards."
			+ "basic"
			+ "."
			+ "webw3000");

	if (areFeaturesEnabled()) {
		//Add the feature pages
		addFeaturePages();
	}	
}

public String getEARProjectName() {
	return getWebProjectInfo().getEARProjectName();
}

protected java.lang.String getProjectFieldValue() {
	return getWebProjectInfo().getProjectName();
}
/**
 * Gets a base web project page
 */
protected WebProjectWizardBasePage createCreationBasePage() {
	wtBasePage =
		new WebProjectWizardBasePage(IWebToolingLabels.NEW_PROJECT_PAGE_NAME + BASE);
	wtBasePage.setInfoPopID(
		"com.ibm.etools.webtools.wizards."
			+ "basic"
			+ "."
			+ "webw1000");
	wtBasePage.setTitle(ResourceHandler.getString("Define_the_Web_Project_UI_"));
	wtBasePage.setDescription(
		ResourceHandler.getString("Create_a_Web_Project_3"));
	if (initialProjectName != null) {
		wtBasePage.setProjectName(initialProjectName);	
	}
	return wtBasePage;
}
/**
 * create wizardpage to ask for static context root name
 */
 protected StaticContextRootPage createStaticContextRootPage() {
 	wtStaticCRPage = new StaticContextRootPage(IWebToolingLabels.NEW_PROJECT_PAGE_NAME + STATIC_CR, getWebProjectInfo());
 	wtStaticCRPage.setInfoPopID(
 		"com.ibm.etools.webtools.wizards."
 			+ "basic"
 			+ "."
 			+ "webw1500");
 	wtStaticCRPage.setTitle(ResourceHandler.getString("Define_the_Web_Project_UI_"));
 	wtStaticCRPage.setDescription(
 		ResourceHandler.getString("Create_a_Web_Project_3"));
 	if(initialProjectName != null){
 		wtStaticCRPage.setContextRoot(initialProjectName);	
 	}
 	return wtStaticCRPage;
 }
/**
 * Gets a J2EE settings page for a Web project.
 */
protected WebProjectWizardJ2EEPage createCreationJ2EEPage() {
	wtJ2EEPage =
		new WebProjectWizardJ2EEPage(IWebToolingLabels.NEW_PROJECT_PAGE_NAME + J2EE, getWebProjectInfo());
	wtJ2EEPage.setInfoPopID(
		"com.ibm.etools.webtools.wizards."
			+ "basic"
			+ "."
			+ "webw2000");
	wtJ2EEPage.setTitle(ResourceHandler.getString("J2EE_Settings_Page_4"));
	wtJ2EEPage.setDescription(
		ResourceHandler.getString(
			"Set_the_context_root,_default_Servlet_and_JSP_specification_levels,_and_Enterprise_Application_project_settings_5"));
	return wtJ2EEPage;
}
/**
 * Builds the composed operation run on finish: project creation, feature
 * operations and, for J2EE projects, the manifest operation.
 */
protected IRunnableWithProgress createFinishOperation() {
	// The project type is fixed from the J2EE flag before any operation is built; type 1 stands
	// for a J2EE web project here, any other value for a static one.
	projectInfo.setWebProjectType(projectInfo.isJ2EEWebProject());
	
	WorkspaceModifyComposedOperation op = new WorkspaceModifyComposedOperation();
	if (projectInfo.getWebProjectType() == 1){
		op.addRunnable(createWebProjectCreationOperation());
	}
	else {
		op.addRunnable(createStaticWebProjectCreationOperation());
	}
			
	// Feature operations are added after the project creation step, so each of them runs against
	// an already created project.
	if (wtFeatureOperations != null)
		for (int i = 0; i < wtFeatureOperations.length; i++)
			if (wtFeatureOperations != null)
				op.addRunnable(wtFeatureOperations[i]);
				
	// The manifest step is added last and only for J2EE projects.
	if (this.setManifestOnCreation() && projectInfo.getWebProjectType() == 1){
		op.addRunnable(newManifestOperation());
	}
	
		
	return op;
}



/**
 * Creates the page controls and sets the context-sensitive help ids.
 */
public void createPageControls(Composite pageContainer) {
	super.createPageControls(pageContainer);
	// Every page starts hidden; the class path page stays hidden even when the others are made
	// visible.
	setAllPagesVisable(false);

	// page context-sensitive help id's
	if (wtBasePage != null && wtBasePage.getControl() != null) {
		
		String helpID = wtBasePage.getInfoPopID();
		
		if (helpID == null) {
			helpID =
				"com.ibm.etools.webtools.wizards."
					+ "basic"
					+ "."
					+ "webw1000";
		}

		if (wtBasePage != null && wtBasePage.getControl() != null) {
			WorkbenchHelp.setHelp(wtBasePage.getControl(), new String[] {helpID});
		}

		if (wtJ2EEPage != null && wtJ2EEPage.getControl() != null) {
			helpID = wtJ2EEPage.getInfoPopID();
			if (helpID == null) {
				helpID =
					"com.ibm.etools.webtools.wizards."
						+ "basic"
						+ "."
						+ "webw2000";
			}
			WorkbenchHelp.setHelp(wtJ2EEPage.getControl(), new String[] {helpID});
		}

		if (fClassPathPage != null && fClassPathPage.getControl() != null) {
			helpID = fClassPathPage.getInfoPopID();
			if (helpID == null)
				helpID =
					"com.ibm.etools.webtools.wizards."
						+ "basic"
						+ "."
						+ "webw3000";
			WorkbenchHelp.setHelp(fClassPathPage.getControl(), new String[] {helpID});
		}
		
		if (wtStaticCRPage != null && wtStaticCRPage.getControl() != null) {
			helpID = wtStaticCRPage.getInfoPopID();
			if (helpID == null) {
				helpID =
					"com.ibm.etools.webtools.wizards."
						+ "basic"
						+ "."
						+ "webw1500";
			}
			WorkbenchHelp.setHelp(wtStaticCRPage.getControl(), new String[] {helpID});
		}
		
	}
	
}
/**
 * Creates the J2EE web project creation operation, referencing the selected EAR project.
 */
protected IRunnableWithProgress createWebProjectCreationOperation() {
	J2EEWebProjectCreationOperation innerRunnable = primCreateWebProjectCreationOperation();

	// the EAR project is referenced through its name held in the project info
	if (getWebProjectInfo().getWebProjectType() == 1) {
		IProject newEARProject =
			J2EEPlugin.getWorkspace().getRoot().getProject(
				getEARProjectName());

		IPath location = getWebProjectInfo().getEARProjectLocation();

		if (newEARProject != null) {
			innerRunnable.setReferencedEARProject(newEARProject);
			if (location != null){
				// the EAR location is only passed on when it lies outside the runtime location
				IPath runtimeLocation = Platform.getLocation();
				// The location is passed on only when neither path contains the other, so an EAR
				// project inside the workspace location, or one enclosing it, keeps its default
				// location.
				if(!(runtimeLocation.isPrefixOf(location) || location.isPrefixOf(runtimeLocation))){
					innerRunnable.setReferencedEARProjectLocation(location);
				}
			}
		}

	}

	return new RunnableWithProgressWrapper(innerRunnable);
}
/**
 * get an operation to suppress the links builder. This operation can
 * be turned back on using the putLinksBuilderBack method after the
 * project creation has completed
 */
 protected LinksBuilderSupressOperation getLinksBuilderSupressOperation() {
 	
 	// Created lazily and only for J2EE projects; for static projects this stays null, so no
 	// builder restoration is attempted for them.
 	if(wtLinksBuilderSupressOperation == null){

	if(getWebProjectInfo().getWebProjectType() == 1){
		
		IProject newProject =
			J2EEPlugin.getWorkspace().getRoot().getProject(
				getWebProjectInfo().getProjectName());
		wtLinksBuilderSupressOperation = new LinksBuilderSupressOperation(newProject);
	}	

	}
	 return wtLinksBuilderSupressOperation;
 }
/**
 * Creates the static web project creation operation.
 */
protected IRunnableWithProgress createStaticWebProjectCreationOperation() {
	StaticWebProjectCreationOperation innerRunnable = new StaticWebProjectCreationOperation(getWebProjectInfo());
	return new RunnableWithProgressWrapper(innerRunnable);
}
/**
 * Creates the web project info.
 */
protected WebProjectInfo createWebProjectInfo() {
	return new WebProjectInfo();
}
/**
 * Returns the wizard dialog's display instance.
 * @return wizard dialog's display instance.
 */
public Display getDisplay() {
	return getContainer().getShell().getDisplay();
}
protected java.lang.String getModuleFileNameExtension() {
	return ".war"; //$NON-NLS-1$
}
/**
 * Returns the EMF class representing the J2EE module type.
 * @return EClass
 *
 */
public EClass getModuleType() {
	return CommonarchiveFactoryImpl.getPackage().getWARFile();
}


/**
 * Return the next wizard page; based on the web project type.
 */
 
 public IWizardPage getNextPage(IWizardPage page) {
	// Pages are told apart by name: the base page leads to the J2EE page or the static context
	// root page, depending on the project type chosen there.
	if (page.getName().equals(IWebToolingLabels.NEW_PROJECT_PAGE_NAME + BASE)) {
		if (wtBasePage.isJ2EEWebProject()){
			return wtJ2EEPage;
		}
		else 
			return wtStaticCRPage;
			
	}
	else if (page.getName().equals(IWebToolingLabels.NEW_PROJECT_PAGE_NAME + STATIC_CR)) {
		// The static context root page leads on to the selected feature pages, if there are any.
		int iStatic = getPageIndex(page);
		if (iStatic < (getPageCount() - 1) && iStatic != -1)
			return getPages()[iStatic + 1];
		return null; 
	}
	
	// When the page passed in is not the last one
	// in the collection, then return the next one.
	int iIndex = getPageIndex(page);
		
	// Any other page steps through the current page list from getPages, which changes with the
	// project type, the EAR project and the selected features.
	if (iIndex < (getPageCount() - 1) && iIndex != -1)
		return getPages()[iIndex + 1];

	// nextPage is null if the call passed in the last page
	// in the sequence of pages.
	return null;
}

	/**
	 * Method getNextSuggestedPage.
	 * @param page
	 * @return IWizardPage
	 */
	public IWizardPage getNextSuggestedPage(IWizardPage page) {
		return null;	
	}

/**
 * Gets a handle to the project info data input by the user.
 * @return	A handle to the project info data.
 */
public WebProjectInfo getWebProjectInfo() {
	return projectInfo;
}
public boolean areFeaturesEnabled() {
	return wtFeaturesEnabled;
}
/**
 * Set the default wizard banner graphic
 */
protected void initializeDefaultPageImageDescriptor() {
	setDefaultPageImageDescriptor(WebToolsPlugin.getWebToolsPlugin().getImgWizardBanner());
}
/**
 * Method defined on IWizard.
 */
public boolean performFinish() {
	if (!validateFinish())
		return false;
	
	if ( (getWebProjectInfo().isJ2EEWebProject() ) &&  !validateEditEARProject(getSelectedEarProject() )) 
		return false;
				
	// Get handlers for feature operations
	if (wtRegistryReader != null && areFeaturesEnabled()) {
		// Reset first so that an exception in the lookup below cannot leave the operations of an
		// earlier finish attempt to be run again.
		wtFeatureOperations = new IWebProjectFeatureOperation[0]; // clear list
		// Yields null when no feature is selected; createFinishOperation then adds no feature
		// operations.
		wtFeatureOperations = getSelectedFeatureOperations(getSelectedFeatures());
		setSelectedFeatureIds(getSelectedFeatures());
	}

	IRunnableWithProgress op = createFinishOperation();
	try {
		// Runs in the UI thread (fork false) and may be cancelled; a cancel arrives as
		// InterruptedException and a failure inside the operation as InvocationTargetException.
		getContainer().run(false, true, op);
	} catch (InterruptedException e) {
		return false;
	} catch (InvocationTargetException e) {
		// CoreExceptions carry an IStatus and are shown as such; any other cause is logged and
		// shown with its message, or with a generic text when the message is null or empty.
		Throwable realException = e.getTargetException();
		if (realException instanceof CoreException)
			ErrorDialog.openError(
				getShell(),
				ResourceHandler.getString("Creation_Problems_UI__UI_"),
				null,
				((CoreException) realException).getStatus());
		else {
			Logger.getLogger("com.ibm.etools.webtools").logError(e);
			String info = e.getMessage();
			if (info == null || info.equals("")) {
				info =
					new String(
						ResourceHandler.getString(
							"An_error_occurred_during_web_project_creation_7_ERROR_"));
			}
			MessageDialog.openError(
				getContainer().getShell(),
				ResourceHandler.getString("Creation_Problems_UI__UI_"),
				info);
		}
		return false;
	} finally {
		// The finally block runs on every exit from the try, including the returns for cancel and
		// failure; returning from it here replaces whichever value was already being returned, so
		// a failed builder restore makes the whole finish report false.
		boolean successfullRestorationIfNecessary = putBackAndManuallyRunLinksBuilderIfItWasSuppresed();
		if(!successfullRestorationIfNecessary){	
			// we could not put the builder back - don't continue
			return successfullRestorationIfNecessary; 
		}
	}

	// Perspective switching and selection happen only after creation and builder restoration have
	// both succeeded.
	BasicNewProjectResourceWizard.updatePerspective(configurationElement);
	selectAndReveal(projectInfo.getProject());

	// The chosen EAR project name is kept in the dialog settings under its own section, which is
	// created on first use.
	if (projectInfo.isJ2EEWebProject()) {
		IDialogSettings section =
			getDialogSettings().getSection(EARPROJECT_INFO);
		if (section == null)
			section = getDialogSettings().addNewSection(EARPROJECT_INFO);
		section.put(EARPROJECT_NAME, projectInfo.getEARProjectName());
	}

	return true;
}

/**
 * Creates the operation used to create the J2EE web project.
 */
protected J2EEWebProjectCreationOperation primCreateWebProjectCreationOperation() {
	setJavaPropertiesIfNecessary();
	J2EEWebProjectCreationOperation result = new J2EEWebProjectCreationOperation(getWebProjectInfo());
	if(getWebProjectInfo().getWebProjectType() == 1)		
		result.setDefaultModuleUri(getDefaultModuleUri());
	return result;
}
public void setInitializationData(
	IConfigurationElement cfig,
	String propertyName,
	Object data) {
	configurationElement = cfig;
}
protected boolean setJavaPropertiesIfNecessary() {
	projectInfo.getProjectName();
	// class path entries are only taken over once the class path page was edited
	if (fClassPathPage != null && !((AbstractModuleDependencyWizardPage)fClassPathPage).isDirty())
		return false;
	((J2EEJavaProjectInfo)projectInfo).getClasspathEntries();
	((J2EEJavaProjectInfo)projectInfo).addToClasspathEntries(this.createClassPathEntries());

	return true;
}
/**
 * Sets the visibility of the wizard pages; the class path page is always hidden.
 * @param aBoolean boolean
 */
protected void setAllPagesVisable(boolean aBoolean) {

	if (wtBasePage != null)
		wtBasePage.setVisible(aBoolean);
	if(wtStaticCRPage != null){
		wtStaticCRPage.setVisible(aBoolean);	
	}
	if (wtJ2EEPage != null)
		wtJ2EEPage.setVisible(aBoolean);
	if (fJavaPage != null)
		fJavaPage.setVisible(aBoolean);
	if (fMainPage != null)
		fMainPage.setVisible(aBoolean);
	if (fClassPathPage != null)
		((AbstractModuleDependencyWizardPage)fClassPathPage).setVisible(false);

	if (areFeaturesEnabled()) {
		IWizardPage[] wizardPages = getFeaturePages();
		if (wizardPages != null) {
			for (int i = 0; i < wizardPages.length; i++)
				wizardPages[i].setVisible(aBoolean);
				
		}
	}
}
	/**
	 * Sets default J2EE spec level based on preference setting.
	 */
	protected void setDefaultJ2EELevel() {

		String defaultJ2EELevel =
			WebToolsPlugin.getDefault().getJ2EEVersionPreference();

		if (defaultJ2EELevel != null
			&& defaultJ2EELevel.equals("J2EE_1_2")) //$NON-NLS-1$
			projectInfo.setJ2EELevel("J2EE_1_2"); //$NON-NLS-1$
	}

		
    /**
     * Sets the flag to determine whether features are enabled
     * @param enable the flag.
     */
    
	public void setEnableFeatures(boolean enable) {
		wtFeaturesEnabled = enable;
	}

	protected boolean validateFinish() {
		boolean result = true;

		return validateProjectLocation();
	}

	/**
	 * Method getPreviousSuggestedPage.
	 * @param i
	 * @return IWizardPage
	 */
	public IWizardPage getPreviousSuggestedPage(IWizardPage i) {
		return null;
	}

	/**
	 * Method getWebProjectWizardInfo.
	 * @return IWebProjectWizardInfo
	 */
	public IWebProjectWizardInfo getWebProjectWizardInfo() {
		return getWebProjectInfo();
	}

	/**
	 * Reads the feature registry and hands this wizard to every feature.
	 */
	 protected void parseRegistryData() throws CoreException {
		
			wtRegistryReader = new WebProjectWizardRegistryReader();
			IWebProjectFeature[] featureArray = getFeatures();
			
			// Each registered feature gets a reference back to this wizard before its pages are
			// added.
			if (featureArray.length>0) {
				
				for (int i = 0; i < featureArray.length; i++)
					((IWebProjectFeature)featureArray[i]).setWebProjectWizard(this);
				
			}
	 }
		/**
	 * Gets the wtRegistryReader.
	 * @return Returns a WebProjectWizardRegistryReader
	 */
	public WebProjectWizardRegistryReader getWebProjectRegistryReader() {
		return wtRegistryReader;
	}
	/**
	 * Adds the pages of all registered features.
	 */
	protected void addFeaturePages() {
		int addCounter = 0;
 					
		IWizardPage[] pages = getFeaturePages();
		for (int i = 0; i < pages.length; i++) {
			addPage(pages[i]);
			addCounter++;
		}
		
	}
	
	/**
	 * @see IWebProjectWizard#getFeaturePages()
	 */
	public IWizardPage[]  getFeaturePages() {
		return wtRegistryReader.getFeaturePages();
	}
		
	public IWebProjectFeature[] getFeatures() {
		return wtRegistryReader.getFeatures();		
	}
	/**
	 * Method getPage.
	 * @param name
	 * @return IWizardPage
	 */
	public IWizardPage getPage(String name) {		
		for (int i = 0; i < getPages().length; i++) {
			IWizardPage page = getPages()[i];
			if(page.getName().equals(name))
				return page;
		}
		return null;
	}
	/**
	 * @see org.eclipse.jface.wizard.IWizard#getPageCount()
	 */
	public int getPageCount() {
		return getPages().length;
	}
    
    /**
     * Returns the index of the given page among the current pages, or -1.
     * @param page the page to look up
     * @return the index of the page
     */
	protected int getPageIndex(IWizardPage page) {
		IWizardPage[] wizardPages = getPages();
		int idx = -1;
		for(int i = 0; i < wizardPages.length; i++){
			if(wizardPages[i].equals(page)) {
				idx = i;
				break;
			}
		}
		return idx;
	}
    /**
     * Returns the current pages, depending on the project type and the
     * selected features.
     * @return the input pages of this wizard
     */
	public IWizardPage[] getPages() {
		// The page list is rebuilt on every call: base page, then either the J2EE page (plus the
		// class path page once an EAR project is set) or the static context root page, then the
		// selected feature pages.
		Vector pageVector = new Vector(10);
		// count tracks the array size but is not raised for the static page; toArray returns a new
		// array of the correct length when the given one is too small.
		int count = 1;
		pageVector.add(wtBasePage);
		
	
		if (getWebProjectInfo().isJ2EEWebProject()) {
			pageVector.add(wtJ2EEPage);
			count++;
			if (getWebProjectInfo().getEARProject() != null) {
					pageVector.add(fClassPathPage);
					count++;
			}
				
		} else {
			pageVector.add(wtStaticCRPage);
		}

		if(areFeaturesEnabled()){
			IWizardPage[] selectedFeaturePages = wtBasePage.getSelectedFeaturePages();
			if (selectedFeaturePages != null)
				for (int i = 0; i < selectedFeaturePages.length; i++) {
					pageVector.add(selectedFeaturePages[i]);
					count++;
				}
		}	
		
		IWizardPage[] wizPages = new IWizardPage[count];
		wizPages = (IWizardPage[]) pageVector.toArray(wizPages);
		return wizPages;
		

	}
	/**
	 * @see WizardPage#getPreviousPage()
	 */
	public IWizardPage getPreviousPage(IWizardPage page) {
		// Going back from the J2EE page always returns the base page.
		if (page.getName().equals(IWebToolingLabels.NEW_PROJECT_PAGE_NAME + J2EE)) {
			return wtBasePage;
		} 
		
 		int iIndex = getPageIndex(page);
		// The first page, an unknown page and an out-of-range index have no previous page.
		if (iIndex == 0 || iIndex == -1 || iIndex >= getPageCount()) return null;
 		return getPages()[iIndex-1];
	} 
	
	/**
	 * @return
	 * @see org.eclipse.jface.wizard.IWizard#canFinish()
	 */
	public boolean canFinish() {
		// Finish is possible only when every page currently in the list is complete; pages the
		// current type does not show are not checked.
		for (int i = 0; i < getPages().length; i++) {
			IWizardPage page = getPages()[i];
			if (!page.isPageComplete())
				return false;
		}		
		return true;
	}
	/**
	 * Returns the selected features Data objects.
	 * @return WebProjectFeatureData[] returns null if featureEnabled is false
	 */
	public WebProjectFeatureData[] getSelectedFeatures() {
		Vector vVect = new Vector();
		WebProjectFeatureData[] rtnPtr = null;
		
		if (projectInfo != null && areFeaturesEnabled()) {
						
			// Get the number of features	
			int numWebFeatures = wtRegistryReader.getFeatureDataCount(projectInfo.isJ2EEWebProject());
			
			rtnPtr= new WebProjectFeatureData[numWebFeatures];
						
			WebProjectFeatureData[] wpData = wtRegistryReader.getFeatureData(projectInfo.isJ2EEWebProject());

			// Go through the feature data and determine which ones have been selected
			// to be included in the project
			for (int i = 0; i < numWebFeatures; i++) {
				
 				if (wpData[i].isSelected())
					vVect.add(wpData[i]);
			}
			
			// If the vVect contains data. Generate array the selected features.
			if (vVect.size() > 0) {
				rtnPtr = new WebProjectFeatureData[vVect.size()];
				rtnPtr = (WebProjectFeatureData[])(vVect.toArray(rtnPtr));
			}
			else
				rtnPtr = null;
		}
		return rtnPtr;
	}
	/**
	 * Creates the operations of the given features.
	 * @return IWebProjectFeatureOperation[]
	 */
	public IWebProjectFeatureOperation[] getSelectedFeatureOperations(WebProjectFeatureData[] wps) {
		Vector vVect = new Vector();
		IWebProjectFeatureOperation[] rtnPtr = null;
		
		if (wps != null && areFeaturesEnabled()) {						
			// Create an operation for every given feature
			for (int i = 0; i < wps.length; i++) {
 				// One operation is created per selected feature, each bound to this wizard's
 				// project info.
 				vVect.add(((IWebProjectFeature)wps[i].getFeature()).createFeatureOperation(projectInfo));
			}
			
			// If the vVect contains data. Generate array of the operations.
			if (vVect.size() > 0) {
				rtnPtr = new IWebProjectFeatureOperation[vVect.size()];
				rtnPtr = (IWebProjectFeatureOperation[])(vVect.toArray(rtnPtr));
			}
			else
				rtnPtr = null;
		}
		return rtnPtr;
	}

	public void setSelectedFeatureIds(WebProjectFeatureData[] wps) {
				
		
		if (wps != null) {						
			// Record the ids of the given features in the project info
			for (int i = 0; i < wps.length; i++)
 				projectInfo.addFeatureId(wps[i].getId());
 			
 		}
	
	}
	
	public boolean validateProjectLocation() {
		// check that project location is not already in use by another file, like 
		// symbolic link
		if(! getWebProjectInfo().getProjectLocation().equals(Platform.getLocation())){
			IPath projLocation = getWebProjectInfo().getProjectLocation();
			// If only a simple relative path is specified then the project
			// will be placed in the Workspace location
			if (! projLocation.isAbsolute()) {
				// A relative location is appended directly to the workspace location string, e.g.
				// a workspace at /ws and location p give /wsp unless the relative path starts with
				// a separator.
				projLocation = new Path(Platform.getLocation().toString()+projLocation.toString());
			}
			// A location that already holds files or folders is refused so that project creation
			// does not mix with existing content.
			if(hasChildren(projLocation.makeAbsolute())){
			MessageDialog.openError(this.getShell() ,null, ResourceHandler.getString("Invalid_project_location.__The_specified_location_is_not_empty_8_ERROR_"));
			return false;
			}
		}
		return true;
	}
	
	protected boolean hasChildren(IPath aLocation) {
		boolean hasKids = false;
		File file = new File(aLocation.toString());
		// A missing path or a plain file counts as empty.
		if ( file.isDirectory() )
		    if ( (file.listFiles()).length > 0)
		        hasKids = true;
		return hasKids;
	}
	
	// Puts the links builder back if it was suppressed; returns false if that failed.
	protected boolean putBackAndManuallyRunLinksBuilderIfItWasSuppresed(){
	    boolean successfullPutBackIfNecessary = true;
	    if(getLinksBuilderSupressOperation() != null){
			IRunnableWithProgress op = new IRunnableWithProgress(){

				/* (non-Javadoc)
				 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
				 */
				public void run(IProgressMonitor monitor)
					throws InvocationTargetException, InterruptedException {
					
					getLinksBuilderSupressOperation().putLinksBuilderBack(monitor);
				}
			
			};
			
				try {
					// The restore runs in the UI thread like creation; a cancel or any error
					// counts as a failed restore and makes performFinish return false.
					getContainer().run(false, true, op);
				} catch (InterruptedException e) {
					successfullPutBackIfNecessary = false;
				} catch (InvocationTargetException e) {
					Throwable realException = e.getTargetException();
					if (realException instanceof CoreException)
						ErrorDialog.openError(
							getShell(),
							ResourceHandler.getString("Creation_Problems_UI__UI_"),
							null,
							((CoreException) realException).getStatus());
					else {
						Logger.getLogger("com.ibm.etools.webtools").logError(e);
						String info = e.getMessage();
						if (info == null || info.equals("")) {
							info =
								new String(
									ResourceHandler.getString(
										"An_error_occurred_during_web_project_creation_7_ERROR_"));
						}
						MessageDialog.openError(
							getContainer().getShell(),
							ResourceHandler.getString("Creation_Problems_UI__UI_"),
							info);
					}
					successfullPutBackIfNecessary = false;
				}
	    }
		return successfullPutBackIfNecessary;
	}
    /**
     * Returns the EAR project named in the project info.
     * @return the selected EAR project.
     */
    protected IProject getSelectedEarProject() {
        IProject earProject = J2EEPlugin.getWorkspace().getRoot().getProject(getEARProjectName());
        return earProject;
    }
}
