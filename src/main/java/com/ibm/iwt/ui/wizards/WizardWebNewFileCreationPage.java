package com.ibm.iwt.ui.wizards;

import com.ibm.etools.webtools.nls.ResourceHandler;
import com.ibm.itp.wt.nature.J2EEWebNatureRuntime;
import com.ibm.itp.wt.nature.StaticWebNatureRuntime;
import com.ibm.iwt.webproject.WebToolingTemplate;
import com.ibm.iwt.webtools.WebToolsPlugin;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.misc.ResourceAndContainerGroup;
import org.eclipse.ui.part.ISetSelectionTarget;

/**
 * A wizard page that creates a file in the workspace from a name and a container. It limits J2EE
 * and static web projects to their web module folders, and it keeps J2EE files out of the web.xml
 * folder.
 */
public class WizardWebNewFileCreationPage extends WizardPage implements Listener {
	private IStructuredSelection currentSelection;

	private IFile newFile = null;

	private String initialFileFieldValue;

	private String initialContainerFieldValue;

	private ResourceAndContainerGroup resourceGroup;

	WebToolingTemplate fTemplate;

	String fDefaultExtension;

	public String infoPopID;

	/**
	 * Creates a new file creation wizard page.
	 * 
	 * @param selection
	 *        the current resource selection
	 */
	public WizardWebNewFileCreationPage(IStructuredSelection selection, String pageName, String defaultExtension, WebToolingTemplate template, String pageTitle, String pageDescription) {
		super(pageName);
		// The page stays incomplete until the first validation accepts it.
		setPageComplete(false);
		currentSelection = selection;
		setTitle(pageTitle);
		setDescription(pageDescription);
		fDefaultExtension = defaultExtension;
		fTemplate = template;

	}

	/**
	 * Hook for subclasses to add controls below the file and container group.
	 * Does nothing by default.
	 */
	protected void createAdditionalControls(Composite composite) {
	}

	public void createControl(Composite parent) {

		// Help is attached only if an id was set before the controls are built.
		setupInfopop(parent);

		Composite topLevel = new Composite(parent, SWT.NONE);
		topLevel.setLayout(new GridLayout());
		GridData data = new GridData();
		data.horizontalAlignment = GridData.HORIZONTAL_ALIGN_FILL;
		data.verticalAlignment = GridData.VERTICAL_ALIGN_FILL;
		data.grabExcessHorizontalSpace = true;
		data.widthHint = 500;
		topLevel.setLayoutData(data);

		createFileAndContainerGroup(topLevel);
		createAdditionalControls(topLevel);

		resourceGroup.setFocus();

		setControl(topLevel);
	}

	/**
	 * Creates the given file resource with the given initial contents.
	 * 
	 * @throws OperationCanceledException
	 *         if the monitor was canceled
	 */

