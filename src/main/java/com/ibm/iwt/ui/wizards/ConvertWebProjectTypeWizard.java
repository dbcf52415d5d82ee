/*
 * Converts a project that has the static web nature into a J2EE web project through a wizard. init
 * reads the selected project and that nature into the shared WebProjectInfo. The J2EE page and the
 * class path page then edit that info. On finish, validateFinish checks that the project's
 * settings files exist and can be edited. createFinishOperation then composes the project creation
 * operation and a manifest update and runs them in the wizard container. Afterwards the EAR's
 * deployment descriptor is created if needed and the static web nature is removed. getPages,
 * getNextPage and getPreviousPage replace the usual page list with one built from the current
 * project info.
 */
package com.ibm.iwt.ui.wizards;

import com.ibm.etools.application.Application;
import com.ibm.etools.application.ApplicationResource;
import com.ibm.etools.commonarchive.impl.CommonarchiveFactoryImpl;
import com.ibm.etools.ear.earproject.EAREditModel;
import com.ibm.etools.ear.earproject.EARNatureRuntime;
import com.ibm.etools.emf.ecore.EClass;
import com.ibm.etools.j2ee.common.ui.NullRunnableWithProgress;
import com.ibm.etools.j2ee.common.ui.WorkspaceModifyComposedOperation;
import com.ibm.etools.j2ee.common.wizard.AbstractModuleDependencyWizardPage;
import com.ibm.etools.j2ee.common.wizard.ClassPathSelection;
import com.ibm.etools.j2ee.common.wizard.IJ2EEProjectWizard;
import com.ibm.etools.j2ee.common.wizard.J2EEWizardClassPathPage;
import com.ibm.etools.j2ee.common.wizard.UpdateManifestOperation;
import com.ibm.etools.j2ee.j2eeproject.J2EEJavaProjectInfo;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;
import com.ibm.etools.java.plugin.ProjectUtilities;
import com.ibm.etools.logger.proxy.Logger;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.ui.WebProjectWizardBasePage;
import com.ibm.etools.webtools.webproject.ui.WebProjectWizardJ2EEPage;
import com.ibm.itp.wt.nature.IBaseWebNature;
import com.ibm.itp.wt.nature.WebNatureRuntimeUtilities;
import com.ibm.itp.wt.ui.IWebToolingLabels;
import com.ibm.itp.wt.ui.RunnableWithProgressWrapper;
import com.ibm.iwt.webproject.J2EEWebProjectCreationOperation;
import com.ibm.iwt.webproject.WebProjectInfo;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

public class ConvertWebProjectTypeWizard extends BasicNewResourceWizard implements IJ2EEProjectWizard {

	/**
	 * The single project description shared by init, the pages and the creation operation; it is
	 * built at field initialisation through the overridable factory createWebProjectInfo.
	 */
	protected WebProjectInfo projectInfo = createWebProjectInfo();
	protected J2EEWebProjectCreationOperation convertOperation;
	
	protected WebProjectWizardBasePage basePage;
	protected WebProjectWizardJ2EEPage j2eePage;
	protected J2EEWizardClassPathPage fClassPathPage;
	/**
	 * The project being converted, taken from the selection in init; validateFinish, performFinish
	 * and createBasePage all read it, so init must run before them.
	 */
	private IProject project;
	private IBaseWebNature nature;
	
	/**
	 * Help context IDs are formed by appending suffixes such as ".webw1000" (base page),
	 * ".webw2000" (J2EE page) and ".webw3000" (class path page) to this prefix.
	 */
	protected static final String HELPCONTEXT = "com.ibm.etools.webtools.wizards.basic";
	
