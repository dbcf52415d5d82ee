/*
 * Stand-in for the J2EE tooling's new-or-existing project group (outside this product): either
 * the name and location of a project to create, or an existing project of the kinds allowed.
 */
package com.ibm.etools.j2ee.common.wizard;

import com.ibm.etools.j2ee.common.dialogs.J2EEProjectSelectionValidator;
import com.ibm.etools.j2ee.common.nls.ResourceHandler;
import com.ibm.etools.j2ee.plugin.J2EEPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

public class NewExistingProjectGroup extends Composite {
	private final List listeners = new ArrayList();
	private String groupLabel;
	private boolean newSelected;
	private boolean existingBrowseEnabled = true;
	private Button newButton, existingButton, useDefaultButton, browseLocationButton, browseExistingButton;
	private Text newNameField, locationField, existingNameField;
	private String[] includeNatures;
	private J2EEProjectSelectionValidator existingValidator;
	private String j2eeLevel;
	private boolean forceLevelChange;
	private int selectionDialogType;
	private int showJ2EELevels;

	public NewExistingProjectGroup(Composite parent, int style, boolean newSelected) {
		this(parent, style, newSelected, null, null, null, null, null, null);
	}

	/** The labels other than the group label are not shown by this stand-in. */
	public NewExistingProjectGroup(Composite parent, int style, boolean newSelected, String newLabel, String existingLabel, String groupLabel, String newDefaultName, String existingDefaultName, IPath location) {
		super(parent, style);
		this.newSelected = newSelected;
		this.groupLabel = groupLabel;
	}

