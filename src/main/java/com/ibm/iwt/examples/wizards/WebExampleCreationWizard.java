package com.ibm.iwt.examples.wizards;

import com.ibm.etools.archive.exception.IArchiveWrappedException;
import com.ibm.etools.j2ee.common.ui.WorkspaceModifyComposedOperation;
import com.ibm.etools.linksmanagement.LinksBuilderPlugin;
import com.ibm.etools.webbrowser.WebBrowser;
import com.ibm.etools.webbrowser.WebBrowserEditorInput;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.etools.webtools.webproject.ui.WebExampleBasePage;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.itp.wt.nature.StaticWebNatureRuntime;
import com.ibm.itp.wt.ui.IWebToolingLabels;
import com.ibm.itp.wt.ui.LinksBuilderSupressOperation;
import com.ibm.itp.wt.ui.RunnableWithProgressWrapper;
import com.ibm.itp.wt.ui.WebProjectWizard;
import com.ibm.iwt.archive.wb.operations.WarImportOperation;
import com.ibm.iwt.examples.util.ExamplesConstants;
import com.ibm.iwt.webtools.LinkConverterOperation;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;
import org.eclipse.ui.wizards.datatransfer.ZipFileStructureProvider;
import org.eclipse.wst.validation.internal.operations.ValidatorManager;

/**
 * Wizard for creating web example projects.
 */
public class WebExampleCreationWizard extends WebProjectWizard {
	private ImageDescriptor fImage = null;
	// The example archive file
	public String archiveName;

	// Page #1
	public WebExampleBasePage creationBasePage = null;
		
    private IPath[] extraClasspathEntries = null;
	
	private static final String EARPROJECT_INFO = "WebProjectWizardJ2EEWizardPage"; //$NON-NLS-1$
	private static final String EARPROJECT_NAME = "earproject_name"; //$NON-NLS-1$
/**
 * WebExampleCreationWizard constructor comment.
 */
public WebExampleCreationWizard() {
	super();
	
	// Marks the shared project info as an example before any page is built, so pages created from
	// it see the flag.
	projectInfo.setWebExample(true);
	this.setEnableFeatures(false);
}
/**
 * Adds creation and resource pages to this wizard.
 *
 * @see IWizard#addPages
 */
public void addPages() {
	createCreationPages();
}

/**
* Checks the validity of the wizard page completions. If all
* pages are complete, this method returns true to allow the
* wizard to be finished. Otherwise returns false.
*
* @return boolean
*
* @see Wizard#canFinish
*/
public boolean canFinish() {
	// The parent's result is ignored; only the base page decides whether the wizard can finish.
	super.canFinish();

	// Requires both a project name in the project info and a non-empty name on the page; a null
	// page name also passes this test.
	return	creationBasePage != null &&
			projectInfo.getProjectName() != null &&
			!"".equals(creationBasePage.getProjectName()) &&
			creationBasePage.isPageComplete();
}

