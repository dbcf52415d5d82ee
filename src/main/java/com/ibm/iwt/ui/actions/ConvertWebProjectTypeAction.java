/*
 * Offers the static-to-J2EE conversion wizard and accepts only projects that carry the static web
 * nature.
 */
package com.ibm.iwt.ui.actions;

import com.ibm.iwt.ui.wizards.ConvertWebProjectTypeWizard;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Opens the wizard that converts the selected static web project to a J2EE web project.
 */
public class ConvertWebProjectTypeAction extends AbstractOpenWizardWorkbenchAction implements IObjectActionDelegate {

	/**
	 * The target part is not needed, so nothing is kept.
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	protected Wizard createWizard() {
		return new ConvertWebProjectTypeWizard();
	}

	protected boolean shouldAcceptElement(Object element) {
		try {
			// hasNature throws a CoreException for a project that is closed or missing, and that
			// counts as not accepted.
			return element instanceof IProject && ((IProject) element).hasNature("com.ibm.etools.j2ee.StaticWebNature"); //$NON-NLS-1$
		} catch (CoreException e) {
			return false;
		}
	}
}
