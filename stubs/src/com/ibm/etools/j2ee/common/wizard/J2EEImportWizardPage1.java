/*
 * Stand-in for the J2EE tooling's first module import page (outside this product): the
 * archive to import, the module project (new or existing), the EAR project (new or existing)
 * and whether existing files are overwritten. Subclasses build the two project groups and say
 * how the archive is opened and which J2EE level it has.
 */
package com.ibm.etools.j2ee.common.wizard;

import com.ibm.etools.archive.exception.OpenFailureException;
import com.ibm.etools.commonarchive.ModuleFile;
import com.ibm.etools.ear.earproject.EARNatureRuntime;
import com.ibm.etools.j2ee.common.dialogs.J2EEProjectSelectionValidator;
import com.ibm.etools.j2ee.common.nls.ResourceHandler;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.help.WorkbenchHelp;

public abstract class J2EEImportWizardPage1 extends WizardPage implements Listener {
	private static final int HISTORY_SIZE = 5;

	protected String[] requiredNatures = new String[0];
	protected String LABEL_SOURCE = ""; //$NON-NLS-1$
	protected String LABEL_DESTINATION_GROUP_BOX = ""; //$NON-NLS-1$
	protected NewExistingProjectGroup nepg;
	protected NewExistingProjectGroup neearpg;
	public Combo importFileCombo;
	public Button overwriteExistingResourcesCheckbox;
	protected Button sourceBrowseButton;

	private String browseFilter = "*.*"; //$NON-NLS-1$
	private String infoPopID;
	private IJ2EEImportWizard parentWizard;
	private String cachedFileName;
	private String cachedError;
	private boolean j2ee13;

	protected NewExistingProjectGroupListener nepgListener = new NewExistingProjectGroupListener() {
		public void projectNameModified(Event e) {
			pageChanged();
		}

		public void existingProjectNameModified(Event e) {
			setEarFromProject();
			pageChanged();
		}

		public void newProjectRadioSelected(SelectionEvent e) {
			handleNewProjectRadioSelected();
			pageChanged();
		}

		public void existingProjectRadioSelected(SelectionEvent e) {
			setEarFromProject();
			pageChanged();
		}

		public void locationPathModified(Event e) {
			pageChanged();
		}
	};

	protected NewExistingProjectGroupListener neearpgListener = new NewExistingProjectGroupListener() {
		public void projectNameModified(Event e) {
			pageChanged();
		}

		public void existingProjectNameModified(Event e) {
			pageChanged();
		}

		public void newProjectRadioSelected(SelectionEvent e) {
			pageChanged();
		}

		public void existingProjectRadioSelected(SelectionEvent e) {
			handleEARExistingProjectRadioSelected();
			pageChanged();
		}

		public void locationPathModified(Event e) {
			pageChanged();
		}
	};

	public J2EEImportWizardPage1(String pageName, IWorkbench workbench, IStructuredSelection selection) {
		super(pageName);
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite source = new Composite(composite, SWT.NONE);
		source.setLayout(new GridLayout(3, false));
		source.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(source, SWT.NONE).setText(LABEL_SOURCE);
		importFileCombo = new Combo(source, SWT.BORDER);
		importFileCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		importFileCombo.addListener(SWT.Modify, this);
		sourceBrowseButton = new Button(source, SWT.PUSH);
		sourceBrowseButton.setText(ResourceHandler.getString("Browse_UI_")); //$NON-NLS-1$
		sourceBrowseButton.addListener(SWT.Selection, this);

		Group destination = new Group(composite, SWT.NONE);
		destination.setText(LABEL_DESTINATION_GROUP_BOX);
		destination.setLayout(new GridLayout());
		destination.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		createDestinationGroupComposite(destination);
		createImportIntoEARGroupComposite(composite);

		overwriteExistingResourcesCheckbox = new Button(composite, SWT.CHECK);
		overwriteExistingResourcesCheckbox.setText(ResourceHandler.getString("Overwrite_existing_resources_UI_")); //$NON-NLS-1$

		restoreWidgetValues();
		setControl(composite);
		if (infoPopID != null)
			WorkbenchHelp.setHelp(composite, infoPopID);
		// the first errors are shown only once the user changes something
		boolean complete = determinePageCompletion();
		setErrorMessage(null);
		setPageComplete(complete);
	}

