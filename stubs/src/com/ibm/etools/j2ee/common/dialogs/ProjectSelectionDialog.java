/*
 * Stand-in for the J2EE tooling's project selection dialog (outside this product): lists the
 * open projects that have all the included natures and none of the excluded ones.
 */
package com.ibm.etools.j2ee.common.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class ProjectSelectionDialog extends ElementListSelectionDialog {
	private String[] includeNatures = new String[0];
	private String[] excludeNatures = new String[0];
	private String[] helpIds = new String[0];

	public ProjectSelectionDialog(Shell parent) {
		super(parent, new WorkbenchLabelProvider());
		setMultipleSelection(false);
	}

	public void setIncludeNatures(String[] natures) {
		includeNatures = natures;
	}

	public void setExcludeNatures(String[] natures) {
		excludeNatures = natures;
	}

	public void setHelpText(String[] ids) {
		helpIds = ids;
	}

	public int open() {
		setElements(getProjects());
		return super.open();
	}

	protected Control createDialogArea(Composite parent) {
		Control control = super.createDialogArea(parent);
		if (helpIds.length > 0)
			WorkbenchHelp.setHelp(control, helpIds[0]);
		return control;
	}

	/** The chosen project, or null. */
	public IProject getProject() {
		return (IProject) getFirstResult();
	}

	private Object[] getProjects() {
		List result = new ArrayList();
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		for (int i = 0; i < projects.length; i++)
			if (projects[i].isOpen() && hasAll(projects[i], includeNatures) && !hasAny(projects[i], excludeNatures))
				result.add(projects[i]);
		return result.toArray();
	}

	private static boolean hasAll(IProject project, String[] natures) {
		for (int i = 0; i < natures.length; i++)
			if (!hasNature(project, natures[i]))
				return false;
		return true;
	}

	private static boolean hasAny(IProject project, String[] natures) {
		for (int i = 0; i < natures.length; i++)
			if (hasNature(project, natures[i]))
				return true;
		return false;
	}

	private static boolean hasNature(IProject project, String nature) {
		try {
			return project.hasNature(nature);
		} catch (CoreException e) {
			return false;
		}
	}
}
