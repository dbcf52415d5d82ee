/*
 * Stand-in for the J2EE tooling's new-project group (outside this product): the project name
 * and its location, by default in the workspace.
 */
package com.ibm.etools.j2ee.common.wizard;

import com.ibm.etools.j2ee.common.nls.ResourceHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NewProjectGroup extends Composite {
	private final List listeners = new ArrayList();
	private Text nameField;
	private Text locationField;
	private Button useDefaultButton;
	private Button browseButton;

	public NewProjectGroup(Composite parent, int style) {
		super(parent, style);
	}

	public void createPartControl() {
		setLayout(new GridLayout(3, false));
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(this, SWT.NONE).setText(ResourceHandler.getString("Project_name__UI_")); //$NON-NLS-1$
		nameField = new Text(this, SWT.BORDER);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		nameField.setLayoutData(data);

		useDefaultButton = new Button(this, SWT.CHECK);
		useDefaultButton.setText(ResourceHandler.getString("Use_default_location_UI_")); //$NON-NLS-1$
		data = new GridData();
		data.horizontalSpan = 3;
		useDefaultButton.setLayoutData(data);
		useDefaultButton.setSelection(true);

		new Label(this, SWT.NONE).setText(ResourceHandler.getString("Location__UI_")); //$NON-NLS-1$
		locationField = new Text(this, SWT.BORDER);
		locationField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		browseButton = new Button(this, SWT.PUSH);
		browseButton.setText(ResourceHandler.getString("Browse_UI_")); //$NON-NLS-1$
		updateDefaultLocation();

		nameField.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				updateDefaultLocation();
				for (int i = 0; i < listeners.size(); i++)
					((NewProjectGroupListener) listeners.get(i)).projectNameModified(event);
			}
		});
		locationField.addListener(SWT.Modify, new Listener() {
			public void handleEvent(Event event) {
				for (int i = 0; i < listeners.size(); i++)
					((NewProjectGroupListener) listeners.get(i)).locationPathModified(event);
			}
		});
		useDefaultButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				updateDefaultLocation();
				for (int i = 0; i < listeners.size(); i++)
					((NewProjectGroupListener) listeners.get(i)).useDefLocSelectionlocationPathModified(event);
			}
		});
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell());
				dialog.setFilterPath(locationField.getText());
				String dir = dialog.open();
				if (dir != null)
					locationField.setText(dir);
			}
		});
	}

	/** With the default location, the location shown is the workspace folder of the project. */
	private void updateDefaultLocation() {
		boolean useDefault = useDefaultButton.getSelection();
		locationField.setEnabled(!useDefault);
		browseButton.setEnabled(!useDefault);
		if (useDefault)
			locationField.setText(Platform.getLocation().append(nameField.getText()).toOSString());
	}

	public void addNewProjectGroupListener(NewProjectGroupListener listener) {
		listeners.add(listener);
	}

	public String getProjectName() {
		return nameField.getText();
	}

	public void setProjectName(String name) {
		nameField.setText(name);
	}

	public Text getProjectNameField() {
		return nameField;
	}

	public IPath getLocationPath() {
		return new Path(locationField.getText());
	}

	public void setLocationPath(IPath path) {
		if (!getUseDefLoc())
			locationField.setText(path.toOSString());
	}

	public boolean getUseDefLoc() {
		return useDefaultButton.getSelection();
	}

	public boolean setFocus() {
		return nameField.setFocus();
	}

	/**
	 * The error for an invalid name or location, or null. An empty name is left to the page,
	 * which asks for one.
	 */
	public String validateGroup() {
		String name = getProjectName();
		if (name.length() == 0)
			return null;
		String message = J2EEProjectValidation.validateProjectName(name, false);
		if (message == null)
			message = J2EEProjectValidation.validateProjectLocation(locationField.getText(), getUseDefLoc());
		return message;
	}
}