	public ConvertWebProjectTypeWizard() {
		super();
		setWindowTitle(ResourceHandler.getString("Convert_Web_Project_Type_Title_UI_")); //$NON-NLS-1$
		setHelpAvailable(false);
		// A progress monitor is requested because performFinish runs the composed finish operation
		// through the wizard container.
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * Create and add the classpath wizard page.
	 */
	protected void addClassPathPage() {
		fClassPathPage = new J2EEWizardClassPathPage(this);
		addPage(fClassPathPage);
	}
	
	/**
	 * The base page is created and kept in basePage, because getProjectFieldValue reads the module
	 * name from it, but it is not passed to addPage. Only the J2EE page and the class path page
	 * are registered.
	 */
	public void addPages() {
		createBasePage();
		addPage(createJ2EEPage());
		addClassPathPage();
		fClassPathPage.setInfoPopID(HELPCONTEXT + ".webw3000"); //$NON-NLS-1$
	}

	protected WebProjectWizardBasePage createBasePage() {
		// The base page is prefilled with the existing project's name and location, so the
		// converted project keeps them unless they are edited.
		basePage = new WebProjectWizardBasePage(IWebToolingLabels.CONVERT_PROJECT_BASE_PAGE_NAME, project.getName(), project.getLocation());
		basePage.setInfoPopID(HELPCONTEXT + ".webw1000"); //$NON-NLS-1$
		basePage.setTitle(ResourceHandler.getString("Convert_Web_Project_Type_Title_UI_")); //$NON-NLS-1$
		basePage.setDescription(ResourceHandler.getString("Specify_a_name_and_locatio2_UI_")); //$NON-NLS-1$
		return basePage;
	}

	protected WebProjectWizardJ2EEPage createJ2EEPage() {
		j2eePage = new WebProjectWizardJ2EEPage(IWebToolingLabels.CONVERT_PROJECT_BASE_PAGE_NAME, projectInfo);
		j2eePage.setTitle(ResourceHandler.getString("Convert_Web_Project_Type_Title_UI_")); //$NON-NLS-1$
		j2eePage.setDescription(ResourceHandler.getString("Convert_Web_Project_Type_Desc_UI_")); //$NON-NLS-1$
		return j2eePage;
	}

	/**
	 * The first selected element is taken as the project to convert. Its static web nature
	 * supplies the context root, web content folder and features, and the J2EE level is only
	 * changed when the preference asks for 1.2.
	 */
	public void init (IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		// The first selected element is cast directly to IProject, so the wizard must be opened on
		// a selection whose first element is a project.
		project = (IProject) currentSelection.getFirstElement();
		try {
			nature = (IBaseWebNature) project.getNature("com.ibm.etools.j2ee.StaticWebNature"); //$NON-NLS-1$
		}
		catch (CoreException e) {
			// A failed nature lookup is only logged; the code below still reads the context root,
			// web content folder and feature IDs from nature.
			WebToolsPlugin.getDefault().getMsgLogger().write(ResourceHandler.getString("Failed_to_get_web_nature_on_the_selected_project_1_ERROR")); //$NON-NLS-1$
		}
		projectInfo.setProject(project);
		projectInfo.setProjectName(project.getName());
		projectInfo.setProjectLocation(project.getLocation());
		projectInfo.setContextRoot(nature.getContextRoot());
		projectInfo.setWebContentName(nature.getModuleServerRootName());
		projectInfo.setFeatureIds(nature.getFeatureIds());
		
		String defJ2EELev = WebToolsPlugin.getDefault().getJ2EEVersionPreference();
		// Any preference value other than "J2EE_1_2", including null, leaves the J2EE level at
		// whatever default WebProjectInfo carries.
		if (defJ2EELev != null && defJ2EELev.equals("J2EE_1_2")) //$NON-NLS-1$
			projectInfo.setJ2EELevel("J2EE_1_2"); //$NON-NLS-1$
	}

	/**
	 * If the ear project exists but has no application deployment descriptor,
	 * create the deployment descriptor and application model. Otherwise, if the
	 * application does not exist, create it. If anything else with the application
	 * is wrong then don't create/fix it up.
	 * 
	 * @param earProjectName
	 */
	protected void createDDAndApplicationIfNeededForEAR(String earProjectName) {
		// With no EAR chosen there is nothing to repair, so the method returns at once.
		if (earProjectName == null)
			return;
		EAREditModel earEditModel = null;
		try {
			IProject earProject = J2EEPlugin.getWorkspace().getRoot().getProject(earProjectName);
			if (earProject.exists()) {
				// The ear still exists
				// Get the edit model
				EARNatureRuntime earNature = EARNatureRuntime.getRuntime(earProject);
				earEditModel = earNature.getEarEditModelForRead();
				ApplicationResource appXmiResource = earEditModel.getApplicationXmiResource();
				// Two repair cases: with no application resource, both the descriptor and its root
				// are made; with a resource but no Application root, only the root is added to the
				// existing resource. Any exception is logged and not rethrown, so the finish still
				// succeeds.
				if (appXmiResource == null)
					earEditModel.makeDeploymentDescriptorWithRoot();
				else if (appXmiResource.getApplication() == null)
					earEditModel.makeRoot(appXmiResource);
			}
		} catch (Exception e) {
			Logger.getLogger().logError(e);
		} finally {
			earEditModel = null;
		}
	}

	protected IRunnableWithProgress createFinishOperation() throws CoreException {
		// The creation operation runs before the manifest update inside one composed workspace
		// operation, because the manifest belongs to the module project that the first step
		// converts.
		projectInfo.setWebProjectType(true);
		WorkspaceModifyComposedOperation composedOp = new WorkspaceModifyComposedOperation();
		composedOp.addRunnable(createWebProjectCreationOperation());
		if (setManifestOnCreation())
			composedOp.addRunnable(newManifestOperation());
		return composedOp;
	}

	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
		// Each page falls back to its default help ID (".webw2000" for the J2EE page, ".webw3000"
		// for the class path page) when the page carries no info pop ID of its own.
		String infpid = j2eePage.getInfoPopID();
		if (infpid == null) {
			infpid = HELPCONTEXT + ".webw2000"; //$NON-NLS-1$
		}
		if (j2eePage != null && j2eePage.getControl() != null) {
			WorkbenchHelp.setHelp(j2eePage.getControl(), infpid);
		}

		if (fClassPathPage != null && fClassPathPage.getControl() != null) {
			infpid = fClassPathPage.getInfoPopID();
			if (infpid == null) {
				infpid = HELPCONTEXT + ".webw3000"; //$NON-NLS-1$
			}
			WorkbenchHelp.setHelp(fClassPathPage.getControl(), infpid);
		}
	}

