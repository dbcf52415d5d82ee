/*
 * Imports a WAR file into a web project through a single wizard page that supplies the archive
 * path, project name, context root and overwrite choice. Before moving past the page or finishing,
 * the wizard checks that the path exists on disk and opens as a zip archive, and shows an error
 * dialog otherwise. At finish it checks that an existing target project's resources may be edited
 * and saves the page's widget values before delegating to the superclass finish.
 * createFinishOperation chains the work into one composed workspace operation: project creation
 * when needed, import, bindings, manifest, context root update for a project that already exists,
 * and optional links builder suppression.
 */
package com.ibm.iwt.archive.wizards;

import com.ibm.etools.j2ee.common.presentation.ValidateEditListener;
import com.ibm.etools.j2ee.common.ui.WorkspaceModifyComposedOperation;
import com.ibm.etools.j2ee.common.wizard.IJ2EEImportWizard;
import com.ibm.etools.j2ee.common.wizard.J2EEImportWizardPage1;
import com.ibm.etools.j2ee.common.wizard.OverwriteHandler;
import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.ui.LinksBuilderSupressOperation;
import com.ibm.itp.wt.ui.RunnableWithProgressWrapper;
import com.ibm.itp.wt.ui.WebProjectWizard;
import com.ibm.iwt.archive.WebComponentStateInputProvider;
import com.ibm.iwt.archive.wb.operations.BindingsCreationOperation;
import com.ibm.iwt.archive.wb.operations.ContextRootUpdateOperation;
import com.ibm.iwt.archive.wb.operations.WarImportOperation;
import com.ibm.iwt.webproject.J2EEWebProjectCreationOperation;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.IImportWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.wst.common.componentcore.ComponentCore;
import org.eclipse.wst.common.internal.emfworkbench.validateedit.ResourceStateValidatorImpl;

public class WarImportWizard extends WebProjectWizard implements IImportWizard, IJ2EEImportWizard {
	/**
	 * Constructor
	 */
	public WarImportWizard() {
		super();
		setWindowTitle(ResourceHandler.getString("Import_Resources_from_a_WA_UI_")); //$NON-NLS-1$
		//this wizard does not support Web Project Feature settings
		setEnableFeatures(false);
	}

	public void addPages() {
		// The page is built from the workbench and selection that init stores, so init must run
		// before addPages.
		fImportPage = new WarImportWizardPage1(fWorkbench, fSelection);
		fImportPage.setTitle(ResourceHandler.getString("Identify_the_WAR_File_and__UI_")); //$NON-NLS-1$
		fImportPage.setDescription(ResourceHandler.getString("Specify_the_WAR_file,_web__UI_")); //$NON-NLS-1$
		fImportPage.setInfoPopID("com.ibm.etools.webtools.impw0006"); //$NON-NLS-1$
		addPage(fImportPage);
		// Gives the page a back-reference so it can reach this wizard.
		fImportPage.setParentWizard(this);
	}

