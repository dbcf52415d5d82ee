/*
 * Stand-in for the J2EE tooling's overwrite handler (outside this product): decides whether an
 * import replaces a file that exists in the project, asking the user unless told to overwrite.
 */
package com.ibm.etools.j2ee.common.wizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class OverwriteHandler {
	private Shell shell;
	private IProject project;
	private boolean overwriteAll;
	private boolean overwriteNone;

	public void setShell(Shell shell) {
		this.shell = shell;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public void setOverwriteResources(boolean overwrite) {
		overwriteAll = overwrite;
		overwriteNone = false;
	}

	/** Whether the existing resource is replaced: yes, yes to all, no or no to all. */
	public boolean shouldOverwrite(IResource resource) {
		if (overwriteAll)
			return true;
		if (overwriteNone || shell == null)
			return false;
		String[] buttons = {IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.NO_TO_ALL_LABEL};
		int answer = new MessageDialog(shell, "Overwrite", null, resource.getFullPath() + " exists. Overwrite it?", MessageDialog.QUESTION, buttons, 0).open(); //$NON-NLS-1$ //$NON-NLS-2$
		overwriteAll = answer == 1;
		overwriteNone = answer == 3 || answer < 0;
		return answer == 0 || answer == 1;
	}
}