    /**
     * Subclasses override this to append Java classpath entries after the baseline ones; an empty
     * array adds nothing.
     */
    protected IClasspathEntry[] computeExtraJavaClasspath() {
        // by default we do not add anything, just return an empty array
        return new IClasspathEntry[0];
    }

/**
 * Creates creation pages for wizard (intended for subclasses).
 * By default, creates a WebExampleBasePage.
 */
protected void createCreationPages() {
	projectInfo.setWebExample(true);

	creationBasePage =
		new WebExampleBasePage(
			IWebToolingLabels.NEW_PROJECT_PAGE_NAME, getWebProjectInfo());

	creationBasePage.setTitle(ResourceHandler.getString("Define_the_Web_Project_UI_"));
	creationBasePage.setDescription(ResourceHandler.getString("Specify_a_name_and_locatio2_UI_"));
	creationBasePage.setWizard(this);
	// A name read from the example extension's initial-project-name element is preset here, which
	// only works if the extension was parsed before pages are created.
	if (initialProjectName != null)
		creationBasePage.setProjectName(initialProjectName);
	addPage(creationBasePage);
}

/**
 * Creates a WAR import operation.
 */
protected WarImportOperation createWarImportOperation() {

	WarImportOperation op = null;
	
	op = new WarImportOperation(getWebProjectInfo().getProject(),
								  archiveName);

	// The WAR's contents are expanded into the project without keeping a copy of the archive file
	// itself.
	op.setShouldIncludeOriginalJar(false);
	return op;
}

/**
 * Creates a Zip import operation.
 */
protected ImportOperation createZipImportOperation() throws ZipException, IOException, CoreException {

	ImportOperation op = null;
	ZipFile zFile = new ZipFile(archiveName);
	ZipFileStructureProvider structureProvider = new ZipFileStructureProvider(zFile);
	ZipEntry parent = (ZipEntry)structureProvider.getRoot();

	IProject project = getWebProjectInfo().getProject();
	if (project != null) {
		IPath webPath = null;
		try {
			// A project with the static nature imports under its static publishable root;
			// otherwise it is treated as a J2EE web project and the J2EE nature's root folder is
			// used.
			IProjectNature p = project.getNature("com.ibm.etools.j2ee.StaticWebNature"); //$NON-NLS-1$
			if (p == null) { //j2ee web project
				J2EEWebNatureRuntime j2eeNature = (J2EEWebNatureRuntime) project.getNature("com.ibm.etools.j2ee.WebNature"); //$NON-NLS-1$
				IResource webRootFolder = (IResource) j2eeNature.getRootPublishableFolder();
				webPath = webRootFolder.getFullPath();
			} else //static web project
				webPath = ((StaticWebNatureRuntime)p).getRootPublishableFolder().getFullPath();
		} catch (CoreException e) {																																																														
			throw(e);
		}

		// answer every overwrite query with ALL
		IOverwriteQuery overwriteImpl = new IOverwriteQuery() {
			// Every overwrite prompt is answered with ALL, so existing files are replaced without
			// asking the user.
			public String queryOverwrite(String pathString) { return ALL; }
		};
		op = new ImportOperation(webPath, parent, structureProvider, overwriteImpl);
		// Overwrite stays off here; conflicts are routed through the query above, which always
		// answers ALL.
		op.setOverwriteResources(false);
		return op;
	} else
		throw new CoreException(new Status(IStatus.ERROR, ((WebToolsPlugin)WebToolsPlugin.getDefault()).getDescriptor().getUniqueIdentifier(), 0, 
		ResourceHandler.getString("An_error_occurred_accessing_the_web_project_4_ERROR_"), null)); //$NON-NLS-1$
	}

/**
 * Create a LinksConversionOperation if necessary.
 */
protected LinkConverterOperation createLinkConversionOperation() {
    LinksBuilderPlugin lbp = LinksBuilderPlugin.getLinksBuilderPlugin();
    // Style 0 (document root relative) is kept when the links plug-in is absent or its preference
    // is neither known value.
    int style = 0; // document root relative
    if (lbp != null) {
        String linkStyle = lbp.getPreferenceLinkStyle();
        if (linkStyle.equals("DOC_RELATIVE")) //$NON-NLS-1$
            style = 1; // document relative
        else if (linkStyle.equals("DOC_ROOT_RELATIVE")) //$NON-NLS-1$
            style = 0; //default case
    }

    return new LinkConverterOperation(creationBasePage.getProjectHandle(), style);
}

/**
 * Searches the given resource recursively for a file whose name matches
 * one of the given names.
 */
protected IResource findFileResource(String[] names, IResource resource, IProject project) throws Exception {

	// search through folders to locate specified file
	// return resource to the file
	if (resource.getType() == IResource.FOLDER) {
		// The folder is looked up again through the project by its project-relative path before
		// its members are listed.
		IContainer folder = (IContainer)project.getFolder(resource.getProjectRelativePath().makeRelative().toString());
		IResource[] children = folder.members();
		IResource resultResource = null;
		// Depth-first search in member order; the first match found wins, so a readme in an
		// earlier folder beats one deeper in the tree.
		for (int i = 0; i < children.length; i++) {
			resultResource = findFileResource(names, (IResource)children[i], project);
			if (resultResource != null)
				return resultResource;
		}
		return null;
	} else if (resource.getType() == IResource.PROJECT) {
		IResource[] children = ((IContainer)project).members();
		IResource resultResource = null;
		for (int i = 0; i < children.length; i++) {
			resultResource = findFileResource(names, (IResource)children[i], project);
			if (resultResource != null)
				return resultResource;
		}
		return null;
	} else if (resource.getType() == IResource.FILE) {
		for (int i = 0; i < names.length; i++) {
			// Names are compared exactly, so each case variant must be listed separately in names.
			if (resource.getFullPath().lastSegment().equals(names[i])) 
				return resource;
		}
		return null;
	}

	return null;
}

/**
 * Return an ImageDescriptor that can be used for the left edge of the wizard.
 */
private ImageDescriptor getImageDescriptor() {	
	return AbstractUIPlugin.imageDescriptorFromPlugin(
		WebToolsPlugin.getWebToolsPlugin().getDescriptor().getUniqueIdentifier(),
		ExamplesConstants.EXAMPLES_WIZ_IMAGE);
}

/**
 * Initializes this wizard with the given workbench and selection.
 *
 * @param aWorkbench IWorkbench
 * @param currentSelection IStructuredSelection
 *
 * @see IWorkbenchWizard#init
 */
public void init(IWorkbench aWorkbench, IStructuredSelection currentSelection) {
	super.init(aWorkbench, currentSelection);
	setDefaultPageImageDescriptor(getImageDescriptor());
}