	protected IRunnableWithProgress createWebProjectCreationOperation() throws CoreException {
		J2EEWebProjectCreationOperation op = primCreateWebProjectCreationOperation();

		IProject project = null;
		project = J2EEPlugin.getWorkspace().getRoot().getProject(getEARProjectName());

		if (project != null) {
			op.setReferencedEARProject(project);
			IPath earProjectLocation = getWebProjectInfo().getEARProjectLocation();
			if(earProjectLocation != null){
				IPath root = Platform.getLocation();
			    // The EAR location is passed on only when it lies outside the workspace root. For
			    // example, with root /ws, an EAR at /other/EAR is set, while an EAR at /ws/EAR is
			    // not.
			    if (!root.isPrefixOf(earProjectLocation) && !(earProjectLocation.isPrefixOf(root)))
			        op.setReferencedEARProjectLocation(earProjectLocation);
			}
				
		}
		return new RunnableWithProgressWrapper(op);
	}

	protected WebProjectInfo createWebProjectInfo() {
		return new WebProjectInfo();
	}

	public String getDefaultModuleUri() {
		final String[] uri = new String[1];
		// The URI is computed inside a busy indicator and returned through a one-element array,
		// because the Runnable cannot assign a local variable. getDisplay needs the wizard
		// container, so this works only once the wizard is open.
		BusyIndicator.showWhile(getDisplay(), new Runnable() {
			public void run() {
				uri[0] = getUniqueUriInEAR();
			}
		});

		return uri[0];
	}