	public void createPartControl() {
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Group group = new Group(this, SWT.NONE);
		group.setText(groupLabel == null ? "" : groupLabel); //$NON-NLS-1$
		group.setLayout(new GridLayout(3, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		newButton = new Button(group, SWT.RADIO);
		newButton.setText(ResourceHandler.getString("New_UI_")); //$NON-NLS-1$
		newNameField = new Text(group, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		newNameField.setLayoutData(data);
		useDefaultButton = new Button(group, SWT.CHECK);
		useDefaultButton.setText(ResourceHandler.getString("Use_default_location_UI_")); //$NON-NLS-1$
		useDefaultButton.setSelection(true);
		data = new GridData();
		data.horizontalSpan = 3;
		data.horizontalIndent = 20;
		useDefaultButton.setLayoutData(data);
		new org.eclipse.swt.widgets.Label(group, SWT.NONE).setText(ResourceHandler.getString("Location__UI_")); //$NON-NLS-1$
		locationField = new Text(group, SWT.BORDER);
		locationField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		browseLocationButton = new Button(group, SWT.PUSH);
		browseLocationButton.setText(ResourceHandler.getString("Browse_UI_")); //$NON-NLS-1$

		existingButton = new Button(group, SWT.RADIO);
		existingButton.setText(ResourceHandler.getString("Existing_UI_")); //$NON-NLS-1$
		existingNameField = new Text(group, SWT.BORDER);
		existingNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		browseExistingButton = new Button(group, SWT.PUSH);
		browseExistingButton.setText(ResourceHandler.getString("Browse_UI_")); //$NON-NLS-1$

		newButton.setSelection(newSelected);
		existingButton.setSelection(!newSelected);
		updateEnablement();
		addListeners();
	}

	private void addListeners() {
		newNameField.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				updateDefaultLocation();
				for (int i = 0; i < listeners.size(); i++)
					((NewExistingProjectGroupListener) listeners.get(i)).projectNameModified(event);
			}
		});
		existingNameField.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				for (int i = 0; i < listeners.size(); i++)
					((NewExistingProjectGroupListener) listeners.get(i)).existingProjectNameModified(event);
			}
		});
		Listener locationListener = new Listener() {
			public void handleEvent(Event event) {
				if (event.widget == useDefaultButton)
					updateEnablement();
				for (int i = 0; i < listeners.size(); i++)
					((NewExistingProjectGroupListener) listeners.get(i)).locationPathModified(event);
			}
		};
		locationField.addListener(SWT.Modify, locationListener);
		useDefaultButton.addListener(SWT.Selection, locationListener);
		newButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newSelected = newButton.getSelection();
				updateEnablement();
				for (int i = 0; i < listeners.size(); i++)
					((NewExistingProjectGroupListener) listeners.get(i)).newProjectRadioSelected(e);
			}
		});
		existingButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				newSelected = !existingButton.getSelection();
				updateEnablement();
				for (int i = 0; i < listeners.size(); i++)
					((NewExistingProjectGroupListener) listeners.get(i)).existingProjectRadioSelected(e);
			}
		});
		browseLocationButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setFilterPath(locationField.getText());
				String dir = dialog.open();
				if (dir != null)
					locationField.setText(dir);
			}
		});
		browseExistingButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseExistingProjects();
			}
		});
	}

	private void updateEnablement() {
		newNameField.setEnabled(newSelected);
		useDefaultButton.setEnabled(newSelected);
		locationField.setEnabled(newSelected && !useDefaultButton.getSelection());
		browseLocationButton.setEnabled(newSelected && !useDefaultButton.getSelection());
		existingNameField.setEnabled(!newSelected);
		browseExistingButton.setEnabled(!newSelected && existingBrowseEnabled);
		updateDefaultLocation();
	}

	private void updateDefaultLocation() {
		if (useDefaultButton.getSelection())
			locationField.setText(Platform.getLocation().append(newNameField.getText()).toOSString());
	}

	private void browseExistingProjects() {
		List choices = new ArrayList();
		IProject[] projects = J2EEPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++)
			if (isAllowed(projects[i]))
				choices.add(projects[i].getName());
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new LabelProvider());
		dialog.setTitle(ResourceHandler.getString("Select_a_project_UI_")); //$NON-NLS-1$
		dialog.setElements(choices.toArray());
		if (dialog.open() == ElementListSelectionDialog.OK && dialog.getFirstResult() != null)
			existingNameField.setText((String) dialog.getFirstResult());
	}

	/** An open project with one of the included natures that the validator accepts. */
	private boolean isAllowed(IProject project) {
		if (!project.isOpen())
			return false;
		boolean included = includeNatures == null || includeNatures.length == 0;
		for (int i = 0; !included && i < includeNatures.length; i++) {
			try {
				included = project.hasNature(includeNatures[i]);
			} catch (CoreException e) {
				return false;
			}
		}
		return included && (existingValidator == null || existingValidator.isValid(project));
	}

	/** The error in the chosen new or existing project, or null. */
	public String validateGroup() {
		if (newSelected) {
			String message = J2EEProjectValidation.validateProjectName(getNewProjectName(), true);
			if (message == null)
				message = J2EEProjectValidation.validateProjectLocation(locationField.getText(), getNewUseDefLoc());
			return message;
		}
		String name = getExistingProjectName();
		if (name.trim().length() == 0)
			return ResourceHandler.getString("Project_name_must_be_speci_UI_"); //$NON-NLS-1$
		IProject project = J2EEPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists())
			return ResourceHandler.getString("Project_does_not_exist_UI_", new Object[]{name}); //$NON-NLS-1$
		if (!project.isOpen())
			return ResourceHandler.getString("Project_is_closed_UI_", new Object[]{name}); //$NON-NLS-1$
		if (!isAllowed(project))
			return ResourceHandler.getString("Project_exist,_but_it_is_n_UI_"); //$NON-NLS-1$
		return null;
	}

	public void addNewExistingProjectGroupListener(NewExistingProjectGroupListener listener) {
		listeners.add(listener);
	}

	public boolean getNewProjectRadioSelected() {
		return newSelected;
	}

	public void setNewSelected(boolean selected) {
		newSelected = selected;
		newButton.setSelection(selected);
		updateEnablement();
	}

	public void setExistingSelected(boolean selected) {
		newSelected = !selected;
		existingButton.setSelection(selected);
		updateEnablement();
	}

	public String getNewProjectName() {
		return newNameField.getText();
	}

	public void setNewProjectName(String name) {
		newNameField.setText(name);
	}

	public String getExistingProjectName() {
		return existingNameField.getText();
	}

	/** Null clears the existing project. */
	public void setExistingProject(String name) {
		existingNameField.setText(name == null ? "" : name); //$NON-NLS-1$
	}

	public boolean getExistingProjectRadioSelected() {
		return !newSelected;
	}

	/** Whether the existing project choice is offered. */
	public boolean getExistingEnabled() {
		return existingButton.isEnabled();
	}

	/** The label of the group around the radios; set before createPartControl. */
	public void setRadiosLabelValue(String label) {
		groupLabel = label;
	}

	public void setExistingProjectFieldEditable(boolean editable) {
		existingNameField.setEditable(editable);
	}

	/** The J2EE levels offered: 0 all, 1 J2EE 1.2, 2 J2EE 1.3. */
	public void setShowJ2EELevels(int levels) {
		showJ2EELevels = levels;
	}

	public void setNewExistingGroupEnabled(boolean enabled) {
		setEnabled(enabled);
	}

	public boolean getNewUseDefLoc() {
		return useDefaultButton.getSelection();
	}

	/** The location of the new project; the workspace location by default. */
	public IPath getNewProjectLoc() {
		return getNewUseDefLoc() ? Platform.getLocation() : new Path(locationField.getText());
	}

	public void setExistingBrowseButtonEnabled(boolean enabled) {
		existingBrowseEnabled = enabled;
		browseExistingButton.setEnabled(enabled && !newSelected);
	}

	public void setIncludeNatures(String[] natures) {
		includeNatures = natures;
	}

	public void setExistingValidator(J2EEProjectSelectionValidator validator) {
		existingValidator = validator;
	}

	/** The J2EE level ("J2EE_1_2", "J2EE_1_3") of the module the project is chosen for. */
	public void setJ2EELevel(String level) {
		j2eeLevel = level;
	}

	public void setForceLevelChange(boolean force) {
		forceLevelChange = force;
	}

	public void setSelectionDialogType(int type) {
		selectionDialogType = type;
	}

	public boolean setFocus() {
		return newSelected ? newNameField.setFocus() : existingNameField.setFocus();
	}
}