	protected void createFile(IFile newFile, InputStream initialContents, IProgressMonitor monitor) throws CoreException {

		// With force false, this throws CoreException if the file already exists. Cancellation is
		// checked only after create returns, so a canceled run can still leave the file in place.
		newFile.create(initialContents, false, monitor);

		if (monitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}

	/**
	 * Creates the group for creating the new file resource and specifying the container resource.
	 * 
	 * @param parent
	 *        the parent control
	 */
	protected final void createFileAndContainerGroup(Composite parent) {
		// top level group
		resourceGroup = new ResourceAndContainerGroup(parent, this, getNewFileLabel(), ResourceHandler.getString("file_UI_"));

		initialPopulateContainerNameField();

		// An initial file name set before createControl is applied once the group exists.
		if (initialFileFieldValue != null) {
			resourceGroup.setResource(initialFileFieldValue);
		}

	}

	/**
	 * Returns a handle to the file at the given workspace path.
	 * 
	 * @param filePath
	 *        the full workspace path of the file
	 * @return the file handle
	 */
	protected IFile createFileHandle(IPath filePath) {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(filePath);
	}

	/**
	 * Revalidates the page and updates its completion state.
	 */
	protected void enter(int itemID) {
		setPageComplete(validatePage());

	}

	/**
	 * Creates the new file, adding the default extension when none was given,
	 * reveals it and opens it in an editor.
	 * 
	 * @return <code>true</code> if the file was created
	 */
	public boolean finish() {
		IPath filePath = new Path(getFileFieldValue());
		// The default extension is appended as-is, so it must carry its own dot: "index" with
		// ".html" gives "index.html". This has to happen before getNewFile, which reads the name
		// back from the field.
		if (filePath.getFileExtension() == null)
			this.setFileFieldValue(filePath.toString() + fDefaultExtension);

		final IFile newFile = getNewFile();
		if (newFile != null) {
			selectAndReveal(newFile);

			try {
				// Failure to open an editor is only logged, and finish still reports success
				// because the file exists.
				IDE.openEditor(WebToolsPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage(), newFile);
			} catch (PartInitException e) {
				WebToolsPlugin.getWebToolsPlugin().getMsgLogger().write(e);
			}
			return true;
		}
		return false;
	}

	/**
	 * Selects and reveals the newly added resource in all parts of the active workbench window's active page.
	 * 
	 * @see ISetSelectionTarget
	 */
	protected void selectAndReveal(IResource newResource) {

		IWorkbenchWindow workbenchWindow = WebToolsPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
		if (workbenchWindow == null) {
			return;
		}

		IWorkbenchPage page = workbenchWindow.getActivePage();
		if (page == null) {
			return;
		}

		List allParts = new ArrayList();

		allParts.addAll(Arrays.asList(page.getViews()));
		allParts.addAll(Arrays.asList(page.getEditors()));

		final StructuredSelection selection = new StructuredSelection(newResource);
		Iterator itr = allParts.iterator();
		while (itr.hasNext()) {
			final ISetSelectionTarget target;
			IWorkbenchPart part = (IWorkbenchPart) itr.next();

			if (part instanceof ISetSelectionTarget) {
				target = (ISetSelectionTarget) part;
			} else {
				// The ISetSelectionTarget class is resolved on first need and kept in a static
				// field, so later parts reuse it. loadClass turns a missing class into
				// NoClassDefFoundError.
				target = (ISetSelectionTarget) part.getAdapter(setSelectionTargetClass == null ? (setSelectionTargetClass = loadClass("org.eclipse.ui.part.ISetSelectionTarget")) : setSelectionTargetClass);
			}
			if (target != null) {
				// Each reveal is queued to run later on the display thread, not run inline. Every
				// target gets the same one-element selection.
				getShell().getDisplay().asyncExec(new Runnable() {
					public void run() {
						target.selectReveal(selection);
					}
				});
			}
		}

	}

	/**
	 * Returns the value of the resource name field, or the anticipated initial
	 * container value if the controls have not been created yet.
	 * 
	 * @return the field value, or <code>null</code> if none has been specified
	 */
	public String getContainerFieldValue() {
		// Before createControl, the stored initial value is returned instead of the field.
		if (resourceGroup == null) {
			return initialContainerFieldValue;
		}
		return resourceGroup.getResource();
	}

	/**
	 * Returns the file system location of the file specified on this page.
	 * 
	 * @return the file location, or <code>null</code> if there is no file handle
	 */
	public String getContainerLocation() {

		IResource fileHandle = createFileHandle(resourceGroup.getContainerFullPath().append(resourceGroup.getResource()));
		if (fileHandle != null)
			return fileHandle.getLocation().toString();
		else
			return null;

	}

	/**
	 * Returns the current file name as entered by the user, or its anticipated
	 * initial value.
	 * 
	 * @return the file name, or its anticipated initial value if the controls
	 * have not been created yet, or <code>null</code> if no file name has been
	 * specified
	 */
	public String getFileFieldValue() {
		// Before createControl, the stored initial value is returned instead of the field.
		if (resourceGroup == null) {
			return initialFileFieldValue;
		}
		return resourceGroup.getResource();
	}

	/**
	 * Returns the info pop id, or <code>null</code> if not set.
	 * 
	 * @return the info pop id, or <code>null</code> if not set
	 */
	public String getInfoPopID() {
		return infoPopID;
	}

	/**
	 * Returns the contents of the file resource about to be created by this
	 * wizard. The default implementation returns an empty stream. Subclasses
	 * may override.
	 * 
	 * @return the initial contents stream
	 */
	protected InputStream getInitialContents() {
		return new ByteArrayInputStream(new byte[0]);
	}

	/**
	 * Returns the new file resource, creating it if necessary. The file
	 * resource will not exist if the wizard did not finish successfully.
	 * 
	 * @return a handle to the new file resource, or <code>null</code> if the
	 * file has not been created (yet)
	 */
	public IFile getNewFile() {
		// Once a file has been created, its handle is returned unchanged, even if the fields were
		// edited since.
		if (newFile != null) {
			return newFile;
		}
		/* Gather info about selected container */
		final IPath containerFullPath = resourceGroup.getContainerFullPath();
		/*
		 * Gather resource information given the app. naming convention (folder
		 * is a container)
		 */
		final IFile fileHandle = createFileHandle(containerFullPath.append(resourceGroup.getResource()));
		/* Gather initial contents */
		final InputStream contents = getInitialContents();

		/*
		 * Attempt to create the new file resource, including creation of any
		 * missing intervening scaffolding (i.e., projects, folders, etc.)
		 */
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor) throws CoreException, InterruptedException {
				try {
					// The 2000 units split evenly: 1000 for creating missing folders and projects,
					// 1000 for creating the file.
					monitor.beginTask(IDEWorkbenchMessages.WizardNewFileCreationPage_progress,
							2000);
					(new ContainerGenerator(containerFullPath)).generateContainer(new SubProgressMonitor(monitor, 1000));
					createFile(fileHandle, contents, new SubProgressMonitor(monitor, 1000));
				} finally {
					monitor.done();
				}
			}
		};