	public IDialogSettings getDialogSettings() {
		AbstractUIPlugin plugin = (AbstractUIPlugin) WebToolsPlugin.getDefault();
		return plugin.getDialogSettings();
	}

	protected Display getDisplay() {
		IWizardContainer container = getContainer();
		Shell shell = container.getShell();
		Display disp = shell.getDisplay();
		return disp;
	}

	public String getEARProjectName() {
		return j2eePage.getEARProjectName();
	}

	protected String getModuleFileNameExtension() {
		return ".war"; //$NON-NLS-1$
	}

	public String getModuleProjectName() {
		return getProjectFieldValue();
	}

	public EClass getModuleType() {
		return CommonarchiveFactoryImpl.getPackage().getWARFile();
	}

	protected String getProjectFieldValue() {
		return basePage.getProjectName();
	}

	public String getUniqueUriInEAR() {
		// Spaces in the project name become underscores. For example, "My Web" gives "My_Web.war",
		// then "My_Web1.war", "My_Web2.war" and so on while the EAR already holds a module with
		// that URI.
		String baseName = getProjectFieldValue().replace(' ', '_');
		String projectName = getEARProjectName();
		String extension = getModuleFileNameExtension();
		IWorkspace workSpace = J2EEPlugin.getWorkspace();
		int suffix = 1;

		IProject project = workSpace.getRoot().getProject(projectName);
		String uniqueUri = baseName + extension;

		if (project != null) {
			EARNatureRuntime earNature = EARNatureRuntime.getRuntime(project);

			if (earNature == null)
				return uniqueUri;

			Application application = earNature.getEarEditModelForRead().getApplication();

			if (application == null)
				return uniqueUri;
			while (application.getModule(uniqueUri) != null)
				uniqueUri = baseName + suffix++ + extension;
		}
		return uniqueUri;
	}

	public J2EEWebProjectCreationOperation getWebProjectCreationOperation() {
		return convertOperation;
	}
	
	public WebProjectInfo getWebProjectInfo() {
		return projectInfo;
	}
	
	protected void initializeDefaultPageImageDescriptor() {
		setDefaultPageImageDescriptor(WebToolsPlugin.getWebToolsPlugin().getImgWizardBanner());
	}

	protected IRunnableWithProgress newManifestOperation() {
		// A no-op runnable stands in when there is no class path page or the selection was not
		// modified, so the composed operation can always add this step.
		if (fClassPathPage == null)
			return new NullRunnableWithProgress();

		ClassPathSelection selection = ((AbstractModuleDependencyWizardPage)fClassPathPage).getClassPathSelection();

		if (selection == null || !selection.isModified())
			return new NullRunnableWithProgress();

		// The selection's string form becomes the manifest class path of the module project named
		// on the base page.
		return new UpdateManifestOperation(getModuleProjectName(), selection.toString(), false);
	}