	/** Builds the group that chooses the module project. */
	protected abstract void createDestinationGroupComposite(Composite parent);

	/** Builds the group that chooses the EAR project. */
	protected abstract void createImportIntoEARGroupComposite(Composite parent);

	/** Opens the archive, failing for a file that is not an archive of the module's kind. */
	protected abstract ModuleFile openArchive(String filePath) throws OpenFailureException;

	protected abstract boolean isJ2EE13Archive(ModuleFile moduleFile);

	public void handleEvent(Event e) {
		if (e.widget == sourceBrowseButton)
			handleSourceBrowseButtonPressed();
		pageChanged();
	}

	private void pageChanged() {
		if (isControlCreated())
			setPageComplete(determinePageCompletion());
	}

	protected boolean determinePageCompletion() {
		return canFinish();
	}

	/** Checks the archive, then the project names, then the locations and levels, showing the first error. */
	public boolean canFinish() {
		setErrorMessage(null);
		if (!validateSourceGroup() || !validateJarFile())
			return false;
		String error = verifyIdRules();
		if (error == null)
			error = validateDestinationProject();
		if (error != null) {
			setErrorMessage(error);
			return false;
		}
		return validateDestinationGroupComposite() && validateJ2EELevels();
	}

	protected boolean validateSourceGroup() {
		return getJarFileName().length() > 0;
	}

	protected boolean validateJarFile() {
		return doesJarFileExist() && cacheArchiveForValidation();
	}

	protected String validateDestinationProject() {
		return nepg.validateGroup();
	}

	protected boolean validateDestinationGroupComposite() {
		return validateNewDestinationDefaultLocation() && validateEARDestinationProject() && validateNewEARDefaultLocation();
	}

	protected boolean validateJ2EELevels() {
		return true;
	}

	/** The project names must be given and valid, and the module and EAR projects must differ. */
	protected String verifyIdRules() {
		String name = getProjectFieldValue();
		String error = J2EEProjectValidation.validateProjectName(name, false);
		if (error == null)
			error = J2EEProjectValidation.validateProjectName(getEARProjectFieldValue(), false);
		if (error == null && name.trim().equalsIgnoreCase(getEARProjectFieldValue().trim()))
			error = ResourceHandler.getString("Project_and_EAR_names_can__UI_"); //$NON-NLS-1$
		return error;
	}

	protected boolean validateNewDestinationDefaultLocation() {
		return validateLocation(nepg);
	}

	protected boolean validateNewEARDefaultLocation() {
		return validateLocation(neearpg);
	}

	private boolean validateLocation(NewExistingProjectGroup group) {
		if (!group.getNewProjectRadioSelected())
			return true;
		String error = J2EEProjectValidation.validateProjectLocation(group.getNewProjectLoc().toOSString(), group.getNewUseDefLoc());
		setErrorMessage(error);
		return error == null;
	}

	/** A new EAR may name an EAR project that exists; an existing one must be an EAR project. */
	protected boolean validateEARDestinationProject() {
		String error;
		if (neearpg.getNewProjectRadioSelected()) {
			IProject ear = J2EEPlugin.getWorkspace().getRoot().getProject(getEARProjectFieldValue());
			error = ear.exists() && !new J2EEProjectSelectionValidator(3).isValid(ear) ? ResourceHandler.getString("Project_exist,_but_it_is_n_UI_") : null; //$NON-NLS-1$
		} else
			error = neearpg.validateGroup();
		setErrorMessage(error);
		return error == null;
	}