    /**
     * Opens the example's readme file, if there is one, in the web browser.
     */
    protected void openReadmeFile() {

        try {
            // find readme file
            IProject project = projectInfo.getProject();
            // The order of this list sets priority only within one file; which file is found first
            // still depends on the tree walk.
            IResource resource = findFileResource(new String[] {"readme.html", "readme.htm", "README.html", "README.htm", "Readme.html", "Readme.htm"}, project, project); //$NON-NLS-6$ //$NON-NLS-5$ //$NON-NLS-4$ //$NON-NLS-3$ //$NON-NLS-2$ //$NON-NLS-1$
            if (resource != null) {
                IFile file = project.getFile(resource.getProjectRelativePath().makeRelative().toString());
                // The file is revealed in the workbench before the browser opens, so a failed
                // browser open still leaves it selected.
                if (file != null && file.exists()) {
                    selectAndReveal(file);
                    try {
                        // Open html editor on the file
                        URL fileURL = new URL("file://" + file.getLocation()); //$NON-NLS-1$
                        WebBrowser.openURL(new WebBrowserEditorInput(fileURL, 14));
                    } catch (Exception e) {
                        WebToolsPlugin.getWebToolsPlugin().getMsgLogger().write(e);
                    }
                }
            }
        } catch (Exception e) {}
    }

/**
 * Select and reveal the passed resource in all parts within the active window's
 * active page that are able to set selections.
 */
protected void selectAndReveal(IResource resource) {
	IWorkbenchWindow window = ((AbstractUIPlugin)WebToolsPlugin.getDefault()).getWorkbench().getActiveWorkbenchWindow();
	if (window == null) {
		return;
	}
	IWorkbenchPage page = window.getActivePage();
	if (page == null) {
		return;
	}

	// colllect parts to select
	List partsToSelect = new ArrayList();
	// Views are collected before editors, so views get the selection requests first.
	partsToSelect.addAll(Arrays.asList(page.getViews()));
	partsToSelect.addAll(Arrays.asList(page.getEditors()));
	StructuredSelection currentSelection = new StructuredSelection(resource);
	
	// iterate through the parts and select
	for (Iterator e= partsToSelect.iterator(); e.hasNext();) {
		IWorkbenchPart part = (IWorkbenchPart) e.next();
		// Parts that are not ISetSelectionTarget are asked for an adapter; the Class object is
		// loaded once and cached in a static field.
		final ISetSelectionTarget finalTarget = part instanceof ISetSelectionTarget ? (ISetSelectionTarget) part : 
			(ISetSelectionTarget) part.getAdapter(iSetSelectionTargetClass == null ? iSetSelectionTargetClass = loadClass("org.eclipse.ui.part.ISetSelectionTarget") : iSetSelectionTargetClass); //$NON-NLS-1$
		if (finalTarget != null) {
			// Selection is posted asynchronously to the display thread so it runs after the
			// current wizard work returns.
			getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					finalTarget.selectReveal(currentSelection);
				}
			});
		}
	}
}

/**
 * This method is called when 'Finish' button is pressed in the wizard.
 * Imports the example archive into the new project.
 */
