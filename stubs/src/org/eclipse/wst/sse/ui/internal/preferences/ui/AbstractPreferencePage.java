/*
 * Stand-in for the structured source editor's base preference page (WTP sse.ui, outside this
 * product and not served for WTP 2.0): the members the files preference pages call.
 */
package org.eclipse.wst.sse.ui.internal.preferences.ui;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public abstract class AbstractPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	protected Composite createComposite(Composite parent, int numColumns) {
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		composite.setLayout(layout);
		GridData data = new GridData(GridData.FILL);
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);
		return composite;
	}

	protected Control createContents(Composite parent) {
		return createComposite(parent, 1);
	}

	protected Combo createDropDownBox(Composite group) {
		Combo combo = new Combo(group, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.verticalAlignment = GridData.CENTER;
		combo.setLayoutData(data);
		return combo;
	}

	protected Group createGroup(Composite parent, int numColumns) {
		Group group = new Group(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		group.setLayout(layout);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return group;
	}

	protected Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.LEFT);
		label.setText(text);
		label.setLayoutData(new GridData(GridData.FILL));
		return label;
	}

	public void init(IWorkbench workbench) {
	}

	/** Fills the controls from the preference store. */
	protected void initializeValues() {
	}

	protected void loadPreferences() {
		initializeValues();
	}

	public boolean performOk() {
		storeValues();
		return true;
	}

	/** Gives the page contents their preferred size. */
	protected void setSize(Composite composite) {
		composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/** Writes the controls' values into the preference store. */
	protected void storeValues() {
	}
}
