/*
 * Stand-in for the J2EE tooling's module dependency page (outside this product): ticks the
 * JAR files of the chosen Enterprise Application that the module uses.
 */
package com.ibm.etools.j2ee.common.wizard;

import com.ibm.etools.j2ee.plugin.J2EEPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractModuleDependencyWizardPage extends WizardPage {
	protected IJ2EEProjectWizard wizard;
	protected ClassPathSelection classPathSelection;
	protected CheckboxTableViewer viewer;
	private String infoPopID;
	private String earName;

	protected AbstractModuleDependencyWizardPage(String pageName, IJ2EEProjectWizard wizard) {
		super(pageName);
		this.wizard = wizard;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		viewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
		viewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		viewer.setContentProvider(new ArrayContentProvider());
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return ((IFile) element).getName();
			}
		});
		viewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				getClassPathSelection().setSelected((IFile) event.getElement(), event.getChecked());
			}
		});
		setControl(composite);
	}

	/** Shows the JAR files of the EAR chosen on the earlier pages. */
	public void setVisible(boolean visible) {
		if (visible && viewer != null) {
			viewer.setInput(getClassPathSelection().getElements());
			Object[] elements = getClassPathSelection().getElements();
			for (int i = 0; i < elements.length; i++)
				viewer.setChecked(elements[i], getClassPathSelection().isSelected((IFile) elements[i]));
		}
		super.setVisible(visible);
	}

	/** The selection for the current EAR; a new one when the EAR name changed. */
	public ClassPathSelection getClassPathSelection() {
		String name = wizard.getEARProjectName();
		if (classPathSelection == null || (name != null && !name.equals(earName))) {
			earName = name;
			IProject ear = name == null || name.length() == 0 ? null : J2EEPlugin.getWorkspace().getRoot().getProject(name);
			classPathSelection = new ClassPathSelection(ear);
		}
		return classPathSelection;
	}

	public IClasspathEntry[] getClasspathEntriesForSelected() {
		return getClassPathSelection().getClasspathEntriesForSelected();
	}

	/** Whether the user changed the selection. */
	public boolean isDirty() {
		return classPathSelection != null && classPathSelection.isModified();
	}

	public String getInfoPopID() {
		return infoPopID;
	}

	public void setInfoPopID(String id) {
		infoPopID = id;
	}
}
