/*
 * Stand-in for the J2EE editors' validate-edit presenter (outside this product): asks the
 * resource state validator to make the files writable, in the context of the shell.
 */
package com.ibm.etools.j2ee.common.presentation;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.common.internal.emfworkbench.validateedit.ResourceStateValidator;
import org.eclipse.wst.common.internal.emfworkbench.validateedit.ResourceStateValidatorPresenter;

public class ValidateEditListener implements ResourceStateValidatorPresenter {
	private final ResourceStateValidator validator;
	private Shell shell;

	/** The editor part is not used by this stand-in. */
	public ValidateEditListener(Object part, ResourceStateValidator validator) {
		this.validator = validator;
	}

	public void setShell(Shell shell) {
		this.shell = shell;
	}

	public IStatus validateState() {
		try {
			return validator.validateState(this);
		} catch (CoreException e) {
			return e.getStatus();
		}
	}

	public Object getValidateEditContext() {
		return shell;
	}

	public boolean promptForInconsistentFileRefresh(List files) {
		return MessageDialog.openQuestion(shell, "Validate Edit", "Files changed on disk: " + files + ". Reload them?"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean promptForInconsistentFileOverwrite(List files) {
		return MessageDialog.openQuestion(shell, "Validate Edit", "Files changed on disk: " + files + ". Overwrite them?"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