		try {
			// The operation runs forked and cancelable. On cancel or failure, newFile stays null,
			// so a later call tries again.
			getContainer().run(true, true, op);
		} catch (InterruptedException e) {
			// A cancel returns null without showing any dialog.
			return null;
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			// Core failures show their status. Any other exception is logged and shown as an
			// internal error.
			if (t instanceof CoreException) {
				ErrorDialog.openError(getContainer().getShell(), IDEWorkbenchMessages.WizardNewFileCreationPage_errorTitle,
					null, ((CoreException) t).getStatus());
			} else {
				WorkbenchPlugin.log(MessageFormat.format("Exception in {0}.getNewFile(): {1}", getClass().getName(), e.getTargetException())); //$NON-NLS-1$
				MessageDialog.openError(getContainer().getShell(), IDEWorkbenchMessages.WizardNewFileCreationPage_internalErrorTitle,
					NLS.bind(IDEWorkbenchMessages.WizardNewFileCreationPage_internalErrorMessage,
						new Object[] { e.getTargetException().getMessage() }));
			}
			return null;
		}

		// The handle is cached only after both steps finished without an exception.
		newFile = fileHandle;

		return newFile;

	}

	/**
	 * Returns the label of the file name field. Clients may override this to customize the dialog.
	 */
	protected String getNewFileLabel() {
		return ResourceHandler.getString("File_name__UI_");
	}

	/**
	 * Returns a handle to the container specified in the folder entry field: a folder, or a project if no folder
	 * handle can be made for the path.
	 * 
	 * @return the container handle, or <code>null</code> if no container path has been specified
	 */
	protected IContainer getSpecifiedContainer() {
		IContainer container = null;
		// A missing or empty container path yields null.
		if (resourceGroup.getContainerFullPath() == null || resourceGroup.getContainerFullPath().isEmpty()) {
			return container;
		}
		try {
			// If getFolder throws for this path, the exception is swallowed and a project handle
			// is tried below.
			container = ResourcesPlugin.getWorkspace().getRoot().getFolder(resourceGroup.getContainerFullPath());

			return container;
		} catch (Exception e) {

		}
		try {

			if (container == null) {
				container = ResourcesPlugin.getWorkspace().getRoot().getProject(resourceGroup.getContainerFullPath().toString());

			}

		} catch (Exception e1) {

		}
		return container;

	}

	/**
	 * Revalidates the page whenever a control on it changes.
	 */
	public void handleEvent(Event event) {
		setPageComplete(validatePage());

	}

	/**
	 * Initializes the container name field of the "Enter or select the folder..." group based on the selection that was
	 * passed to this wizard.
	 */
	protected void initialPopulateContainerNameField() {
		// An explicitly set container value wins over the selection. The selection is used only
		// when it holds exactly one element and that element is an IResource.
		if (initialContainerFieldValue != null) {
			resourceGroup.setContainerFullPath(new Path(initialContainerFieldValue));
		} else if (currentSelection != null) {
			Iterator iter = currentSelection.iterator();
			IResource firstElement = null;
			if (iter.hasNext()) {
				Object object = iter.next();
				if (object instanceof IResource) {
					firstElement = (IResource) object;
				}
				if (!iter.hasNext() && firstElement != null) {
					if (firstElement.getType() == IResource.FILE) {
						// A selected file stands for its parent folder.
						firstElement = firstElement.getParent();
					}
					// An inaccessible resource, such as a closed project, leaves the container
					// field empty.
					if (firstElement.isAccessible()) {
						resourceGroup.setContainerFullPath(firstElement.getFullPath());
					}
				}
			}
		}
	}

	public void setContainerFieldValue(String newValue) {
		// Before createControl, the value is stored and applied when the group is built.
		if (resourceGroup == null) {
			this.initialContainerFieldValue = newValue;
		} else {
			resourceGroup.setContainerFullPath(new Path(newValue));
		}
	}

	/**
	 * Sets the file name field, or its anticipated initial value if the controls have not been created yet.
	 */
	public void setFileFieldValue(String newValue) {
		// Before createControl, the value is stored and applied when the group is built.
		if (resourceGroup == null) {
			this.initialFileFieldValue = newValue;
		} else {
			resourceGroup.setResource(newValue);

		}
	}

	/**
	 * Sets the info pop id, or <code>null</code> for none.
	 */
	public void setInfoPopID(String infoPopID) {
		this.infoPopID = infoPopID;
	}

	/**
	 * Sets the infopop for this dialog
	 * 
	 */
	protected void setupInfopop(Control parent) {
		String infopopID = getInfoPopID();
		if (infopopID != null) {
			WorkbenchHelp.setHelp(parent, new String[] { infopopID });
		}
	}

	/**
	 * Returns whether this page's controls currently all contain valid values.
	 * 
	 * @return <code>true</code> if all controls are valid, and <code>false</code> if at least one is invalid
	 */
	protected boolean validateFileAndContainerGroup() {
		if (!resourceGroup.areAllValuesValid()) {
			// if blank name then fail silently
			if (resourceGroup.getResource().equals("")) {
				return false;
			}
			setErrorMessage(resourceGroup.getProblemMessage());
			return false;
		}

		try {
			IPath openContainerPath = resourceGroup.getContainerFullPath();
			IProject project = null;
			// The first segment of the container path is the project name.
			String projectName = openContainerPath.segment(0);
			project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);

			// hasNature throws for a project that is missing or closed. The catch below then
			// leaves the page valid.
			if (project.hasNature("com.ibm.etools.j2ee.WebNature")) {

				J2EEWebNatureRuntime otherNature = J2EEWebNatureRuntime.getRuntime(project);
				IPath webPath = otherNature.getWebModulePath();
				// Files in a J2EE web project must lie inside its web module path.
				if (!webPath.isPrefixOf(openContainerPath)) {
					setErrorMessage(ResourceHandler.getString("File_should_be_created_in__UI_"));
					return false;
				}
				IPath webXMLPath = otherNature.getWebXMLPath();
				// The web.xml path is cut to its folder, so /p/web/WEB-INF/web.xml becomes
				// /p/web/WEB-INF. Neither that folder nor anything below it may hold the new file.
				webXMLPath = webXMLPath.uptoSegment(webXMLPath.segmentCount() - 1);
				if (webXMLPath.isPrefixOf(openContainerPath)) {
					setErrorMessage(ResourceHandler.getString("File_cannot_be_created_in__UI_"));
					return false;
				}
				return true;
			} else {
				// Static web projects get only the module-path check, with no WEB-INF restriction.
				if (project.hasNature("com.ibm.etools.j2ee.StaticWebNature")) {
					StaticWebNatureRuntime otherNature = StaticWebNatureRuntime.getRuntime(project);
					IPath webPath = otherNature.getWebModulePath();
					if (!webPath.isPrefixOf(openContainerPath)) {
						setErrorMessage(ResourceHandler.getString("File_should_be_created_in__UI_"));
						return false;
					}
					return true;
				}
			}
		} catch (Exception e) {
			// do nothing
		}
		// Projects with neither nature, and any exception above, pass validation.
		return true;
	}

	/**
	 * Returns whether this page's controls currently all contain valid values.
	 * 
	 * @return <code>true</code> if all controls are valid, and <code>false</code> if at least one is invalid
	 */
	protected boolean validatePage() {
		// The old message is cleared first, so it does not linger once the values become valid.
		setErrorMessage(null);
		return validateFileAndContainerGroup();
	}

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Cached ISetSelectionTarget class, used to look up selection target adapters.
	 */
	static Class setSelectionTargetClass;
}