	public boolean checkIfWarCanBeOpened() {
		ZipFile localZip = null;
		try {
			// Any failure while opening, such as a missing file, a file that is not a zip or a
			// null path, makes this method return false. The finally block closes the archive
			// after a successful open.
			localZip = new ZipFile(fImportPage.importFileCombo.getText());
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (localZip != null) {
				try {
					localZip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public boolean checkIfWarFileExistsOnDisk() {
		String fileName = fImportPage.importFileCombo.getText();
		if (fileName == null && fileName == "") { //$NON-NLS-1$
			return false;
		} else {
			// Only checks that the path exists. Whether it can be read as an archive is checked
			// separately by checkIfWarCanBeOpened.
			return (new File(fileName)).exists();
		}
	}

	/**
	 * Creates an operation to create the bindings for the project.
	 */
	protected IRunnableWithProgress createBindingsOperation(IProject project) {
		return new RunnableWithProgressWrapper(new BindingsCreationOperation(project));
	}

	protected IRunnableWithProgress createFinishOperation() {
		WorkspaceModifyComposedOperation workspaceOperation = new WorkspaceModifyComposedOperation();
		String projectName = ((J2EEImportWizardPage1) fImportPage).getProjectFieldValue();
		// getProject returns a handle even when no such project exists yet, which is why exists()
		// is tested afterwards.
		IProject newProject = WebToolsPlugin.getDefault().getWorkspace().getRoot().getProject(projectName);

		boolean newProj = newProject == null || !newProject.exists();
		if (newProj) {
			// Project creation is added first, so the import and bindings runnables that follow
			// find the project in place.
			workspaceOperation.addRunnable(createWebProjectCreationOperation());
		}
		// Runnables run in the order they are added: import, then bindings, then manifest.
		workspaceOperation.addRunnable(createImportOperation(newProject));
		workspaceOperation.addRunnable(createBindingsOperation(newProject));
		workspaceOperation.addRunnable(newManifestOperation());
		// exists() is evaluated now, while the chain is being built, not when it runs. For a
		// project that this finish creates, it is still false here, so no context root update is
		// added.
		if (newProject.exists()) {
			workspaceOperation.addRunnable(createUpdateContextRootOperation(newProject, fImportPage.getContextRoot())); 
		}

		//suppress the links builder if necessary
		LinksBuilderSupressOperation linksBuilderOp = getLinksBuilderSupressOperation();
		// getLinksBuilderSupressOperation may return null, in which case no suppression step is
		// added.
		if (linksBuilderOp != null) {
			workspaceOperation.addRunnable(linksBuilderOp);
		}

		return workspaceOperation;
	}

	/**
	 * Creates the import operation for running later.
	 */
	protected IRunnableWithProgress createImportOperation(IProject project) {
		WarImportOperation operation = new WarImportOperation(project, ((J2EEImportWizardPage1) fImportPage).getJarFileName());
		// The handler is created lazily and reused afterwards. Its creation needs the wizard's
		// container shell, so this must run only once the wizard has a container.
		if (fOverwriteHandler == null) {
			initializeOverwriteHandler();
		}
		operation.setOverwriteHandler(fOverwriteHandler);
		// Each import re-targets the shared handler at the current project and at the page's
		// overwrite checkbox state.
		operation.getOverwriteHandler().setProject(project);
		operation.getOverwriteHandler().setOverwriteResources(((J2EEImportWizardPage1) fImportPage).overwriteExistingResourcesCheckbox.getSelection());
		return new RunnableWithProgressWrapper(operation);
	}

	protected IRunnableWithProgress createUpdateContextRootOperation(IProject project, String contextRoot) {
		return new RunnableWithProgressWrapper(new ContextRootUpdateOperation(project, contextRoot));
	}

	public String getEARProjectName() {
		return ((J2EEImportWizardPage1) fImportPage).getEARProjectFieldValue();
	}

	public String getImportFileName() {
		return fImportPage.importFileCombo.getText();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Method declared on IWizard.
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		// Returning null keeps the user on the current page. The same error message is shown
		// whether the file is missing or cannot be opened as a zip.
		if (checkIfWarFileExistsOnDisk()) {
			if (checkIfWarCanBeOpened()) {
				return super.getNextPage(page);
			} else {
				MessageDialog.openError(getShell(), ResourceHandler.getString("Import_Error_UI_"), ResourceHandler.getString("The_war_file_does_not_exis_ERROR_")); //$NON-NLS-1$ //$NON-NLS-2$
				return null;
			}
		} else {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Import_Error_UI_"), ResourceHandler.getString("The_war_file_does_not_exis_ERROR_")); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.itp.wt.ui.WebProjectWizard#getProjectFieldValue()
	 */
	protected String getProjectFieldValue() {
		return ((J2EEImportWizardPage1) fImportPage).getProjectFieldValue();
	}

	public void init(IWorkbench workbench, IStructuredSelection currentSelection) {
		super.init(workbench, currentSelection);
		setDefaultPageImageDescriptor(WebToolsPlugin.getDefault().getImageDescriptor("full/wizban/warimport_wiz")); //$NON-NLS-1$
		fSelection = currentSelection;
		fWorkbench = workbench;
	}

	/**
	 * Creates the handler for overwriting existing files.
	 */
	public void initializeOverwriteHandler() {
		fOverwriteHandler = new OverwriteHandler();
		fOverwriteHandler.setShell(getContainer().getShell());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * Method declared on IWizard.
	 */
	public boolean performFinish() {

		// The page must push its project info before the project name is read below.
		fImportPage.setProjectInfo();
		String projectName = ((J2EEImportWizardPage1) fImportPage).getProjectFieldValue();
		IProject newProject = WebToolsPlugin.getDefault().getWorkspace().getRoot().getProject(projectName);

		// Only a project that already exists is checked. A new project has no resources to
		// validate, so finishing goes ahead for it.
		if (newProject != null && newProject.exists() && !validateEditWebProject(newProject)) {
			return false;
		}

		saveWizardValues();

		return super.performFinish();
	}

	protected J2EEWebProjectCreationOperation primCreateWebProjectCreationOperation() {
		J2EEWebProjectCreationOperation primCreateWebProjectCreationOperation = super.primCreateWebProjectCreationOperation();
		// Takes the superclass's creation operation and turns off its default file creation before
		// returning it.
		primCreateWebProjectCreationOperation.setCreateDefaultFiles(false);
		return primCreateWebProjectCreationOperation;
	}

	protected void saveWizardValues() {
		fImportPage.saveWidgetValues();
	}

	protected boolean setJavaPropertiesIfNecessary() {
		return super.setJavaPropertiesIfNecessary();
	}

	/**
	 * Returning false means no manifest is set when the project is created. The finish chain adds
	 * newManifestOperation's runnable instead.
	 */
	protected boolean setManifestOnCreation() {
		return false;
	}

	/**
	 * Repeats the archive checks from getNextPage, so a finish triggered without paging still
	 * validates the file before the superclass validation runs.
	 */
	protected boolean validateFinish() {
		if (checkIfWarFileExistsOnDisk()) {
			if (checkIfWarCanBeOpened()) {
				return super.validateFinish();
			} else {
				MessageDialog.openError(getShell(), ResourceHandler.getString("Import_Error_UI_"), ResourceHandler.getString("The_war_file_does_not_exis_ERROR_")); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		} else {
			MessageDialog.openError(getShell(), ResourceHandler.getString("Import_Error_UI_"), ResourceHandler.getString("The_war_file_does_not_exis_ERROR_")); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}
	}

	/**
	 * Returns the pages of this wizard
	 * 
	 * @see IWizard
	 */
	public IWizardPage[] getPages() {
		Vector result = new Vector(10);
		result.add(fImportPage);
		// The list always holds exactly one page, so toArray fills and returns the one-element
		// array passed to it.
		return (IWizardPage[]) result.toArray(new IWizardPage[1]);
	}
	
	protected boolean validateEditWebProject(IProject project) {
		if (project.exists()) {
			// A resource state validator is built over the project's web component, and the
			// listener uses the wizard shell for any prompts it shows. A non-OK status from
			// validateState makes the finish stop.
			WebComponentStateInputProvider wspip = new WebComponentStateInputProvider(ComponentCore.createComponent(project));
			ResourceStateValidatorImpl rsv = new ResourceStateValidatorImpl(wspip);
			ValidateEditListener validateEditQuickFix = new ValidateEditListener(null, rsv);
			validateEditQuickFix.setShell(getContainer().getShell());
			
			if (!validateEditQuickFix.validateState().isOK()) {
				return false;
			}
		}
		
		return true;
	}

	protected WarImportWizardPage1 fImportPage;
	protected com.ibm.iwt.archive.wb.operations.WarImportOperation importer;
	
	protected IStructuredSelection fSelection;
	protected IWorkbench fWorkbench;
	
	/**
	 * Handler for overwriting files if the file system already contains them.
	 */
	protected OverwriteHandler fOverwriteHandler;
}