	/** A project without Java source folders holds a module in binary form only and cannot be imported into. */
	protected String validateProjectNotBinary(IProject project) {
		try {
			if (!project.hasNature(JavaCore.NATURE_ID))
				return null;
			IClasspathEntry[] entries = JavaCore.create(project).getRawClasspath();
			for (int i = 0; i < entries.length; i++)
				if (entries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE)
					return null;
			return ResourceHandler.getString("Project_is_binary_UI_", new Object[]{project.getName()}); //$NON-NLS-1$
		} catch (CoreException e) {
			return e.getMessage();
		}
	}

	protected boolean doesJarFileExist() {
		return new File(getJarFileName()).isFile();
	}

	/** Opens the archive once per file name and keeps its J2EE level or the reason it cannot be opened. */
	protected boolean cacheArchiveForValidation() {
		String name = getJarFileName();
		if (!name.equals(cachedFileName)) {
			cachedFileName = name;
			cachedError = null;
			try {
				j2ee13 = isJ2EE13Archive(openArchive(name));
			} catch (OpenFailureException e) {
				j2ee13 = false;
				cachedError = e.getConcatenatedMessages();
			}
		}
		if (cachedError != null)
			setErrorMessage(cachedError);
		return cachedError == null;
	}

	protected boolean isJ2EE13() {
		return j2ee13;
	}

	/** Chooses the module project's EAR when an existing module project is chosen. */
	protected void setEarFromProject() {
	}

	protected void handleNewProjectRadioSelected() {
	}

	protected void handleEARExistingProjectRadioSelected() {
	}

	protected void restoreWidgetValues() {
	}

	/** The name of the first EAR project that references the project, or "" when there is none. */
	public String getRefEARProjectName(IProject project) {
		try {
			boolean required = requiredNatures.length == 0;
			for (int i = 0; i < requiredNatures.length && !required; i++)
				required = project.hasNature(requiredNatures[i]);
			if (!required)
				return ""; //$NON-NLS-1$
			for (Iterator it = EARNatureRuntime.getAllEARProjectsInWorkbench().iterator(); it.hasNext();) {
				IProject ear = (IProject) it.next();
				if (Arrays.asList(ear.getDescription().getReferencedProjects()).contains(project))
					return ear.getName();
			}
		} catch (CoreException e) {
			// a closed or missing project has no EAR
		}
		return ""; //$NON-NLS-1$
	}

	public String getProjectFieldValue() {
		return groupValue(nepg);
	}

	public String getEARProjectFieldValue() {
		return groupValue(neearpg);
	}

	private static String groupValue(NewExistingProjectGroup group) {
		if (group == null)
			return ""; //$NON-NLS-1$
		return group.getNewProjectRadioSelected() ? group.getNewProjectName() : group.getExistingProjectName();
	}

	public String getJarFileName() {
		return importFileCombo.getText().trim();
	}

	protected void handleSourceBrowseButtonPressed() {
		FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[]{browseFilter});
		String path = dialog.open();
		if (path != null)
			importFileCombo.setText(path);
	}

	/** Fills the file name list with the names imported before. */
	protected void restoreWidgetValues(String storeId) {
		IDialogSettings settings = getDialogSettings();
		String[] names = settings == null ? null : settings.getArray(storeId);
		for (int i = 0; names != null && i < names.length; i++)
			importFileCombo.add(names[i]);
	}

	/** Keeps the imported file name first in the list of names imported before. */
	protected void saveWidgetValues(String storeId) {
		IDialogSettings settings = getDialogSettings();
		if (settings == null)
			return;
		List names = new ArrayList();
		names.add(getJarFileName());
		String[] old = settings.getArray(storeId);
		for (int i = 0; old != null && i < old.length && names.size() < HISTORY_SIZE; i++)
			if (!names.contains(old[i]))
				names.add(old[i]);
		settings.put(storeId, (String[]) names.toArray(new String[names.size()]));
	}

	public void setBrowseButtonFilter(String filter) {
		browseFilter = filter;
	}

	public void setInfoPopID(String id) {
		infoPopID = id;
	}

	public void setParentWizard(IJ2EEImportWizard wizard) {
		parentWizard = wizard;
	}
}
