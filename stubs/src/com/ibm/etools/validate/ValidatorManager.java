/*
 * Stand-in for the validation framework's manager (outside this product), handing on to the
 * served WTP validation framework's manager.
 */
package com.ibm.etools.validate;

import org.eclipse.core.resources.IProject;

public class ValidatorManager {
	private static final ValidatorManager manager = new ValidatorManager();

	public static ValidatorManager getManager() {
		return manager;
	}

	/** While suspended, the builds of the project run no validators. */
	public void suspendValidation(IProject project, boolean suspend) {
		org.eclipse.wst.validation.internal.operations.ValidatorManager.getManager().suspendValidation(project, suspend);
	}
}