public boolean performFinish() {
	// The base wizard creates the project first; nothing is imported if that fails.
	if (!super.performFinish())
		return false;

	IProject newProject = projectInfo.getProject();

	// Suspend all validation while creating new Project
	ValidatorManager.getManager().suspendValidation(newProject, true);
	WorkspaceModifyComposedOperation op = new WorkspaceModifyComposedOperation();
	boolean status = false;		
	try {
		// J2EE projects import the archive as a WAR; static projects unzip it into the publishable
		// root.
		if (projectInfo.isJ2EEWebProject())
			op.addRunnable(new RunnableWithProgressWrapper(createWarImportOperation()));
		else
			op.addRunnable(createZipImportOperation());
			
		// Runs in the UI thread (fork false) and can be cancelled; a cancel arrives as
		// InterruptedException and is ignored.
		getContainer().run(false, true, op);

	} catch (InvocationTargetException e) {
		if (e.getTargetException() instanceof IArchiveWrappedException) {
			IArchiveWrappedException ex = (IArchiveWrappedException)e.getTargetException();
			MessageDialog.openError(getContainer().getShell(),
									ResourceHandler.getString("Web_Example_Creation_Error_UI_"), //$NON-NLS-1$
									ex.getConcatenatedMessages());
		}
		else {
			String statusOutput = ResourceHandler.getString("Unable_to_complete_the_ope_ERROR_"); //$NON-NLS-1$
			MessageDialog.openError(getContainer().getShell(),
				ResourceHandler.getString("Web_Example_Creation_Error_UI_"), //$NON-NLS-1$
				statusOutput);
		}
	} catch (InterruptedException e) {
	}catch (Exception e) {
		MessageDialog.openError(getContainer().getShell(),
					ResourceHandler.getString("Web_Example_Creation_Error_UI_"), //$NON-NLS-1$
					e.getMessage());
	} finally {
		// Runs whether or not the import succeeded; if it fails the method returns false at once,
		// leaving validation suspended and skipping the readme.
		status = super.putBackAndManuallyRunLinksBuilderIfItWasSuppresed();
		if (!status)
			return status; //return right away if the links builder could not be put back
	}
	
	//remember the ear project name so that it can
	//be used as the default next time when the new web example is
	//used to create a j2ee web project
	if (projectInfo.isJ2EEWebProject()) {
		// Saving the EAR project name here lets the next J2EE example creation offer it as the
		// default.
		IDialogSettings settings = getDialogSettings();
		IDialogSettings section = settings.getSection(EARPROJECT_INFO);
		if (section == null)
			section = settings.addNewSection(EARPROJECT_INFO);
		section.put(EARPROJECT_NAME, projectInfo.getEARProjectName());
	}
	// Reset validation flag
	ValidatorManager.getManager().suspendValidation(newProject, false);

	// Open readme.html file of Web Example
	openReadmeFile();		

	return true;
}

    /**
     * Puts the links builder back if it was suppressed; returns true by default.
     * @return boolean
     */
    protected boolean putBackAndManuallyRunLinksBuilderIfItWasSuppresed() {
        return true;
    }

    protected IClasspathEntry[] createClassPathEntries() {
        // retrieve the baseline ones
        IClasspathEntry[] baselineEntries = super.createClassPathEntries();
        // and the extra ones
        IClasspathEntry[] extraJavaEntries = computeExtraJavaClasspath();
        // Baseline entries come first, then the extras, in one new array.
        IClasspathEntry[] combinedEntries = new IClasspathEntry[baselineEntries.length
                + extraJavaEntries.length];
        System.arraycopy(baselineEntries, 0, combinedEntries, 0, baselineEntries.length);
        System.arraycopy(extraJavaEntries, 0, combinedEntries, baselineEntries.length,
                extraJavaEntries.length);
        return combinedEntries;
    }

/**
* Returns the pages contained in this wizard.
*
* @return IWizardPage[]
*/
public IWizardPage[] getPages() {
	Vector pages = new Vector(10);
	pages.add(creationBasePage);
	// Only the base page is returned; toArray grows the one-element array if needed.
	return (IWizardPage[]) pages.toArray(new IWizardPage[1]);
}

	public IWizardPage[] getFeaturePages() {
		return null;
	}

/*
 * Also reads the web example extension that belongs to this wizard.
 */