	public boolean performFinish() {
		// Finishing stops before any change if the settings files are missing or cannot be made
		// editable.
		boolean valid = validateFinish();
		if (!valid)
			return false;

		saveWizardValues();
		IRunnableWithProgress op = null;

		try {
			op = createFinishOperation();
		} catch (CoreException e1) {
			ErrorDialog.openError(getShell(), ResourceHandler.getString("Creation_Problems_UI__UI_"), null, e1.getStatus()); //$NON-NLS-1$
			return false;
		}

		try {
			// fork is false, so the operation runs in the UI thread, and cancelable is true. A
			// cancel arrives as InterruptedException and keeps the wizard open without a dialog.
			getContainer().run(false, true, op);
		} catch (InterruptedException e) {
			return false;
		} catch (InvocationTargetException e) {
			Throwable targetException = e.getTargetException();
			if (targetException instanceof CoreException) {
				ErrorDialog.openError(getShell(), ResourceHandler.getString("Creation_Problems_UI__UI_"), null, ((CoreException) targetException).getStatus()); //$NON-NLS-1$
			} else {
				Logger.getLogger("com.ibm.etools.webtools").logError(e); //$NON-NLS-1$
				MessageDialog.openError(getContainer().getShell(), "Creation problems", e.getMessage()); //$NON-NLS-1$
			}
			return false;
		}
		
		// These steps run only after the creation operation has succeeded. A failure to remove the
		// static web nature is shown in a dialog, but the wizard still closes with true.
		BusyIndicator.showWhile(getDisplay(), new Runnable() {
			public void run() {
				createDDAndApplicationIfNeededForEAR(getEARProjectName());
				if (project != null) {
					try {
						ProjectUtilities.removeNatureFromProject(project, "com.ibm.etools.j2ee.StaticWebNature"); //$NON-NLS-1$
					} catch (CoreException e) {
						ErrorDialog.openError(getShell(), ResourceHandler.getString("Creation_Problems_UI__UI_"), ResourceHandler.getString("Creation_Problems_Deleting_Nature_UI_", new String[] {e.getMessage()}), e.getStatus()); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		});

		return true;
	}

	protected J2EEWebProjectCreationOperation primCreateWebProjectCreationOperation() throws CoreException {
		// The context root typed on the J2EE page replaces the one copied from the static nature
		// in init.
		projectInfo.setContextRoot(j2eePage.getContextRootField().getText());
		projectInfo.setWebProjectType(true);

		((J2EEJavaProjectInfo) projectInfo).setShouldInitializeDefaultClasspath(true);
		
		//look at the existing web nature type, and temporarily override the
		//new web nature type with the original, so that setJavaProperties works 
		//correctly.
		IBaseWebNature baseWebNature = WebNatureRuntimeUtilities.getRuntime(projectInfo.getProject());
		// The value -1 marks that no existing web nature was found; the restore step then skips
		// it.
		int origWebNatureType = -1;
		if (baseWebNature!=null) {
			origWebNatureType = baseWebNature.getWebNatureType();
			baseWebNature.setWebNatureType(projectInfo.getWebProjectType());
		}

		// setJavaProperties runs while the existing nature temporarily reports the new web project
		// type. The original type is put back right after, so the conversion operation still sees
		// the old nature.
		setJavaProperties();

		//replace the original web nature type that .setJavaProperties may have overriden
		//with the origWebNatureType
		if (baseWebNature!=null)
			baseWebNature.setWebNatureType(origWebNatureType);	
		
		J2EEWebProjectCreationOperation op = new J2EEWebProjectCreationOperation(projectInfo);
		op.setShouldSetJavaProperties(true);
		// getDefaultModuleUri needs the EAR name from the J2EE page and the project name from the
		// base page, so both must already be filled in.
		op.setDefaultModuleUri(getDefaultModuleUri());
		return op;
	}

	protected void saveWizardValues() {
	}

	protected void setClasspath(J2EEJavaProjectInfo info) {
		IClasspathEntry[] j2eeEntries = info.getClasspathEntries();
		IClasspathEntry[] selected = fClassPathPage == null ? new IClasspathEntry[0] : ((AbstractModuleDependencyWizardPage)fClassPathPage).getClasspathEntriesForSelected();
		// The J2EE entries come first, then the entries selected on the class path page. For
		// example, 3 J2EE entries and 2 selected entries give 5 entries in that order; with no
		// class path page, only the J2EE entries remain.
		IClasspathEntry[] finalEntries = new IClasspathEntry[j2eeEntries.length + selected.length];
		System.arraycopy(j2eeEntries, 0, finalEntries, 0, j2eeEntries.length);
		System.arraycopy(selected, 0, finalEntries, j2eeEntries.length, selected.length);
		info.setClasspathEntries(finalEntries);
	}

	protected boolean setJavaProperties() {
		setClasspath(projectInfo);
		return true;
	}

	protected boolean setManifestOnCreation() {
		return true;
	}

	protected boolean validateFinish() {
		IFile[] checks = new IFile[] {
			project.getFile(".project"), //$NON-NLS-1$
			project.getFile(".websettings") }; //$NON-NLS-1$
		// Both .project and .websettings must exist. If both are missing, the two messages are
		// joined with a newline inside one error dialog.
		if(!checks[0].exists() || !checks[1].exists()){
			String messages = null;
			if(!checks[0].exists()){
				messages =  ResourceHandler.getString("missing_project_file"); //$NON-NLS-1$

			}
			if(!checks[1].exists()){
				if(messages == null){
					messages = ResourceHandler.getString("missing_websettings_file"); //$NON-NLS-1$
				}else{
					messages += '\n' + ResourceHandler.getString("missing_websettings_file"); //$NON-NLS-1$ 
				} 
			}	
			String message = ResourceHandler.getString("Convert_Project_ValidateEdit", new String[] {messages}); //$NON-NLS-1$
			MessageDialog.openError(getShell(), ResourceHandler.getString("Convert_Project_ValidateEdit_Error"), message); //$NON-NLS-1$
			return false;
		}else{
			IWorkspace workspace = project.getWorkspace(); 
			// validateEdit asks the workspace to make both files writable, for example by checking
			// them out from a repository, before the conversion rewrites them. A non-OK status
			// shows its message and blocks the finish.
			IStatus status = workspace.validateEdit(checks, getShell());
			if (!status.isOK()){
				String title = ResourceHandler.getString("Convert_Project_ValidateEdit_Error"); //$NON-NLS-1$
				String message = ResourceHandler.getString("Convert_Project_ValidateEdit", new String[] {status.getMessage()}); //$NON-NLS-1$
				MessageDialog.openError(getShell(), title, message);
				return false;
			}
		}
		return true;		
	}
	
	public IWizardPage getPage(String name) {
		// Pages are matched by name against the dynamic list from getPages, and null is returned
		// when no page matches.
		for(int i = 0; i< getPages().length; i++){
			IWizardPage page = getPages()[i];
			if(page.getName().equals(name))
				return page;			
		}
		return null;		
	}

	public int getPageCount() {
		return getPages().length;
	}
	
	
	
	/**
	 * Returns the position in the dynamic page list, or -1 when the page is not currently shown.
	 */
	protected int getPageIndex(IWizardPage page){
		IWizardPage[] allPages = getPages();
		int index = -1;
		for(int i = 0; i< allPages.length; i++){
			IWizardPage aPage = allPages[i];
			if(aPage.equals(page)){
				index = i;
				break;
			}
			
		}
		return index;
	}
	
	/**
	 * The J2EE page is listed only while the project info describes a J2EE web project, and the
	 * class path page only when an EAR project is also set. The page order, and so navigation,
	 * changes with those settings.
	 */
	public IWizardPage[] getPages() {
		Vector pages = new Vector(10);
		int initSize = 1;
		if(getWebProjectInfo().isJ2EEWebProject()){
			pages.add(j2eePage);
			initSize = initSize++;
			if(getWebProjectInfo().getEARProject() != null){
				pages.add(fClassPathPage);
				initSize = initSize++;
			}
		}
		return (IWizardPage[])pages.toArray(new IWizardPage[initSize]);
	}
	
	public IWizardPage getPreviousPage(IWizardPage page) {
		int index = getPageIndex(page);		
		// The first page and any page not in the current list have no previous page.
		if(index == 0 || index == -1 || index >= getPageCount()) 
			return null;
		return getPages()[index - 1];				
	}
	
	public IWizardPage getNextPage(IWizardPage page) {
		int index = getPageIndex(page);		
		// The last page and any page not in the current list have no next page, which ends
		// navigation once the class path page is dropped.
		if(index >= getPageCount() - 1 || index == -1) 
			return null;
		return getPages()[index + 1];				
	}
}
