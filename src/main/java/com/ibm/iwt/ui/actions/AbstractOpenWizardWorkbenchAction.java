package com.ibm.iwt.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * An abstract wizard action delegate.
 */
public abstract class AbstractOpenWizardWorkbenchAction extends AbstractOpenWizardAction implements IWorkbenchWindowActionDelegate {

	/**
	 * AbstractOpenWizardWorkbenchAction default constructor
	 */
	protected AbstractOpenWizardWorkbenchAction() {
		super();
	}
	/**
	 * The target element classes are not passed on to the superclass.
	 */
	public AbstractOpenWizardWorkbenchAction(IWorkbench pWorkbench, String pTitle, Class[] pTargetElementClasses, boolean pSingleTarget) {
		// pTargetElementClasses is dropped; null is always passed on in its place, so subclasses
		// cannot restrict targets through this constructor.
		super(pWorkbench, pTitle, null, pSingleTarget);
	}

	public AbstractOpenWizardWorkbenchAction(IWorkbench pWorkbench, String pTitle, boolean pSingleTarget) {
		super(pWorkbench, pTitle, null, pSingleTarget);
	}

	/**
	 * Dispose this delegate.
	 */
	public void dispose() {
		// Clearing the workbench on dispose drops the reference this delegate holds to it.
		setWorkbench(null);
	}

	/**
	 * Initialize this delegate with the ActiveWorkbenchWindow.
	 */
	public void init(IWorkbenchWindow pWindow) {
		// The workbench is taken from the window given at init, so run() depends on init having
		// been called first.
		setWorkbench(pWindow.getWorkbench());
	}

	/**
	 * Open the wizard.
	 */
	public void run(IAction pAction) {
		run();
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(org.eclipse.jface.action.IAction pAction, org.eclipse.jface.viewers.ISelection pSelection) {
		// Selection is ignored; the action is enabled and runs the same whatever is selected.
		return;
	}
}