public void setInitializationData(IConfigurationElement cfig, String propertyName, Object data) {
	super.setInitializationData(cfig, propertyName, data);
	// The extension must be parsed here so that project settings, the archive path and the title
	// exist before pages are built or the wizard finishes.
	parseExampleExtensions();
}

	protected void parseExampleExtensions(){	
		String wizardID = configurationElement.getAttribute("id"); //$NON-NLS-1$
		 
		IConfigurationElement[] cfig = null;
		IExtensionPoint extPoint = Platform.getPluginRegistry().getExtensionPoint("com.ibm.etools.webtools.WebExamples"); //$NON-NLS-1$
		IExtension[] extensions = extPoint.getExtensions();
		IConfigurationElement config = null;
		IConfigurationElement exampleConfig = null;
		
		// find the web example extension that names this wizard
		if (extensions != null && extensions.length > 0) {
			 for (int i=0; i<extensions.length; i++) {
				cfig = extensions[i].getConfigurationElements();
				 if (cfig != null && cfig.length > 0) {
				 	// Only the first configuration element of each extension is checked; if
				 	// several extensions match, the last one wins.
				 	config = cfig[0];
					String tempWizardName = config.getAttribute("wizard-id"); //$NON-NLS-1$
					// wizard-id is compared ignoring case; an extension without that attribute
					// would make this call fail.
					if (tempWizardName.equalsIgnoreCase(wizardID))
					 	exampleConfig = config;
				 }
			}
		}
		if (exampleConfig == null) {
			WebToolsPlugin.getDefault().getMsgLogger().write(
			ResourceHandler.getString("The_webexample_extension_corresponding_to_the_wizard_id_does_not_exist_9_ERROR_")); //$NON-NLS-1$
			// Without a matching extension, archiveName and extraClasspathEntries stay null, and
			// createFinishOperation reads the entries' length.
			return ;
		}		

		cfig = exampleConfig.getChildren("jsp-level"); //$NON-NLS-1$
		if (cfig != null && cfig.length > 0) {
			config = cfig[0];
	 		String text = config.getValue();
			String result = null;
			// Accepts a bare number or a prefixed form, such as "1.2" or "JSP 1.2", and stores the
			// prefixed form; other values leave the level unchanged.
			if (text.equals("1.1") || text.equals("JSP 1.1")) //$NON-NLS-2$ //$NON-NLS-1$
				result = "JSP 1.1"; //$NON-NLS-1$
			else 
				if (text.equals("1.2") || text.equals("JSP 1.2")) //$NON-NLS-2$ //$NON-NLS-1$
					result = "JSP 1.2"; //$NON-NLS-1$
			if (result != null)
			 	projectInfo.setJSPLevel(result);
		}

		cfig = exampleConfig.getChildren("servlet-level"); //$NON-NLS-1$
		if (cfig != null && cfig.length > 0) {
			config = cfig[0];
	 		String text = config.getValue();
			String result = null;
			// Same rule as the JSP level: "2.3" and "Servlet 2.3" both become "Servlet 2.3".
			if (text.equals("2.2") || text.equals("Servlet 2.2")) //$NON-NLS-2$ //$NON-NLS-1$
				result = "Servlet 2.2"; //$NON-NLS-1$
			else if (text.equals("2.3") || text.equals("Servlet 2.3")) //$NON-NLS-2$ //$NON-NLS-1$
				result = "Servlet 2.3"; //$NON-NLS-1$
			if (result != null)
			 	projectInfo.setServletLevel(result);
		}

		cfig = exampleConfig.getChildren("project-type"); //$NON-NLS-1$
		if (cfig != null && cfig.length > 0) {
			config = cfig[0];
	 		String text = config.getValue();
			if (text.equalsIgnoreCase("static")) //$NON-NLS-1$
				projectInfo.setWebProjectType(false);
			else if (text.equalsIgnoreCase("j2ee")) //$NON-NLS-1$
				projectInfo.setWebProjectType(true);
			else {
				WebToolsPlugin.getDefault().getMsgLogger().write(
					ResourceHandler.getString("Wrong_web_project_value_specified_in_plugin.xml._Default_to_j2ee_project_15_ERROR_")); //$NON-NLS-1$
				projectInfo.setWebProjectType(true);
			}
		}

		cfig = exampleConfig.getChildren("initial-project-name"); //$NON-NLS-1$
		if (cfig != null && cfig.length > 0) {
			config = cfig[0];
	 		String result = config.getValue();
			setInitialProjectName(result);
		}
		
		cfig = exampleConfig.getChildren("archive-path"); //$NON-NLS-1$
		if (cfig != null && cfig.length > 0) {
			config = cfig[0];
	 		String result = config.getValue();
			// The archive path is resolved against the plug-in that declared this wizard, not the
			// one that declared the example extension.
			IPluginDescriptor pluginDesc = Platform.getPluginRegistry().getPluginDescriptor(configurationElement.getDeclaringExtension().getNamespace());
			if (pluginDesc != null){
				URL pluginRootURL = pluginDesc.getInstallURL();
				try {
					// The platform URL is converted to a local file URL so that ZipFile and the
					// WAR import can open the archive by path.
					URL localPath = FileLocator.toFileURL(pluginRootURL);
					String localPathStr = localPath.getFile();
				
					// archive path is relative to the declaring plug-in's install location
					archiveName = localPathStr + result; 
					} catch (IOException e) {
						WebToolsPlugin.getDefault().getMsgLogger().write(e);
					}
			}
		}
		
		cfig = exampleConfig.getChildren("wizard-title"); //$NON-NLS-1$
		if (cfig != null && cfig.length > 0) {
			config = cfig[0];
	 		String result = config.getValue();
			setWindowTitle(result);
		}

		// parse out the classpath entries to be added to the newly created web project
		Vector entries = new Vector();
		cfig = exampleConfig.getChildren("classpaths"); //$NON-NLS-1$
		if (cfig != null && cfig.length > 0) {
			config = cfig[0];
		
			cfig = config.getChildren("classpath-entry"); //$NON-NLS-1$
			if (cfig != null && cfig.length > 0) {
				for (int i = 0; i < cfig.length; i++) {
					config = cfig[i];
					String entryTxt = config.getValue();
					// Entries whose element has no text are skipped.
					if (entryTxt != null) 
						entries.add(new Path(entryTxt));
	            }
	        }
		}
		// Always sets an array, possibly empty, once the extension has been found.
		extraClasspathEntries = (IPath[]) entries.toArray(new IPath[entries.size()]);
	}
	
    public IPath[] getExtraClasspathEntries() {
        return extraClasspathEntries;
    }

    public void setExtraClasspathEntries(IPath[] entries) {
        extraClasspathEntries = entries;
    }
    
	/**
	 * Adds the links builder suppression and the extra classpath entries
	 * to the finish operation.
	 */
	protected IRunnableWithProgress createFinishOperation() {
		WorkspaceModifyComposedOperation op = (WorkspaceModifyComposedOperation) super.createFinishOperation();
		LinksBuilderSupressOperation supressOp = getLinksBuilderSupressOperation();
		// The suppress step must come before the classpath step so the links builder stays
		// suppressed while the classpath changes.
		if (supressOp != null)
			op.addRunnable(supressOp); 
        // classpath variables are added after the links builder suppression step
        if (extraClasspathEntries.length > 0)
            op.addRunnable(getSetExtraClasspathEntriesOperation());
		return op;
	}
    /**
     * returns a runnable that when run, sets the classpath in the newly created Java project
     */
    protected IRunnableWithProgress getSetExtraClasspathEntriesOperation() {
        IRunnableWithProgress op = new IRunnableWithProgress() {
            public void run(IProgressMonitor monitor) throws InvocationTargetException,
                    InterruptedException {
                IJavaProject javaProject = getWebProjectInfo().getJavaProject();
                if (javaProject != null) {
                    try {
                        IClasspathEntry[] newClasspath = javaProject.getRawClasspath();
                        // convert the extra entries into IClasspathEntries
                        Vector newEntries = new Vector();
                        for (int i = 0; i < extraClasspathEntries.length; i++)
                            newEntries.add(JavaCore.newVariableEntry(extraClasspathEntries[i], null,
                                    null));
                        // add the old and the extra into a new copy
                        Vector v = new Vector();
                        if (newClasspath != null)
                            v.addAll(Arrays.asList(newClasspath));
                        v.addAll(newEntries);
                        // Existing raw entries keep their order and the extras are appended; no
                        // check is made for duplicates.
                        javaProject.setRawClasspath((IClasspathEntry[]) v
                                .toArray(new IClasspathEntry[v.size()]), monitor);
                    } catch (JavaModelException e) {
                        // Java model failures are wrapped so the wizard container reports them the
                        // same way as other finish errors.
                        throw new InvocationTargetException(e);
                    }
                }
            }
        };
        return op;
    }
    
	private static  Class iSetSelectionTargetClass;
	/**
	 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	private static Class loadClass (String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error, so the caller does not need to handle a
			// checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
